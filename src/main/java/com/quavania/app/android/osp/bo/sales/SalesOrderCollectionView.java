/*
 * Holds fourteen Double figures in two parallel groups of seven, one prefixed current and one
 * prefixed total. Both groups cover the same suffixes: TotalPrice, PrePrice, AfterPrePrice,
 * CashPrice, DebtPrice, PaidPrice and PaidInPayOrderPrice. Every field is set and read on its own,
 * and no method computes one figure from another or keeps the two groups in step. Unlike the
 * report and order types, it has no Jackson annotation, so whether nulls are written depends on
 * the mapper's own settings.
 */
package com.quavania.app.android.osp.bo.sales;

public class SalesOrderCollectionView {
    /**
     * Each current field has a total counterpart with the same suffix, and adding a figure to one
     * group without the other breaks that pairing.
     */
    private Double currentTotalPrice;

    private Double currentPrePrice;

    /**
     * The AfterPre pair is stored as given and is not derived here from the Total and Pre figures.
     */
    private Double currentAfterPrePrice;

    private Double currentCashPrice;

    private Double currentDebtPrice;

    /**
     * All fourteen values are boxed, so an unset figure is null, and unboxing it into a double
     * throws NullPointerException.
     */
    private Double currentPaidPrice;

    /**
     * PaidInPayOrder is a separate field from Paid in both groups, and the class never adds one
     * into the other.
     */
    private Double currentPaidInPayOrderPrice;

    /**
     * totalTotalPrice keeps the doubled word because the prefix marks the group and the suffix the
     * figure, matching currentTotalPrice. Jackson takes the JSON key totalTotalPrice from its
     * getter.
     */
    private Double totalTotalPrice;

    private Double totalPrePrice;

    private Double totalAfterPrePrice;

    private Double totalCashPrice;

    private Double totalDebtPrice;

    private Double totalPaidPrice;

    private Double totalPaidInPayOrderPrice;

    public Double getCurrentTotalPrice() {
        return currentTotalPrice;
    }

    public void setCurrentTotalPrice(Double currentTotalPrice) {
        this.currentTotalPrice = currentTotalPrice;
    }

    public Double getCurrentPrePrice() {
        return currentPrePrice;
    }

    public void setCurrentPrePrice(Double currentPrePrice) {
        this.currentPrePrice = currentPrePrice;
    }

    public Double getCurrentCashPrice() {
        return currentCashPrice;
    }

    public void setCurrentCashPrice(Double currentCashPrice) {
        this.currentCashPrice = currentCashPrice;
    }

    public Double getCurrentDebtPrice() {
        return currentDebtPrice;
    }

    public void setCurrentDebtPrice(Double currentDebtPrice) {
        this.currentDebtPrice = currentDebtPrice;
    }

    public Double getTotalTotalPrice() {
        return totalTotalPrice;
    }

    public void setTotalTotalPrice(Double totalTotalPrice) {
        this.totalTotalPrice = totalTotalPrice;
    }

    public Double getTotalPrePrice() {
        return totalPrePrice;
    }

    public void setTotalPrePrice(Double totalPrePrice) {
        this.totalPrePrice = totalPrePrice;
    }

    public Double getTotalCashPrice() {
        return totalCashPrice;
    }

    public void setTotalCashPrice(Double totalCashPrice) {
        this.totalCashPrice = totalCashPrice;
    }

    public Double getTotalDebtPrice() {
        return totalDebtPrice;
    }

    public void setTotalDebtPrice(Double totalDebtPrice) {
        this.totalDebtPrice = totalDebtPrice;
    }

    public Double getCurrentAfterPrePrice() {
        return currentAfterPrePrice;
    }

    public void setCurrentAfterPrePrice(Double currentAfterPrePrice) {
        this.currentAfterPrePrice = currentAfterPrePrice;
    }

    public Double getTotalAfterPrePrice() {
        return totalAfterPrePrice;
    }

    public void setTotalAfterPrePrice(Double totalAfterPrePrice) {
        this.totalAfterPrePrice = totalAfterPrePrice;
    }

    public Double getCurrentPaidInPayOrderPrice() {
        return currentPaidInPayOrderPrice;
    }

    public void setCurrentPaidInPayOrderPrice(Double currentPaidInPayOrderPrice) {
        this.currentPaidInPayOrderPrice = currentPaidInPayOrderPrice;
    }

    public Double getTotalPaidInPayOrderPrice() {
        return totalPaidInPayOrderPrice;
    }

    public void setTotalPaidInPayOrderPrice(Double totalPaidInPayOrderPrice) {
        this.totalPaidInPayOrderPrice = totalPaidInPayOrderPrice;
    }

    public Double getTotalPaidPrice() {
        return totalPaidPrice;
    }

    public void setTotalPaidPrice(Double totalPaidPrice) {
        this.totalPaidPrice = totalPaidPrice;
    }

    public Double getCurrentPaidPrice() {
        return currentPaidPrice;
    }

    public void setCurrentPaidPrice(Double currentPaidPrice) {
        this.currentPaidPrice = currentPaidPrice;
    }
}
