/*
 * Callback that receives the product a user clicked.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import com.quavania.app.android.osp.bo.product.ProductDetail;

/**
 * OSP <br>
 * 点击产品
 */
public interface ClickOneProductAction {
    
    void clickProduct(ProductDetail bo );
}
