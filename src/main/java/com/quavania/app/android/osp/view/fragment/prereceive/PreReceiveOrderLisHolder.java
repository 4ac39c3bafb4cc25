/*
 * Holds one order row's five text views, found once by id when the row is created, so the adapter
 * can fill them on each bind without searching the layout again.
 */
package com.quavania.app.android.osp.view.fragment.prereceive;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class PreReceiveOrderLisHolder extends RecyclerView.ViewHolder {

    /**
     * Public, so the adapter writes to them directly.
     */
    public TextView salesOrderCode;
    public TextView salesOrderCustomerName;
    public TextView salesOrderDate;
    public TextView salesOrderTotalPrice;
    public TextView salesOrderStatus;

    public PreReceiveOrderLisHolder(@NonNull View itemView) {
        super(itemView);
        this.salesOrderCode = (TextView) itemView.findViewById(R.id.sales_order_code);
        this.salesOrderCustomerName = (TextView) itemView.findViewById(R.id.sales_order_customer_name);
        this.salesOrderDate = (TextView) itemView.findViewById(R.id.sales_order_date);
        this.salesOrderTotalPrice = (TextView) itemView.findViewById(R.id.sales_order_total_price);
        this.salesOrderStatus = (TextView) itemView.findViewById(R.id.sales_order_status);
    }
}
