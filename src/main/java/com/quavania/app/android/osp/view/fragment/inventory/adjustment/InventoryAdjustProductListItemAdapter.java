/*
 * Shows a list of ProductDetail as RecyclerView rows. Each row holds the product name, a detail
 * line with current stock per unit, and, when the InventoryAdjustmentFactory has a counted amount
 * for the product, a red accessory text. Tapping a row flips the product's selected flag, redraws
 * the list and passes the product to the ClickProductListener. resetData replaces the list and
 * redraws it, while addData only appends, so after addData the caller must trigger the refresh. A
 * null list counts as zero rows.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.ClickProductListener;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class InventoryAdjustProductListItemAdapter extends RecyclerView.Adapter<InventoryAdjustProductListHolder> {
    private List<ProductDetail> dataList;
    private BaseFragment baseFragment;
    private ClickProductListener clickProductListener;
    /**
     * Source of the counted-amount text shown as each row's accessory.
     */
    private InventoryAdjustmentFactory inventoryAdjustmentFactory;
    private Context context;

    @Override
    @NonNull
    public InventoryAdjustProductListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows reuse the inventory transfer query row layout; the holder looks up its list item
        // view there.
        return new InventoryAdjustProductListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_transfer_product_query_view_list, parent, false));

    }


    /**
     * context creates the accessory views, while baseFragment supplies resources and the context
     * used during binding.
     */
    public InventoryAdjustProductListItemAdapter(Context context, List<ProductDetail> dataList, BaseFragment baseFragment, ClickProductListener clickProductListener, InventoryAdjustmentFactory inventoryAdjustmentFactory) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickProductListener = clickProductListener;
        this.inventoryAdjustmentFactory = inventoryAdjustmentFactory;
        this.context = context;
    }

    public void resetData(List<ProductDetail> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place and does not notify, so new rows appear only after the
     * next refresh.
     */
    public void addData(List<ProductDetail> dataList) {
        this.dataList.addAll(dataList);
    }


    /**
     * Every row is redrawn before the listener runs, so the listener sees the product with its new
     * selected state.
     */
    private void clickSelectButton(ProductDetail productDetail) {
        productDetail.setSelected(!productDetail.isSelected());
        notifyDataSetChanged();
        if (clickProductListener != null) {
            clickProductListener.clickProduct(productDetail);
        }
    }

    public List<ProductDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<ProductDetail> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryAdjustProductListHolder holder, final int position) {
        // The product may be null. Its name then falls back to a single space, and the detail text
        // is cleared further down.
        final ProductDetail productDetail = this.dataList.get(position);
        QMUICommonListItemView qmuiCommonListItemView = holder.qmuiCommonListItemView;
        if (qmuiCommonListItemView != null) {
            String productName = " ";
            if (productDetail != null && !StringUtils.isNullOrEmpty(productDetail.getProductName())) {
                productName = productDetail.getProductName();
            }
            qmuiCommonListItemView.setOrientation(QMUICommonListItemView.HORIZONTAL);
            qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
            // The accessory appears only when the factory returns a non-empty message for this
            // product.
            TextView accessoryView = getAccessoryImageView(productDetail);
            if (accessoryView != null) {
                qmuiCommonListItemView.addAccessoryCustomView(accessoryView);
            }


            qmuiCommonListItemView.setText(productName);


            qmuiCommonListItemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelectButton(productDetail);
                }
            });

            StringBuffer stringBuffer = new StringBuffer();
            int height = DensityUtil.sp2px(baseFragment.getContext(), 25);
            // For a null product the row still gets its click listener, but it shows an empty
            // detail line.
            if (productDetail == null) {
                qmuiCommonListItemView.setDetailText("");
                return;
            }
            ProductInventoryDetail productInventoryDetail = productDetail.getProductInventoryDetail();
            // Stock text joins total and unit name for each unit that has both a name and a
            // non-null total, large first, with no separator. For example, totals 2 and 5 give "2"
            // + large name + "5" + big name.
            if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
                TextView textView = new TextView(baseFragment.getContext());
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                textViewParams.leftMargin = 60;
                textView.setLayoutParams(textViewParams);
                textView.setTextColor(baseFragment.getResources().getColor(R.color.app_color_description));
                if (productInventoryDetail != null) {
                    if (productInventoryDetail.getLargeTotal() != null) {
                        Integer total = 0;
                        total = CalculateNumber.getInstance().add(productInventoryDetail.getLargeTotal()).getInteger();
                        stringBuffer.append(total);
                        stringBuffer.append(productDetail.getProductLargeUnitDefinedName());
                    }
                }
            }
            if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
                if (productInventoryDetail != null) {
                    if (productInventoryDetail.getBigTotal() != null) {
                        Integer total = 0;
                        total = CalculateNumber.getInstance().add(productInventoryDetail.getBigTotal()).getInteger();
                        stringBuffer.append(total);
                        stringBuffer.append(productDetail.getProductBigUnitDefinedName());
                    }
                }

            }
            if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
                if (productInventoryDetail != null) {
                    if (productInventoryDetail.getSmallTotal() != null) {
                        Integer total = 0;
                        total = CalculateNumber.getInstance().add(productInventoryDetail.getSmallTotal()).getInteger();
                        stringBuffer.append(total);
                        stringBuffer.append(productDetail.getProductSmallUnitDefinedName());
                    }
                }
            }
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            textViewParams.leftMargin = 60;
            StringBuffer msg = new StringBuffer();
            String leftData = stringBuffer.toString();
            // When no unit contributed any text, the stock shows "0" instead of an empty value.
            if(StringUtils.isNullOrEmpty(leftData)){
                leftData="0";
            }
            msg.append("当前库存").append(":").append(leftData);
            qmuiCommonListItemView.setDetailText(msg.toString());
        }
    }

    /**
     * Returns null when the factory has no message, which tells onBindViewHolder to skip the
     * accessory. Otherwise it returns a small red label: a fixed caption, a colon, then the
     * message.
     */
    private TextView getAccessoryImageView(ProductDetail productDetail) {
        TextView textView = new TextView(context);
        String msg = inventoryAdjustmentFactory.getProductTransferMsg(productDetail);
        if (StringUtils.isNotNullAndEmpty(msg)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("实盘").append(":").append(msg);
            textView.setText(stringBuffer.toString());
            textView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(context.getResources().getColor(R.color.qmui_config_color_red));
            textView.setTextSize(12);
        } else {
            textView = null;
        }
        return textView;

    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        int width = 55;
        int height = 55;
        return new ViewGroup.LayoutParams(width, height);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the RecyclerView does not bind anything.
        return this.dataList == null ? 0 : this.dataList.size();
    }


}
