/*
 * Shows a list of ProductDetail rows, one list item view each, with the product name as the main
 * text and one sale price per unit as the detail text. Tapping a row flips that product's selected
 * flag, redraws the list and forwards the product to the optional ClickProductListener. The
 * adapter holds the caller's list itself, so resetData swaps it and addData appends to it in
 * place.
 */
package com.quavania.app.android.osp.view.fragment.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.ClickProductListener;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class ProductDataInformationItemAdapter extends RecyclerView.Adapter<ProductDatInformationItemHolder> {
    private List<ProductDetail> dataList;
    private BaseFragment baseFragment;
    private ClickProductListener clickProduct;
    private Context context;

    public ProductDataInformationItemAdapter(Context context, List<ProductDetail> dataList,
                                             BaseFragment baseFragment, ClickProductListener clickProduct) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickProduct = clickProduct;
        this.context = context;
    }


    @NonNull
    @Override
    public ProductDatInformationItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductDatInformationItemHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.product_information_query_view_list, parent, false));
    }

    /**
     * Replaces the held list reference and redraws every row; passing null is allowed, because
     * getItemCount then reports zero.
     */
    public void resetData(List<ProductDetail> data){
        this.dataList=data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends into whichever list is currently held, so the caller's own list grows too; no notify
     * call is made here, and a null held list throws NullPointerException.
     */
    public void addData(List<ProductDetail> data){
        this.dataList.addAll(data);
    }

    /**
     * Order matters here: the flag is flipped and the rows redrawn before the listener is told, so
     * the listener receives the product with its new selected value.
     */
    private void clickSelectButton(ProductDetail productDetail) {
        productDetail.setSelected(!productDetail.isSelected());
        this.notifyDataSetChanged();
        if (clickProduct != null) {
            clickProduct.clickProduct(productDetail);
        }
    }

    public List<ProductDetail> getDataList() {
        return dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductDatInformationItemHolder holder, int position) {
        // The row's product is captured as final so the click listener below toggles this exact
        // object.
        final ProductDetail productDetail = dataList.get(position);
        QMUICommonListItemView qmuiCommonListItemView = holder.qmuiCommonListItemView;
        if (qmuiCommonListItemView != null) {
            // A single space, not an empty string, is the fallback when the product or its name is
            // missing.
            String PrimaryMessageItem = " ";
            if (productDetail != null && !StringUtils.isNullOrEmpty(productDetail.getProductName())) {
                PrimaryMessageItem = productDetail.getProductName();
            }
            qmuiCommonListItemView.setOrientation(LinearLayout.HORIZONTAL);
            qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
            qmuiCommonListItemView.setText(PrimaryMessageItem);
            qmuiCommonListItemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));

            // A fresh listener is set on each bind, so a recycled row always acts on its current
            // product.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelectButton(productDetail);
                }
            });

            //添加零售单位价格信息
            StringBuffer stringBuffer = new StringBuffer();
            // Prefers the large unit: with large price 12.5 and large name "box" the text becomes
            // "12.5元/box"; with no large name, small price 2 and small name "pc", it becomes
            // "2元/pc"; if neither unit has both a name and a price, the text stays empty.
            stringBuffer.append("");
            int heightPx = DensityUtil.sp2px(baseFragment.getContext(), 25);
            if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName()) && productDetail.getProductLargeUnitSalePrice() != null) {
                stringBuffer.append(productDetail.getProductLargeUnitSalePrice());
                stringBuffer.append("元/");
                stringBuffer.append(productDetail.getProductLargeUnitDefinedName());
            } else if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName()) && productDetail.getProductSmallUnitSalePrice() != null) {
                stringBuffer.append(productDetail.getProductSmallUnitSalePrice());
                stringBuffer.append("元/");
                stringBuffer.append(productDetail.getProductSmallUnitDefinedName());
            }
            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, heightPx);
            layoutParams.leftMargin = 60;
            qmuiCommonListItemView.setDetailText(stringBuffer.toString());

        }
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        return new ViewGroup.LayoutParams(55, 55);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound.
        return dataList == null ? 0 : dataList.size();
    }
}
