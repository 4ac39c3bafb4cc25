/*
 * Shows a tree of product catalog entries for picking one. The caller sets the nodes with
 * setTreeData and an optional listener with setClickTreeNodeCallBack before the view is built.
 * onCreateView then fills the top bar and the tree from them. A tap on a node reports its code and
 * name to the listener, when present, and closes the fragment.
 */
package com.quavania.app.android.osp.view.common;

import android.view.LayoutInflater;
import android.view.View;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.component.tree.ClickTreeDataNodeListener;
import com.quavania.app.android.osp.view.component.tree.TreeData;
import com.quavania.app.android.osp.view.component.tree.TreeSelect;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class SelectProductCatalogFragment extends BaseFragment{
    private QMUITopBarLayout mTopBar;
    private View rootView;
    /**
     * Read only in initView while the view is created, so it must be set beforehand. A later
     * change is not shown.
     */
    private List<TreeData> treeData;
    private TreeData selectTreeData;
    /**
     * Optional. Without it, a tap just closes the fragment without reporting a choice.
     */
    private ClickTreeNodeCallBack clickTreeNodeCallBack;
    public interface ClickTreeNodeCallBack{
        void onClick(String code,String name);
    }
    public ClickTreeNodeCallBack getClickTreeNodeCallBack() {
        return clickTreeNodeCallBack;
    }
    public void setClickTreeNodeCallBack(ClickTreeNodeCallBack clickTreeNodeCallBack) {
        this.clickTreeNodeCallBack = clickTreeNodeCallBack;
    }
    private TreeSelect treeSelect;
    @Override
    protected View onCreateView() {
        rootView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_catalog_tree_select,null);
        mTopBar=(QMUITopBarLayout)rootView.findViewById(R.id.topbar);
        // The tree is looked up by the same id the area picker uses, inside this fragment's own
        // catalog layout.
        treeSelect=(TreeSelect)rootView.findViewById(R.id.fragment_customer_area_tree_select_linear);
        initTopBar();
        initView();
        return rootView;
    }
    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closing with the back button skips the listener, so the caller gets no result on
                // cancel.
                popBackStack();
            }
        });
        mTopBar.setTitle("选择商品目录");
    }
    private void initView(){
        treeSelect.setClickTreeDataNodeListener(new ClickTreeDataNodeListener() {
            @Override
            public void onClick(TreeData treeData) {
                selectTreeData=treeData;
                // A null node does nothing, and the fragment remains open.
                if(selectTreeData != null) {
                    if(clickTreeNodeCallBack != null) {
                        if(selectTreeData == null) {
                            MessageUtils.showErrorInformation(getActivity(), "你还没有选择任何目录");
                            return;
                        }
                        clickTreeNodeCallBack.onClick(selectTreeData.getCode(), selectTreeData.getName());
                    }
                    popBackStack();
                }
            }
        });

        // Passes the nodes to the tree widget. The calls after it make the widget rebuild its
        // layout and list.
        treeSelect.setData(treeData);
        treeSelect.refresh();
        treeSelect.requestLayout();
        treeSelect.getAdapter().notifyDataSetChanged();

    }

    public List<TreeData> getTreeData() {
        return treeData;
    }

    public void setTreeData(List<TreeData> treeData) {
        this.treeData = treeData;
    }
}
