/*
 * Holds the six text views of one sales_order_list_item row so that SalesOrderLisAdapter can fill
 * them on each bind without searching the view tree again.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class SalesOrderLisHolder extends RecyclerView.ViewHolder {
    public TextView salesOrderCode;

    public TextView salesOrderCustomerName;

    public TextView salesOrderDate;

    public TextView salesOrderTotalPrice;

    public TextView salesOrderStatus;

    public TextView partnerNameTextView;
    /**
     * Each view is looked up once here. The adapter writes the amount into partnerNameTextView and
     * the staff name into salesOrderTotalPrice, so those field names do not describe their
     * contents.
     */
    public SalesOrderLisHolder(@NonNull View itemView) {
        super(itemView);
        salesOrderCode = itemView.findViewById(R.id.sales_order_code);
        salesOrderCustomerName = itemView.findViewById(R.id.sales_order_customer_name);
        salesOrderDate = itemView.findViewById(R.id.sales_order_date);
        salesOrderTotalPrice = itemView.findViewById(R.id.sales_order_total_price);
        salesOrderStatus = itemView.findViewById(R.id.sales_order_status);
        partnerNameTextView = itemView.findViewById(R.id.sales_order_partner_name);
    }
}
