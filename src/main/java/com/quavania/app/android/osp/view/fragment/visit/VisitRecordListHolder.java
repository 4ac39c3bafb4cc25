/*
 * Holds one list row's five text views, looked up by id once when the row is inflated.
 * VisitRecordListAdapter fills three of them with partner name, visit time and status during
 * binding and hides the other two.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class VisitRecordListHolder extends RecyclerView.ViewHolder {

    public TextView salesOrderCode;

    public TextView salesOrderCustomerName;

    public TextView salesOrderDate;

    public TextView salesOrderTotalPrice;

    public TextView salesOrderStatus;

    public VisitRecordListHolder(@NonNull View itemView) {
        // The lookups require the inflated layout to contain all five ids; a missing one leaves
        // its field null.
        super(itemView);
        salesOrderCode = itemView.findViewById(R.id.sales_order_code);
        salesOrderCustomerName = itemView.findViewById(R.id.sales_order_customer_name);
        salesOrderDate = itemView.findViewById(R.id.sales_order_date);
        salesOrderTotalPrice = itemView.findViewById(R.id.sales_order_total_price);
        salesOrderStatus = itemView.findViewById(R.id.sales_order_status);
    }
}
