/*
 * Tap callback from the list adapter to the picker screen.
 */
package com.quavania.app.android.osp.view.common.supplier;

import com.quavania.app.android.osp.bo.supplier.SupplierDetail;

public interface SelectSupplierPoint {
    public void selectSupplier(SupplierDetail supplierDetail);
}
