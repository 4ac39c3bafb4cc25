/*
 * Binds pre-receive order rows to holders and passes a tapped row's order to the listener given at
 * construction. Each row shows the order code, the customer name, a status text colored by status
 * code, the cash figure and the order date, and the owning fragment supplies the resources for the
 * colors. The adapter holds the list it is given, so addData grows the caller's list in place,
 * while resetData swaps in another list.
 */
package com.quavania.app.android.osp.view.fragment.prereceive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.recharge.CustomerPreBalanceOrderDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

public class PreReceiveOrderLisAdapter extends RecyclerView.Adapter<PreReceiveOrderLisHolder> {

    private List<CustomerPreBalanceOrderDetail> dataList;

    private BaseFragment baseFragment;

    /**
     * May be null, in which case taps are ignored.
     */
    private PreReceiveOrderLisAdapter.ClickPreReceiveOrderListener clickPreReceiveOrderListener;

    public interface ClickPreReceiveOrderListener {
        void clickPreReceiveOrder(CustomerPreBalanceOrderDetail customerPreBalanceOrderDetail);
    }

    @NonNull
    @Override
    public PreReceiveOrderLisHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Reuses the sales order row layout; the holder caches its five text views.
        return new PreReceiveOrderLisHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sales_order_list_item, viewGroup, false));
    }

    public PreReceiveOrderLisAdapter(List<CustomerPreBalanceOrderDetail> dataList, BaseFragment baseFragment, ClickPreReceiveOrderListener clickPreReceiveOrderListener) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickPreReceiveOrderListener = clickPreReceiveOrderListener;
    }

    /**
     * 追加数据
     */
    public void addData(List<CustomerPreBalanceOrderDetail> dataList) {
        // Appends to the held list itself and redraws every row, so that list must allow adding.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 重新设置数据
     */
    public void resetData(List<CustomerPreBalanceOrderDetail> dataList) {
        // Replaces the held reference rather than copying the rows.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    private void clickSelectButton(CustomerPreBalanceOrderDetail customerPreBalanceOrderDetail){
        if (this.clickPreReceiveOrderListener != null){
            this.clickPreReceiveOrderListener.clickPreReceiveOrder(customerPreBalanceOrderDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PreReceiveOrderLisHolder salesOrderHolder, int i) {
        final CustomerPreBalanceOrderDetail salesOrderDetail = this.dataList.get(i);
        // 订单号
        salesOrderHolder.salesOrderCode.setText(salesOrderDetail.getPreBalanceOrderCode());
        // 客户名称
        String customerName = salesOrderDetail.getPartnerName();
        StringBuffer customerName_s = new StringBuffer();
        customerName_s.append("客户:").append(customerName);
        salesOrderHolder.salesOrderCustomerName.setText(customerName_s.toString());
        // 状态
        int textColor = R.color.radiusImageView_border_color;
        // Status "1" and status "2" each get their own color; any other status keeps the default
        // border color.
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "1")) {
            textColor = R.color.colorHelper_square_from_ratio_background;
        } else if (StringUtils.equalString(salesOrderDetail.getStatus(), "2")) {
            textColor = R.color.colorHelper_square_alpha_background;
        }
        salesOrderHolder.salesOrderStatus.setTextColor(baseFragment.getResources().getColor(textColor));
        salesOrderHolder.salesOrderStatus.setText(salesOrderDetail.getStatusName());
        // 现金 = 金额 - 预收金额
        String totalAmount = CalculateNumber.getInstance().add(salesOrderDetail.getAmount()).subtract(salesOrderDetail.getPreAmount()).getNumberString();
        StringBuffer totalAmount_s = new StringBuffer();
        totalAmount_s.append("现金:").append(totalAmount).append("元");
        salesOrderHolder.salesOrderTotalPrice.setText(totalAmount_s.toString());
        // 日期
        StringBuffer date = new StringBuffer();
        date.append("订单日期:").append(DateUtils.dateToString(salesOrderDetail.getOrderTime(), "yyyy-MM-dd"));
        salesOrderHolder.salesOrderDate.setText(date.toString());

        // A new listener on each bind captures this row's order, so a recycled view reports the
        // order it now shows.
        salesOrderHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSelectButton(salesOrderDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }
}
