/*
 * Caches the list item view of one product row in a RecyclerView and offers public slots for a
 * price description, a fragment and a customer partner detail.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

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
    public BaseFragment baseFragment;
    public CustomerPartnerDetail customerPartnerDetail;

    public ProductListHolder(@NonNull View itemView) {
        super(itemView);
        // Only the list item view is looked up here; the other three fields start null.
        qmuiCommonListItemView = itemView.findViewById(R.id.book_content_title);
    }
}
