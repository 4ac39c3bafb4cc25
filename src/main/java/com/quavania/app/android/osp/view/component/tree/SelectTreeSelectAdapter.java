/*
 * Drives the same flattened tree list as the catalog variant, but for picking an end item. Only
 * taps on nodes without children reach the ClickTreeDataNodeListener, and rows are colored by
 * whether they have children rather than by selection. Nodes are ordered and filtered through
 * TreeSelectUtils in the constructor, and a branch tap toggles expansion and rebuilds the visible
 * list.
 */
package com.quavania.app.android.osp.view.component.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.CollectionUtils;

import java.util.List;

public class SelectTreeSelectAdapter extends TreeSelectAdapter {
    protected Context mContext;
    protected List<TreeData> treeData;
    protected List<TreeData> visibleTreeData;
    protected ClickTreeDataNodeListener clickTreeDataNodeListener;
    protected int mResourceId;

    public SelectTreeSelectAdapter(Context context, ClickTreeDataNodeListener clickTreeDataNodeListener, List<TreeData> data, int resourceId, int needExpand) {
        this.mResourceId = resourceId;
        this.mContext = context;
        this.clickTreeDataNodeListener = clickTreeDataNodeListener;
        this.treeData = TreeSelectUtils.getSortedNodes(data, needExpand);
        this.visibleTreeData = TreeSelectUtils.filterVisibleNodes(treeData);
    }

    private void expandOrCollapse(int position) {
        TreeData node = visibleTreeData.get(position);
        // The listener check uses getChildren(), while the branch below uses isLeaf(). Which rows
        // notify and which rows toggle therefore depend on two separate TreeData methods.
        if (clickTreeDataNodeListener != null && CollectionUtils.isEmpty(node.getChildren())) clickTreeDataNodeListener.onClick(node);
        if (node != null) {
            // Other nodes are cleared only on leaf taps. A branch tap sets its own flag without
            // clearing the rest, so several nodes can be selected at once, though this adapter
            // does not draw the flag.
            if (node.isLeaf()) {
                CollectionUtils.iterator(visibleTreeData, (index, data, iter) -> {
                    data.setSelected(false);
                });
                node.setSelected(true);
                notifyDataSetChanged();
                return;
            }
            node.setExpand(!node.isExpand());
            // The list is rebuilt from the full ordered list, so newly shown children and newly
            // hidden descendants are reflected.
            visibleTreeData = TreeSelectUtils.filterVisibleNodes(treeData);
            node.setSelected(true);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public TreeSelectHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TreeSelectHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.mResourceId, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TreeSelectHolder treeSelectHolder, final int position) {
        TreeData node = visibleTreeData.get(position);
        treeSelectHolder.textTitleView.setText(node.getName());
        if (node.getIcon() > 0) {
            treeSelectHolder.imageTitleView.setVisibility(View.VISIBLE);
            treeSelectHolder.imageTitleView.setImageResource(node.getIcon());
        } else treeSelectHolder.imageTitleView.setVisibility(View.INVISIBLE);
        // Branch rows get gray text and rows without children get black text; this matches which
        // rows reach the listener.
        if (CollectionUtils.isNotEmpty(node.getChildren())) {
            treeSelectHolder.textTitleView.setTextColor(mContext.getResources().getColor(R.color.qmui_config_color_gray_5));
        } else {
            treeSelectHolder.textTitleView.setTextColor(mContext.getResources().getColor(R.color.all_black));
        }
        treeSelectHolder.itemView.setPadding(node.getLevel() * 20, 5, 5, 5);
        treeSelectHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return visibleTreeData == null ? 0 : visibleTreeData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
