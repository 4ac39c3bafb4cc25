/*
 * Binds a list of transfer orders to rows of a RecyclerView and passes row taps back through a
 * listener. The fragment supplies the first list and then calls addData or resetData as more pages
 * arrive. onBindViewHolder fills each holder's text views from the order at that position and
 * picks the status text color. A row tap goes to clickSelectButton, which forwards the order only
 * if a listener was given. getItemCount treats a null list as empty.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

//用于填入数据的adapter
public class InventoryTransferLisAdapter extends RecyclerView.Adapter<InventoryTransferLisHolder> {
    /**
     * The list passed in is stored by reference, so addData appends into the caller's list object
     * as well.
     */
    private List<InventoryTransferOrderDetail> dataList;
    private BaseFragment baseFragment;
    private ClickInventoryTransferListener clickInventoryTransferListener;

    //指定当前所应用的holder
    @NonNull
    @Override
    public InventoryTransferLisHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InventoryTransferLisHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_transfer_order_list_item, parent, false));
    }

    //指定数据集合
    public InventoryTransferLisAdapter(List<InventoryTransferOrderDetail> dataList,
                                       BaseFragment baseFragment, ClickInventoryTransferListener clickInventoryTransferListener) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickInventoryTransferListener = clickInventoryTransferListener;
    }

    /**
     * Appends a page to the end of the current list and redraws every row. The current list must
     * be non-null and must support addAll.
     */
    public void addData(List<InventoryTransferOrderDetail> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list instead of appending, so earlier pages are dropped. A null list shows
     * zero rows through getItemCount.
     */
    public void resetData(List<InventoryTransferOrderDetail> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    private void clickSelectButton(InventoryTransferOrderDetail s) {
        if (clickInventoryTransferListener != null) {
            clickInventoryTransferListener.clickInventoryTransfer(s);
        }
    }

    //对holder中的子组件进行赋值
    @Override
    public void onBindViewHolder(@NonNull InventoryTransferLisHolder holder, int position) {
        InventoryTransferOrderDetail inventoryTransferOrderDetail = dataList.get(position);
        holder.inventoryTransferOrderCode.setText(inventoryTransferOrderDetail.getInventoryTransferOrderCode());

        //出库仓库显示
        String inventoryTransferSourceWarehouseName = inventoryTransferOrderDetail.getInventoryTransferSourceWarehouseName();
        StringBuffer sBuffer = new StringBuffer().append("出库:").append(inventoryTransferSourceWarehouseName);
        holder.inventoryTransferSourceWarehouseName.setText(sBuffer.toString());
        //入库仓库显示
        StringBuffer sBuffer1 = new StringBuffer().append("入库:").append(inventoryTransferOrderDetail.getInventoryTransferDestWarehouseName());
        holder.inventoryTransferDestWarehouseName.setText(sBuffer1.toString());
        //状态显示
        int resource;
        // Status "1" and "2" each get their own text color. Any other status, including a missing
        // one, falls through to the border color.
        if (StringUtils.equalString(inventoryTransferOrderDetail.getStatus(), "1")) {
            resource = R.color.colorHelper_square_from_ratio_background;
        } else if (StringUtils.equalString(inventoryTransferOrderDetail.getStatus(), "2")) {
            resource = R.color.colorHelper_square_alpha_background;
        } else {
            resource = R.color.radiusImageView_border_color;
        }
        holder.status.setTextColor(baseFragment.getResources().getColor(resource));
        holder.status.setText(inventoryTransferOrderDetail.getStatusName());
        //订单时间
        String dataStirng = DateUtils.dateToString(inventoryTransferOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm");
        // A null or empty formatted date is shown as an empty string.
        dataStirng = StringUtils.isNullOrEmpty(dataStirng) ? "" : dataStirng;
        StringBuffer oBuffer = new StringBuffer().append("").append(dataStirng);
        holder.orderTime.setText(oBuffer.toString());

        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelectButton(inventoryTransferOrderDetail);
            }
        });
    }

    //获取数据个数
    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
