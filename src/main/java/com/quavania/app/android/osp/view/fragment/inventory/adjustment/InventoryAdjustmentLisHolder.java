/*
 * Caches the four text views of one adjustment-order row (order code, warehouse name, date and
 * status) so the adapter can fill them without looking them up again.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class InventoryAdjustmentLisHolder extends RecyclerView.ViewHolder {
    public TextView inventoryTransferOrderCode;
    public TextView inventoryAdjustmentWarehouseName;
    public TextView orderTime;
    public TextView status;


    /**
     * Looks up each view by id once, when the row is inflated; an id missing from the row layout
     * leaves its field null.
     */
    public InventoryAdjustmentLisHolder(@NonNull View itemView) {
        super(itemView);
        inventoryTransferOrderCode = itemView.findViewById(R.id.inventory_adjustment_order_code);
        inventoryAdjustmentWarehouseName = itemView.findViewById(R.id.inventory_adjustment_order_warehouse_name);
        orderTime = itemView.findViewById(R.id.inventory_adjustment_order_date);
        status = itemView.findViewById(R.id.inventory_adjustment_order_status);
    }
}
