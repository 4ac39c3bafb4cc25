/*
 * Holds one row view for the receive-order adapters by looking up the QMUICommonListItemView with
 * id book_content_title. The field is null when the inflated row has no such id, and the adapters
 * check it for null before binding.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class ReceiveOrderListHolder extends RecyclerView.ViewHolder {
    public QMUICommonListItemView qmuiCommonListItemView;
    public CustomerPartnerDetail customerPartnerDetail;
    public BaseFragment baseFragment;
    public ReceiveOrderListHolder(@NonNull View itemView) {
        super(itemView);
        qmuiCommonListItemView = (QMUICommonListItemView) itemView.findViewById(R.id.book_content_title);
    }
}
