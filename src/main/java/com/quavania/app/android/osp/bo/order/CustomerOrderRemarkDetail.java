/*
 * Represents one order remark option as two code and name pairs: the remark itself, and a
 * need-change value with its display name. With NON_EMPTY inclusion, a remark whose need-change
 * fields are null or empty serializes with only the fields that hold text.
 */
package com.quavania.app.android.osp.bo.order;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * 标签的响应对象.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class CustomerOrderRemarkDetail {
    private String customerOrderRemarkCode;
    private String customerOrderRemarkName;
    /**
     * Stored as a String rather than a boolean, so its allowed values are whatever the sender
     * uses; its name field is set separately and nothing keeps the two in step.
     */
    private String customerOrderRemarkNeedChange;
    private String customerOrderRemarkNeedChangeName;

    public String getCustomerOrderRemarkCode() {
        return customerOrderRemarkCode;
    }

    public void setCustomerOrderRemarkCode(String customerOrderRemarkCode) {
        this.customerOrderRemarkCode = customerOrderRemarkCode;
    }

    public String getCustomerOrderRemarkName() {
        return customerOrderRemarkName;
    }

    public void setCustomerOrderRemarkName(String customerOrderRemarkName) {
        this.customerOrderRemarkName = customerOrderRemarkName;
    }

    public String getCustomerOrderRemarkNeedChangeName() {
        return customerOrderRemarkNeedChangeName;
    }

    public void setCustomerOrderRemarkNeedChangeName(String customerOrderRemarkNeedChangeName) {
        this.customerOrderRemarkNeedChangeName = customerOrderRemarkNeedChangeName;
    }

    public String getCustomerOrderRemarkNeedChange() {
        return customerOrderRemarkNeedChange;
    }

    public void setCustomerOrderRemarkNeedChange(String customerOrderRemarkNeedChange) {
        this.customerOrderRemarkNeedChange = customerOrderRemarkNeedChange;
    }
}
