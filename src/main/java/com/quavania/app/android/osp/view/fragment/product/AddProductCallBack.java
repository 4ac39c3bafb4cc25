/*
 * Callback for handing a ProductDetail back to its caller; implementers must supply addProduct,
 * while modProduct does nothing unless overridden.
 */
package com.quavania.app.android.osp.view.fragment.product;

import com.quavania.app.android.osp.bo.product.ProductDetail;

public interface AddProductCallBack {
    void addProduct(ProductDetail productDetail);
    default void modProduct(ProductDetail productDetail){

    }
}
