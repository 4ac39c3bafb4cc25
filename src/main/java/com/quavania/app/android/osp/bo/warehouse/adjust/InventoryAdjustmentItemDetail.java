/*
 * Describes one product line in an inventory adjustment: the product, the counted quantities split
 * into large, big and small packaging, the previous quantities, unit names, per-unit retail prices
 * and the conversion ratios to the small unit. Every property is independent storage with an
 * accessor pair. Nothing converts between units, sums the amounts into total or compares old and
 * new values, so any such consistency is up to the code that fills the object. It is the element
 * type of the details list in both the add request and the order detail, and NON_EMPTY inclusion
 * omits null values and empty strings or lists from JSON.
 */
package com.quavania.app.android.osp.bo.warehouse.adjust;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;

import java.util.List;

/**
 * @description 盘点商品实体
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class InventoryAdjustmentItemDetail {

    /**
     * 尺码编号
     */
    private String productCode;

    /**
     * Not computed from the three amounts or the ratios; it holds whatever the caller sets, and
     * null is omitted.
     */
    private Double total;

    /**
     * 大包装
     */
    private Double largeAmount;

    /**
     * 中包装
     */
    private Double bigAmount;

    /**
     * 小包装
     */
    private Double smallAmount;

    /**
     * 尺码名称
     */
    private String productName;

    /**
     * 单位组名称
     */
    private String unitDefinedName;

    /**
     * 商品编号
     */
    private String itemCode;

    /**
     * 当前实际库存
     */
    private Double currentCount;

    /**
     * These three together describe the unit setup for the line; units holds the caller's list
     * reference, so edits to that list after setUnits are visible here.
     */
    private String unitDefinedType;
    private String exchangeName;
    private List<UnitDefinedDetail> units;

    /**
     * Earlier quantities kept alongside largeAmount, bigAmount and smallAmount; setting one does
     * not change the other, so both the before and after values survive a round trip.
     */
    private Double oldLargeAmount;
    private Double oldBigAmount;
    private Double oldSmallAmount;

    private String largeUnitName;
    private String bigUnitName;
    private String smallUnitName;

    /**
     * Prices are stored per unit level with no link to the ratios below, so a large price need not
     * equal the small price times largeToSmall.
     */
    private Double smallSalesPrice;// 小单位零售价
    private Double bigSalesPrice;// 中单位零售价
    private Double largeSalesPrice;// 大单位零售价

    /**
     * A primitive boolean, so it defaults to false and can never be null; by JavaBean naming the
     * isNew/setNew pair maps to a JSON property called new, not isNew.
     */
    private boolean isNew;// 是否为盘点中的新品

    /**
     * Boxed Doubles, so a missing ratio is null rather than zero; unboxing a null one in
     * arithmetic throws NullPointerException, so callers must check first.
     */
    private Double bigToSmall;// 中单位与小单位比例
    private Double largeToSmall;// 大单位与小单位比例

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getLargeAmount() {
        return largeAmount;
    }

    public void setLargeAmount(Double largeAmount) {
        this.largeAmount = largeAmount;
    }

    public Double getBigAmount() {
        return bigAmount;
    }

    public void setBigAmount(Double bigAmount) {
        this.bigAmount = bigAmount;
    }

    public Double getSmallAmount() {
        return smallAmount;
    }

    public void setSmallAmount(Double smallAmount) {
        this.smallAmount = smallAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUnitDefinedName() {
        return unitDefinedName;
    }

    public void setUnitDefinedName(String unitDefinedName) {
        this.unitDefinedName = unitDefinedName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public Double getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(Double currentCount) {
        this.currentCount = currentCount;
    }

    public String getUnitDefinedType() {
        return unitDefinedType;
    }

    public void setUnitDefinedType(String unitDefinedType) {
        this.unitDefinedType = unitDefinedType;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public List<UnitDefinedDetail> getUnits() {
        return units;
    }

    public void setUnits(List<UnitDefinedDetail> units) {
        this.units = units;
    }

    public Double getOldLargeAmount() {
        return oldLargeAmount;
    }

    public void setOldLargeAmount(Double oldLargeAmount) {
        this.oldLargeAmount = oldLargeAmount;
    }

    public Double getOldBigAmount() {
        return oldBigAmount;
    }

    public void setOldBigAmount(Double oldBigAmount) {
        this.oldBigAmount = oldBigAmount;
    }

    public Double getOldSmallAmount() {
        return oldSmallAmount;
    }

    public void setOldSmallAmount(Double oldSmallAmount) {
        this.oldSmallAmount = oldSmallAmount;
    }

    public String getLargeUnitName() {
        return largeUnitName;
    }

    public void setLargeUnitName(String largeUnitName) {
        this.largeUnitName = largeUnitName;
    }

    public String getBigUnitName() {
        return bigUnitName;
    }

    public void setBigUnitName(String bigUnitName) {
        this.bigUnitName = bigUnitName;
    }

    public String getSmallUnitName() {
        return smallUnitName;
    }

    public void setSmallUnitName(String smallUnitName) {
        this.smallUnitName = smallUnitName;
    }

    public Double getSmallSalesPrice() {
        return smallSalesPrice;
    }

    public void setSmallSalesPrice(Double smallSalesPrice) {
        this.smallSalesPrice = smallSalesPrice;
    }

    public Double getBigSalesPrice() {
        return bigSalesPrice;
    }

    public void setBigSalesPrice(Double bigSalesPrice) {
        this.bigSalesPrice = bigSalesPrice;
    }

    public Double getLargeSalesPrice() {
        return largeSalesPrice;
    }

    public void setLargeSalesPrice(Double largeSalesPrice) {
        this.largeSalesPrice = largeSalesPrice;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public Double getBigToSmall() {
        return bigToSmall;
    }

    public void setBigToSmall(Double bigToSmall) {
        this.bigToSmall = bigToSmall;
    }

    public Double getLargeToSmall() {
        return largeToSmall;
    }

    public void setLargeToSmall(Double largeToSmall) {
        this.largeToSmall = largeToSmall;
    }

}
