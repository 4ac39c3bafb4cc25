/*
 * Binds the product lines of one inventory adjustment order to a list. Position 0 is a header
 * showing the order's code, warehouse, time and colored status along with the column titles, and
 * each later position shows one product. Product rows show the counted quantity and the prior
 * quantity, one line per unit level, assembled as HTML with line breaks, and rows marked new get a
 * highlighted background. Tapping a product row passes that item to the listener supplied by the
 * owning fragment, whose context and resources are also used to build the header views.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentItemDetail;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.util.List;

public class InventoryAdjustmentSelectProductAdapter extends RecyclerView.Adapter<InventoryAdjustmentSelectProductHolder> {

    /**
     * Product lines shown at positions 1 and up. The list passed in is kept, and addData appends
     * to it in place.
     */
    private List<InventoryAdjustmentItemDetail> dataList;

    private BaseFragment baseFragment;

    /**
     * Order whose fields fill the header row. When it is null, the header block is left as it is.
     */
    private InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail;

    private boolean isStart = false;


    private ClickProductInventoryAdjustmentListener clickProductInventoryAdjustmentListener;

    public InventoryAdjustmentSelectProductAdapter(List<InventoryAdjustmentItemDetail> dataList, InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail, BaseFragment baseFragment, ClickProductInventoryAdjustmentListener clickProductInventoryAdjustmentListener) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickProductInventoryAdjustmentListener = clickProductInventoryAdjustmentListener;
        this.inventoryAdjustmentOrderDetail = inventoryAdjustmentOrderDetail;
    }

    @NonNull
    @Override
    public InventoryAdjustmentSelectProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InventoryAdjustmentSelectProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_adjustment_select_product_list, parent, false));
    }

    /**
     * Appends a page of items to the held list and redraws every row.
     */
    public void addData(List<InventoryAdjustmentItemDetail> resultObjs) {
        dataList.addAll(resultObjs);
        this.notifyDataSetChanged();
    }

    public void resetData(List<InventoryAdjustmentItemDetail> resultObjs) {
        // Only swaps the list reference. No change notification is sent here, so the visible rows
        // update when the adapter is next notified or rebound.
        this.dataList = resultObjs;
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryAdjustmentSelectProductHolder holder, int position) {
        // Row 0 is the header. It fills the order information, sets the column titles, tints the
        // row and removes any click listener left by a recycled product row.
        if (position == 0) {
            this.buildCommonInformation(holder.commonInformation);
            holder.productNameEdit.setText("商品名称");
            holder.productCountEdit.setText("实盘数");
            holder.productTotalEdit.setText("盘前数");
            holder.commonInformation.setVisibility(View.VISIBLE);
            holder.parent.setBackgroundColor(this.baseFragment.getResources().getColor(R.color.bar_divider));
            holder.parent.setOnClickListener(null);
            return;
        } else {
            // A holder that once showed the header can be reused for a product row, so the
            // information block must be hidden again.
            holder.commonInformation.setVisibility(View.GONE);
        }
        // The data index is the position minus one because the header takes position 0; for
        // example, position 1 shows dataList item 0.
        InventoryAdjustmentItemDetail productDetail = this.dataList.get(position - 1);
        if (productDetail != null && holder != null) {
            if (productDetail.isNew()) {
                holder.parent.setBackgroundColor(this.baseFragment.getResources().getColor(R.color.app_color_blue_2_pressed));
            } else {
                holder.parent.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.productNameEdit.setText(productDetail.getProductName());
            StringBuffer countBuffer = new StringBuffer("");
            // Counted-quantity cell: a unit level is written only when both its unit name and its
            // amount are present, in the order large, big, small. For example, a product with only
            // big and small levels gets two lines, big first.
            if (StringUtils.isNotNullAndEmpty(productDetail.getLargeUnitName()) && productDetail.getLargeAmount() != null) {
                countBuffer.append("<font>");
                countBuffer.append(CalculateNumber.getInstance().add(productDetail.getLargeAmount()).getNumberString());
                countBuffer.append(productDetail.getLargeUnitName());
                countBuffer.append("</font>");
            }
            if (StringUtils.isNotNullAndEmpty(productDetail.getBigUnitName()) && productDetail.getBigAmount() != null) {
                // The break goes in only when something is already written, so the first line
                // never starts with a break.
                if (StringUtils.isNotNullAndEmpty(countBuffer.toString())) countBuffer.append("<br/>");
                countBuffer.append("<font>");
                countBuffer.append(CalculateNumber.getInstance().add(productDetail.getBigAmount()).getNumberString());
                countBuffer.append(productDetail.getBigUnitName());
                countBuffer.append("</font>");
            }
            if (StringUtils.isNotNullAndEmpty(productDetail.getSmallUnitName()) && productDetail.getSmallAmount() != null) {
                if (StringUtils.isNotNullAndEmpty(countBuffer.toString())) countBuffer.append("<br/>");
                countBuffer.append("<font>");
                countBuffer.append(CalculateNumber.getInstance().add(productDetail.getSmallAmount()).getNumberString());
                countBuffer.append(productDetail.getSmallUnitName());
                countBuffer.append("</font>");
            }
            countBuffer.append("");

            System.out.println(countBuffer.toString());
            // Html.fromHtml turns the font and br tags into styled text with real line breaks.
            holder.productCountEdit.setText(Html.fromHtml(countBuffer.toString()));
            holder.productCountEdit.setGravity(Gravity.CENTER);


            StringBuffer totalBuffer = new StringBuffer();
            // Prior-quantity cell built from the old amounts. Unlike the counted cell, a level is
            // written whenever its unit name is set, without checking the old amount for null.
            if (StringUtils.isNotNullAndEmpty(productDetail.getLargeUnitName())) {
                totalBuffer.append("<font>");
                totalBuffer.append(CalculateNumber.getInstance().add(productDetail.getOldLargeAmount()).getNumberString());
                totalBuffer.append(productDetail.getLargeUnitName());
                totalBuffer.append("</font>");
            }
            if (StringUtils.isNotNullAndEmpty(productDetail.getBigUnitName())) {
                if (StringUtils.isNotNullAndEmpty(totalBuffer.toString())) totalBuffer.append("<br/>");
                totalBuffer.append("<font>");
                totalBuffer.append(CalculateNumber.getInstance().add(productDetail.getOldBigAmount()).getNumberString());
                totalBuffer.append(productDetail.getBigUnitName());
                totalBuffer.append("</font>");
            }
            if (StringUtils.isNotNullAndEmpty(productDetail.getSmallUnitName())) {
                if (StringUtils.isNotNullAndEmpty(totalBuffer.toString())) totalBuffer.append("<br/>");
                totalBuffer.append("<font>");
                totalBuffer.append(CalculateNumber.getInstance().add(productDetail.getOldSmallAmount()).getNumberString());
                totalBuffer.append(productDetail.getSmallUnitName());
                totalBuffer.append("</font>");
            }

            holder.productTotalEdit.setText(Html.fromHtml(totalBuffer.toString()));
            holder.productTotalEdit.setGravity(Gravity.CENTER);
            // The listener is attached again on every bind, so a recycled holder reports the item
            // it now shows.
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickProductInventoryAdjustmentListener != null) {
                        clickProductInventoryAdjustmentListener.clickProduct(productDetail);
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with a null list only the header row exists.
        return this.dataList == null ? 1 : this.dataList.size() + 1;
    }

    /**
     * Rebuilds the three header rows: code with warehouse, creation time, and status.
     * removeAllViews runs first so that rebinding does not stack duplicate rows.
     */
    private void buildCommonInformation(QMUILinearLayout commonInformation) {
        if (this.inventoryAdjustmentOrderDetail == null) return;
        int color;
        // Status "1" and "2" each get their own color; any other status uses the border color.
        if (StringUtils.equalString(this.inventoryAdjustmentOrderDetail.getStatus(), "1")) {
            color = R.color.colorHelper_square_from_ratio_background;
        } else if (StringUtils.equalString(this.inventoryAdjustmentOrderDetail.getStatus(), "2")) {
            color = R.color.colorHelper_square_alpha_background;
        } else {
            color = R.color.radiusImageView_border_color;
        }

        commonInformation.removeAllViews();
        commonInformation.addView(buildOneRow("单号：", this.inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode(), 0, "仓库：", this.inventoryAdjustmentOrderDetail.getInventoryAdjustmentWarehouseName(), 0));
        commonInformation.addView(buildOneRow("时间：", DateUtils.dateToString(this.inventoryAdjustmentOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm"), 0, "", "", 0));
        commonInformation.addView(buildOneRow("状态：", this.inventoryAdjustmentOrderDetail.getStatusName(), color, "", "", 0));
    }


    /**
     * Builds one horizontal row of four text cells weighted 1:2:1:1, made of a gray right-aligned
     * label and its value, then a second label and value. A color of 0 keeps the default text
     * color, and empty strings for the second pair leave those cells blank while keeping their
     * width.
     */
    private LinearLayout buildOneRow(String label, String initText, int color, String label2, String initText2, int color2) {
        LinearLayout linearLayout = this.createLabelLinearLayout(this.baseFragment.getContext());
        TextView textView = new TextView(this.baseFragment.getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textView.setText(label);
        textView.setGravity(Gravity.RIGHT);
        textView.setTextSize(14);
        textView.setTextColor(this.baseFragment.getResources().getColor(R.color.qmui_config_color_gray_3));
        linearLayout.addView(textView);

        textView = new TextView(this.baseFragment.getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        textView.setText(initText);
        textView.setTextSize(14);
        textView.setGravity(Gravity.LEFT);
        if (color != 0) {
            textView.setTextColor(this.baseFragment.getResources().getColor(color));
        }
        linearLayout.addView(textView);

        textView = new TextView(this.baseFragment.getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textView.setText(label2);
        textView.setTextSize(14);
        textView.setGravity(Gravity.RIGHT);
        textView.setTextColor(this.baseFragment.getResources().getColor(R.color.qmui_config_color_gray_3));
        linearLayout.addView(textView);

        textView = new TextView(this.baseFragment.getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textView.setText(initText2);
        textView.setTextSize(14);
        textView.setGravity(Gravity.LEFT);
        if (color2 != 0) {
            textView.setTextColor(this.baseFragment.getResources().getColor(color2));
        }
        linearLayout.addView(textView);

        return linearLayout;
    }

    /**
     * Full-width, wrap-height horizontal container whose 8-pixel top margin spaces out the header
     * rows.
     */
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.topMargin = 8;
        linearLayout.setLayoutParams(marginLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }


    public InventoryAdjustmentOrderDetail getInventoryAdjustmentOrderDetail() {
        return this.inventoryAdjustmentOrderDetail;
    }

    /**
     * The new order appears once row 0 is bound again.
     */
    public void setInventoryAdjustmentOrderDetail(InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail) {
        this.inventoryAdjustmentOrderDetail = inventoryAdjustmentOrderDetail;
    }

}
