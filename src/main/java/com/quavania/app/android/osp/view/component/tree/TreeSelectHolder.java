/*
 * Looks up the views of one tree row once, when the row is created, so binding can set them
 * directly. Each field is null when the inflated layout lacks that id. The catalog adapter uses
 * the title, icon, extra text and root layout, while the plain adapter touches only the title and
 * icon, so each row layout must supply the ids its adapter uses.
 */
package com.quavania.app.android.osp.view.component.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class TreeSelectHolder extends RecyclerView.ViewHolder {

    public LinearLayout titleLinearLayout;
    public LinearLayout rootLinearLayout;
    public TextView textTitleView;
    public ImageView imageTitleView;
    public TextView selectText;
    public ImageView selectedImage;
    private boolean hasChild;

    public TreeSelectHolder(@NonNull View itemView) {
        super(itemView);
        this.textTitleView = itemView.findViewById(R.id.tree_item_title);
        this.imageTitleView = itemView.findViewById(R.id.tree_item_icon);
        this.titleLinearLayout = itemView.findViewById(R.id.title_linearlayout);
        this.rootLinearLayout = itemView.findViewById(R.id.one_item_root);
        this.selectText = itemView.findViewById(R.id.selected_appear);
        this.selectedImage = itemView.findViewById(R.id.selected_flag);
    }
}
