/*
 * Callback the adapter calls with the brand of a tapped row.
 */
package com.quavania.app.android.osp.view.common.brand;

import com.quavania.app.android.osp.bo.product.brand.BrandDetail;

public interface SelectBrandPoint {
    void selectBrand(BrandDetail brandDetail);
}
