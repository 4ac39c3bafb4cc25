/*
 * Turns a list of ProductDetail objects into RecyclerView rows. Each row shows the product name, a
 * checkmark when the product is selected, and a detail line with the remaining stock for each
 * defined unit and the large-unit sale price. Tapping a row flips the product's selected flag,
 * rebinds every row, then hands the product to the ClickOneProductAction callback if one was
 * given. The list is held by reference: resetData swaps it and addData appends to it, and neither
 * notifies the adapter, so the caller must call a notify method afterwards.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class ProductListItemAdapter extends RecyclerView.Adapter<ProductListHolder>  {
    /**
     * Backing list, read by position in onBindViewHolder; a null list yields zero items in
     * getItemCount.
     */
    private List<ProductDetail> dataList;
    /**
     * Supplies the Context and Resources used for every color, drawable and view created while
     * binding.
     */
    private BaseFragment baseFragment;
    private ClickOneProductAction clickOneProductAction ;
    private AddSalesOrderFactory addSalesOrderFactory ;

    @NonNull
    @Override
    public ProductListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves the row unattached, because RecyclerView attaches
        // it itself.
        return new ProductListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_query_view_list,parent,false));
    }

    public ProductListItemAdapter(List<ProductDetail> dataList, BaseFragment baseFragment,ClickOneProductAction clickOneProductAction ,AddSalesOrderFactory addSalesOrderFactory) {
        this.dataList = dataList;
        this.baseFragment = baseFragment ;
        this.clickOneProductAction = clickOneProductAction ;
        this.addSalesOrderFactory = addSalesOrderFactory ;
    }

    /**
     * Replaces the reference without notifying, so rows keep showing old data until the caller
     * calls a notify method.
     */
    public void resetData(List<ProductDetail> data) {
        dataList = data;
    }

    /**
     * Appends into the current list object, so the list given to the constructor or to resetData
     * must be non-null and modifiable.
     */
    public void addData(List<ProductDetail> list) {
        dataList.addAll(list);
    }

    /**
     * Returns the same list object the adapter binds from, so changes to it affect the rows after
     * the next notify.
     */
    public List<ProductDetail> getDataList() {
        return dataList ;
    }

    //切换该商品的选中状态并刷新列表
    private void clickSelectButton(ProductDetail productDetail) {
        // notifyDataSetChanged rebinds all rows, which rebuilds the checkmark accessory from the
        // new selected flag.
        productDetail.setSelected(productDetail.isSelected()?false:true);
        notifyDataSetChanged();
        //执行后续点击事件。
        if(clickOneProductAction != null){
            clickOneProductAction.clickProduct(productDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListHolder holder, int position) {
        ProductDetail productDetail = dataList.get(position);
        QMUICommonListItemView itemView =  holder.qmuiCommonListItemView;
        if(itemView != null){
            // Defaults to a single space, so a missing or empty product name still sets non-empty
            // row text.
            String name = " ";
            if(productDetail != null && StringUtils.isNullOrEmpty(productDetail.getProductName()) == false)
                name = productDetail.getProductName();
            itemView.setOrientation(QMUICommonListItemView.VERTICAL);
            itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
            itemView.addAccessoryCustomView(getAccessoryImageView(productDetail));
            itemView.setText(name);
            itemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));

            // The listener captures the product of this bind, and every rebind replaces it, so a
            // recycled row always toggles the product it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSelectButton(productDetail);
                }
            });


            // stringBuffer collects stock per unit and stringBuffer1 collects the large-unit
            // price; the two are joined into the detail text at the end.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("");
            StringBuffer stringBuffer1 = new StringBuffer();
            stringBuffer1.append("");
            //剩余库存信息
            int dp =  DensityUtil.sp2px(baseFragment.getContext(),25f);
            ProductInventoryDetail productInventoryDetail =  productDetail.getProductInventoryDetail() ;
            System.out.println(productDetail.getProductName());
            // Large-unit stock appears only when the large unit has a name, and its price only
            // when the price is non-null. Example: large unit "box" with 3 left at price 20, plus
            // small unit "bottle" with 5 left, gives the detail text "3box5bottle     20元/box".
            if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())){
                TextView itemText = new TextView(baseFragment.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,dp);
                layoutParams.leftMargin = 60 ;
                itemText.setLayoutParams(layoutParams);
                itemText.setTextColor(baseFragment.getResources().getColor(R.color.app_color_description));


                // Stays 0 when the product has no inventory detail, so the unit still shows as
                // zero stock.
                Integer remain = 0 ;

                if(productInventoryDetail != null ){//库存信息
                    remain = CalculateNumber.getInstance().add(productInventoryDetail.getLargeRemain()).getInteger();
                }
                stringBuffer.append(remain);
                stringBuffer.append(productDetail.getProductLargeUnitDefinedName());
                if(productDetail.getProductLargeUnitSalePrice() != null ){//销售价格
                    stringBuffer1.append(productDetail.getProductLargeUnitSalePrice());
                    stringBuffer1.append("元/");
                    stringBuffer1.append(productDetail.getProductLargeUnitDefinedName());
                }

            }
            // Big-unit stock is appended directly after the large-unit text with no separator, and
            // no price is added for this unit.
            if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())){
                Integer remain = 0 ;
                if(productInventoryDetail != null ){//库存信息
                    remain = CalculateNumber.getInstance().add(productInventoryDetail.getBigRemain()).getInteger();
                }
                stringBuffer.append(remain);
                stringBuffer.append(productDetail.getProductBigUnitDefinedName());
            }

            if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())){
                Integer remain = 0 ;
                if(productInventoryDetail != null ){//库存信息
                    remain = CalculateNumber.getInstance().add(productInventoryDetail.getSmallRemain()).getInteger();
                }
                stringBuffer.append(remain);
                stringBuffer.append(productDetail.getProductSmallUnitDefinedName());
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,dp);
            layoutParams2.leftMargin = 60 ;
            // The detail text is the stock text, five spaces, then the price text. A product with
            // no unit names shows only the five spaces.
            itemView.setDetailText(new StringBuffer().append(stringBuffer).append("     ").append(stringBuffer1).toString());

        }
    }



    /**
     * Creates a fresh accessory on every bind. An unselected row uses INVISIBLE rather than GONE,
     * so the 55x55 slot keeps its space and the text does not shift when selection changes.
     */
    private ImageView getAccessoryImageView(ProductDetail productDetail) {
        AppCompatImageView imageView = new AppCompatImageView(baseFragment.getContext());
        imageView.setLayoutParams(getAccessoryLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // The builder is acquired from QMUI's pool and released right after use; the tint follows
        // the skin's list chevron color.
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        builder.tintColor(R.attr.qmui_skin_support_common_list_chevron_color);
        QMUISkinHelper.setSkinValue(imageView, builder);
        QMUISkinValueBuilder.release(builder);

        if(productDetail.isSelected()){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(baseFragment.getResources().getDrawable(R.mipmap.selected));
        }else{
            imageView.setVisibility(View.INVISIBLE);
        }
        return imageView;
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        // The values are raw pixels, not dp, so the icon's physical size varies with screen
        // density.
        return new ViewGroup.LayoutParams(55, 55);

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

}
