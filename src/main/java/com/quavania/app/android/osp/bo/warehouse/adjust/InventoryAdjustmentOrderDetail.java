/*
 * Represents a stored inventory adjustment order. It has the same header fields as the add request
 * (code, warehouse, reason, order time, business staff), extended with status, lock and source
 * codes that are each paired with a display name, the creator, create, reject and audit times, a
 * reject reason and two print counters, plus the InventoryAdjustmentItemDetail lines. All members
 * are plain state behind accessors with no logic, so code/name pairs and timestamps are only as
 * consistent as the data put in. NON_EMPTY inclusion leaves null fields, empty strings and an
 * empty details list out of the JSON Jackson writes.
 */
package com.quavania.app.android.osp.bo.warehouse.adjust;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;

/**
 * @description 盘点订单实体
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class InventoryAdjustmentOrderDetail {

    /**
     * 盘点单号
     */
    private String inventoryAdjustmentOrderCode;

    /**
     * 盘点仓库
     */
    private String inventoryAdjustmentWarehouseCode;

    /**
     * 盘点说明
     */
    private String inventoryAdjustmentReason;

    /**
     * 盘点单状态
     */
    private String status;

    /**
     * Filled separately from status; setStatus does not update it.
     */
    private String statusName;

    /**
     * 商品盘点明细
     */
    List<InventoryAdjustmentItemDetail> details;

    private String createStaffCode;

    /**
     * The creator code and name are also stored separately, with no lookup between them.
     */
    private String createStaffName;
    /**
     * 盘点仓库名称
     */
    private String inventoryAdjustmentWarehouseName;

    /**
     * Date is mutable and the getters return the stored instance, so modifying a returned Date
     * changes this order's time; this holds for each Date field here.
     */
    private Date createTime;

    /**
     * The reject reason, rejectTime and auditTime are independent; nothing clears or checks one
     * when another is set.
     */
    private String inventoryAdjustmentRejectReason;

    private Date rejectTime;

    private Date auditTime;

    private String businessStaffCode;
    private String businessStaffName;

    /**
     * As with status, each code here has a separate name field that must be set on its own.
     */
    private String lockType;
    private String lockTypeName;

    private Date orderTime;

    /**
     * Boxed counters with no increment method: null means unset and is omitted, and any change
     * goes through the setter with a new value.
     */
    private Integer appPrintCount;
    private Integer erpPrintCount;

    /**
     * fromType and fromTypeName follow the same code-and-name pairing, and neither is derived from
     * the other.
     */
    private String fromType;
    
    private String fromTypeName;

    public String getInventoryAdjustmentOrderCode() {
        return inventoryAdjustmentOrderCode;
    }

    public void setInventoryAdjustmentOrderCode(String inventoryAdjustmentOrderCode) {
        this.inventoryAdjustmentOrderCode = inventoryAdjustmentOrderCode;
    }

    public String getInventoryAdjustmentWarehouseCode() {
        return inventoryAdjustmentWarehouseCode;
    }

    public void setInventoryAdjustmentWarehouseCode(String inventoryAdjustmentWarehouseCode) {
        this.inventoryAdjustmentWarehouseCode = inventoryAdjustmentWarehouseCode;
    }

    public String getInventoryAdjustmentReason() {
        return inventoryAdjustmentReason;
    }

    public void setInventoryAdjustmentReason(String inventoryAdjustmentReason) {
        this.inventoryAdjustmentReason = inventoryAdjustmentReason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this order's lines
     * directly.
     */
    public List<InventoryAdjustmentItemDetail> getDetails() {
        return details;
    }

    public void setDetails(List<InventoryAdjustmentItemDetail> details) {
        this.details = details;
    }

    public String getCreateStaffCode() {
        return createStaffCode;
    }

    public void setCreateStaffCode(String createStaffCode) {
        this.createStaffCode = createStaffCode;
    }

    public String getCreateStaffName() {
        return createStaffName;
    }

    public void setCreateStaffName(String createStaffName) {
        this.createStaffName = createStaffName;
    }

    public String getInventoryAdjustmentWarehouseName() {
        return inventoryAdjustmentWarehouseName;
    }

    public void setInventoryAdjustmentWarehouseName(String inventoryAdjustmentWarehouseName) {
        this.inventoryAdjustmentWarehouseName = inventoryAdjustmentWarehouseName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getInventoryAdjustmentRejectReason() {
        return inventoryAdjustmentRejectReason;
    }

    public void setInventoryAdjustmentRejectReason(String inventoryAdjustmentRejectReason) {
        this.inventoryAdjustmentRejectReason = inventoryAdjustmentRejectReason;
    }

    public Date getRejectTime() {
        return rejectTime;
    }

    public void setRejectTime(Date rejectTime) {
        this.rejectTime = rejectTime;
    }

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public String getBusinessStaffCode() {
        return businessStaffCode;
    }

    public void setBusinessStaffCode(String businessStaffCode) {
        this.businessStaffCode = businessStaffCode;
    }

    public String getBusinessStaffName() {
        return businessStaffName;
    }

    public void setBusinessStaffName(String businessStaffName) {
        this.businessStaffName = businessStaffName;
    }

    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public String getLockTypeName() {
        return lockTypeName;
    }

    public void setLockTypeName(String lockTypeName) {
        this.lockTypeName = lockTypeName;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public Integer getAppPrintCount() {
        return appPrintCount;
    }

    public void setAppPrintCount(Integer appPrintCount) {
        this.appPrintCount = appPrintCount;
    }

    public Integer getErpPrintCount() {
        return erpPrintCount;
    }

    public void setErpPrintCount(Integer erpPrintCount) {
        this.erpPrintCount = erpPrintCount;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getFromTypeName() {
        return fromTypeName;
    }

    public void setFromTypeName(String fromTypeName) {
        this.fromTypeName = fromTypeName;
    }

}
