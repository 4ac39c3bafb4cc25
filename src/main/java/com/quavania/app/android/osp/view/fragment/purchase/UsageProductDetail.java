/*
 * Holds one product line of a purchase entry: the ProductDetail it refers to, plus quantities,
 * unit prices and totals for three unit tiers (large, big and small), give counts per tier, and a
 * remark. Each numeric field has an EditText twin, so an editing screen can keep its input widgets
 * next to the values they fill. The widget fields carry @JsonIgnore, so Jackson serialization and
 * parsing use only the data fields. Apart from the default id, no method here derives or checks a
 * value; totals are stored as given.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.widget.EditText;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.RandomUtils;

public class UsageProductDetail {

    /**
     * Returns the stored reference itself, so changes to the returned object show up in this line.
     */
    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    // 商品明细
    private ProductDetail productDetail;
    /**
     * Kept separately from productDetail; nothing here keeps the two in step.
     */
    private String productCode;

    /**
     * Boxed types stay null until set, so an untouched tier can be told apart from an entered
     * zero.
     */
    private Integer largeCount;
    private Double largePrice;
    private Double largeTotalPrice;
    @JsonIgnore
    private EditText largeCountEdit;
    @JsonIgnore
    private EditText largePriceEdit;
    @JsonIgnore
    private EditText largeTotalPriceEdit;


    /**
     * Same layout as the large tier: count, unit price and total, each with its input widget.
     */
    private Integer bigCount;
    private Double bigPrice;
    private Double bigTotalPrice;
    @JsonIgnore
    private EditText bigCountEdit;
    @JsonIgnore
    private EditText bigPriceEdit;
    @JsonIgnore
    private EditText bigTotalPriceEdit;

    private Integer smallCount;
    private Double smallPrice;
    private Double smallTotalPrice;
    @JsonIgnore
    private EditText smallCountEdit;
    @JsonIgnore
    private EditText smallPriceEdit;
    @JsonIgnore
    private EditText smallTotalPriceEdit;

    /**
     * Give counts have no price or total fields, only a count and a widget per tier.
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
    private String remark;
    /**
     * Each new instance gets its own value from RandomUtils.getRandomUUID(); setId, including
     * during JSON parsing, replaces it.
     */
    private String id = RandomUtils.getRandomUUID();
    /**
     * Primitive, so it starts false; Jackson exposes it as the property rending through isRending.
     */
    private boolean rending = false;
    /**
     * A primitive long, so it is 0 until set and never null.
     */
    private long index;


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
     * Widget accessors only store references; nothing here syncs widget text with the numeric
     * fields in either direction.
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

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }
}
