/*
 * Callback set for adding or removing a UsageProductDetail, switching its salesOrBack state, and
 * recounting the total.
 */
package com.quavania.app.android.osp.view.fragment.sales;

public interface ProductConfigChangeListener{
	void	 addAction(UsageProductDetail	 usageProductDetail);
	void	removeAction(UsageProductDetail	 usageProductDetail);
	void	 switchSaleAction(UsageProductDetail	 usageProductDetail,boolean salesOrBack);
	void	 totalCount();
}
