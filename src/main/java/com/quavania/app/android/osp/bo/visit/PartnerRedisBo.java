package com.quavania.app.android.osp.bo.visit;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A customer with its place, as the location search returns it and as the partner list keeps it.
 * The distance from the staff member is worked out by the app.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class PartnerRedisBo {
    private String partnerCode;

    private String partnerName;

    private String rememberName;

    private String address;

    private Double latitude;

    private Double longitude;

    /**
     * The customer's areas, each id in brackets, e.g. "[1][12]".
     */
    private String areaIds;

    private String gid;

    /**
     * Metres from the staff member's place, set by PartnerCache.
     */
    private Float distance;

    private String distanceString;

    /**
     * Status of today's visit, as in CustomerVisitRecordDetail.
     */
    private String visitStatus;

    private String visitStatusName;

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

    public String getRememberName() {
        return rememberName;
    }

    public void setRememberName(String rememberName) {
        this.rememberName = rememberName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public String getDistanceString() {
        return distanceString;
    }

    public void setDistanceString(String distanceString) {
        this.distanceString = distanceString;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getVisitStatusName() {
        return visitStatusName;
    }

    public void setVisitStatusName(String visitStatusName) {
        this.visitStatusName = visitStatusName;
    }
}
