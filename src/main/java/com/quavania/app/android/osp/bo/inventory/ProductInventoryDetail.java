/*
 * Describes the stock of one product in one warehouse, pairing each code with its display name and
 * giving quantity figures at three tiers named small, big and large. Each tier has the same three
 * figures, total, remain and occupy, stored independently; nothing here computes one from the
 * others or checks that they agree, so whatever fills the object decides whether they are
 * consistent. The class has no Jackson annotations.
 */
package com.quavania.app.android.osp.bo.inventory;

public class ProductInventoryDetail {

    private String productCode;
    private String productName;
    private String warehouseCode;
    private String warehouseName;
    /**
     * All nine quantity fields are boxed Doubles that start null; a tier the source did not supply
     * stays null rather than zero, so sums across tiers need a null check before unboxing.
     */
    private Double smallTotal;
    private Double smallRemain;
    private Double smallOccupy;
    private Double bigTotal;
    private Double bigRemain;
    private Double bigOccupy;
    /**
     * The large tier mirrors the small and big ones field for field, so another tier would take
     * three more fields and six more accessors in the same pattern.
     */
    private Double largeTotal;
    private Double largeRemain;
    private Double largeOccupy;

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

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public Double getSmallTotal() {
        return smallTotal;
    }

    public void setSmallTotal(Double smallTotal) {
        this.smallTotal = smallTotal;
    }

    public Double getSmallRemain() {
        return smallRemain;
    }

    public void setSmallRemain(Double smallRemain) {
        this.smallRemain = smallRemain;
    }

    public Double getSmallOccupy() {
        return smallOccupy;
    }

    public void setSmallOccupy(Double smallOccupy) {
        this.smallOccupy = smallOccupy;
    }

    public Double getBigTotal() {
        return bigTotal;
    }

    public void setBigTotal(Double bigTotal) {
        this.bigTotal = bigTotal;
    }

    public Double getBigRemain() {
        return bigRemain;
    }

    public void setBigRemain(Double bigRemain) {
        this.bigRemain = bigRemain;
    }

    public Double getBigOccupy() {
        return bigOccupy;
    }

    public void setBigOccupy(Double bigOccupy) {
        this.bigOccupy = bigOccupy;
    }

    public Double getLargeTotal() {
        return largeTotal;
    }

    public void setLargeTotal(Double largeTotal) {
        this.largeTotal = largeTotal;
    }

    public Double getLargeRemain() {
        return largeRemain;
    }

    public void setLargeRemain(Double largeRemain) {
        this.largeRemain = largeRemain;
    }

    public Double getLargeOccupy() {
        return largeOccupy;
    }

    public void setLargeOccupy(Double largeOccupy) {
        this.largeOccupy = largeOccupy;
    }
}
