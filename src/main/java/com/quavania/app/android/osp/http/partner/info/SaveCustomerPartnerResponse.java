package com.quavania.app.android.osp.http.partner.info;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by SaveCustomerPartnerAction: data is the saved customer.
 */
public class SaveCustomerPartnerResponse extends RestfulResult<CustomerPartnerDetail, Object> {
}
