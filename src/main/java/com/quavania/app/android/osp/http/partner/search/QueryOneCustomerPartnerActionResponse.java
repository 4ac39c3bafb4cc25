package com.quavania.app.android.osp.http.partner.search;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by QueryOneCustomerPartnerAction: data is one customer.
 */
public class QueryOneCustomerPartnerActionResponse extends RestfulResult<CustomerPartnerDetail, Object> {
}
