/*
 * Single-method callback that hands one ProductDetail to the implementer.
 */
package com.quavania.app.android.osp.view.fragment.common;

import com.quavania.app.android.osp.bo.product.ProductDetail;

public interface ClickProductListener {
    void clickProduct(ProductDetail productDetail);
}
