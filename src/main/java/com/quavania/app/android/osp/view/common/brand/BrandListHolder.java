/*
 * Holds one brand row for the brand picker list, keeping a reference to the row's list item view
 * found by id. The adapter reads that field when binding, and skips a row where the lookup
 * returned null.
 */
package com.quavania.app.android.osp.view.common.brand;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class BrandListHolder extends RecyclerView.ViewHolder {
    public BaseFragment baseFragment;
    public CustomerPartnerDetail customerPartnerDetail;
    public QMUICommonListItemView qmuiCommonListItemView;

    public BrandListHolder(@NonNull View itemView) {
        super(itemView);
        qmuiCommonListItemView = itemView.findViewById(R.id.book_content_title);
    }
}
