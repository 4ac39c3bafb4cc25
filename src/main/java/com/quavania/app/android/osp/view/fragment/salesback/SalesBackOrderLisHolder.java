/*
 * Looks up the five text views of one inflated list row once, so that the adapter's bind step can
 * set code, customer, date, amount and status text directly.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class SalesBackOrderLisHolder extends RecyclerView.ViewHolder {

    public TextView salesBackOrderCode;

    public TextView salesBackOrderCustomerName;

    public TextView salesBackOrderDate;

    public TextView salesBackOrderTotalPrice;

    public TextView salesBackOrderStatus;

    /**
     * The ids must exist in the inflated row layout; a missing id leaves its field null, and
     * binding would then fail.
     */
    public SalesBackOrderLisHolder(@NonNull View itemView) {
        super(itemView);
        salesBackOrderCode = (TextView) itemView.findViewById(R.id.sales_order_code);
        salesBackOrderCustomerName = (TextView) itemView.findViewById(R.id.sales_order_customer_name);
        salesBackOrderDate = (TextView) itemView.findViewById(R.id.sales_order_date);
        salesBackOrderTotalPrice = (TextView) itemView.findViewById(R.id.sales_order_total_price);
        salesBackOrderStatus = (TextView) itemView.findViewById(R.id.sales_order_status);
    }
}
