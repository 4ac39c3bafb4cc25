package com.quavania.app.android.osp.http.partner.onepartner;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by QueryCustomerOnePartnerAction: data is one customer.
 */
public class QueryCustomerOnePartnerResponse extends RestfulResult<CustomerPartnerDetail, Object> {
}
