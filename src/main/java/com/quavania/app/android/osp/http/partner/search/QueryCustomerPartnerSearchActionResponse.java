package com.quavania.app.android.osp.http.partner.search;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryCustomerPartnerSearchAction: data is one page of customers.
 */
public class QueryCustomerPartnerSearchActionResponse extends RestfulResult<List<CustomerPartnerDetail>, Object> {
}
