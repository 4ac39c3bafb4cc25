/*
 * Holds one unit list row and finds its QMUI list item view once, when the row is created, so
 * binding need not search again. The lookup yields null when the row layout has no view with that
 * id, and the adapter checks for that.
 */
package com.quavania.app.android.osp.view.common.unit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class UnitListHolder extends RecyclerView.ViewHolder {

    public QMUICommonListItemView qmuiCommonListItemView;
    public BaseFragment baseFragment;
    public CustomerPartnerDetail customerPartnerDetail;

    public UnitListHolder(@NonNull View itemView) {
        super(itemView);
        qmuiCommonListItemView = itemView.findViewById(R.id.book_content_title);
    }
}
