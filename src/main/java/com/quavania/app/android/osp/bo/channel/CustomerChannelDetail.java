/*
 * Holds one customer channel record as a Jackson-bound data object: a code and display name, an
 * integer priority, a remark, and a payment flag with its own remark, each read and written
 * through a getter and setter pair. The class-level annotations make deserialization skip JSON
 * properties that have no matching field, and make serialization leave out any field that is null
 * or an empty string.
 */
package com.quavania.app.android.osp.bo.channel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * 渠道的bo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class CustomerChannelDetail {
    private String customerChannelCode;
    private String customerChannelName;
    /**
     * Boxed Integer, so a missing priority stays null and is left out of output; unboxing it to
     * int while null throws NullPointerException.
     */
    private Integer customerChannelPriority;
    private String customerChannelRemark;
    private String paymentFlag;
    private String paymentFlagRemark;

    public String getCustomerChannelCode() {
        return customerChannelCode;
    }

    public void setCustomerChannelCode(String customerChannelCode) {
        this.customerChannelCode = customerChannelCode;
    }

    public String getCustomerChannelName() {
        return customerChannelName;
    }

    public void setCustomerChannelName(String customerChannelName) {
        this.customerChannelName = customerChannelName;
    }

    public Integer getCustomerChannelPriority() {
        return customerChannelPriority;
    }

    public void setCustomerChannelPriority(Integer customerChannelPriority) {
        this.customerChannelPriority = customerChannelPriority;
    }

    public String getCustomerChannelRemark() {
        return customerChannelRemark;
    }

    public void setCustomerChannelRemark(String customerChannelRemark) {
        this.customerChannelRemark = customerChannelRemark;
    }

    public String getPaymentFlag() {
        return paymentFlag;
    }

    public void setPaymentFlag(String paymentFlag) {
        this.paymentFlag = paymentFlag;
    }

    public String getPaymentFlagRemark() {
        return paymentFlagRemark;
    }

    public void setPaymentFlagRemark(String paymentFlagRemark) {
        this.paymentFlagRemark = paymentFlagRemark;
    }


}
