/*
 * RecyclerView view holder that caches the list item view found by id in the item layout. The
 * priceDescription, customerPartnerDetail and baseFragment fields are not set by the constructor
 * and stay null until the binding code assigns them.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class ProductListHolder extends RecyclerView.ViewHolder {
    public QMUICommonListItemView qmuiCommonListItemView;
    public LinearLayout priceDescription;
    public CustomerPartnerDetail customerPartnerDetail;
    public BaseFragment baseFragment;
    public ProductListHolder(@NonNull View itemView) {
        super(itemView);
        qmuiCommonListItemView=itemView.findViewById(R.id.book_content_title);
    }
}
