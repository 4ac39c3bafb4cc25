/*
 * Carries one warehouse's code, name, status, below-zero setting, remark and display names as
 * plain String properties behind accessors. No method checks or derives anything, so a code field
 * and its matching name field can disagree unless the code that fills them keeps them aligned.
 * With NON_EMPTY inclusion, null and empty-string properties are omitted from the JSON Jackson
 * writes.
 */
package com.quavania.app.android.osp.bo.warehouse;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * @description 仓库实体
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class WarehouseDetail {
    
    /**
     * 仓库编号
     */
    private String warehouseCode;
    
    /**
     * 仓库名称
     */
    private String warehouseName;
    
    /**
     * 是否允许负库存
     */
    private String warehouseAllowBelowZero;
    
    /**
     * 仓库状态
     */
    private String warehouseStatus;
    
    private String warehouseRemark;
    
    
    /**
     * Set independently of warehouseStatus: neither setter touches the other, so changing the
     * status code does not refresh this name.
     */
    private String warehouseStatusName;
    
    /**
     * Follows the same pairing as the status name: it is a display value for
     * warehouseAllowBelowZero that stays in step only if the caller keeps it so.
     */
    private String warehouseAllowBelowZeroName;
    
    /**
     * Stored as a String like every other field here, so its values are whatever text the source
     * sends.
     */
    private String defaultOnline;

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

    public String getWarehouseAllowBelowZero() {
        return warehouseAllowBelowZero;
    }

    public void setWarehouseAllowBelowZero(String warehouseAllowBelowZero) {
        this.warehouseAllowBelowZero = warehouseAllowBelowZero;
    }

    public String getWarehouseStatus() {
        return warehouseStatus;
    }

    public void setWarehouseStatus(String warehouseStatus) {
        this.warehouseStatus = warehouseStatus;
    }

    public String getWarehouseRemark() {
        return warehouseRemark;
    }

    public void setWarehouseRemark(String warehouseRemark) {
        this.warehouseRemark = warehouseRemark;
    }

    public String getWarehouseStatusName() {
        return warehouseStatusName;
    }

    public void setWarehouseStatusName(String warehouseStatusName) {
        this.warehouseStatusName = warehouseStatusName;
    }

    public String getWarehouseAllowBelowZeroName() {
        return warehouseAllowBelowZeroName;
    }

    public void setWarehouseAllowBelowZeroName(String warehouseAllowBelowZeroName) {
        this.warehouseAllowBelowZeroName = warehouseAllowBelowZeroName;
    }

    public String getDefaultOnline() {
        return defaultOnline;
    }

    public void setDefaultOnline(String defaultOnline) {
        this.defaultOnline = defaultOnline;
    }
    
    
    
    
}
