package com.quavania.app.android.osp.http.oneprice;

import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerPriceDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by QueryOnePriceByCustomerPartnerAction: data is the prices agreed with one customer.
 */
public class QueryOnePriceByCustomerPartnerResponse extends RestfulResult<CustomerPartnerPriceDetail, Object> {
}
