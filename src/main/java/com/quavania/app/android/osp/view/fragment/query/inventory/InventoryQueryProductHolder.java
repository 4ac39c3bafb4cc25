/*
 * Holds the four text views of one inventory list row, looked up by id from the row layout when
 * the holder is created; InventoryQueryViewProductAdapter fills them in on each bind.
 */
package com.quavania.app.android.osp.view.fragment.query.inventory;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;

public class InventoryQueryProductHolder extends RecyclerView.ViewHolder {

    /**
     * 商品名
     */
    public TextView productNameEdit;

    /**
     * 总库存
     */
    public TextView totalInventory;

    /**
     * 可用库存
     */
    public TextView  remainInventory;

    /**
     * 占用库存
     */
    public TextView occupyInventory;

    public BaseFragment baseFragment;

    /**
     * The ids must exist in the inflated row layout; findViewById returns null for a missing one,
     * and binding that row would then fail.
     */
    public InventoryQueryProductHolder(@NonNull View itemView) {
        super(itemView);
        productNameEdit = itemView.findViewById(R.id.inventory_product_name);
        totalInventory = itemView.findViewById(R.id.inventory_total);
        remainInventory = itemView.findViewById(R.id.inventory_remain);
        occupyInventory = itemView.findViewById(R.id.inventory_occupy);
    }
}
