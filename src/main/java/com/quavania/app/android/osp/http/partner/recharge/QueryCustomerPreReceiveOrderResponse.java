package com.quavania.app.android.osp.http.partner.recharge;

import com.quavania.app.android.osp.bo.partner.recharge.CollectionPreBalanceOrderData;
import com.quavania.app.android.osp.bo.partner.recharge.CustomerPreBalanceOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryCustomerPreReceiveOrderAction: data is one page of prepayment orders; ext
 * holds the totals of the whole query.
 */
public class QueryCustomerPreReceiveOrderResponse extends RestfulResult<List<CustomerPreBalanceOrderDetail>, CollectionPreBalanceOrderData> {
}
