/*
 * Holds one product image String in a mutable bean with a plain getter and setter.
 */
package com.quavania.app.android.osp.bo.product;

public class ProductDescriptionImagesDetail {

    private String productImage;

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }
}
