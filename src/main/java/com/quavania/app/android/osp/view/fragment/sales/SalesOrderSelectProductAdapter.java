/*
 * Binds sales order detail rows to a RecyclerView, with one SalesOrderSelectProductHolder per row
 * inflated from sales_order_select_product_list. Each row shows the name, the unit price, the
 * quantity and the line total with the unit name, plus the remark, and is tinted when the detail
 * is new. Tapping a row passes its SalesOrderInfoDetail to clickProductSelectItemListener, unless
 * the order status matches the check in onBindViewHolder, in which case no click listener is
 * attached.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.ClickProductSelectItemListener;

import java.util.List;

public class SalesOrderSelectProductAdapter extends RecyclerView.Adapter<SalesOrderSelectProductHolder>{

    private SalesOrderDetail salesOrderDetail;
    private List<SalesOrderInfoDetail> dataList;
    private ClickProductSelectItemListener clickProductSelectItemListener;
    private BaseFragment baseFragment;

    public SalesOrderSelectProductAdapter(List<SalesOrderInfoDetail> dataList, SalesOrderDetail salesOrderDetail,BaseFragment baseFragment,ClickProductSelectItemListener clickProductSelectItemListener){
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickProductSelectItemListener = clickProductSelectItemListener;
        this.salesOrderDetail = salesOrderDetail;
    }


    /**
     * Appends to the list held since construction, so the caller's list object changes too, then
     * redraws all rows.
     */
    public void addData(List<SalesOrderInfoDetail> dataList){
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so a notify call is needed
     * before the change shows.
     */
    public void resetData(List<SalesOrderInfoDetail> dataList){
        this.dataList=dataList;
    }



    @NonNull
    @Override
    public SalesOrderSelectProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SalesOrderSelectProductHolder holder = new SalesOrderSelectProductHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_order_select_product_list,parent,false));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SalesOrderSelectProductHolder holder, int position) {

        // dataList.get runs before the null checks, so position must be in range; a null entry
        // leaves the holder's views as they were.
        SalesOrderInfoDetail currentDetail = dataList.get(position);

        if(currentDetail==null||holder==null){
            return;
        }

        //样式
        if(currentDetail.isNew()){
            int colorBlue2Pressed = baseFragment.getResources().getColor(R.color.app_color_blue_2_pressed);
            holder.parent.setBackgroundColor(colorBlue2Pressed);
        }else{
            holder.parent.setBackgroundColor(Color.TRANSPARENT);
        }

        //设置商品名称
        holder.productNameEdit.setText(currentDetail.getProductName());

        //设置单价
        StringBuffer productPriceBuffer = new StringBuffer();
        // The text reads "单价:<price>元/<unit>", with the price formatted by getLongString.
        productPriceBuffer.append("单价:");
        String productName = StringUtils.getString(CalculateNumber.getInstance().add(currentDetail.getSalePrice()).getLongString());
        productPriceBuffer.append(productName);
        productPriceBuffer.append("元/");
        productPriceBuffer.append(currentDetail.getUnitDefinedName());
        holder.productPriceEdit.setText(productPriceBuffer.toString());

        //数量
        StringBuffer productCountBuffer = new StringBuffer();
        productCountBuffer.append("×");
        // The quantity uses getNumberString, unlike price and total, which use getLongString.
        productCountBuffer.append(CalculateNumber.getInstance().add(currentDetail.getTotal()).getNumberString());
        productCountBuffer.append(currentDetail.getUnitDefinedName());
        holder.productCountEdit.setText(productCountBuffer.toString());

        //金额
        StringBuffer productTotal = new StringBuffer();
        productTotal.append("总价:");
        productTotal.append(CalculateNumber.getInstance().add(currentDetail.getTotalSalePrice()).getLongString());
        productTotal.append("元");
        holder.productTotalEdit.setText(productTotal.toString());
        //备注
        StringBuffer remarkBuffer = new StringBuffer();
        String remark = StringUtils.getString(currentDetail.getRemark());
        remarkBuffer.append("");
        remarkBuffer.append(remark);
        holder.remarkTextEdit.setText(remarkBuffer.toString());

        // The test is a substring check on "25", so the statuses "2", "5" and "25" all return here
        // before a click listener is attached.
        if(salesOrderDetail != null && StringUtils.isNotNullAndEmpty(salesOrderDetail.getStatus())
                && "25".contains(salesOrderDetail.getStatus())){
            return;
        }

        // The lambda captures currentDetail, so a tap reports the detail bound at this position.
        holder.parent.setOnClickListener(v->{
            if(clickProductSelectItemListener!=null){
                clickProductSelectItemListener.clickOneCell(currentDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList==null?0:dataList.size();
    }
}
