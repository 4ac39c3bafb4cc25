/*
 * Holds a set of visit settings as eight independent nullable values behind getters and setters.
 * Nothing is computed, validated or linked between the fields, and with NON_EMPTY inclusion
 * Jackson leaves out any that are null or empty strings when it writes JSON.
 */
package com.quavania.app.android.osp.bo.visit;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class VisitSettingDetail {
    
    /**
     * A boxed Integer, so null (not set) stays distinct from zero and is left out of the
     * serialized JSON.
     */
    private Integer otherImageLessCount;
    
    /**
     * This and each setting below are plain Strings, not booleans or numbers, so any text value is
     * stored exactly as given, and an empty string is dropped from JSON just like null.
     */
    private String needFaceImage;
    
    private String resumeNextDay;
    
    private String waterPosition;
    
    private String waterAddress;
    
    private String waterTime;
    
    private String firstRefreshLocation;
    
    private String waterPartnerName;

    public String getWaterTime() {
        return waterTime;
    }

    public void setWaterTime(String waterTime) {
        this.waterTime = waterTime;
    }

    public String getWaterAddress() {
        return waterAddress;
    }

    public void setWaterAddress(String waterAddress) {
        this.waterAddress = waterAddress;
    }

    public String getWaterPosition() {
        return waterPosition;
    }

    public void setWaterPosition(String waterPosition) {
        this.waterPosition = waterPosition;
    }

    public String getResumeNextDay() {
        return resumeNextDay;
    }

    public void setResumeNextDay(String resumeNextDay) {
        this.resumeNextDay = resumeNextDay;
    }

    public String getNeedFaceImage() {
        return needFaceImage;
    }

    public void setNeedFaceImage(String needFaceImage) {
        this.needFaceImage = needFaceImage;
    }

    public Integer getOtherImageLessCount() {
        return otherImageLessCount;
    }

    public void setOtherImageLessCount(Integer otherImageLessCount) {
        this.otherImageLessCount = otherImageLessCount;
    }

    public String getFirstRefreshLocation() {
        return firstRefreshLocation;
    }

    public void setFirstRefreshLocation(String firstRefreshLocation) {
        this.firstRefreshLocation = firstRefreshLocation;
    }

    public String getWaterPartnerName() {
        return waterPartnerName;
    }

    public void setWaterPartnerName(String waterPartnerName) {
        this.waterPartnerName = waterPartnerName;
    }
    
    
    
}
