/*
 * Caches the views of one sales_order_select_product_list row, so
 * SalesBackOrderSelectProductAdapter can fill the name, count, unit price, total and remark and
 * set the background and click handler on the parent layout without repeated lookups.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;

public class SalesBackOrderSelectProductHolder extends RecyclerView.ViewHolder {
    public BaseFragment baseFragment;
    public TextView productNameEdit;
    public TextView productCountEdit;
    public TextView productPriceEdit;
    public TextView productTotalEdit;
    public TextView remarkTextEdit;
    public LinearLayout parent;

    public SalesBackOrderSelectProductHolder(@NonNull View itemView) {
        super(itemView);
        productNameEdit = (TextView) itemView.findViewById(R.id.product_name);
        productCountEdit = (TextView) itemView.findViewById(R.id.select_product_count);
        productPriceEdit = (TextView) itemView.findViewById(R.id.select_product_price);
        productTotalEdit = (TextView) itemView.findViewById(R.id.select_product_total_price);
        remarkTextEdit = (TextView) itemView.findViewById(R.id.select_product_remark);
        // The row container must be a LinearLayout, or this cast throws when the holder is
        // created.
        parent = (LinearLayout) itemView.findViewById(R.id.product_config_price_parent);
    }
}
