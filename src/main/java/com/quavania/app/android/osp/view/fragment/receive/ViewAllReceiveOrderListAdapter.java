/*
 * Shows saved receipt orders as list rows, each with its order code, customer name, status in a
 * status-dependent color, paid amount and order date, and forwards a tapped row to an optional
 * ClickReceiveOrderCallBack. The list comes from the constructor and can be appended to with
 * addData or replaced with resetData; both refresh every row. The fragment passed in is used only
 * to look up color resources while binding.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.receive.ReceiveOrderDetail;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

public class ViewAllReceiveOrderListAdapter extends RecyclerView.Adapter<ViewAllReceiveOrderListHolder>   {

    /**
     * Null until setClickReceiveOrderCallBack is called; taps are ignored until then.
     */
    private ClickReceiveOrderCallBack clickReceiveOrderCallBack;

    private List<ReceiveOrderDetail> dataList;

    private BaseFragment baseFragment;

    @NonNull
    @Override
    public ViewAllReceiveOrderListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewAllReceiveOrderListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sales_order_list_item,parent,false));
    }

    public ViewAllReceiveOrderListAdapter(List<ReceiveOrderDetail> dataList, BaseFragment baseFragment) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
    }

    /**
     * Appends to the current list, so that list must be non-null and accept additions.
     */
    public void addData(List<ReceiveOrderDetail> datas){
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference rather than copying it, so later changes to datas appear on the
     * next refresh.
     */
    public void resetData(List<ReceiveOrderDetail> datas){
        this.dataList = datas;
        notifyDataSetChanged();
    }

    private void clickSelectButton(ReceiveOrderDetail receiveOrderDetail){
        if(clickReceiveOrderCallBack != null){
            clickReceiveOrderCallBack.clickReceiveOrder(receiveOrderDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAllReceiveOrderListHolder holder, int position) {
        final ReceiveOrderDetail receiveOrderDetail = this.dataList.get(position);
        holder.salesOrderCode.setText(receiveOrderDetail.getReceiveOrderCode());
        String customerName = receiveOrderDetail.getPaidPartnerName();
        StringBuffer customerNameText = new StringBuffer().append("客户:").append(customerName);
        holder.salesOrderCustomerName.setText(customerNameText.toString());
        // Statuses "1" and "2" get their own colors; every other status keeps the default border
        // color.
        int colorResource = R.color.radiusImageView_border_color;
        if(StringUtils.equalString(receiveOrderDetail.getStatus(),"1")){
            colorResource = R.color.colorHelper_square_from_ratio_background;
        }else if(StringUtils.equalString(receiveOrderDetail.getStatus(),"2")){
            colorResource = R.color.colorHelper_square_alpha_background;
        }
        holder.salesOrderStatus.setTextColor(baseFragment.getResources().getColor(colorResource));
        holder.salesOrderStatus.setText(receiveOrderDetail.getStatusName());
        StringBuffer paymentPriceText = new StringBuffer().append("付款:").append(StringUtils.getString(receiveOrderDetail.getPaymentPrice()))
                .append("元");
        holder.salesOrderTotalPrice.setText(paymentPriceText.toString());
        StringBuffer dataText = new StringBuffer().append("订单日期:").append(DateUtils.dateToString(receiveOrderDetail.getOrderTime(),"yyyy-MM-dd"));
        holder.salesOrderDate.setText(dataText.toString());
        // A new listener is set on each bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewAllReceiveOrderListAdapter.this.clickSelectButton(receiveOrderDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    public void setClickReceiveOrderCallBack(ClickReceiveOrderCallBack clickReceiveOrderCallBack) {
        this.clickReceiveOrderCallBack = clickReceiveOrderCallBack;
    }


    public interface ClickReceiveOrderCallBack{
        void clickReceiveOrder(ReceiveOrderDetail receiveOrderDetail);
    }
}
