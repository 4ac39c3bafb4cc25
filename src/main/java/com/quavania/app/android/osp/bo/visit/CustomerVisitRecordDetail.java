/*
 * Plain data holder for one visit record, made of private fields with matching getters and
 * setters. It has no logic, checks or derived values. It holds three coordinate pairs (arrival,
 * currentShop and leave), times, partner and staff details, and a list of VisitImageDetail
 * pictures. A request built with only visitCode and a few fields set sends just those. status and
 * statusName, and likewise arrivalStatus and arrivalStatusName, are each stored separately, with
 * nothing here keeping them in step.
 */
package com.quavania.app.android.osp.bo.visit;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;

/**
 * One customer visit: check-in (arrival), face and other pictures, remark and leave. Status "1"
 * is visiting, "2" ended, "3" paused. Sent as the body of visit requests, often with only a few
 * fields set, so empty fields are left out.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class CustomerVisitRecordDetail {
    /**
     * Code of the visit; when null it is left out of the written JSON.
     */
    private String visitCode;

    private String remark;

    /**
     * Held as a plain String and passed through unchanged by the getter and setter.
     */
    private String faceImage;

    /**
     * A code separate from status; arrivalStatusName is its display text, set on its own.
     */
    private String arrivalStatus;

    private String arrivalStatusName;

    /**
     * Coordinates are boxed Doubles, so a missing position is null and is left out when written.
     * Unboxing a null one throws NullPointerException.
     */
    private Double arrivalLatitude;

    private Double arrivalLongitude;

    private Date arrivalTime;

    /**
     * A further coordinate pair, independent of the arrival and leave pairs; nothing here compares
     * them or measures a distance.
     */
    private Double currentShopLatitude;

    private Double currentShopLongitude;

    /**
     * The leave position and leaveTime are set separately from the arrival values, so a record may
     * carry arrival fields while these stay null.
     */
    private Double leaveLatitude;

    private Double leaveLongitude;

    /**
     * Dates here are mutable java.util.Date objects handed over by reference, so changing a
     * returned Date changes this record.
     */
    private Date leaveTime;

    /**
     * Partner code, name, boss phone and boss name are stored as given; none is looked up from
     * partnerCode here.
     */
    private String partnerCode;

    private String partnerName;

    private String partnerBossTel;

    private String partnerBossName;

    /**
     * visitTime is its own field, apart from arrivalTime and leaveTime; nothing here sets one from
     * another.
     */
    private Date visitTime;

    /**
     * Status code as a string; statusName is set independently of it.
     */
    private String status;

    private String statusName;

    /**
     * Staff code, name and phone are separate fields, and the name and phone are never filled from
     * staffCode here.
     */
    private String staffCode;

    private String staffName;

    private String staffTel;

    private String customerPartnerAddress;

    /**
     * The pictures as VisitImageDetail objects. An empty list, like null, is left out of the
     * written JSON.
     */
    private List<VisitImageDetail> images;

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public String getArrivalStatus() {
        return arrivalStatus;
    }

    public void setArrivalStatus(String arrivalStatus) {
        this.arrivalStatus = arrivalStatus;
    }

    public String getArrivalStatusName() {
        return arrivalStatusName;
    }

    public void setArrivalStatusName(String arrivalStatusName) {
        this.arrivalStatusName = arrivalStatusName;
    }

    public Double getArrivalLatitude() {
        return arrivalLatitude;
    }

    public void setArrivalLatitude(Double arrivalLatitude) {
        this.arrivalLatitude = arrivalLatitude;
    }

    public Double getArrivalLongitude() {
        return arrivalLongitude;
    }

    public void setArrivalLongitude(Double arrivalLongitude) {
        this.arrivalLongitude = arrivalLongitude;
    }

    public Date getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Date arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public Double getCurrentShopLatitude() {
        return currentShopLatitude;
    }

    public void setCurrentShopLatitude(Double currentShopLatitude) {
        this.currentShopLatitude = currentShopLatitude;
    }

    public Double getCurrentShopLongitude() {
        return currentShopLongitude;
    }

    public void setCurrentShopLongitude(Double currentShopLongitude) {
        this.currentShopLongitude = currentShopLongitude;
    }

    public Double getLeaveLatitude() {
        return leaveLatitude;
    }

    public void setLeaveLatitude(Double leaveLatitude) {
        this.leaveLatitude = leaveLatitude;
    }

    public Double getLeaveLongitude() {
        return leaveLongitude;
    }

    public void setLeaveLongitude(Double leaveLongitude) {
        this.leaveLongitude = leaveLongitude;
    }

    public Date getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(Date leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerBossTel() {
        return partnerBossTel;
    }

    public void setPartnerBossTel(String partnerBossTel) {
        this.partnerBossTel = partnerBossTel;
    }

    public String getPartnerBossName() {
        return partnerBossName;
    }

    public void setPartnerBossName(String partnerBossName) {
        this.partnerBossName = partnerBossName;
    }

    public Date getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(Date visitTime) {
        this.visitTime = visitTime;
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

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffTel() {
        return staffTel;
    }

    public void setStaffTel(String staffTel) {
        this.staffTel = staffTel;
    }

    public String getCustomerPartnerAddress() {
        return customerPartnerAddress;
    }

    public void setCustomerPartnerAddress(String customerPartnerAddress) {
        this.customerPartnerAddress = customerPartnerAddress;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this record.
     */
    public List<VisitImageDetail> getImages() {
        return images;
    }

    /**
     * Replaces the reference without copying the given list, so later changes to that list show up
     * here.
     */
    public void setImages(List<VisitImageDetail> images) {
        this.images = images;
    }
}
