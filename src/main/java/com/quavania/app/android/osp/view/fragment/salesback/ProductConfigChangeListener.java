/*
 * Callback for adding or removing a UsageProductDetail and for asking that totals be recounted.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

public interface ProductConfigChangeListener {

    public void addAction(UsageProductDetail usageProductDetail);

    public void removeAction(UsageProductDetail usageProductDetail);

    public void totalCount();

}
