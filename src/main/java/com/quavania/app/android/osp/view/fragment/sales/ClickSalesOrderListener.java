/*
 * Callback that receives the sales order a user clicked.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;

/**
 * OSP <br>
 * 点击销售单
 */
public interface ClickSalesOrderListener {

    void clickSalesOrder(SalesOrderDetail bo );
}
