/*
 * Holds the body that SavePurchaseOrderAction converts to JSON for its save, update, audit and red
 * calls. Save and update send an object filled by the caller. Audit and red build a fresh instance
 * and set only purchaseOrderCode, leaving every other field null. The class carries only state,
 * with plain getters and setters and no checks.
 */
package com.quavania.app.android.osp.http.purchase;

import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;

import java.util.Date;
import java.util.List;

/**
 * 采购入库接口入参
 */
public class AddPurchaseOrderRequest {

    //供货单位
    private String supplierCode;
    //采购入库仓库
    private String purchaseOrderWarehouseCode;
    /***
     * 录入时间
     */
    private Date orderTime;
    /**
     * 预付款
     */
    private Double prePrice;
    /**
     * 实际付款
     */
    private Double cashPrice;
    /**
     * 订单跟进人
     */
    private String businessStaffCode;
    /**
     * 详情
     */
    private List<PurchaseOrderInfoDetail> details;

    /**
     * 备注
     */
    private String remark;

    //采购入库编号
    private String purchaseOrderCode;

    public String getPurchaseOrderWarehouseCode() {
        return purchaseOrderWarehouseCode;
    }

    public void setPurchaseOrderWarehouseCode(String purchaseOrderWarehouseCode) {
        this.purchaseOrderWarehouseCode = purchaseOrderWarehouseCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it alter this request's
     * details.
     */
    public List<PurchaseOrderInfoDetail> getDetails() {
        return details;
    }

    /**
     * Keeps the caller's list by reference without copying it, so later changes to that list show
     * up in the serialized body.
     */
    public void setDetails(List<PurchaseOrderInfoDetail> details) {
        this.details = details;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    /**
     * The Date is stored and returned by reference, so changing it after setting also changes the
     * request.
     */
    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * prePrice and cashPrice are boxed Double, so they stay null when unset instead of defaulting
     * to 0.0.
     */
    public Double getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(Double prePrice) {
        this.prePrice = prePrice;
    }

    public Double getCashPrice() {
        return cashPrice;
    }

    public void setCashPrice(Double cashPrice) {
        this.cashPrice = cashPrice;
    }

    public String getBusinessStaffCode() {
        return businessStaffCode;
    }

    public void setBusinessStaffCode(String businessStaffCode) {
        this.businessStaffCode = businessStaffCode;
    }

    /**
     * The audit and red calls in SavePurchaseOrderAction fill only this field.
     */
    public String getPurchaseOrderCode() {
        return purchaseOrderCode;
    }

    public void setPurchaseOrderCode(String purchaseOrderCode) {
        this.purchaseOrderCode = purchaseOrderCode;
    }
}
