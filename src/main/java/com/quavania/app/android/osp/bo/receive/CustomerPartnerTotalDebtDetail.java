/*
 * Holds one partner's totals as plain mutable fields: a code and a name, four Double amounts, and
 * a start and a last Date, each reached only through its getter and setter. Nothing is computed or
 * checked here, so whatever fills the fields decides how the amounts relate.
 */
package com.quavania.app.android.osp.bo.receive;

import java.util.Date;

public class CustomerPartnerTotalDebtDetail {
    private String paidPartnerCode;

    private String paidPartnerName;

    /**
     * All amounts are boxed Doubles, so null can mean not supplied, and unboxing a null into a
     * double throws NullPointerException.
     */
    private Double purePrice;

    private Double salesPrice;

    private Double salesBackPrice;

    private Double debtPrice;

    /**
     * The class does not check that startTime comes before lastTime.
     */
    private Date startTime;

    private Date lastTime;

    public String getPaidPartnerCode() {
        return paidPartnerCode;
    }

    public void setPaidPartnerCode(String paidPartnerCode) {
        this.paidPartnerCode = paidPartnerCode;
    }

    public String getPaidPartnerName() {
        return paidPartnerName;
    }

    public void setPaidPartnerName(String paidPartnerName) {
        this.paidPartnerName = paidPartnerName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getLastTime() {
        return lastTime;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }

    public Double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(Double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public Double getSalesBackPrice() {
        return salesBackPrice;
    }

    public void setSalesBackPrice(Double salesBackPrice) {
        this.salesBackPrice = salesBackPrice;
    }

    public Double getPurePrice() {
        return purePrice;
    }

    public void setPurePrice(Double purePrice) {
        this.purePrice = purePrice;
    }

    public Double getDebtPrice() {
        return debtPrice;
    }

    public void setDebtPrice(Double debtPrice) {
        this.debtPrice = debtPrice;
    }
}
