/*
 * RecyclerView view holder that looks up, once per item view, the product row's description
 * container, name label, remove and add text views and salesOrBack switch by id. The
 * usageProductDetail field is not set by the constructor and stays null until the code binding the
 * row assigns it.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class ProductConfigSalesRecycleHolder extends RecyclerView.ViewHolder {
    public LinearLayout descriptionRoot;
    public TextView productName;
    public TextView removeTextView;
    public TextView addTextView;
    public Switch salesOrBack;
    public UsageProductDetail usageProductDetail;


    public ProductConfigSalesRecycleHolder(@NonNull View itemView) {
        super(itemView);
        descriptionRoot=itemView.findViewById(R.id.product_config_price_item);
        productName=itemView.findViewById(R.id.product_name);
        removeTextView= itemView.findViewById(R.id.remove_current);
        addTextView = itemView.findViewById(R.id.add_new_row);
        salesOrBack=itemView.findViewById(R.id.sales_or_back);
    }
}
