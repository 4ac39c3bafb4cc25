/*
 * Single-method callback that hands one SalesOrderInfoDetail to the implementer.
 */
package com.quavania.app.android.osp.view.fragment.common;

import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;

public interface ClickProductSelectItemListener {
    void clickOneCell(SalesOrderInfoDetail info);
}
