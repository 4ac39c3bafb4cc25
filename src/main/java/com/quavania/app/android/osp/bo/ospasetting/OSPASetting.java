/*
 * Holds two application settings as String flags, saleAndTransferViewInventoryFlag and
 * viewZeroWarehouse, through plain accessors with no Jackson annotations and no defaults, so an
 * unset flag reads as null.
 */
package com.quavania.app.android.osp.bo.ospasetting;

/**
 * 定义应用的配置.
 */
public class OSPASetting {
    private String saleAndTransferViewInventoryFlag;
    private String viewZeroWarehouse;

    public String getSaleAndTransferViewInventoryFlag() {
        return saleAndTransferViewInventoryFlag;
    }

    public void setSaleAndTransferViewInventoryFlag(String saleAndTransferViewInventoryFlag) {
        this.saleAndTransferViewInventoryFlag = saleAndTransferViewInventoryFlag;
    }

    public String getViewZeroWarehouse() {
        return viewZeroWarehouse;
    }

    public void setViewZeroWarehouse(String viewZeroWarehouse) {
        this.viewZeroWarehouse = viewZeroWarehouse;
    }
}
