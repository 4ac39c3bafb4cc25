/*
 * Shows inventory adjustment orders in a RecyclerView, one row per order with its code, warehouse,
 * creation time and a status whose colour depends on the status code. Rows use
 * InventoryAdjustmentLisHolder. Tapping a row passes its order to the
 * ClickInventoryAdjustmentListener given at construction, and addData or resetData change the
 * backing list and redraw all rows.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

public class InventoryAdjustmentListAdapter extends RecyclerView.Adapter<InventoryAdjustmentLisHolder> {

    private BaseFragment baseFragment;
    private List<InventoryAdjustmentOrderDetail> dataList;
    private ClickInventoryAdjustmentListener clickInventoryAdjustmentListener;

    /**
     * Inflates with attachToRoot set to false because RecyclerView attaches the row itself; every
     * view type gets the same layout.
     */
    @NonNull
    @Override
    public InventoryAdjustmentLisHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.inventory_transfer_adjustment_list_item, parent, false);
        InventoryAdjustmentLisHolder holder = new InventoryAdjustmentLisHolder(v);
        return holder;
    }

    /**
     * Keeps the caller's list object, so addData later appends to that same list. A null listener
     * makes row taps do nothing.
     */
    public InventoryAdjustmentListAdapter(List<InventoryAdjustmentOrderDetail> finalInventoryAdjustmentOrderDetails, BaseFragment baseFragment, ClickInventoryAdjustmentListener clickProductListener) {
        this.dataList = finalInventoryAdjustmentOrderDetails;
        this.baseFragment = baseFragment;
        this.clickInventoryAdjustmentListener = clickProductListener;
    }

    /**
     * Appends to the current list, which must not be null here, then redraws every row rather than
     * only the new range.
     */
    public void addData(List<InventoryAdjustmentOrderDetail> finalProductDetails) {
        dataList.addAll(finalProductDetails);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list object; getItemCount handles a null list by showing no rows.
     */
    public void resetData(List<InventoryAdjustmentOrderDetail> finalProductDetails) {
        dataList = finalProductDetails;
        notifyDataSetChanged();
    }

    private void clickSelectButton(InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail) {
        if (clickInventoryAdjustmentListener != null) {
            clickInventoryAdjustmentListener.clickInventoryAdjustment(inventoryAdjustmentOrderDetail);
        }
    }

    /**
     * Holders are reused, so each text, the colour and the click listener are set again on every
     * bind. Statuses "1" and "2" get their own colours, and any other status keeps the border
     * colour.
     */
    @Override
    public void onBindViewHolder(@NonNull InventoryAdjustmentLisHolder holder, int position) {
        InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail = dataList.get(position);
        holder.inventoryTransferOrderCode.setText(inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode());
        String warehouseName = inventoryAdjustmentOrderDetail.getInventoryAdjustmentWarehouseName();
        StringBuffer stringBuffer = new StringBuffer().append("仓库:").append(warehouseName);
        holder.inventoryAdjustmentWarehouseName.setText(stringBuffer.toString());
        int colorId = R.color.radiusImageView_border_color;
        if (StringUtils.equalString(inventoryAdjustmentOrderDetail.getStatus(), "1")) {
            colorId = R.color.colorHelper_square_from_ratio_background;
        } else if (StringUtils.equalString(inventoryAdjustmentOrderDetail.getStatus(), "2")) {
            colorId = R.color.colorHelper_square_alpha_background;
        }
        holder.status.setTextColor(baseFragment.getResources().getColor(colorId));
        holder.status.setText(inventoryAdjustmentOrderDetail.getStatusName());
        String orderTime = DateUtils.dateToString(inventoryAdjustmentOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm");
        // If formatting yields null or an empty string, the time is shown as empty text.
        if (StringUtils.isNullOrEmpty(orderTime)) {
            orderTime = "";
        }
        stringBuffer = new StringBuffer().append("").append(orderTime);
        holder.orderTime.setText(stringBuffer.toString());

        // The listener captures this row's order object, so a tap reports the order that was bound
        // at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelectButton(inventoryAdjustmentOrderDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }
}
