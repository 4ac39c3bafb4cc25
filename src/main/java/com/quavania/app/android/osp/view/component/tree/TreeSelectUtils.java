/*
 * Turns a TreeData collection into the depth-first order the tree adapters display. It also
 * filters that order down to the rows that should be shown, updating each shown row's arrow icon
 * on the way.
 */
package com.quavania.app.android.osp.view.component.tree;

import com.quavania.app.android.osp.R;

import java.util.ArrayList;
import java.util.List;

public class TreeSelectUtils {

    private static void setNodeIcon(TreeData n) {
        if (!n.isLeaf()) {
            if (n.isExpand()) {
                n.setIcon(R.mipmap.down);
            } else {
                n.setIcon(R.mipmap.right);
            }
        } else {
            n.setIcon(-1);
        }
    }

    /**
     * Roots keep their input order, and each root's subtree follows it; for example, roots A and
     * B, with A having child A1, give A, A1, B. Nodes on levels up to needExpandLevel are marked
     * expanded, and deeper ones keep whatever flag they already had.
     */
    public static List<TreeData> getSortedNodes(List<TreeData> list, int needExpandLevel) {
        List<TreeData> result = new ArrayList<>();
        List<TreeData> rootNodes = getRootNodes(list);
        for (TreeData treeData : rootNodes) {
            addNode(result, treeData, needExpandLevel, 1);
        }
        return result;
    }

    private static void addNode(List<TreeData> result, TreeData treeData,
                                int needExpandLevel, int currentLevel) {
        result.add(treeData);
        if (needExpandLevel >= currentLevel) {
            treeData.setExpand(true);
        }

        // Leaves stop here, so their children list is never read.
        if (treeData.isLeaf())
            return;
        for (int i = 0; i < treeData.getChildren().size(); i++) {
            addNode(result, treeData.getChildren().get(i), needExpandLevel, currentLevel + 1);
        }
    }

    public static List<TreeData> filterVisibleNodes(List<TreeData> orderTreeData) {
        List<TreeData> visibleNodes = new ArrayList<>();
        for (TreeData data : orderTreeData) {
            if (data.isParentExpand()) {
                // Icons are updated as a side effect, so each rebuild of the visible list
                // refreshes the down or right arrow after a toggle.
                setNodeIcon(data);
                visibleNodes.add(data);
            }
        }
        return visibleNodes;
    }

    private static List<TreeData> getRootNodes(List<TreeData> treeData) {
        List<TreeData> root = new ArrayList<>();
        for (TreeData data : treeData) {
            if (data.isRoot()) {
                root.add(data);
            }
        }
        return root;
    }

}
