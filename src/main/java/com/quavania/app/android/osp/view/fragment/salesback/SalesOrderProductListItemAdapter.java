/*
 * Lists products (ProductDetail) in QMUI list-item rows inflated from product_query_view_list.
 * Each row shows the product name, a stock line and, when AddSaleBackOrderFactory returns a note
 * for the product, a red HTML note as a custom accessory. The stock line concatenates the
 * remaining count for every named unit tier (large, big, small), read from the product's inventory
 * detail, followed by the large-unit wholesale price. Tapping a row passes its product to
 * ClickOneProductAction. The data list is held by reference: resetData swaps it, addData appends
 * in place, and neither notifies the adapter.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class SalesOrderProductListItemAdapter extends RecyclerView.Adapter<ProductListHolder> {
    private BaseFragment baseFragment;
    private List<ProductDetail> dataList;
    private ClickOneProductAction clickOneProductAction;
    private AddSaleBackOrderFactory addSaleBackOrderFactory;

    @NonNull
    @Override
    public ProductListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_query_view_list, parent, false));
    }

    /**
     * addSaleBackOrderFactory must be non-null, because getAccessoryImageView calls it for every
     * bound row.
     */
    public SalesOrderProductListItemAdapter(List<ProductDetail> dataList, BaseFragment baseFragment,
                                            ClickOneProductAction clickOneProductAction, AddSaleBackOrderFactory addSaleBackOrderFactory) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickOneProductAction = clickOneProductAction;
        this.addSaleBackOrderFactory = addSaleBackOrderFactory;
    }

    public void resetData(List<ProductDetail> dataList) {
        this.dataList = dataList;
    }

    public void addData(List<ProductDetail> dataList) {
        this.dataList.addAll(dataList);
    }


    /**
     * Returns the live list rather than a copy, so changes the caller makes show up at the next
     * bind.
     */
    public List<ProductDetail> getDataList() {
        return dataList;
    }

    /**
     * Forwards only when an action was supplied, so rows still bind without one.
     */
    private void clickSelectButton(ProductDetail productDetail) {
        if (clickOneProductAction != null) {
            clickOneProductAction.clickProduct(productDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListHolder holder, int position) {
        // productDetail may be null; the name then falls back to a single space, and the detail
        // text is cleared further down.
        final ProductDetail productDetail = dataList.get(position);
        QMUICommonListItemView qmuiCommonListItemView = holder.qmuiCommonListItemView;
        if (qmuiCommonListItemView != null) {
            String productName = (productDetail == null || StringUtils.isNullOrEmpty(productDetail.getProductName())) ?
                    " " : productDetail.getProductName();
            qmuiCommonListItemView.setOrientation(LinearLayout.HORIZONTAL);
            // The custom accessory type lets the note view sit at the end of the row; it is added
            // only when getAccessoryImageView returns one.
            qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
            View accessoryView = getAccessoryImageView(productDetail);
            if (accessoryView != null) {
                qmuiCommonListItemView.addAccessoryCustomView(accessoryView);
            }
            qmuiCommonListItemView.setText(productName);
            qmuiCommonListItemView.getTextView().setTextColor(
                    baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0)
            );
            // The listener is set before the null check below, so a null entry still forwards null
            // to the action when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelectButton(productDetail);
                }
            });
            StringBuffer detailStringParent = new StringBuffer();
            detailStringParent.append("");
            StringBuffer priceParentString = new StringBuffer();
            priceParentString.append("");
            // Converts 25 sp to pixels for the current display.
            int height = DensityUtil.sp2px(baseFragment.getContext(), 25);
            // With no product there is no stock or price to show, so the detail text is emptied
            // and binding stops here.
            if (productDetail == null) {
                qmuiCommonListItemView.setDetailText("");
                return;
            }
            // Inventory may be absent, in which case each named tier shows a count of 0.
            ProductInventoryDetail productInventoryDetail = productDetail.getProductInventoryDetail();
            System.out.println(productDetail.getProductName());
            if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
                TextView textView = new TextView(baseFragment.getContext());
                LinearLayout.LayoutParams params_one = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                params_one.leftMargin = 60;
                textView.setLayoutParams(params_one);
                textView.setTextColor(baseFragment.getResources().getColor(R.color.app_color_description));
                // Each tier appends its remaining count, read through
                // CalculateNumber.getInstance().add(...).getInteger(), directly followed by its
                // unit name with no separator. For example, counts 3 and 5 with unit names A and B
                // read "3A5B".
                detailStringParent.append("").append(productInventoryDetail == null ? 0 : CalculateNumber.getInstance().add(productInventoryDetail.getLargeRemain()).getInteger()).append(productDetail.getProductLargeUnitDefinedName());
                // Only the large unit contributes a price: its wholesale price in yuan per large
                // unit, and only when that price is set.
                if (productDetail.getProductLargeUnitWholesalePrice() != null) {
                    priceParentString.append(productDetail.getProductLargeUnitWholesalePrice()).append("元/").append(productDetail.getProductLargeUnitDefinedName());
                }
            }
            if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
                detailStringParent.append("").append(productInventoryDetail == null ? 0 : CalculateNumber.getInstance().add(productInventoryDetail.getBigRemain()).getInteger()).append(productDetail.getProductBigUnitDefinedName());

            }
            if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
                detailStringParent.append("").append(productInventoryDetail == null ? 0 : CalculateNumber.getInstance().add(productInventoryDetail.getSmallRemain()).getInteger()).append(productDetail.getProductSmallUnitDefinedName());

            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            params.leftMargin = 60;
            // Detail text is the stock string, five spaces, then the price string, which is empty
            // when there is no large-unit price.
            qmuiCommonListItemView.setDetailText(new StringBuffer().append(detailStringParent).append("     ").append(priceParentString).toString());
        }
    }

    /**
     * Renders the factory's message as HTML in a red 12 sp TextView. It returns null when the
     * message is null or empty, so the row gets no accessory.
     */
    private View getAccessoryImageView(ProductDetail productDetail) {
        String msg = addSaleBackOrderFactory.getProductTransferMsg(productDetail);
        if (StringUtils.isNotNullAndEmpty(msg)) {
            TextView textView = new TextView(baseFragment.getContext());
            textView.setText(Html.fromHtml(msg));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setTextColor(baseFragment.getContext().getResources().getColor(R.color.qmui_config_color_red));
            textView.setTextSize(12);
            return textView;
        }
        return null;
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        return new ViewGroup.LayoutParams(55, 55);
    }

    @Override
    public int getItemCount() {
        return (dataList == null) ? 0 : dataList.size();
    }
}
