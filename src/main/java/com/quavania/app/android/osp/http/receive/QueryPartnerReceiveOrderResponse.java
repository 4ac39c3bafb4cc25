package com.quavania.app.android.osp.http.receive;

import com.quavania.app.android.osp.bo.receive.ReceiveOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryPartnerReceiveOrderAction: data is one page of receive orders; ext holds the
 * totals of the whole query.
 */
public class QueryPartnerReceiveOrderResponse extends RestfulResult<List<ReceiveOrderDetail>, CollectionReceiveOrderData> {
}
