/*
 * Looks up the views of one inflated list row once, so the adapter can fill them on every bind
 * without repeated searches; the casts assume the layout declares each id with the matching widget
 * type.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

public class InventoryTransferSelectProductHolder extends RecyclerView.ViewHolder {
    public TextView productNameEdit;

    public TextView productCountEdit;

    public TextView productPriceEdit;

    public TextView productTotalEdit;

    /**
     * Row container whose background and click listener the adapter sets on each bind.
     */
    public LinearLayout parent;

    public BaseFragment baseFragment;

    /**
     * Summary area that the adapter fills and shows only for the header at position 0 and hides
     * for item rows.
     */
    public QMUILinearLayout commonInformation;

    public InventoryTransferSelectProductHolder(@NonNull View itemView) {
        super(itemView);
        productNameEdit = (TextView) itemView.findViewById(R.id.product_name);
        productCountEdit = (TextView) itemView.findViewById(R.id.select_product_count);
        productPriceEdit = (TextView) itemView.findViewById(R.id.select_product_price);
        productTotalEdit = (TextView) itemView.findViewById(R.id.select_product_total_price);
        parent = (LinearLayout) itemView.findViewById(R.id.product_config_price_parent);
        commonInformation = (QMUILinearLayout) itemView.findViewById(R.id.common_information);
    }
}
