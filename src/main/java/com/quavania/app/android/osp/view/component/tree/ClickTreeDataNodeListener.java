/*
 * Receives the tree node the user tapped.
 */
package com.quavania.app.android.osp.view.component.tree;

public interface ClickTreeDataNodeListener {
    public void onClick(TreeData treeData);
}
