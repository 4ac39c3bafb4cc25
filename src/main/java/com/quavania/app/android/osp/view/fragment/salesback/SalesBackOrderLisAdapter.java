/*
 * Binds a list of sales-return records to rows inflated from sales_order_list_item, with each
 * row's views reached through SalesBackOrderLisHolder. Each row shows the code, customer, coloured
 * status, an amount equal to total minus prePrice, and the creation date. Tapping a row hands that
 * row's record to the listener. The host fragment supplies the resources for colours and feeds
 * data through addData (append) or resetData (replace), and both trigger a full refresh.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

public class SalesBackOrderLisAdapter extends RecyclerView.Adapter<SalesBackOrderLisHolder> {

    /**
     * Holds the caller's list by reference, not a copy, so addData grows the same list object the
     * caller passed in.
     */
    private List<SalesBackOrderDetail> dataList;

    private ClickSalesBackOrderListener clickSalesBackOrderListener;

    private BaseFragment baseFragment;

    @NonNull
    @Override
    public SalesBackOrderLisHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SalesBackOrderLisHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_order_list_item,parent,false));
    }

    public SalesBackOrderLisAdapter(List<SalesBackOrderDetail> dataList,
                                    BaseFragment baseFragment,
                                    ClickSalesBackOrderListener clickSalesBackOrderListener){
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickSalesBackOrderListener = clickSalesBackOrderListener;
    }

    /**
     * Appends into the current list and rebinds every row, not only the new ones.
     */
    public void addData(List<SalesBackOrderDetail> list){
        this.dataList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in the given list reference; later addData calls append to this new list.
     */
    public void resetData(List<SalesBackOrderDetail> list){
        this.dataList = list;
        this.notifyDataSetChanged();
    }

    /**
     * With no listener set, taps are ignored.
     */
    private void clickSelectButton(SalesBackOrderDetail salesOrderDetail){
        if(clickSalesBackOrderListener!=null){
            clickSalesBackOrderListener.clickSalesBackOrder(salesOrderDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SalesBackOrderLisHolder holder, int position) {
        // Declared final so the click listener created below captures this row's record.
        final SalesBackOrderDetail salesBackOrderDetail = dataList.get(position);
        holder.salesBackOrderCode.setText(salesBackOrderDetail.getSalesBackOrderCode());
        String customerName = StringUtils.getString(salesBackOrderDetail.getCustomerPartnerName());
        StringBuffer customerNameBuf = new StringBuffer();
        customerNameBuf.append("客户:").append(customerName);
        holder.salesBackOrderCustomerName.setText(customerNameBuf.toString());

        // Same status-to-colour mapping as the detail dialog: "1", "2", or anything else.
        int statusColor = StringUtils.equalString(salesBackOrderDetail.getStatus(),"1") ? R.color.colorHelper_square_from_ratio_background:
                StringUtils.equalString(salesBackOrderDetail.getStatus(),"2") ? R.color.colorHelper_square_alpha_background : R.color.radiusImageView_border_color;

        // Colour resources are resolved through the fragment, so the adapter needs the fragment
        // attached when it binds.
        holder.salesBackOrderStatus.setTextColor(this.baseFragment.getResources().getColor(statusColor));
        holder.salesBackOrderStatus.setText(salesBackOrderDetail.getStatusName());

        StringBuffer totalPriceBuf = new StringBuffer();

        // The amount is built by adding totalPrice and then subtracting prePrice on the
        // CalculateNumber instance, unlike the dialog, which shows totalPrice alone.
        totalPriceBuf.append("金额:").append(CalculateNumber.getInstance().add(salesBackOrderDetail.getTotalPrice()).subtract(salesBackOrderDetail.getPrePrice())).append("元");
        holder.salesBackOrderTotalPrice.setText(totalPriceBuf.toString());

        StringBuffer salesBackOrderDateBuf = new StringBuffer();
        salesBackOrderDateBuf.append("订单日期:").append(DateUtils.dateToString(salesBackOrderDetail.getCreateTime(), "yyyy-MM-dd"));
        holder.salesBackOrderDate.setText(salesBackOrderDateBuf.toString());

        // The listener is set again on every bind, so a recycled row view always reports the
        // record it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelectButton(salesBackOrderDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return dataList==null ? 0 : dataList.size();
    }
}
