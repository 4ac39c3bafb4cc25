/*
 * Holds the print data returned for a sales order: a printer setting detail and a count. Both are
 * plain nullable fields read and written through getters and setters.
 */
package com.quavania.app.android.osp.http.sales.printer;

import com.quavania.app.android.osp.bo.printer.AppPrinterSettingDetail;

public class PrintAppSalesOrderActionResponse {
    private AppPrinterSettingDetail appPrinterSettingDetail;
    private Integer count;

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
