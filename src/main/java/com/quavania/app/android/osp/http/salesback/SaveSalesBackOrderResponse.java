package com.quavania.app.android.osp.http.salesback;

import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of a return order create, update, audit or red action: the order as the server keeps it.
 */
public class SaveSalesBackOrderResponse extends RestfulResult<SalesBackOrderDetail, Object> {
}
