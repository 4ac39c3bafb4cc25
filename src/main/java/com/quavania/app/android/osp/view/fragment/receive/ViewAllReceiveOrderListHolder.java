/*
 * Holds the five text views of one receive order row, so the adapter can fill them without looking
 * them up again on each bind.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class ViewAllReceiveOrderListHolder extends RecyclerView.ViewHolder {

    public TextView salesOrderCode;// 销售单号

    public TextView salesOrderCustomerName ;// 销售客户

    public TextView salesOrderDate ;//  销售时间

    public TextView salesOrderTotalPrice ;// 总金额

    public TextView salesOrderStatus ;// 销售单状态

    /**
     * Looks up each view once by id in the row layout; a field is null if the layout has no view
     * with that id.
     */
    public ViewAllReceiveOrderListHolder(@NonNull View itemView) {
        super(itemView);

        salesOrderCode = itemView.findViewById(R.id.sales_order_code);
        salesOrderCustomerName = itemView.findViewById(R.id.sales_order_customer_name);
        salesOrderDate = itemView.findViewById(R.id.sales_order_date);
        salesOrderTotalPrice = itemView.findViewById(R.id.sales_order_total_price);
        salesOrderStatus = itemView.findViewById(R.id.sales_order_status);

    }
}
