package com.quavania.app.android.osp.bo.backorder;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.RandomUtils;

import java.util.List;

/**
 * One line of a sales back order: product, unit, count, price and remark. Sent in the order
 * request, returned by the order query and kept in the draft. Null and empty values are left out
 * when written, as in the order header.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class SalesBackOrderInfoDetail {
    /**
     * Lines are found by id for edit and delete, so each new line gets its own random id; an id
     * read from JSON replaces it.
     */
    private String id = RandomUtils.getRandomUUID();
    private String productCode;
    private String productName;
    /**
     * "a" small, "b" big, "c" large unit.
     */
    private String unitDefinedType;
    private String unitDefinedName;
    private Double total;
    private Double salePrice;
    /**
     * Stored as given; nothing here computes it from total and salePrice.
     */
    private Double totalSalePrice;
    private String remark;
    /**
     * Unit conversion amounts as the order query returns them.
     */
    private Double bigToSmall;
    private Double largeToBig;
    private List<UnitDefinedDetail> units;
    private ProductDetail productDetail;
    /**
     * Marks a line not yet saved, for highlighting only.
     */
    private boolean isNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getUnitDefinedType() {
        return unitDefinedType;
    }

    public void setUnitDefinedType(String unitDefinedType) {
        this.unitDefinedType = unitDefinedType;
    }

    public String getUnitDefinedName() {
        return unitDefinedName;
    }

    public void setUnitDefinedName(String unitDefinedName) {
        this.unitDefinedName = unitDefinedName;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Double salePrice) {
        this.salePrice = salePrice;
    }

    public Double getTotalSalePrice() {
        return totalSalePrice;
    }

    public void setTotalSalePrice(Double totalSalePrice) {
        this.totalSalePrice = totalSalePrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Double getBigToSmall() {
        return bigToSmall;
    }

    public void setBigToSmall(Double bigToSmall) {
        this.bigToSmall = bigToSmall;
    }

    public Double getLargeToBig() {
        return largeToBig;
    }

    public void setLargeToBig(Double largeToBig) {
        this.largeToBig = largeToBig;
    }

    public List<UnitDefinedDetail> getUnits() {
        return units;
    }

    public void setUnits(List<UnitDefinedDetail> units) {
        this.units = units;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
