/*
 * RecyclerView holder that finds only the QMUI list item view when constructed. priceDescription,
 * customerPartnerDetail and baseFragment are public slots left null here for binding code to fill.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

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

    public ProductListHolder(@NonNull final View itemView) {
        super(itemView);
        qmuiCommonListItemView = itemView.findViewById(R.id.book_content_title);
    }
}
