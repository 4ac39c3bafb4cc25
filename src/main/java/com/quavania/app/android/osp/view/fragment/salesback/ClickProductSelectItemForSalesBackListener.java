/*
 * Callback for a tap on one sales-return detail line, passing that SalesBackOrderInfoDetail to the
 * implementer.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import com.quavania.app.android.osp.bo.backorder.SalesBackOrderInfoDetail;

public interface ClickProductSelectItemForSalesBackListener {
	/**
	 * 点击使用产品的一个selectItem
	 *
	 * @param obj
	 */
	void clickOneCell(SalesBackOrderInfoDetail obj);
}
