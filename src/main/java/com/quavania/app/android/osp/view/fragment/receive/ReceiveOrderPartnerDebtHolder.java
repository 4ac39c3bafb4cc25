/*
 * Holds one list row and finds its QMUICommonListItemView by id book_content_title in the inflated
 * view; the field is null if that id is absent. The public partner and fragment fields start null
 * because the constructor does not set them.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class ReceiveOrderPartnerDebtHolder extends RecyclerView.ViewHolder {
    public QMUICommonListItemView qmuiCommonListItemView;
    public CustomerPartnerDetail customerPartnerDetail;
    public BaseFragment baseFragment;
    public ReceiveOrderPartnerDebtHolder(@NonNull View itemView) {
        super(itemView);
        qmuiCommonListItemView = (QMUICommonListItemView) itemView.findViewById(R.id.book_content_title);
    }
}
