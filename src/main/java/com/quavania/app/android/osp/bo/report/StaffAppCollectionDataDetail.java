/*
 * Carries a Double total and two Integer counts, with no logic beyond getters and setters.
 */
package com.quavania.app.android.osp.bo.report;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * With NON_EMPTY, Jackson leaves out any field that is still null when writing JSON, so a reader
 * must treat a missing key the same as an unset value.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class StaffAppCollectionDataDetail {
    private Double totalPrice;

    private Integer totalPartnerCount;

    private Integer totalOrderCount;

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getTotalPartnerCount() {
        return totalPartnerCount;
    }

    public void setTotalPartnerCount(Integer totalPartnerCount) {
        this.totalPartnerCount = totalPartnerCount;
    }

    public Integer getTotalOrderCount() {
        return totalOrderCount;
    }

    public void setTotalOrderCount(Integer totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
    }
}
