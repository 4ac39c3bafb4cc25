/*
 * Holds one product's quantities for an inventory operation, split into three unit tiers (large,
 * big and small), each with a unit name, sales figures, a total and a prior inventory value, plus
 * two conversion rates into small units. Nearly all members are plain getters and setters.
 * getUnitString alone computes something: it turns the three totals into one text, using unit
 * names taken from a ProductDetail. In this document, EditOneItemInventoryAdjustmentFragment reads
 * the names and totals to build its fields, and shows a field only for a tier whose name is
 * non-empty.
 */
package com.quavania.app.android.osp.view.fragment.inventory;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;

public class OperateOneProductInfo {

    private String productCode;

    private String productName;

    /**
     * Unit names per tier. The adjustment editor uses each name as its field's label and creates
     * no field for a tier whose name here is null or empty.
     */
    private String largeName;

    private String bigName;

    private String smallName;

    private Double largeSales;

    private Double bigSales;

    private Double smallSales;

    private Double largeTotalSales;

    private Double bigTotalSales;

    private Double smallTotalSales;

    /**
     * Totals per tier. The editor prefills its fields from these and getUnitString prints them; a
     * null total leaves that tier out of the unit string and leaves the editor field empty.
     */
    private Double largeTotal;

    private Double bigTotal;

    private Double smallTotal;

    @JsonIgnore
    private transient CalculateNumber bigTotalCalculate = CalculateNumber.getInstance();

    @JsonIgnore
    private transient CalculateNumber largeTotalCalculate = CalculateNumber.getInstance();

    @JsonIgnore
    private transient CalculateNumber smallTotalCalculate = CalculateNumber.getInstance();

    /**
     * Prior inventory per tier, stored only; no member of this class reads them.
     */
    private Double oldSmallInventory;

    private Double oldBigInventory;

    private Double oldLargeInventory;

    /**
     * Conversion rates into small units, stored only here; the editor converts with the rates on
     * InventoryAdjustmentItemDetail instead.
     */
    private Double bigToSmall;

    private Double largeToSmall;


    public Double getBigTotal() {
        return bigTotal;
    }

    public void setBigTotal(Double bigTotal) {
        this.bigTotal = bigTotal;
    }

    public Double getLargeTotal() {
        return largeTotal;
    }

    public void setLargeTotal(Double largeTotal) {
        this.largeTotal = largeTotal;
    }

    public Double getSmallTotal() {
        return smallTotal;
    }

    public void setSmallTotal(Double smallTotal) {
        this.smallTotal = smallTotal;
    }


    /**
     * Appends, for each tier in the order large, big, small, the total followed by its unit name,
     * with no separator between tiers. A tier appears only when productDetail has a non-empty name
     * for it and this object has a non-null total for it. The names come from productDetail, not
     * from largeName, bigName or smallName.
     */
    public String getUnitString(final ProductDetail productDetail) {
        if (productDetail == null) {
            // Without a product detail there are no unit names, so the result is empty.
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();

        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())
                && this.largeTotal != null) {
            // The total passes through CalculateNumber so the number text is what getNumberString
            // produces, not Double.toString.
            stringBuffer.append(CalculateNumber.getInstance().add(this.largeTotal).getNumberString());
            stringBuffer.append(productDetail.getProductLargeUnitDefinedName());
        }

        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())
                && this.bigTotal != null) {
            stringBuffer.append(CalculateNumber.getInstance().add(this.bigTotal).getNumberString());
            stringBuffer.append(productDetail.getProductBigUnitDefinedName());
        }

        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())
                && this.smallTotal != null) {
            stringBuffer.append(CalculateNumber.getInstance().add(this.smallTotal).getNumberString());
            stringBuffer.append(productDetail.getProductSmallUnitDefinedName());
        }

        // Example: totals 2, null and 5 with names for all three tiers give the large number text
        // and large name, then the small number text and small name; the big tier is skipped. If
        // no tier qualifies, the result is empty.
        return stringBuffer.toString();
    }


    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Double getBigSales() {
        return bigSales;
    }

    public void setBigSales(Double bigSales) {
        this.bigSales = bigSales;
    }

    public Double getLargeSales() {
        return largeSales;
    }

    public void setLargeSales(Double largeSales) {
        this.largeSales = largeSales;
    }

    public Double getSmallSales() {
        return smallSales;
    }

    public void setSmallSales(Double smallSales) {
        this.smallSales = smallSales;
    }

    public Double getBigTotalSales() {
        return bigTotalSales;
    }

    public void setBigTotalSales(Double bigTotalSales) {
        this.bigTotalSales = bigTotalSales;
    }

    public Double getLargeTotalSales() {
        return largeTotalSales;
    }

    public void setLargeTotalSales(Double largeTotalSales) {
        this.largeTotalSales = largeTotalSales;
    }

    public Double getSmallTotalSales() {
        return smallTotalSales;
    }

    public void setSmallTotalSales(Double smallTotalSales) {
        this.smallTotalSales = smallTotalSales;
    }


    public String getBigName() {
        return bigName;
    }

    public void setBigName(String bigName) {
        this.bigName = bigName;
    }

    public String getLargeName() {
        return largeName;
    }

    public void setLargeName(String largeName) {
        this.largeName = largeName;
    }

    public String getSmallName() {
        return smallName;
    }

    public void setSmallName(String smallName) {
        this.smallName = smallName;
    }

    public CalculateNumber getBigTotalCalculate() {
        return bigTotalCalculate;
    }

    public void setBigTotalCalculate(CalculateNumber bigTotalCalculate) {
        this.bigTotalCalculate = bigTotalCalculate;
    }

    public CalculateNumber getLargeTotalCalculate() {
        return largeTotalCalculate;
    }

    public void setLargeTotalCalculate(CalculateNumber largeTotalCalculate) {
        this.largeTotalCalculate = largeTotalCalculate;
    }

    public CalculateNumber getSmallTotalCalculate() {
        return smallTotalCalculate;
    }

    public void setSmallTotalCalculate(CalculateNumber smallTotalCalculate) {
        this.smallTotalCalculate = smallTotalCalculate;
    }

    public Double getOldSmallInventory() {
        return oldSmallInventory;
    }

    public void setOldSmallInventory(Double oldSmallInventory) {
        this.oldSmallInventory = oldSmallInventory;
    }

    public Double getOldBigInventory() {
        return oldBigInventory;
    }

    public void setOldBigInventory(Double oldBigInventory) {
        this.oldBigInventory = oldBigInventory;
    }

    public Double getOldLargeInventory() {
        return oldLargeInventory;
    }

    public void setOldLargeInventory(Double oldLargeInventory) {
        this.oldLargeInventory = oldLargeInventory;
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
