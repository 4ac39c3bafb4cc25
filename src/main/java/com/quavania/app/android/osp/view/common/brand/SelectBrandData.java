/*
 * Receives the brand chosen in the picker, or null when cleared.
 */
package com.quavania.app.android.osp.view.common.brand;

import com.quavania.app.android.osp.bo.product.brand.BrandDetail;

public interface SelectBrandData {
    void selectBrand(BrandDetail brandDetail);
}
