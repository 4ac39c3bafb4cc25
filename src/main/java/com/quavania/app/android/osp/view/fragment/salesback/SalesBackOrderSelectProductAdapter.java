/*
 * Binds each line of a sales back order (SalesBackOrderInfoDetail) into a row of the
 * sales_order_select_product_list layout. Each row shows the name, unit price, quantity, total
 * price and remark, and entries flagged as new are highlighted. The order header passed at
 * construction decides whether rows respond to taps: when its status is contained in the string
 * "25", rows get no click handler; otherwise a tap forwards the row's detail to the listener. The
 * list is held by reference, so addData appends to the caller's list and redraws everything, while
 * resetData only swaps the reference.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderInfoDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

public class SalesBackOrderSelectProductAdapter extends RecyclerView.Adapter<SalesBackOrderSelectProductHolder> {
    private BaseFragment baseFragment;
    /**
     * Rows being shown; getItemCount reports 0 while this is null.
     */
    private List<SalesBackOrderInfoDetail>
            dataList;
    private ClickProductSelectItemForSalesBackListener clickProductSelectItemListener;
    /**
     * Order header whose status decides in onBindViewHolder whether rows get a click handler; when
     * it is null every row gets one.
     */
    private SalesBackOrderDetail salesBackOrderDetail;

    @NonNull
    @Override
    public SalesBackOrderSelectProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SalesBackOrderSelectProductHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sales_order_select_product_list, parent, false));
    }

    public SalesBackOrderSelectProductAdapter(List<SalesBackOrderInfoDetail> dataList, SalesBackOrderDetail salesBackOrderDetail, BaseFragment baseFragment,
                                              ClickProductSelectItemForSalesBackListener clickProductSelectItemListener) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickProductSelectItemListener = clickProductSelectItemListener;
        this.salesBackOrderDetail = salesBackOrderDetail;
    }

    /**
     * Appends in place to the current list, which is the same object the caller passed in, then
     * redraws every row through notifyDataSetChanged.
     */
    public void addData(List<SalesBackOrderInfoDetail>
                                dataList) {
        this.dataList.addAll(dataList);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the list reference only and sends no change notification, so the caller decides
     * when the rows are refreshed.
     */
    public void resetData(List<SalesBackOrderInfoDetail>
                                  dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull SalesBackOrderSelectProductHolder holder, final int position) {
        final SalesBackOrderInfoDetail orderProduct = dataList.get(position);
        if (orderProduct == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        // New entries get the blue pressed-state colour, and all others are set back to
        // transparent so a recycled row does not keep an earlier highlight.
        if (orderProduct.isNew()) {
            holder.parent.setBackgroundColor(baseFragment.getResources().getColor(R.color.app_color_blue_2_pressed));
        } else {
            holder.parent.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.productNameEdit.setText(orderProduct.getProductName());

        StringBuffer priceParent = new StringBuffer();
        // Unit-price line: the label, the sale price formatted through CalculateNumber's
        // getLongString and passed through StringUtils.getString, then yuan per unit name.
        priceParent.append("单价:").append(StringUtils.getString(CalculateNumber.getInstance().add(orderProduct.getSalePrice()).getLongString())).append("元/")
                .append(orderProduct.getUnitDefinedName());
        holder.productPriceEdit.setText(priceParent.toString());

        StringBuffer countParent = new StringBuffer();
        // Quantity line: "×", the count formatted with getNumberString, then the same unit name,
        // with no spaces between the parts.
        countParent.append("×").append(CalculateNumber.getInstance().add(orderProduct.getTotal()).getNumberString()).append(orderProduct.getUnitDefinedName());

        holder.productCountEdit.setText(countParent.toString());

        StringBuffer totalParent = new StringBuffer();
        // Total line uses the same getLongString formatting as the unit price, followed by the
        // yuan sign.
        totalParent.append("总价:").append(CalculateNumber.getInstance().add(orderProduct.getTotalSalePrice()).getLongString()).append("元");

        holder.productTotalEdit.setText(totalParent.toString());

        StringBuffer remarkParent = new StringBuffer();
        remarkParent.append("").append(StringUtils.getString(orderProduct.getRemark()));

        holder.remarkTextEdit.setText(remarkParent.toString());

        // String.contains on "25" is true for a status of "2", "5" or "25", and those statuses
        // return before a click listener is set. An empty status never reaches this check because
        // of the null-and-empty test.
        if (salesBackOrderDetail!=null&&StringUtils.isNotNullAndEmpty(salesBackOrderDetail.getStatus())){
            if ("25".contains(salesBackOrderDetail.getStatus())){
               return;
            }
        }
        // A tap hands the bound detail to the listener, if one was supplied.
        holder.parent.setOnClickListener(view -> {
                    if (clickProductSelectItemListener != null) {
                        clickProductSelectItemListener.clickOneCell(orderProduct);
                    }
                }
        );
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
