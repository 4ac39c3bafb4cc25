package com.quavania.app.android.osp.http.partner.info;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryCustomerPartnerAction: data is one page of customers.
 */
public class CustomerPartnerResponse extends RestfulResult<List<CustomerPartnerDetail>, Object> {
}
