/*
 * Holds one brand as a code and a display name, with plain getters and setters and no checks on
 * either value.
 */
package com.quavania.app.android.osp.bo.product.brand;

/**
 * A product brand.
 */
public class BrandDetail {
    private String brandCode;

    private String brandName;

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
