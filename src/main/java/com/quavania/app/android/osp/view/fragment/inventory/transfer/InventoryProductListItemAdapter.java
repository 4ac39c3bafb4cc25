/*
 * Shows a RecyclerView list of products for an inventory transfer. Each row is built on a QMUI
 * list item view with the product name and a detail line of outgoing and incoming stock per unit.
 * When the transfer factory already holds quantities for that product, the row also gets a red
 * accessory text. Tapping a row flips the product's selected flag, redraws the whole list, then
 * passes the product to the click callback. The list is held by reference, so resetData, addData
 * and setDataList work on the caller's list object; only resetData and the click path trigger a
 * redraw.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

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
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class InventoryProductListItemAdapter extends RecyclerView.Adapter<InventoryTransferProductListHolder>
{

    /**
     * Backing list, held by reference rather than copied; it may be null, which getItemCount
     * reports as zero rows.
     */
    private List<ProductDetail> dataList;

    /**
     * Supplies the resources, colours and Context used while binding rows.
     */
    private BaseFragment                       baseFragment;
    /**
     * Asked for each row's transfer message; the adapter only reads from it and never changes it.
     */
    private InventoryTransferFactory           inventoryTransferFactory;
    /**
     * Optional listener; clickSelectButton skips it when null.
     */
    private InventoryTransferClickOneProductAction inventoryTransferClickOneProductAction;
    /**
     * Context used to build and colour the accessory TextView.
     */
    private Context                            context;

    /**
     * Swaps in a new list and redraws every row; the passed list becomes the adapter's own, so
     * later edits by the caller show up on the next bind.
     */
    public void resetData(List<ProductDetail> data)
    {
        this.dataList = data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends into the current list object, which is also the caller's list from the constructor
     * or resetData. It does not notify, so the caller must refresh the view, and it requires a
     * non-null current list.
     */
    public void addData(List<ProductDetail> data)
    {
        this.dataList.addAll(data);
    }

    public InventoryProductListItemAdapter(Context context,List<ProductDetail> dataList,BaseFragment baseFragment,InventoryTransferClickOneProductAction inventoryTransferClickOneProductAction,InventoryTransferFactory inventoryTransferFactory){
        super();
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.inventoryTransferClickOneProductAction = inventoryTransferClickOneProductAction;
        this.inventoryTransferFactory = inventoryTransferFactory;
        this.context = context;
    }

    /**
     * Toggles the selection before notifying, so the redraw already sees the new flag, then hands
     * the same object to the listener; e.g. a product at selected=false becomes true, and the
     * callback receives it with true.
     */
    private void clickSelectButton(ProductDetail data) {
        data.setSelected(!data.isSelected());
        this.notifyDataSetChanged();
        if (inventoryTransferClickOneProductAction != null)
        {
           inventoryTransferClickOneProductAction.clickProduct(data);
        }
    }

    @Override
    @NonNull
    public InventoryTransferProductListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates against the parent so the row gets proper layout params, but with attachToRoot
        // false because RecyclerView attaches the row itself.
        InventoryTransferProductListHolder inventoryTransferProductListViewHolder = new InventoryTransferProductListHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inventory_transfer_product_query_view_list, viewGroup, false));
        return inventoryTransferProductListViewHolder;
    }

    public List<ProductDetail> getDataList() {
        return dataList;
    }

    /**
     * Replaces the list reference without notifying, so pair it with a refresh.
     */
    public void setDataList(List<ProductDetail> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryTransferProductListHolder holder, int i) {
        // Row position i maps directly to dataList index i.
        final ProductDetail data = dataList.get(i);
        QMUICommonListItemView qmuiCommonListItemView =  holder.qmuiCommonListItemView;
        if (null != qmuiCommonListItemView) {
            // Falls back to a single space when the product or its name is missing, so the title
            // line still has text.
            String text = data == null || StringUtils.isNullOrEmpty(data.getProductName()) ? " " : data.getProductName();
            qmuiCommonListItemView.setOrientation(QMUICommonListItemView.VERTICAL);
            // The custom accessory type lets the transfer message view sit at the right of the
            // row.
            qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
            // Null comes back when the factory has no quantity message for this product, and then
            // no accessory is added.
            TextView imageView = getAccessoryImageView(data);
            if (imageView != null){
                qmuiCommonListItemView.addAccessoryCustomView(imageView);
            }
            qmuiCommonListItemView.setText(text);
            qmuiCommonListItemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));
            // 设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // Each bind installs a fresh listener capturing the product at this position,
                // replacing the earlier one on a recycled holder.
                @Override
                public void onClick(View view) {
                    clickSelectButton(data);
                }
            });
            // 下面要设置详情数的值
            StringBuffer inTotal = new StringBuffer();
            // Both buffers collect number-plus-unit-name pieces in large, big, small order; an
            // empty buffer later shows as 0.
            StringBuffer outTotal = new StringBuffer();

            // Row detail height of 25sp, converted to pixels for the current screen density.
            int height = DensityUtil.sp2px(baseFragment.getContext(),25);

            // Either detail may be null, and each unit section checks before reading from it.
            ProductInventoryDetail productInInventoryDetail = data.getProductInInventoryDetail();
            ProductInventoryDetail productOutInventoryDetail = data.getProductOutInventoryDetail();

            // Large unit counts appear only when the product defines a large unit name.
            if (StringUtils.isNotNullAndEmpty(data.getProductLargeUnitDefinedName()))
            {
                TextView largeText = new TextView(baseFragment.getContext());
                LinearLayout.LayoutParams layoutParamsDetail = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        height
                );
                layoutParamsDetail.leftMargin = 60;
                largeText.setLayoutParams(layoutParamsDetail);
                largeText.setTextColor(baseFragment.getResources().getColor(R.color.app_color_description));
                if (productInInventoryDetail != null && productInInventoryDetail.getLargeRemain() != null)
                {
                    Integer key = 0;
                    // The remaining quantity goes through CalculateNumber and is written as an
                    // integer followed by the unit name; e.g. a large remain of 3 with unit name 箱
                    // appends 3箱 to the incoming text.
                    key = CalculateNumber.getInstance() .add(productInInventoryDetail.getLargeRemain()).getInteger();
                    inTotal.append(key);
                    inTotal.append(data.getProductLargeUnitDefinedName());
                }
                if (productOutInventoryDetail != null && productOutInventoryDetail.getLargeRemain() != null)
                {
                    Integer key = 0;
                    key = CalculateNumber.getInstance() .add(productOutInventoryDetail.getLargeRemain()).getInteger();
                    outTotal.append(key);
                    outTotal.append(data.getProductLargeUnitDefinedName());
                }
            }

            // Same pattern for the big unit, appended after any large-unit piece.
            if (StringUtils.isNotNullAndEmpty(data.getProductBigUnitDefinedName()))
            {
                if (productInInventoryDetail != null && productInInventoryDetail.getBigRemain() != null)
                {
                    Integer key = 0;
                    key = CalculateNumber.getInstance().add(productInInventoryDetail.getBigRemain()).getInteger();
                    inTotal.append(key);
                    inTotal.append(data.getProductBigUnitDefinedName());
                }
                if (productOutInventoryDetail != null && productOutInventoryDetail.getBigRemain() != null)
                {
                    Integer key = 0;
                    key = CalculateNumber.getInstance().add(productOutInventoryDetail.getBigRemain()).getInteger();
                    outTotal.append(key);
                    outTotal.append(data.getProductBigUnitDefinedName());
                }
            }

            // Small unit comes last, so a product with 2 large and 5 small remaining reads 2箱5个
            // when those are its unit names.
            if (StringUtils.isNotNullAndEmpty(data.getProductSmallUnitDefinedName()))
            {
                if (productInInventoryDetail != null && productInInventoryDetail.getSmallRemain() != null)
                {
                    Integer key = 0;
                    key = CalculateNumber.getInstance().add(productInInventoryDetail.getSmallRemain()).getInteger();
                    inTotal.append(key);
                    inTotal.append(data.getProductSmallUnitDefinedName());
                }
                if (productOutInventoryDetail != null && productOutInventoryDetail.getSmallRemain() != null)
                {
                    Integer key = 0;
                    key = CalculateNumber.getInstance().add(productOutInventoryDetail.getSmallRemain()).getInteger();
                    outTotal.append(key);
                    outTotal.append(data.getProductSmallUnitDefinedName());
                }
            }
            // 最后开始添加字符串
            LinearLayout.LayoutParams layoutParamsDetail = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    height
            );
            layoutParamsDetail.leftMargin = 60;
            // Outgoing text comes first and incoming text second, three spaces apart; e.g. an
            // empty outTotal and an inTotal of 3箱5个 give 出:0   入:3箱5个.
            StringBuffer normalTextBuffer = new StringBuffer().append("出:")
                    .append(StringUtils.isNullOrEmpty(outTotal.toString()) ? "0" : outTotal.toString()).append("   ").append("入:").append(StringUtils.isNullOrEmpty(inTotal.toString()) ? "0" : inTotal.toString());
            qmuiCommonListItemView.setDetailText(normalTextBuffer.toString());
        }
    }

    /**
     * Builds a small text view prefixed 调: holding the factory's message for this product, or
     * returns null when that message is empty or missing. Of the two setTextColor calls, the later
     * one wins, so the text ends up red.
     */
    private TextView getAccessoryImageView(ProductDetail data)
    {
        TextView imageView = new TextView(context);

        String productTransferMsg = inventoryTransferFactory.getProductTransferMsg(data);
        if (StringUtils.isNotNullAndEmpty(productTransferMsg))
        {
            imageView.setText("调:" + productTransferMsg);
            imageView.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            imageView.setTextColor(context.getResources().getColor(R.color.qmui_config_color_red));
            imageView.setTextSize(12);
            return imageView;
        }
        return null;
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(55, 55);
        return layoutParams;
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }
}
