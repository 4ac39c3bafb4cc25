/*
 * Callback that receives the SalesBackOrderDetail of a return order record the user has tapped.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;

public interface ClickSalesBackOrderListener {
	/**
	 * 点击一条退货单记录
	 *
	 * @param obj
	 */
	void clickSalesBackOrder(SalesBackOrderDetail obj);
}
