package com.quavania.app.android.osp.view.component.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree TreeSelect shows (an area or a product catalog): its name and code, its depth,
 * its parent and children, the arrow icon, the selected and expanded flags, and a count badge.
 */
public class TreeData {
    private String name;
    private String code;
    private int level;
    private TreeData parent;
    private List<TreeData> children = new ArrayList<>();
    private int icon;
    private boolean selected;
    private boolean expand;
    // Items counted under this node and its descendants, shown as the badge.
    private int itemCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParent(TreeData parent) {
        this.parent = parent;
    }

    public List<TreeData> getChildren() {
        return children;
    }

    public void setChildren(List<TreeData> children) {
        this.children = children;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * True when every node above this one is expanded, so this node shows; roots always show.
     */
    public boolean isParentExpand() {
        for (TreeData node = parent; node != null; node = node.parent) {
            if (!node.isExpand()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The badge text: the count of items under this node.
     */
    public String getAppearText() {
        return String.valueOf(itemCount);
    }

    /**
     * Moves the count of this node and of every node above it by delta (1 when an item under it is
     * picked, -1 when one is dropped).
     */
    public void addItemInTree(int delta) {
        for (TreeData node = this; node != null; node = node.parent) {
            node.itemCount += delta;
        }
    }
}
