/*
 * Binds a list of ProductDetail records into QMUI list rows used to pick products for a purchase
 * order. Each row shows the product name, an optional red HTML note from AddPurchaseOrderFactory
 * as a custom accessory, and a detail line built from per-unit stock remains and the large-unit
 * wholesale price. A tap on a row passes its ProductDetail to the ClickOneProductAction callback,
 * if one was given. The list is shared by reference: resetData swaps it and redraws, addData
 * appends to the current list in place, and getDataList exposes it.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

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

public class PurchaseProductListItemAdapter extends RecyclerView.Adapter<ProductListHolder>{

    /**
     * Backing list, held by reference and not copied; getItemCount treats null as empty, but
     * onBindViewHolder and addData use it directly.
     */
    private List<ProductDetail> dataList;
    /**
     * Supplies the context and resources for colors, density conversion and the accessory
     * TextView, so it must be non-null before any row is bound.
     */
    private BaseFragment baseFragment;
    /**
     * Asked for the accessory message on every bind, so it must be non-null.
     */
    private AddPurchaseOrderFactory addPurchaseOrderFactory;
    /**
     * Optional; when null, a tap on a row does nothing.
     */
    private ClickOneProductAction clickOneProductAction;

    @NonNull
    @Override
    public ProductListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the holder's view itself.
        return new ProductListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_query_view_list,viewGroup,false));
    }

    public PurchaseProductListItemAdapter(List<ProductDetail> list,BaseFragment baseFragment,ClickOneProductAction clickOneProductAction,AddPurchaseOrderFactory addPurchaseOrderFactory) {
        this.dataList = list;
        this.baseFragment = baseFragment;
        this.clickOneProductAction = clickOneProductAction;
        this.addPurchaseOrderFactory = addPurchaseOrderFactory;
    }

    /**
     * Replaces the whole list and triggers a full redraw.
     */
    public void resetData(List<ProductDetail> list){
        this.dataList = list;
        this.notifyDataSetChanged();
    }
    /**
     * Appends to the existing list instance, so that list must be non-null and mutable, and the
     * caller's own list changes too; no change notification is sent here, so the caller must
     * notify the adapter before new rows appear.
     */
    public void addData(List<ProductDetail> list){
        this.dataList.addAll(list);
    }

    public List<ProductDetail> getDataList(){
        return dataList;
    }

    private void clickSelectButton(ProductDetail pb){
        if(clickOneProductAction != null){
            clickOneProductAction.clickProduct(pb);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListHolder productListHolder, int i) {
        // A null element is allowed: its row gets a blank name and an empty detail line.
        final ProductDetail productDetail = dataList.get(i);
        QMUICommonListItemView qmuiCommonListItemView = productListHolder.qmuiCommonListItemView;
        if(qmuiCommonListItemView != null){
            String productName = (productDetail == null || StringUtils.isNullOrEmpty(productDetail.getProductName()))?" ":productDetail.getProductName();

            qmuiCommonListItemView.setOrientation(0);
            qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);

            // An accessory is added only when the factory returns a non-empty message for this
            // product.
            View imgView = this.getAccessoryImageView(productDetail);
            if(imgView != null){
                qmuiCommonListItemView.addAccessoryCustomView(imgView);
            }

            qmuiCommonListItemView.setText(productName);
            qmuiCommonListItemView.getTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));
            // productDetail is final, so the listener captures the item bound at this position.
            productListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelectButton(productDetail);
                }
            });

            StringBuffer inventory = new StringBuffer();
            inventory.append("");
            StringBuffer wholeSalePrice = new StringBuffer();
            wholeSalePrice.append("");

            // 25sp converted to pixels for the current display.
            int height = DensityUtil.sp2px(baseFragment.getContext(),25);
            if(productDetail == null){
                qmuiCommonListItemView.setDetailText("");
                return;
            }
            ProductInventoryDetail productInventoryDetail = productDetail.getProductInventoryDetail();
            System.out.println(productDetail.getProductName());
            // Each unit tier adds to the stock text only when its unit name is set, in the order
            // large, big, small; for example, units named A, B and C with remains 2, 3 and 5 give
            // "2A3B5C".
            if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())){
                TextView tv = new TextView(baseFragment.getContext());
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                llp.leftMargin=60;
                tv.setLayoutParams(llp);

                tv.setTextColor(this.baseFragment.getResources().getColor(R.color.app_color_description));

                // Stays 0 when there is no inventory record, so the unit still appears with zero
                // stock.
                Integer largeRemain = 0;
                if(productInventoryDetail != null){
                    largeRemain = CalculateNumber.getInstance().add(productInventoryDetail.getLargeRemain()).getInteger();
                }
                inventory.append(largeRemain).append(productDetail.getProductLargeUnitDefinedName());
                // A price appears only for the large unit, written as the price, then 元/ and the
                // unit name, for example "12.5元/A".
                if(productDetail.getProductLargeUnitWholesalePrice() != null){
                    wholeSalePrice.append(productDetail.getProductLargeUnitWholesalePrice()).append("元/").append(productDetail.getProductLargeUnitDefinedName());
                }

            }

            if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())){
                Integer bigRemain = 0;
                if(productInventoryDetail != null){
                    bigRemain = CalculateNumber.getInstance().add(productInventoryDetail.getBigRemain()).getInteger();
                }
                inventory.append(bigRemain).append(productDetail.getProductBigUnitDefinedName());
            }

            if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())){
                Integer smallRemain = 0;
                if(productInventoryDetail != null){
                    smallRemain = CalculateNumber.getInstance().add(productInventoryDetail.getSmallRemain()).getInteger();
                }
                inventory.append(smallRemain).append(productDetail.getProductSmallUnitDefinedName());
            }

            LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            llps.leftMargin=60;

            // Stock and price are joined by five spaces; with no unit names at all, the detail
            // text is only those spaces.
            String text = new StringBuffer().append(inventory).append("     ").append(wholeSalePrice).toString();
            qmuiCommonListItemView.setDetailText(text);
        }

    }

    /**
     * Returns a red 12sp TextView that renders the message as HTML, or null when there is nothing
     * to show.
     */
    private View getAccessoryImageView(ProductDetail productDetail){
        String msg = this.addPurchaseOrderFactory.getProductTransferMsg(productDetail);

        if(StringUtils.isNotNullAndEmpty(msg)){
            TextView tv = new TextView(baseFragment.getContext());
            tv.setText(Html.fromHtml(msg));
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setTextColor(baseFragment.getContext().getResources().getColor(R.color.qmui_config_color_red));
            tv.setTextSize(12);
            return tv;
        }
        return null;
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams(){
        return new ViewGroup.LayoutParams(55, 55);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList == null?0:dataList.size();
    }
}
