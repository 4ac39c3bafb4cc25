/*
 * Callbacks for removing or adding a UsageProductDetail and for recounting a total.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

public interface ProductConfigChangeListener {
    void removeAction(UsageProductDetail usageProductDetail);
    void addAction(UsageProductDetail usageProductDetail);
    void totalCount();
}
