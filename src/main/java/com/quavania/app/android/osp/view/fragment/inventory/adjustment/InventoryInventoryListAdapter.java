/*
 * Binds inventory transfer orders to list rows, one order per position, showing the code, the
 * source and destination warehouses with prefixes, a colored status and the creation time. Tapping
 * a row passes its order to the listener given at construction, while addData and resetData change
 * the data and redraw all rows.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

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
import com.quavania.app.android.osp.view.fragment.inventory.transfer.ClickInventoryTransferListener;
import com.quavania.app.android.osp.view.fragment.inventory.transfer.InventoryTransferLisHolder;

import java.util.List;

public class InventoryInventoryListAdapter extends RecyclerView.Adapter<InventoryTransferLisHolder> {

    /**
     * Kept by reference; addData appends to this same list object.
     */
    private List<InventoryTransferOrderDetail> dataList;

    private BaseFragment baseFragment;

    private ClickInventoryTransferListener clickInventoryTransferListener;

    @NonNull
    @Override
    public InventoryTransferLisHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InventoryTransferLisHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_transfer_order_list_item, parent, false));
    }

    public InventoryInventoryListAdapter(List<InventoryTransferOrderDetail> dataList, BaseFragment baseFragment, ClickInventoryTransferListener clickInventoryTransferListener) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickInventoryTransferListener = clickInventoryTransferListener;
    }

    public void addData(List<InventoryTransferOrderDetail> resultObjs) {
        dataList.addAll(resultObjs);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws; later addData calls append to the new list.
     */
    public void resetData(List<InventoryTransferOrderDetail> resultObjs) {
        this.dataList = resultObjs;
        this.notifyDataSetChanged();
    }

    private void clickSelectButton(InventoryTransferOrderDetail inventoryTransferOrderDetail) {
        if (this.clickInventoryTransferListener != null) {
            this.clickInventoryTransferListener.clickInventoryTransfer(inventoryTransferOrderDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryTransferLisHolder holder, int position) {
        // There is no header row here, so the position is used directly as the list index.
        final InventoryTransferOrderDetail inventoryTransferOrderDetail = this.dataList.get(position);
        holder.inventoryTransferOrderCode.setText(inventoryTransferOrderDetail.getInventoryTransferOrderCode());
        String sourceWareHouseName = inventoryTransferOrderDetail.getInventoryTransferSourceWarehouseName();
        // StringBuffer.append writes a null warehouse name as the text "null" after the prefix.
        StringBuffer buffer = new StringBuffer().append("出库:").append(sourceWareHouseName);
        holder.inventoryTransferSourceWarehouseName.setText(buffer.toString());
        String enterWarehouse = inventoryTransferOrderDetail.getInventoryTransferDestWarehouseName();
        buffer = new StringBuffer().append("入库:").append(enterWarehouse);
        holder.inventoryTransferDestWarehouseName.setText(buffer.toString());
        // Default color for any status other than "1" or "2".
        int color = R.color.radiusImageView_border_color;
        if (StringUtils.equalString(inventoryTransferOrderDetail.getStatus(), "1")) {
            color = R.color.colorHelper_square_from_ratio_background;
        } else if (StringUtils.equalString(inventoryTransferOrderDetail.getStatus(), "2")) {
            color = R.color.colorHelper_square_alpha_background;
        }

        holder.status.setTextColor(this.baseFragment.getResources().getColor(color));
        holder.status.setText(inventoryTransferOrderDetail.getStatusName());
        String orderTime = DateUtils.dateToString(inventoryTransferOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm");
        // A null or empty formatted date becomes an empty string, so the time field shows blank
        // instead.
        orderTime = StringUtils.isNullOrEmpty(orderTime) ? "" : orderTime;
        buffer = new StringBuffer().append("").append(orderTime);
        holder.orderTime.setText(buffer.toString());
        // The listener is replaced on each bind, so a recycled row reports the order it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelectButton(inventoryTransferOrderDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return this.dataList == null ? 0 : this.dataList.size();
    }
}
