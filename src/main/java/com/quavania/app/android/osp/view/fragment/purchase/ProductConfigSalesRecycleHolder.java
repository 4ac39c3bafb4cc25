/*
 * Caches the views of one product configuration row in a RecyclerView, looking each up by id once
 * per holder: the name, the description container, and the remove and add controls.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class ProductConfigSalesRecycleHolder extends RecyclerView.ViewHolder {
    public TextView productName;
    public LinearLayout descriptionRoot;
    public TextView removeTextView;
    public TextView addTextView;
    /**
     * Not set by the constructor, so it stays null until it is assigned from outside.
     */
    public UsageProductDetail usageProductDetail;


    public ProductConfigSalesRecycleHolder(@NonNull View itemView) {
        super(itemView);
        descriptionRoot = itemView.findViewById(R.id.product_config_price_item);
        productName = itemView.findViewById(R.id.product_name);
        removeTextView = itemView.findViewById(R.id.remove_current);
        addTextView = itemView.findViewById(R.id.add_new_row);
    }
}
