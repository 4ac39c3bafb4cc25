/*
 * Holds one product line of a sales form as a mutable bean: for each of three size tiers (small,
 * big, large) it keeps a count, a unit price, a stored total and a give count, plus a product
 * reference, code, remark and two flags. Each value has a matching EditText reference that ties it
 * to an on-screen input, and the @JsonIgnore annotations keep those views out of Jackson's JSON
 * mapping. No method computes or checks anything; each accessor only reads or writes its own
 * field, so callers must keep totals, values and inputs in step themselves.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.widget.EditText;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.RandomUtils;

public class UsageProductDetail {

    /**
     * Totals are stored, not derived: setting smallCount to 3 and smallPrice to 2.5 leaves
     * smallTotalPrice as it was until a caller sets 7.5 itself.
     */
    private Double smallTotalPrice;
    private Double bigTotalPrice;
    private Double largeTotalPrice;

    /**
     * Counts and prices are boxed types, so an unset tier reads back as null, and unboxing it into
     * int or double arithmetic throws a NullPointerException.
     */
    private Integer smallCount;
    private Double smallPrice;

    private Integer bigCount;
    private Double bigPrice;

    private Integer largeCount;
    private Double largePrice;

    /**
     * Give counts are plain quantities with no price or total beside them, so nothing here adds
     * them into any total.
     */
    private Integer giveSmallCount;
    private Integer giveBigCount;
    private Integer giveLargeCount;

    /**
     * Jackson skips the view fields in both directions, so an instance built from JSON has all of
     * them null until a caller binds inputs again.
     */
    @JsonIgnore
    private EditText smallPriceEdit;
    @JsonIgnore
    private EditText smallCountEdit;
    @JsonIgnore
    private EditText smallTotalPriceEdit;

    @JsonIgnore
    private EditText bigPriceEdit;
    @JsonIgnore
    private EditText bigCountEdit;
    @JsonIgnore
    private EditText bigTotalPriceEdit;

    @JsonIgnore
    private EditText largePriceEdit;
    @JsonIgnore
    private EditText largeCountEdit;
    @JsonIgnore
    private EditText largeTotalPriceEdit;

    @JsonIgnore
    private EditText giveSmallCountEdit;
    @JsonIgnore
    private EditText giveBigCountEdit;
    @JsonIgnore
    private EditText giveLargeCountEdit;

    /**
     * Each new instance gets a fresh random UUID when it is constructed, so two lines for the same
     * product still have different ids; setId replaces that value, for example when a deserializer
     * fills in a stored id.
     */
    private String id = RandomUtils.getRandomUUID();
    private String productCode;
    private String remark;

    /**
     * Starts false, and only setRending changes it.
     */
    private boolean rending = false;

    private ProductDetail productDetail;

    /**
     * As a primitive long this reads 0 when never set, unlike the boxed fields, which read null.
     */
    private long index;

    /**
     * Starts true, so a new line counts as a sales line unless setSales(false) is called.
     */
    private boolean isSales = true;

    /**
     * Returns the same ProductDetail reference the setter stored, so changes made through it are
     * shared with every other holder of that object.
     */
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
     * The small total accessors sit between the small count-input accessors, so accessors are not
     * grouped strictly by tier or by kind.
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

    /**
     * Overwrites the UUID made at construction; passing null leaves the line with no id.
     */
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
     * Returns 0 for a line whose index was never assigned.
     */
    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    /**
     * Because a boolean getter uses the is prefix, Jackson's bean naming maps this pair to a
     * property called sales, not isSales.
     */
    public boolean isSales() {
        return isSales;
    }

    /**
     * The parameter is named sales while the field is isSales, so the assignment needs no this
     * qualifier.
     */
    public void setSales(boolean sales) {
        isSales = sales;
    }
}
