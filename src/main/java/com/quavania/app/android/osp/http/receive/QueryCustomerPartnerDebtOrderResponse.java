package com.quavania.app.android.osp.http.receive;

import com.quavania.app.android.osp.bo.receive.CustomerPartnerDebtViewDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryCustomerPartnerDebtOrderAction: data is a customer's unpaid orders.
 */
public class QueryCustomerPartnerDebtOrderResponse extends RestfulResult<List<CustomerPartnerDebtViewDetail>, Object> {
}
