/*
 * Drives a tree shown as a flat, indented list. Tapping a node highlights it, and tapping a branch
 * also toggles it open or shut. The constructor orders all nodes depth-first and marks the first
 * levels expanded through TreeSelectUtils, then keeps only the visible ones; positions on screen
 * index into that visible list. Each tap goes to the ClickTreeDataNodeListener first. Then the
 * selection and expansion flags on the shared TreeData objects change, and the visible list is
 * rebuilt from the full ordered list.
 */
package com.quavania.app.android.osp.view.component.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.StringUtils;

import java.util.List;

public class CatalogTreeSelectAdapter extends TreeSelectAdapter {
    protected Context mContext;
    protected List<TreeData> treeData;
    /**
     * This holds the nodes of treeData whose parents are expanded, in the same order. It is
     * replaced on every branch toggle, so references taken earlier go stale.
     */
    protected List<TreeData> visibleTreeData;
    protected ClickTreeDataNodeListener clickTreeDataNodeListener;
    protected int mResourceId;

    public CatalogTreeSelectAdapter(Context context, ClickTreeDataNodeListener clickTreeDataNodeListener, List<TreeData> data, int resourceId, int needExpand) {
        this.mResourceId = resourceId;
        this.mContext = context;
        this.clickTreeDataNodeListener = clickTreeDataNodeListener;
        this.treeData = TreeSelectUtils.getSortedNodes(data, needExpand);
        this.visibleTreeData = TreeSelectUtils.filterVisibleNodes(treeData);
    }

    private void expandOrCollapse(int position) {
        TreeData node = visibleTreeData.get(position);
        if (clickTreeDataNodeListener != null) clickTreeDataNodeListener.onClick(node);
        if (node != null) {
            // Only nodes visible right now are cleared, so a node hidden under a collapsed branch
            // keeps its selected flag.
            CollectionUtils.iterator(visibleTreeData, (index, data, iter) -> {
                data.setSelected(false);
            });
            if (node.isLeaf()) {
                node.setSelected(true);
                notifyDataSetChanged();
                return;
            }
            node.setExpand(!node.isExpand());
            // The list is recomputed from the full list, because expanding reveals children that
            // were not in the old visible list.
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
        // Leaves get icon -1 from TreeSelectUtils, so they fall to INVISIBLE. That keeps the
        // icon's space, so titles line up across levels.
        if (node.getIcon() > 0) {
            treeSelectHolder.imageTitleView.setVisibility(View.VISIBLE);
            treeSelectHolder.imageTitleView.setImageResource(node.getIcon());
        } else treeSelectHolder.imageTitleView.setVisibility(View.INVISIBLE);

        // The extra text is hidden when it is empty or equal to the string "0".
        if (StringUtils.isNotNullAndEmpty(node.getAppearText()) && !StringUtils.equalString("0", node.getAppearText())) {
            treeSelectHolder.selectText.setVisibility(View.VISIBLE);
            treeSelectHolder.selectText.setText(node.getAppearText());
        } else {
            treeSelectHolder.selectText.setVisibility(View.INVISIBLE);
        }

        if (node.isSelected()) {
            treeSelectHolder.textTitleView.setTextColor(mContext.getResources().getColor(R.color.normal_gold));
            treeSelectHolder.rootLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.status_text));
        } else {
            treeSelectHolder.textTitleView.setTextColor(mContext.getResources().getColor(R.color.qmui_config_color_gray_0));
            treeSelectHolder.rootLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.osp_config_color_pressed));
        }
        // Rows are indented 20 px per level; for example, a level 3 node starts 60 px from the
        // left.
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
