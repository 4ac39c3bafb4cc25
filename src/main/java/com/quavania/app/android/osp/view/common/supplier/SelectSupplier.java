/*
 * Callback receiving the picked supplier; selectEmpty does nothing unless overridden, and is used
 * when the choice is cleared.
 */
package com.quavania.app.android.osp.view.common.supplier;

import com.quavania.app.android.osp.bo.supplier.SupplierDetail;

public interface SelectSupplier {

    public void selectSupplier(SupplierDetail supplierDetail);

    default void selectEmpty(){};

}
