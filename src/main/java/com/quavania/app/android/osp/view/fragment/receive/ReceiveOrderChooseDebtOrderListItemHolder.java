/*
 * Holds the list item view of one debt order row, found by id in the inflated row, for the adapter
 * to fill when binding.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class ReceiveOrderChooseDebtOrderListItemHolder extends RecyclerView.ViewHolder {
    public QMUICommonListItemView qmuiCommonListItemView;
    public BaseFragment baseFragment;
    public CustomerPartnerDetail customerPartnerDetail;

    public ReceiveOrderChooseDebtOrderListItemHolder(@NonNull View itemView) {
        super(itemView);
        // Is null when the row layout has no view with this id; onBindViewHolder checks for null
        // before binding.
        this.qmuiCommonListItemView = itemView.findViewById(R.id.book_content_title);
    }
}
