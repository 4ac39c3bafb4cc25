/*
 * Holds the views of one row in the adjustment product list. It looks up the QMUI list item view
 * from the inflated row layout; the adapter then fills it in when it binds the row.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class InventoryAdjustProductListHolder extends RecyclerView.ViewHolder {
    public QMUICommonListItemView qmuiCommonListItemView;
    public LinearLayout priceDescription;
    public BaseFragment baseFragment;
    public InventoryAdjustProductListHolder(@NonNull View itemView) {
        super(itemView);
        // The adapter checks this for null before binding, so a layout without this id just leaves
        // the row unfilled.
        qmuiCommonListItemView = itemView.findViewById(R.id.book_content_title);
    }
}
