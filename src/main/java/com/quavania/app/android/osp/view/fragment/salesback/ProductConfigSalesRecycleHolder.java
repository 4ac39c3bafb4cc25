/*
 * RecyclerView holder that looks up a row's description container, product name, and remove and
 * add text views once when constructed, so binding code reaches them without repeated lookups.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class ProductConfigSalesRecycleHolder extends RecyclerView.ViewHolder {


    public LinearLayout descriptionRoot;

    public TextView productName;

    public TextView removeTextView;

    public TextView addTextView;

    /**
     * Not set by the constructor; stays null until binding code assigns the row's detail.
     */
    public UsageProductDetail usageProductDetail;

    public ProductConfigSalesRecycleHolder(@NonNull final View itemView) {
        super(itemView);
        descriptionRoot = itemView.findViewById(R.id.product_config_price_item);

        productName = itemView.findViewById(R.id.product_name);
        removeTextView = itemView.findViewById(R.id.remove_current);
        addTextView = itemView.findViewById(R.id.add_new_row);
    }
}
