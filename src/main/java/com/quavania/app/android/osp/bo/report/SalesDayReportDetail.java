/*
 * Pairs a date kept as a String with a Double sales amount, and does no parsing or formatting of
 * that date.
 */
package com.quavania.app.android.osp.bo.report;

public class SalesDayReportDetail {
    private String date;

    private Double salesPrice;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(Double salesPrice) {
        this.salesPrice = salesPrice;
    }
}
