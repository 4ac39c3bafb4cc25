/*
 * Binds a list of purchase order records to RecyclerView rows and reports row taps through a
 * listener. The fragment passes in the list, the owning BaseFragment and the listener. The
 * BaseFragment is used only to look up color resources. onCreateViewHolder inflates a row and
 * wraps it in a holder, and onBindViewHolder fills the holder's five text views from the record at
 * that position. addData and resetData change the held list and then call notifyDataSetChanged, so
 * every visible row is rebound.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

public class PurchaseOrderLisAdapter extends RecyclerView.Adapter<PurchaseOrderLisHolder> {

    /**
     * This is the caller's list, not a copy, so addData appends into the caller's list too.
     * getItemCount reports 0 when it is null, but addData needs it to be non-null.
     */
    private List<PurchaseOrderDetail> data;

    private BaseFragment baseFragment;

    private ClickPurchaseOrderListener clickPurchaseOrderListener;

    public PurchaseOrderLisAdapter(List<PurchaseOrderDetail> data, BaseFragment baseFragment, ClickPurchaseOrderListener clickPurchaseOrderListener) {
        this.data = data;
        this.baseFragment = baseFragment;
        this.clickPurchaseOrderListener = clickPurchaseOrderListener;
    }

    /**
     * Appends a page of records after the existing ones, so rows already shown keep their
     * positions.
     */
    public void addData(List<PurchaseOrderDetail> data){
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with the given one, so the old records are dropped rather than
     * merged.
     */
    public void resetData(List<PurchaseOrderDetail> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * With no listener set, a tap does nothing.
     */
    private void clickSelectButton(PurchaseOrderDetail purchaseOrderDetail) {
        if(clickPurchaseOrderListener!=null) {
            clickPurchaseOrderListener.clickPurchaseOrder(purchaseOrderDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseOrderLisHolder salesOrderLisHolder, int i) {
        PurchaseOrderDetail purchaseOrderDetail = this.data.get(i);
        salesOrderLisHolder.purchaseOrderCode.setText(purchaseOrderDetail.getPurchaseOrderCode());
        String supplierName = StringUtils.getString(purchaseOrderDetail.getSupplierName());
        salesOrderLisHolder.purchaseOrderCustomerName.setText(new StringBuffer().append("供应商:").append(supplierName).toString());
        // Status "1" and status "2" each get their own color; any other status keeps the border
        // color chosen here as the default.
        int resourceId = R.color.radiusImageView_border_color;
        if(StringUtils.equalString(purchaseOrderDetail.getStatus(),"1")){
            resourceId = R.color.colorHelper_square_from_ratio_background;
        }else if(StringUtils.equalString(purchaseOrderDetail.getStatus(),"2")){
            resourceId = R.color.colorHelper_square_alpha_background;
        }
        salesOrderLisHolder.purchaseOrderStatus.setTextColor(baseFragment.getResources().getColor(resourceId));
        salesOrderLisHolder.purchaseOrderStatus.setText(purchaseOrderDetail.getStatusName());
        salesOrderLisHolder.purchaseOrderTotalPrice.setText(new StringBuffer().append("总金额:").append(StringUtils.getString(purchaseOrderDetail.getTotalPrice())).append("元").toString());
        salesOrderLisHolder.purchaseOrderDate.setText(new StringBuffer()
                .append("订单日期:")
                .append(DateUtils.dateToString(purchaseOrderDetail.getCreateTime(), "yyyy-MM-dd")).toString());
        // A new click listener is set on each bind and captures this position's record, so a
        // recycled row view always reports the record it currently shows.
        salesOrderLisHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelectButton(purchaseOrderDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }

    @NonNull
    @Override
    public PurchaseOrderLisHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself. The row reuses
        // the sales order layout, whose view ids the holder looks up.
        return new PurchaseOrderLisHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sales_order_list_item, viewGroup, false));
    }
}
