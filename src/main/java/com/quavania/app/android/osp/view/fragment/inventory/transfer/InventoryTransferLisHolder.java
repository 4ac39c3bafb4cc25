/*
 * Holds the five text views of one transfer-order row, looked up once from the row layout so the
 * adapter can fill them on every bind.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

//对应将size相同组件放到这里，相当于服用代码
public class InventoryTransferLisHolder extends RecyclerView.ViewHolder {
    //定义应当填充组件
    public TextView inventoryTransferOrderCode;//编号
    public TextView inventoryTransferDestWarehouseName;//入库仓库
    public TextView orderTime;//订单时间
    public TextView inventoryTransferSourceWarehouseName;//出库仓库
    public TextView status;//状态

    public InventoryTransferLisHolder(@NonNull View itemView) {
        super(itemView);
        //初始化以上各组件
        this.inventoryTransferOrderCode = itemView.findViewById(R.id.inventory_transfer_order_code);
        // The destination warehouse goes into the view with id
        // inventory_transfer_order_customer_name, and the source warehouse into
        // inventory_transfer_order_total_price. Keep these in step with the layout when changing
        // either one.
        this.inventoryTransferDestWarehouseName = itemView.findViewById(R.id.inventory_transfer_order_customer_name);
        this.orderTime = itemView.findViewById(R.id.inventory_transfer_order_date);
        this.inventoryTransferSourceWarehouseName = itemView.findViewById(R.id.inventory_transfer_order_total_price);
        this.status = itemView.findViewById(R.id.inventory_transfer_order_status);
    }
}
