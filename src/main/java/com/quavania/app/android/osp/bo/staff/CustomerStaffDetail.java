/*
 * Describes one staff member of a customer together with that customer's name, address and logo, a
 * role, area ids and several flag-like strings, in a shape Jackson can read and write. Every value
 * lives in its own field behind a plain getter and setter, with no validation, defaults or derived
 * values. Paired fields, such as a code and its display name, are consistent only if the caller
 * fills both. The one field kept out of JSON is a boolean selection mark that exists only on the
 * object in memory.
 */
package com.quavania.app.android.osp.bo.staff;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;

/**
 * NON_EMPTY makes Jackson skip null fields, empty strings and an empty areas list when writing.
 * The primitive isSelected is never null but is excluded anyway.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class CustomerStaffDetail {
    /**
     * customerStaffCode and customerStaffLoginCode are separate strings, and nothing here keeps
     * them equal or distinct.
     */
    private String customerStaffCode;

    private String customerStaffLoginCode;

    private String customerCustomerCode;

    private String customerStaffRealName;

    private String customerStaffNickName;

    private String customerStaffAvatar;

    private String customerStaffTelNumber;

    private String customerStaffEmail;

    /**
     * customerStaffIdentityId and hiddenCustomerStaffIdentityId are filled independently. The
     * class never builds the hidden form from the full one, so both are sent if both are set.
     */
    private String customerStaffIdentityId;

    private String customerStaffQQ;

    private String customerStaffWeChat;

    /**
     * The birthday and createTime are java.util.Date objects, which are mutable and are stored and
     * returned by reference, so changing a returned Date changes the field.
     */
    private Date customerStaffBirthDay;

    /**
     * Gender and its display name are separate strings with no mapping between them here, and the
     * same holds for the status code and status name.
     */
    private String customerStaffGender;

    private String customerStaffGenderName;

    private String customerStaffSignature;

    private String customerStaffRemark;

    private Date createTime;

    /**
     * The password string is not excluded from JSON, so whenever it is non-empty it is written
     * along with the other fields. Only isSelected carries JsonIgnore.
     */
    private String customerStaffPassword;

    private String customerStaffStatus;
    private String customerStaffStatusName;

    private String hiddenCustomerStaffIdentityId;

    /**
     * These customer fields sit flat beside the staff fields, so JSON carries them as top-level
     * keys rather than as a nested object.
     */
    private String customerName;

    private String customerShortName;

    private String customerAddress;

    private String customerLogo;
    /**
     * messageCount is a boxed Long, so null means no count was supplied and is left out of JSON.
     * Unboxing that null to long throws NullPointerException.
     */
    private Long messageCount;

    /**
     * roleCode, roleName and roleAdmin are independent strings. roleAdmin is text, not a boolean,
     * and its allowed values are not checked here.
     */
    private String roleCode;
    private String roleName;
    private String roleAdmin;

    /**
     * isBindWeChat is a String. Jackson names the property isBindWeChat from getIsBindWeChat, and
     * no boolean isser exists for it.
     */
    private String isBindWeChat;

    /**
     * areas holds Long ids. The setter keeps the caller's list itself, so later edits to that list
     * change this object, and an empty list is dropped from JSON.
     */
    private List<Long> areas;

    /**
     * admin and changePricePermission, like roleAdmin, hold text that the class neither parses nor
     * restricts.
     */
    private String admin;

    private String changePricePermission;

    /**
     * This is a primitive boolean, so a new instance starts unselected (false). Because it is kept
     * out of JSON, a deserialized instance also starts false.
     */
    @JsonIgnore
    private boolean isSelected;

    public String getCustomerStaffLoginCode() {
        return customerStaffLoginCode;
    }

    public void setCustomerStaffLoginCode(String customerStaffLoginCode) {
        this.customerStaffLoginCode = customerStaffLoginCode;
    }

    public String getCustomerStaffPassword() {
        return customerStaffPassword;
    }

    public void setCustomerStaffPassword(String customerStaffPassword) {
        this.customerStaffPassword = customerStaffPassword;
    }

    public String getCustomerStaffCode() {
        return customerStaffCode;
    }

    public void setCustomerStaffCode(String customerStaffCode) {
        this.customerStaffCode = customerStaffCode;
    }

    public String getCustomerStaffStatus() {
        return customerStaffStatus;
    }

    public void setCustomerStaffStatus(String customerStaffStatus) {
        this.customerStaffStatus = customerStaffStatus;
    }

    public String getCustomerCustomerCode() {
        return customerCustomerCode;
    }

    public void setCustomerCustomerCode(String customerCustomerCode) {
        this.customerCustomerCode = customerCustomerCode;
    }

    public String getCustomerStaffRealName() {
        return customerStaffRealName;
    }

    public void setCustomerStaffRealName(String customerStaffRealName) {
        this.customerStaffRealName = customerStaffRealName;
    }

    public String getCustomerStaffNickName() {
        return customerStaffNickName;
    }

    public void setCustomerStaffNickName(String customerStaffNickName) {
        this.customerStaffNickName = customerStaffNickName;
    }

    public String getCustomerStaffAvatar() {
        return customerStaffAvatar;
    }

    public void setCustomerStaffAvatar(String customerStaffAvatar) {
        this.customerStaffAvatar = customerStaffAvatar;
    }

    public String getCustomerStaffTelNumber() {
        return customerStaffTelNumber;
    }

    public void setCustomerStaffTelNumber(String customerStaffTelNumber) {
        this.customerStaffTelNumber = customerStaffTelNumber;
    }

    public String getCustomerStaffEmail() {
        return customerStaffEmail;
    }

    public void setCustomerStaffEmail(String customerStaffEmail) {
        this.customerStaffEmail = customerStaffEmail;
    }

    public String getCustomerStaffIdentityId() {
        return customerStaffIdentityId;
    }

    public void setCustomerStaffIdentityId(String customerStaffIdentityId) {
        this.customerStaffIdentityId = customerStaffIdentityId;
    }

    public String getCustomerStaffQQ() {
        return customerStaffQQ;
    }

    public void setCustomerStaffQQ(String customerStaffQQ) {
        this.customerStaffQQ = customerStaffQQ;
    }

    public String getCustomerStaffWeChat() {
        return customerStaffWeChat;
    }

    public void setCustomerStaffWeChat(String customerStaffWeChat) {
        this.customerStaffWeChat = customerStaffWeChat;
    }

    public Date getCustomerStaffBirthDay() {
        return customerStaffBirthDay;
    }

    public void setCustomerStaffBirthDay(Date customerStaffBirthDay) {
        this.customerStaffBirthDay = customerStaffBirthDay;
    }

    public String getCustomerStaffGender() {
        return customerStaffGender;
    }

    public void setCustomerStaffGender(String customerStaffGender) {
        this.customerStaffGender = customerStaffGender;
    }

    public String getCustomerStaffSignature() {
        return customerStaffSignature;
    }

    public void setCustomerStaffSignature(String customerStaffSignature) {
        this.customerStaffSignature = customerStaffSignature;
    }

    public String getCustomerStaffRemark() {
        return customerStaffRemark;
    }

    public void setCustomerStaffRemark(String customerStaffRemark) {
        this.customerStaffRemark = customerStaffRemark;
    }

    public String getCustomerStaffGenderName() {
        return customerStaffGenderName;
    }

    public void setCustomerStaffGenderName(String customerStaffGenderName) {
        this.customerStaffGenderName = customerStaffGenderName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getHiddenCustomerStaffIdentityId() {
        return hiddenCustomerStaffIdentityId;
    }

    public void setHiddenCustomerStaffIdentityId(String hiddenCustomerStaffIdentityId) {
        this.hiddenCustomerStaffIdentityId = hiddenCustomerStaffIdentityId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerShortName() {
        return customerShortName;
    }

    public void setCustomerShortName(String customerShortName) {
        this.customerShortName = customerShortName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerLogo() {
        return customerLogo;
    }

    public void setCustomerLogo(String customerLogo) {
        this.customerLogo = customerLogo;
    }

    public Long getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(Long messageCount) {
        this.messageCount = messageCount;
    }

    public String getCustomerStaffStatusName() {
        return customerStaffStatusName;
    }

    public void setCustomerStaffStatusName(String customerStaffStatusName) {
        this.customerStaffStatusName = customerStaffStatusName;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleAdmin() {
        return roleAdmin;
    }

    public void setRoleAdmin(String roleAdmin) {
        this.roleAdmin = roleAdmin;
    }

    public String getIsBindWeChat() {
        return isBindWeChat;
    }

    public void setIsBindWeChat(String isBindWeChat) {
        this.isBindWeChat = isBindWeChat;
    }

    /**
     * Uses the boolean getter form, so tools following the JavaBeans naming rule see a property
     * called selected. Ignored here too, so Jackson neither writes nor reads it.
     */
    @JsonIgnore
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<Long> getAreas() {
        return areas;
    }

    public void setAreas(List<Long> areas) {
        this.areas = areas;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getChangePricePermission() {
        return changePricePermission;
    }

    public void setChangePricePermission(String changePricePermission) {
        this.changePricePermission = changePricePermission;
    }
}
