/*
 * Holds a sales back order's print data: a printer setting detail and a count. It has the same
 * shape as the sales order print response, and either field may be null.
 */
package com.quavania.app.android.osp.http.salesback.printer;

import com.quavania.app.android.osp.bo.printer.AppPrinterSettingDetail;

public class PrintAppSalesBackOrderActionResponse {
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
