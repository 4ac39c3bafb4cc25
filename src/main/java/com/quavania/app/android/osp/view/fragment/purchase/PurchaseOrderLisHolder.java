/*
 * Holds the five text views of one order row. They are looked up once from the inflated row, so
 * the adapter can fill them on each bind without searching the layout again. The view ids come
 * from the sales order row layout. The fields are public so the adapter can write to them
 * directly.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class PurchaseOrderLisHolder extends RecyclerView.ViewHolder {

    public TextView purchaseOrderCode;

    public TextView purchaseOrderCustomerName;

    public TextView purchaseOrderDate;

    public TextView purchaseOrderTotalPrice;

    public TextView purchaseOrderStatus;

    public PurchaseOrderLisHolder(@NonNull View itemView) {
        super(itemView);
        purchaseOrderCode = itemView.findViewById(R.id.sales_order_code);
        purchaseOrderCustomerName = itemView.findViewById(R.id.sales_order_customer_name);
        purchaseOrderDate = itemView.findViewById(R.id.sales_order_date);
        purchaseOrderTotalPrice = itemView.findViewById(R.id.sales_order_total_price);
        purchaseOrderStatus = itemView.findViewById(R.id.sales_order_status);
    }

}
