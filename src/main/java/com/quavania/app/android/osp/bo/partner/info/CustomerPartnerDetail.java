/*
 * Carries the full profile of one customer partner as a Jackson-bound data object: identity and
 * contact fields, several code and name pairs for status, area, channel, line, level, payment
 * method and owning staff, map coordinates, a balance and a map of extra string data. Two boolean
 * fields, delete and selected, are excluded from JSON and hold state kept only on the client side
 * of the object. Serialization omits any value that is null, an empty string or an empty map.
 */
package com.quavania.app.android.osp.bo.partner.info;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/**
 * 查询客户详情.
 */

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class CustomerPartnerDetail {
    private String customerPartnerCode;
    private String customerPartnerName;
    /**
     * Jackson derives the JSON property name customerPartnerBoosName from these accessors, so
     * renaming them changes the wire format.
     */
    private String customerPartnerBoosName;
    private String customerPartnerTel;
    private String customerPartnerAddress;
    private String customerPartnerPaymentMethod;
    /**
     * status and statusName, like the area, channel, line, level, payment method and owner staff
     * fields below, form a code and display name pair set independently; nothing here derives one
     * from the other, so changing a code must bring its name along.
     */
    private String status;
    private String statusName;
    private String customerPartnerAreaCode;
    private String customerPartnerAreaName;
    private String customerPartnerChannelName;
    private String customerPartnerChannelCode;
    private String customerPartnerLineCode;
    private String customerPartnerLineName;
    private String customerPartnerLevelCode;
    private String customerPartnerLevelName;
    /**
     * Longitude and latitude are boxed Doubles set separately; a partner without a location leaves
     * both null and they are omitted from output, so code plotting the point should check both.
     */
    private Double longitude;
    private Double latitude;
    private String customerPartnerPaymentMethodName;
    /**
     * These number fields are Strings, so leading zeros and non-digit characters survive as
     * received.
     */
    private String customerPartnerCustomerNumber;
    private String customerPartnerBusinessNumber;
    private String remark;
    private String subscriberCode;
    /**
     * onePrice is a String rather than a boolean, so its meaning depends on the values the server
     * sends.
     */
    private String onePrice;
    private String weChatAccount;
    private String ownerStaffCode;
    private String ownerStaffName;
    /**
     * preBalance is a nullable Double with no default, so reading it into a primitive without a
     * null check throws NullPointerException.
     */
    private Double preBalance;
    /**
     * extData holds extra key and value strings; an empty map is dropped on output under
     * NON_EMPTY, and the getter returns the stored map itself, so edits through it change this
     * object.
     */
    private Map<String, String> extData;
    private String gid;

    /**
     * delete is ignored by Jackson on both read and write, so it never comes from the server and
     * is never sent; every new instance, deserialized or not, starts with it false.
     */
    @JsonIgnore
    private boolean delete=false;
    /**
     * selected follows the same rule as delete: excluded from JSON and false on every new
     * instance.
     */
    @JsonIgnore
    private boolean selected =false;



    public String getCustomerPartnerCode() {
        return customerPartnerCode;
    }

    public void setCustomerPartnerCode(String customerPartnerCode) {
        this.customerPartnerCode = customerPartnerCode;
    }

    public String getCustomerPartnerName() {
        return customerPartnerName;
    }

    public void setCustomerPartnerName(String customerPartnerName) {
        this.customerPartnerName = customerPartnerName;
    }

    public String getCustomerPartnerBoosName() {
        return customerPartnerBoosName;
    }

    public void setCustomerPartnerBoosName(String customerPartnerBoosName) {
        this.customerPartnerBoosName = customerPartnerBoosName;
    }

    public String getCustomerPartnerTel() {
        return customerPartnerTel;
    }

    public void setCustomerPartnerTel(String customerPartnerTel) {
        this.customerPartnerTel = customerPartnerTel;
    }

    public String getCustomerPartnerAddress() {
        return customerPartnerAddress;
    }

    public void setCustomerPartnerAddress(String customerPartnerAddress) {
        this.customerPartnerAddress = customerPartnerAddress;
    }

    public String getCustomerPartnerPaymentMethod() {
        return customerPartnerPaymentMethod;
    }

    public void setCustomerPartnerPaymentMethod(String customerPartnerPaymentMethod) {
        this.customerPartnerPaymentMethod = customerPartnerPaymentMethod;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCustomerPartnerAreaCode() {
        return customerPartnerAreaCode;
    }

    public void setCustomerPartnerAreaCode(String customerPartnerAreaCode) {
        this.customerPartnerAreaCode = customerPartnerAreaCode;
    }

    public String getCustomerPartnerAreaName() {
        return customerPartnerAreaName;
    }

    public void setCustomerPartnerAreaName(String customerPartnerAreaName) {
        this.customerPartnerAreaName = customerPartnerAreaName;
    }

    public String getCustomerPartnerChannelName() {
        return customerPartnerChannelName;
    }

    public void setCustomerPartnerChannelName(String customerPartnerChannelName) {
        this.customerPartnerChannelName = customerPartnerChannelName;
    }

    public String getCustomerPartnerChannelCode() {
        return customerPartnerChannelCode;
    }

    public void setCustomerPartnerChannelCode(String customerPartnerChannelCode) {
        this.customerPartnerChannelCode = customerPartnerChannelCode;
    }

    public String getCustomerPartnerLineCode() {
        return customerPartnerLineCode;
    }

    public void setCustomerPartnerLineCode(String customerPartnerLineCode) {
        this.customerPartnerLineCode = customerPartnerLineCode;
    }

    public String getCustomerPartnerLineName() {
        return customerPartnerLineName;
    }

    public void setCustomerPartnerLineName(String customerPartnerLineName) {
        this.customerPartnerLineName = customerPartnerLineName;
    }

    public String getCustomerPartnerLevelCode() {
        return customerPartnerLevelCode;
    }

    public void setCustomerPartnerLevelCode(String customerPartnerLevelCode) {
        this.customerPartnerLevelCode = customerPartnerLevelCode;
    }

    public String getCustomerPartnerLevelName() {
        return customerPartnerLevelName;
    }

    public void setCustomerPartnerLevelName(String customerPartnerLevelName) {
        this.customerPartnerLevelName = customerPartnerLevelName;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getCustomerPartnerPaymentMethodName() {
        return customerPartnerPaymentMethodName;
    }

    public void setCustomerPartnerPaymentMethodName(String customerPartnerPaymentMethodName) {
        this.customerPartnerPaymentMethodName = customerPartnerPaymentMethodName;
    }

    public String getCustomerPartnerCustomerNumber() {
        return customerPartnerCustomerNumber;
    }

    public void setCustomerPartnerCustomerNumber(String customerPartnerCustomerNumber) {
        this.customerPartnerCustomerNumber = customerPartnerCustomerNumber;
    }

    public String getCustomerPartnerBusinessNumber() {
        return customerPartnerBusinessNumber;
    }

    public void setCustomerPartnerBusinessNumber(String customerPartnerBusinessNumber) {
        this.customerPartnerBusinessNumber = customerPartnerBusinessNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubscriberCode() {
        return subscriberCode;
    }

    public void setSubscriberCode(String subscriberCode) {
        this.subscriberCode = subscriberCode;
    }

    public String getOnePrice() {
        return onePrice;
    }

    public void setOnePrice(String onePrice) {
        this.onePrice = onePrice;
    }

    public String getWeChatAccount() {
        return weChatAccount;
    }

    public void setWeChatAccount(String weChatAccount) {
        this.weChatAccount = weChatAccount;
    }

    public String getOwnerStaffCode() {
        return ownerStaffCode;
    }

    public void setOwnerStaffCode(String ownerStaffCode) {
        this.ownerStaffCode = ownerStaffCode;
    }

    public String getOwnerStaffName() {
        return ownerStaffName;
    }

    public void setOwnerStaffName(String ownerStaffName) {
        this.ownerStaffName = ownerStaffName;
    }

    /**
     * The JsonIgnore on the field covers this is-prefixed getter and its setter too, so the delete
     * property stays out of JSON entirely.
     */
    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Double getPreBalance() {
        return preBalance;
    }

    public void setPreBalance(Double preBalance) {
        this.preBalance = preBalance;
    }

    public Map<String, String> getExtData() {
        return extData;
    }

    public void setExtData(Map<String, String> extData) {
        this.extData = extData;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
