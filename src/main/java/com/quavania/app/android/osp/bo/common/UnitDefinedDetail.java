/*
 * Carries one unit-of-measure definition: a code, type and name, a numeric measure, a default
 * price and a bar code, exposed through plain getters and setters.
 */
package com.quavania.app.android.osp.bo.common;

/**
 * Unlike the channel and price objects, this class has no Jackson annotations, so whether null
 * fields are written and how unknown properties are treated depend on the mapper's own settings.
 */
public class UnitDefinedDetail {

    private String unitDefinedCode;
    private String unitDefinedType;
    private String unitDefinedName;
    /**
     * measure and defaultPrice are boxed Doubles that stay null until set, so arithmetic on them
     * needs a null check before unboxing.
     */
    private Double measure;
    private Double defaultPrice;
    private String unitBarCode;

    public String getUnitDefinedCode() {
        return unitDefinedCode;
    }

    public void setUnitDefinedCode(String unitDefinedCode) {
        this.unitDefinedCode = unitDefinedCode;
    }

    public String getUnitDefinedType() {
        return unitDefinedType;
    }

    public void setUnitDefinedType(String unitDefinedType) {
        this.unitDefinedType = unitDefinedType;
    }

    public String getUnitDefinedName() {
        return unitDefinedName;
    }

    public void setUnitDefinedName(String unitDefinedName) {
        this.unitDefinedName = unitDefinedName;
    }

    public Double getMeasure() {
        return measure;
    }

    public void setMeasure(Double measure) {
        this.measure = measure;
    }

    public Double getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(Double defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public String getUnitBarCode() {
        return unitBarCode;
    }

    public void setUnitBarCode(String unitBarCode) {
        this.unitBarCode = unitBarCode;
    }
}
