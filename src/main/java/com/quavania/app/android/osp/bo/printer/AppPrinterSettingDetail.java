/*
 * Carries one printer setting record as eight String fields that Jackson maps to and from JSON.
 * The class annotations decide how that mapping treats extra input and blank output; the getters
 * and setters only store and return each value as given.
 */
package com.quavania.app.android.osp.bo.printer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown JSON properties are skipped instead of failing the read, and on write any null or empty
 * String field is left out of the output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AppPrinterSettingDetail {

    private String title;
    private String remark;
    private String headImg;
    private String bottomImg;
    private String printerType;
    private String appPrinterCode;
    /**
     * Stored as text rather than a boolean, so any value from the JSON is kept as is; nothing here
     * parses it.
     */
    private String showBarCode;
    private String showSaleOrderAddress;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getBottomImg() {
        return bottomImg;
    }

    public void setBottomImg(String bottomImg) {
        this.bottomImg = bottomImg;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public String getAppPrinterCode() {
        return appPrinterCode;
    }

    public void setAppPrinterCode(String appPrinterCode) {
        this.appPrinterCode = appPrinterCode;
    }

    public String getShowBarCode() {
        return showBarCode;
    }

    public void setShowBarCode(String showBarCode) {
        this.showBarCode = showBarCode;
    }

    public String getShowSaleOrderAddress() {
        return showSaleOrderAddress;
    }

    public void setShowSaleOrderAddress(String showSaleOrderAddress) {
        this.showSaleOrderAddress = showSaleOrderAddress;
    }
}
