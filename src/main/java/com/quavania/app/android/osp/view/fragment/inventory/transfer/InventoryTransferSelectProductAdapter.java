/*
 * Shows one inventory transfer order as a list: position 0 is a header holding the order's summary
 * rows and the column captions, and each later position shows one transfer item. Because of that
 * header, getItemCount returns the item count plus one and onBindViewHolder reads dataList at
 * position minus 1. The header's summary rows are rebuilt from inventoryTransferOrderDetail on
 * every bind of position 0 through buildCommonInformation, buildOneRow, buildOneRowOneTime and
 * createLabelLinearLayout. Tapping an item row passes that item to the listener given to the
 * constructor.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferItemDetail;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.util.List;

public class InventoryTransferSelectProductAdapter extends RecyclerView.Adapter<InventoryTransferSelectProductHolder> {

    private BaseFragment baseFragment;

    /**
     * May be null, which getItemCount treats as an empty list, but addData then fails because it
     * calls addAll on it.
     */
    private List<InventoryTransferItemDetail> dataList;

    /**
     * Source of the header's summary rows; when null the header shows only the column captions.
     */
    private InventoryTransferOrderDetail inventoryTransferOrderDetail;

    /**
     * Optional; a null listener makes item rows ignore taps.
     */
    private ClickProductInventoryTransferListener clickProductInventoryTransferListener;

    private boolean isStart = false;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * after the next refresh.
     */
    public InventoryTransferSelectProductAdapter(List<InventoryTransferItemDetail> dataList, InventoryTransferOrderDetail inventoryTransferOrderDetail, BaseFragment baseFragment, ClickProductInventoryTransferListener clickProduct) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickProductInventoryTransferListener = clickProduct;
        this.inventoryTransferOrderDetail = inventoryTransferOrderDetail;
    }

    @NonNull
    @Override
    public InventoryTransferSelectProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InventoryTransferSelectProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_transfer_select_product_list, parent, false));
    }

    /**
     * Appends to the current list in place and redraws every row; newData must not be null.
     */
    public void addData(List<InventoryTransferItemDetail> newData) {
        dataList.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference only; nothing is redrawn here, so rows change only after the next
     * notify call or refresh.
     */
    public void resetData(List<InventoryTransferItemDetail> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryTransferSelectProductHolder holder, int position) {
        // Header row: fills the order summary and fixed column captions, and clears any click
        // listener a recycled item row left on this view so the header does not react to taps.
        if (position == 0) {
            buildCommonInformation(holder.commonInformation);
            holder.productNameEdit.setText("商品名称");
            holder.productNameEdit.setTextSize(14);
            holder.productPriceEdit.setText("批发价");
            holder.productPriceEdit.setTextSize(14);
            holder.productCountEdit.setText("数量");
            holder.productCountEdit.setTextSize(14);
            holder.productTotalEdit.setText("总价");
            holder.productTotalEdit.setTextSize(14);
            holder.commonInformation.setVisibility(View.VISIBLE);
            holder.parent.setBackgroundColor(baseFragment.getResources().getColor(R.color.bar_divider));
            holder.parent.setOnClickListener(null);
        } else {
            holder.commonInformation.setVisibility(View.GONE);
            // Offset by one for the header, e.g. position 1 shows dataList.get(0).
            InventoryTransferItemDetail productDetail = dataList.get(position - 1);
            // A null entry skips the whole block, so the row keeps the texts, background and
            // listener from the holder's previous binding.
            if (productDetail != null && holder != null) {
                // New items get a highlight colour; others are reset to transparent so a recycled
                // highlighted view does not keep its colour.
                if (productDetail.isNew()) {
                    holder.parent.setBackgroundColor(baseFragment.getResources().getColor(R.color.app_color_blue_2_pressed));
                } else {
                    holder.parent.setBackgroundColor(Color.TRANSPARENT);
                }
                holder.productNameEdit.setText(productDetail.getProductName());

                StringBuffer stringBuffer = new StringBuffer();
                // The sale price is run through CalculateNumber and formatted by getNumberString,
                // and StringUtils.getString turns the result into the shown text.
                stringBuffer.append(StringUtils.getString(CalculateNumber.getInstance().add(productDetail.getSalesPrice()).getNumberString()));
                holder.productPriceEdit.setText(stringBuffer.toString());

                StringBuffer stringBufferCount = new StringBuffer();
                stringBufferCount.append(CalculateNumber.getInstance().add(productDetail.getTotal()).getNumberString());
                // The unit name goes directly after the number with no separator, and is left out
                // when null or empty.
                if (StringUtils.isNotNullAndEmpty(productDetail.getUnitDefinedName())) {
                    stringBufferCount.append(productDetail.getUnitDefinedName());
                }
                holder.productCountEdit.setText(stringBufferCount.toString());

                StringBuffer stringBufferTotal = new StringBuffer();
                // Line total is price times quantity on a CalculateNumber, formatted with
                // getLongString and followed by the currency suffix; e.g. a price of 2.5 and a
                // quantity of 4 give a product of 10 before formatting.
                CalculateNumber tempCalculateNumberInstance = CalculateNumber.getInstance();
                tempCalculateNumberInstance.add(productDetail.getSalesPrice()).multiply(productDetail.getTotal());
                stringBufferTotal.append(tempCalculateNumberInstance.getLongString()).append("元");
                holder.productTotalEdit.setText(stringBufferTotal.toString());

                // The anonymous listener captures this row's item, so a tap reports the item bound
                // last, not the item at a stale position.
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickProductInventoryTransferListener != null) {
                            clickProductInventoryTransferListener.clickProduct(productDetail);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always at least 1, so the header shows even with no items or a null list.
        if (dataList != null) {
            return dataList.size() + 1;
        }
        return 1;
    }

    private void buildCommonInformation(QMUILinearLayout commonInformation) {
        // Returns before removeAllViews, so with no order the header's previous rows are left in
        // place.
        if (inventoryTransferOrderDetail == null) {
            return;
        }
        // Status "1" and "2" each pick their own colour; any other status, including null, keeps
        // the default. The colour applies only to the status value text.
        int resColor = R.color.radiusImageView_border_color;
        if (StringUtils.equalString(inventoryTransferOrderDetail.getStatus(), "1")) {
            resColor = R.color.colorHelper_square_from_ratio_background;
        } else if (StringUtils.equalString(inventoryTransferOrderDetail.getStatus(), "2")) {
            resColor = R.color.colorHelper_square_alpha_background;
        }
        // Clearing first keeps repeated binds of the header from stacking extra copies of the
        // rows.
        commonInformation.removeAllViews();
        commonInformation.addView(buildOneRow("单号：", inventoryTransferOrderDetail.getInventoryTransferOrderCode(), 0, "业务员：", inventoryTransferOrderDetail.getBusinessStaffName(), 0));
        commonInformation.addView(buildOneRow("出库：", inventoryTransferOrderDetail.getInventoryTransferSourceWarehouseName(), 0, "入库：", inventoryTransferOrderDetail.getInventoryTransferDestWarehouseName(), 0));
        commonInformation.addView(buildOneRow("下单时间：", DateUtils.dateToString(inventoryTransferOrderDetail.getCreateTime(), "yyyy-MM-dd"), 0, "状态：", inventoryTransferOrderDetail.getStatusName(), resColor));
        commonInformation.addView(buildOneRow("审核日期：", DateUtils.dateToString(inventoryTransferOrderDetail.getAuditTime(), "yyyy-MM-dd"), 0, "审核人：", StringUtils.getString(inventoryTransferOrderDetail.getAuditStaffName()), 0));
        commonInformation.addView(buildOneRowOneTime("备注：", inventoryTransferOrderDetail.getInventoryTransferReason(), 0));
    }

    /**
     * Builds a row of two label/value pairs; widths are 0 so the weights split it 1:2:1:1, e.g.
     * the first value gets two fifths. A colour of 0 keeps the TextView's default text colour.
     */
    private LinearLayout buildOneRow(String name, String value, int resValueColor, String name1, String value1, int resValue1Color) {
        LinearLayout linearLayout = createLabelLinearLayout(baseFragment.getContext());
        TextView name_tv = new TextView(baseFragment.getContext());
        name_tv.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        name_tv.setText(name);
        name_tv.setGravity(Gravity.RIGHT);
        name_tv.setTextSize(12);
        name_tv.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_3));
        linearLayout.addView(name_tv);

        TextView value_tv = new TextView(baseFragment.getContext());
        value_tv.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 2));
        value_tv.setText(value);
        value_tv.setTextSize(12);
        value_tv.setGravity(Gravity.LEFT);
        if (resValueColor != 0) {
            value_tv.setTextColor(baseFragment.getResources().getColor(resValueColor));
        }
        linearLayout.addView(value_tv);

        TextView name1_tv = new TextView(baseFragment.getContext());
        name1_tv.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        name1_tv.setText(name1);
        name1_tv.setTextSize(12);
        name1_tv.setGravity(Gravity.RIGHT);
        name1_tv.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_3));
        linearLayout.addView(name1_tv);

        TextView value1_tv = new TextView(baseFragment.getContext());
        value1_tv.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        value1_tv.setText(value1);
        value1_tv.setTextSize(12);
        value1_tv.setGravity(Gravity.LEFT);
        if (resValue1Color != 0) {
            value1_tv.setTextColor(baseFragment.getResources().getColor(resValue1Color));
        }
        linearLayout.addView(value1_tv);
        return linearLayout;
    }

    /**
     * Single label/value row used for the remark; weights 1:5 give the value most of the width so
     * longer text has room.
     */
    private LinearLayout buildOneRowOneTime(String name, String value, int resValueColor) {
        LinearLayout linearLayout = createLabelLinearLayout(baseFragment.getContext());

        TextView name_tv = new TextView(baseFragment.getContext());
        name_tv.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        name_tv.setText(name);
        name_tv.setGravity(Gravity.RIGHT);
        name_tv.setTextSize(12);
        name_tv.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_3));
        linearLayout.addView(name_tv);

        TextView value_tv = new TextView(baseFragment.getContext());
        value_tv.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 5));
        value_tv.setText(value);
        value_tv.setTextSize(12);
        value_tv.setGravity(Gravity.LEFT);
        if (resValueColor != 0) {
            value_tv.setTextColor(baseFragment.getResources().getColor(resValueColor));
        }
        linearLayout.addView(value_tv);
        return linearLayout;
    }

    /**
     * Shared row container: full width, content height and horizontal; the top margin of 8 is in
     * raw pixels since no density conversion is applied.
     */
    private LinearLayout createLabelLinearLayout(@NonNull Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 8;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

}
