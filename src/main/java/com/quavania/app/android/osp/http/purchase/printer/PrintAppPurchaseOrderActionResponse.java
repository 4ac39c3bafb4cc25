/*
 * Holds the payload of the purchase order print reply: the printer setting detail and a print
 * count.
 */
package com.quavania.app.android.osp.http.purchase.printer;

import com.quavania.app.android.osp.bo.printer.AppPrinterSettingDetail;

/**
 * @Description: 采购单打印
 */
public class PrintAppPurchaseOrderActionResponse {

    private AppPrinterSettingDetail appPrinterSettingDetail;

    /**
     * The count is a boxed Integer, so callers must handle null when the server leaves it out.
     */
    private Integer count; //打印次数

    public AppPrinterSettingDetail getAppPrinterSettingDetail() {
        return appPrinterSettingDetail;
    }

    public void setAppPrinterSettingDetail(AppPrinterSettingDetail appPrinterSettingDetail) {
        this.appPrinterSettingDetail = appPrinterSettingDetail;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
