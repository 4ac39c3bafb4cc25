/*
 * A row holder that looks up one QMUI list item view, by id book_content_title, from the row
 * layout. The baseFragment, customerPartnerDetail and priceDescription fields are public but are
 * not set in this constructor, so they stay null unless something assigns them.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class InventoryTransferProductListHolder extends RecyclerView.ViewHolder {
    public QMUICommonListItemView qmuiCommonListItemView;
    public BaseFragment baseFragment;
    public CustomerPartnerDetail customerPartnerDetail;//客户信息
    public LinearLayout priceDescription;

    public InventoryTransferProductListHolder(@NonNull View itemView) {
        super(itemView);
        //初始化以上各组件
       this.qmuiCommonListItemView = itemView.findViewById(R.id.book_content_title);
    }
}
