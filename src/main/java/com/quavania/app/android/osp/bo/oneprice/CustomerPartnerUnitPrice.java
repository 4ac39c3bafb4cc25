package com.quavania.app.android.osp.bo.oneprice;

/**
 * The price agreed with one customer for one product, per unit level: small (unit type "a"),
 * big ("b") and large ("c"). A null or zero price means none is agreed for that unit.
 */
public class CustomerPartnerUnitPrice {
    private Double small;

    private Double big;

    private Double large;

    public Double getSmall() {
        return small;
    }

    public void setSmall(Double small) {
        this.small = small;
    }

    public Double getBig() {
        return big;
    }

    public void setBig(Double big) {
        this.big = big;
    }

    public Double getLarge() {
        return large;
    }

    public void setLarge(Double large) {
        this.large = large;
    }
}
