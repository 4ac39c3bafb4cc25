/*
 * Gathers pricing data for one customer partner: a map from string keys to
 * CustomerPartnerUnitPrice entries, a map from string keys to integer scores, a balance and a
 * payment method. Under the NON_EMPTY rule, serialization drops null values, empty strings and
 * empty maps, so a partner with no prices produces no customerPartnerPriceMap property at all.
 */
package com.quavania.app.android.osp.bo.oneprice;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/**
 * 客户价格详情
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class CustomerPartnerPriceDetail {
    private Map<String, CustomerPartnerUnitPrice> customerPartnerPriceMap;
    private String customerPartnerCode;
    private Double preBalance;
    private Map<String, Integer> productScore;
    private String paymentMethod;

    /**
     * The getters hand back the stored map itself, so changes a caller makes to it change this
     * object as well.
     */
    public Map<String, CustomerPartnerUnitPrice> getCustomerPartnerPriceMap() {
        return customerPartnerPriceMap;
    }

    public void setCustomerPartnerPriceMap(Map<String, CustomerPartnerUnitPrice> customerPartnerPriceMap) {
        this.customerPartnerPriceMap = customerPartnerPriceMap;
    }

    public String getCustomerPartnerCode() {
        return customerPartnerCode;
    }

    public void setCustomerPartnerCode(String customerPartnerCode) {
        this.customerPartnerCode = customerPartnerCode;
    }

    public Double getPreBalance() {
        return preBalance;
    }

    public void setPreBalance(Double preBalance) {
        this.preBalance = preBalance;
    }

    public Map<String, Integer> getProductScore() {
        return productScore;
    }

    public void setProductScore(Map<String, Integer> productScore) {
        this.productScore = productScore;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
