/*
 * Callback interface that receives the ProductDetail of a clicked product.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import com.quavania.app.android.osp.bo.product.ProductDetail;

public interface ClickOneProductAction {
    void clickProduct(ProductDetail productDetail);
}
