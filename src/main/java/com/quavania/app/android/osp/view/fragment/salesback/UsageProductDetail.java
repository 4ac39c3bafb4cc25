/*
 * Holds one product line being edited. For each of three unit tiers (large, big, small) it keeps a
 * price, a count and a total price, plus a given-away count, alongside the EditText widgets that
 * edit those values. The widget fields carry @JsonIgnore, so Jackson output contains only the
 * values, the product, code, remark, index, id and rending flag. The class only stores what it is
 * given and computes nothing, so keeping each total consistent with its price and count is up to
 * the code that fills it. Every instance starts with a freshly generated random id.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.widget.EditText;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.RandomUtils;

public class UsageProductDetail {
    /**
     * Product this line refers to; it is serialized along with the quantities.
     */
    private ProductDetail productDetail;

    /**
     * Small-tier quantity, price and total are boxed types, so they stay null until set, and
     * callers that unbox them must check first.
     */
    private Integer smallCount;
    private Double smallPrice;
    private Double smallTotalPrice;
    @JsonIgnore
    private EditText smallPriceEdit;
    @JsonIgnore
    private EditText smallCountEdit;
    @JsonIgnore
    private EditText smallTotalPriceEdit;


    /**
     * Big-tier price, count and total, with their editors, in the same shape as the small tier.
     */
    private Double bigPrice;
    private Integer bigCount;
    private Double bigTotalPrice;
    @JsonIgnore
    private EditText bigPriceEdit;
    @JsonIgnore
    private EditText bigCountEdit;
    @JsonIgnore
    private EditText bigTotalPriceEdit;

    /**
     * Large-tier price, count and total, with their editors, matching the other two tiers.
     */
    private Double largePrice;
    private Integer largeCount;
    private Double largeTotalPrice;
    @JsonIgnore
    private EditText largePriceEdit;
    @JsonIgnore
    private EditText largeCountEdit;
    @JsonIgnore
    private EditText largeTotalPriceEdit;

    /**
     * Quantities given away per tier, each with its own editor; unlike the tiers above, they have
     * no price or total fields.
     */
    private Integer giveLargeCount;
    private Integer giveBigCount;
    private Integer giveSmallCount;
    @JsonIgnore
    private EditText giveLargeCountEdit;
    @JsonIgnore
    private EditText giveBigCountEdit;
    @JsonIgnore
    private EditText giveSmallCountEdit;

    /**
     * Primitive, so it defaults to 0 and serializes as 0 when never set.
     */
    private long index;

    /**
     * Generated once per instance by RandomUtils.getRandomUUID; setId or Jackson deserialization
     * through that setter replaces it.
     */
    private String id = RandomUtils.getRandomUUID();
    /**
     * Starts false and is only stored and returned by this class.
     */
    private boolean rending = false;
    private String productCode;
    private String remark;

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    public Integer getSmallCount() {
        return smallCount;
    }

    public void setSmallCount(Integer smallCount) {
        this.smallCount = smallCount;
    }

    public Double getSmallPrice() {
        return smallPrice;
    }

    public void setSmallPrice(Double smallPrice) {
        this.smallPrice = smallPrice;
    }

    public Integer getBigCount() {
        return bigCount;
    }

    public void setBigCount(Integer bigCount) {
        this.bigCount = bigCount;
    }

    public Double getBigPrice() {
        return bigPrice;
    }

    public void setBigPrice(Double bigPrice) {
        this.bigPrice = bigPrice;
    }

    public Integer getLargeCount() {
        return largeCount;
    }

    public void setLargeCount(Integer largeCount) {
        this.largeCount = largeCount;
    }

    public Double getLargePrice() {
        return largePrice;
    }

    public void setLargePrice(Double largePrice) {
        this.largePrice = largePrice;
    }

    /**
     * Widget accessors return the EditText itself, not its text; reading what was typed means
     * querying the widget.
     */
    public EditText getSmallPriceEdit() {
        return smallPriceEdit;
    }

    public void setSmallPriceEdit(EditText smallPriceEdit) {
        this.smallPriceEdit = smallPriceEdit;
    }

    public EditText getSmallCountEdit() {
        return smallCountEdit;
    }

    /**
     * Returned exactly as stored, not derived from smallPrice and smallCount.
     */
    public Double getSmallTotalPrice() {
        return smallTotalPrice;
    }

    public void setSmallTotalPrice(Double smallTotalPrice) {
        this.smallTotalPrice = smallTotalPrice;
    }

    public void setSmallCountEdit(EditText smallCountEdit) {
        this.smallCountEdit = smallCountEdit;
    }

    public EditText getSmallTotalPriceEdit() {
        return smallTotalPriceEdit;
    }

    public void setSmallTotalPriceEdit(EditText smallTotalPriceEdit) {
        this.smallTotalPriceEdit = smallTotalPriceEdit;
    }

    public EditText getBigPriceEdit() {
        return bigPriceEdit;
    }

    public void setBigPriceEdit(EditText bigPriceEdit) {
        this.bigPriceEdit = bigPriceEdit;
    }

    public EditText getBigCountEdit() {
        return bigCountEdit;
    }

    public void setBigCountEdit(EditText bigCountEdit) {
        this.bigCountEdit = bigCountEdit;
    }

    public EditText getBigTotalPriceEdit() {
        return bigTotalPriceEdit;
    }

    public void setBigTotalPriceEdit(EditText bigTotalPriceEdit) {
        this.bigTotalPriceEdit = bigTotalPriceEdit;
    }

    public Double getBigTotalPrice() {
        return bigTotalPrice;
    }

    public void setBigTotalPrice(Double bigTotalPrice) {
        this.bigTotalPrice = bigTotalPrice;
    }

    public Double getLargeTotalPrice() {
        return largeTotalPrice;
    }

    public void setLargeTotalPrice(Double largeTotalPrice) {
        this.largeTotalPrice = largeTotalPrice;
    }

    public EditText getLargePriceEdit() {
        return largePriceEdit;
    }

    public void setLargePriceEdit(EditText largePriceEdit) {
        this.largePriceEdit = largePriceEdit;
    }

    public EditText getLargeCountEdit() {
        return largeCountEdit;
    }

    public void setLargeCountEdit(EditText largeCountEdit) {
        this.largeCountEdit = largeCountEdit;
    }

    public EditText getLargeTotalPriceEdit() {
        return largeTotalPriceEdit;
    }

    public void setLargeTotalPriceEdit(EditText largeTotalPriceEdit) {
        this.largeTotalPriceEdit = largeTotalPriceEdit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRending() {
        return rending;
    }

    public void setRending(boolean rending) {
        this.rending = rending;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public EditText getGiveLargeCountEdit() {
        return giveLargeCountEdit;
    }

    public void setGiveLargeCountEdit(EditText giveLargeCountEdit) {
        this.giveLargeCountEdit = giveLargeCountEdit;
    }

    public EditText getGiveBigCountEdit() {
        return giveBigCountEdit;
    }

    public void setGiveBigCountEdit(EditText giveBigCountEdit) {
        this.giveBigCountEdit = giveBigCountEdit;
    }

    public EditText getGiveSmallCountEdit() {
        return giveSmallCountEdit;
    }

    public void setGiveSmallCountEdit(EditText giveSmallCountEdit) {
        this.giveSmallCountEdit = giveSmallCountEdit;
    }

    public Integer getGiveLargeCount() {
        return giveLargeCount;
    }

    public void setGiveLargeCount(Integer giveLargeCount) {
        this.giveLargeCount = giveLargeCount;
    }

    public Integer getGiveBigCount() {
        return giveBigCount;
    }

    public void setGiveBigCount(Integer giveBigCount) {
        this.giveBigCount = giveBigCount;
    }

    public Integer getGiveSmallCount() {
        return giveSmallCount;
    }

    public void setGiveSmallCount(Integer giveSmallCount) {
        this.giveSmallCount = giveSmallCount;
    }

    /**
     * Plain accessor for the index, which no method in this class reads.
     */
    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }
}
