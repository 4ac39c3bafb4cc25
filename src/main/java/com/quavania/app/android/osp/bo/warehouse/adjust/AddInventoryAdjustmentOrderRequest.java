/*
 * Collects the data for creating one inventory adjustment order: a header with order code, time,
 * staff code, warehouse code and reason, plus line items as InventoryAdjustmentItemDetail, the
 * same item type the order detail class uses. It has no @JsonInclude, so whether its nulls appear
 * in JSON depends on the mapper's own settings, unlike the other classes here.
 */
package com.quavania.app.android.osp.bo.warehouse.adjust;

import java.util.Date;
import java.util.List;

/**
 * @description 新增盘点订单
 */
public class AddInventoryAdjustmentOrderRequest {

    /**
     * 盘点单号
     */
    private String inventoryAdjustmentOrderCode;

    /**
     * 盘点时间
     */
    private Date orderTime;

    /**
     * 业务员编号
     */
    private String businessStaffCode;

    /**
     * 盘点仓库
     */
    private String inventoryAdjustmentWarehouseCode;

    /**
     * 盘点说明
     */
    private String inventoryAdjustmentReason;

    /**
     * setDetails keeps the caller's list itself, not a copy, so later changes to that list show
     * through getDetails, and null stays null.
     */
    private List<InventoryAdjustmentItemDetail> details;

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

    public List<InventoryAdjustmentItemDetail> getDetails() {
        return details;
    }

    public void setDetails(List<InventoryAdjustmentItemDetail> details) {
        this.details = details;
    }

    public String getBusinessStaffCode() {
        return businessStaffCode;
    }

    public void setBusinessStaffCode(String businessStaffCode) {
        this.businessStaffCode = businessStaffCode;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public String getInventoryAdjustmentOrderCode() {
        return inventoryAdjustmentOrderCode;
    }

    public void setInventoryAdjustmentOrderCode(String inventoryAdjustmentOrderCode) {
        this.inventoryAdjustmentOrderCode = inventoryAdjustmentOrderCode;
    }

}
