/*
 * Holds the views of one row of the product list, each found by id once when the holder is
 * created. The adapter shows commonInformation only in the header row at position 0, and sets the
 * background and click listener of parent on each bind.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

public class InventoryAdjustmentSelectProductHolder extends RecyclerView.ViewHolder {
    public LinearLayout parent;

    public TextView productNameEdit;

    public TextView productCountEdit;

    public TextView productTotalEdit;

    public QMUILinearLayout commonInformation;

    public BaseFragment baseFragment;

    public InventoryAdjustmentSelectProductHolder(@NonNull View itemView) {
        super(itemView);
        this.productNameEdit = itemView.findViewById(R.id.product_name);
        this.productCountEdit = itemView.findViewById(R.id.select_product_count);
        this.productTotalEdit = itemView.findViewById(R.id.select_product_total_price);
        this.parent = itemView.findViewById(R.id.product_config_price_parent);
        this.commonInformation = itemView.findViewById(R.id.common_information);
    }
}
