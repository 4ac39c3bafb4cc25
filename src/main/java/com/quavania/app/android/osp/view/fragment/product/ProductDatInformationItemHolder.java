/*
 * Row holder for the product list adapter; it finds the list item view by id once and keeps the
 * row's other public references beside it.
 */
package com.quavania.app.android.osp.view.fragment.product;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class ProductDatInformationItemHolder extends RecyclerView.ViewHolder {
    public QMUICommonListItemView qmuiCommonListItemView;
    public BaseFragment baseFragment;
    public CustomerPartnerDetail customerPartnerDetail;
    public LinearLayout priceDescription;
    public ProductDatInformationItemHolder(@NonNull View itemView) {
        super(itemView);
        // Only this view is looked up; baseFragment, customerPartnerDetail and priceDescription
        // start null and are not set in this constructor.
        qmuiCommonListItemView=itemView.findViewById(R.id.book_content_title);
    }
}
