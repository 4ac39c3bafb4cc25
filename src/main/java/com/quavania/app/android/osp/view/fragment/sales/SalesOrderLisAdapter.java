/*
 * Binds a list of SalesOrderDetail records to rows built from the sales_order_list_item layout and
 * held by SalesOrderLisHolder. The owning fragment creates the adapter with the first page. It
 * then either appends later pages through addData or swaps the whole list through resetData, and
 * both calls redraw every row. Each bound row shows an order code, a customer name, a status
 * coloured by its status value, an amount, a staff name and a formatted creation date. A tap on a
 * row is passed to the ClickSalesOrderListener given at construction.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

public class SalesOrderLisAdapter extends RecyclerView.Adapter<SalesOrderLisHolder> {
    /**
     * The list being shown. addData appends into this same list object, resetData replaces the
     * reference, and getItemCount treats null as empty.
     */
    private List<SalesOrderDetail> dataList;

    /**
     * Used only to reach resources for the status text colour.
     */
    private BaseFragment baseFragment;

    /**
     * Receives row taps. It may be null, in which case taps do nothing.
     */
    private ClickSalesOrderListener clickSalesOrderListener;

    @NonNull
    @Override
    public SalesOrderLisHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SalesOrderLisHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sales_order_list_item, parent, false));
    }

    public SalesOrderLisAdapter(List<SalesOrderDetail> list, BaseFragment baseFragment,
                               ClickSalesOrderListener clickSalesOrderListener) {
        this.dataList = list;
        this.baseFragment = baseFragment;
        this.clickSalesOrderListener = clickSalesOrderListener;
    }

    /**
     * Appends into the list object the adapter already holds, so the list the caller passed at
     * construction or to the last resetData call grows as well.
     */
    public void addData(List<SalesOrderDetail> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void resetData(List<SalesOrderDetail> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    private void clickSelectButton(SalesOrderDetail salesOrderDetail) {
        if (clickSalesOrderListener != null) {
            clickSalesOrderListener.clickSalesOrder(salesOrderDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SalesOrderLisHolder holder, int position) {
        SalesOrderDetail salesOrderDetail = dataList.get(position);
        holder.salesOrderCode.setText(salesOrderDetail.getSalesOrderCode());
        String customer = StringUtils.getString(salesOrderDetail.getCustomerPartnerName());
        StringBuffer customerNameStringBuffer = new StringBuffer()
                .append(customer);
        holder.salesOrderCustomerName.setText(customerNameStringBuffer.toString());
        holder.salesOrderCustomerName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        holder.salesOrderCustomerName.setTextSize(16f);
        holder.salesOrderCustomerName.setGravity(Gravity.CENTER_VERTICAL);
        // Status "1" and "2" each get their own colour, and any other status value falls back to
        // the border colour.
        int textColor =
                StringUtils.equalString(salesOrderDetail.getStatus(), "1") ? R.color.colorHelper_square_from_ratio_background :
                        StringUtils.equalString(salesOrderDetail.getStatus(), "2") ? R.color.colorHelper_square_alpha_background :
                                R.color.radiusImageView_border_color;
        holder.salesOrderStatus.setTextColor(baseFragment.getResources().getColor(textColor));
        holder.salesOrderStatus.setText(salesOrderDetail.getStatusName());
        StringBuffer stringBuffer = new StringBuffer();
        CalculateNumber.getInstance().add(salesOrderDetail.getTotalPrice())
                .subtract(salesOrderDetail.getPrePrice());
        // The amount text is the number string from a CalculateNumber chain that adds the total
        // price and subtracts the pre-price, followed by a fixed suffix. It goes into the view
        // named for the partner name, while the next line puts the business staff name into the
        // view named for the total price.
        stringBuffer = stringBuffer.append(CalculateNumber.getInstance().add(salesOrderDetail.getTotalPrice())
                .subtract(salesOrderDetail.getPrePrice()).getNumberString()).append("元");
        holder.partnerNameTextView.setText(stringBuffer.toString());
        holder.salesOrderTotalPrice.setText(StringUtils.getString(salesOrderDetail.getBusinessStaffName()));
        stringBuffer = new StringBuffer();
        stringBuffer = stringBuffer.append("订单日期:").append(DateUtils.dateToString(salesOrderDetail.getCreateTime(), "yyyy-MM-dd"));
        holder.salesOrderDate.setText(stringBuffer.toString());
        // A new listener is set on every bind because a recycled row keeps the listener of its
        // previous item. The new listener captures this position's record.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelectButton(salesOrderDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
