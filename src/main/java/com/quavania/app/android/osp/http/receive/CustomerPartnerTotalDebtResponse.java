package com.quavania.app.android.osp.http.receive;

import com.quavania.app.android.osp.bo.receive.CustomerPartnerTotalDebtDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by CustomerPartnerTotalDebtAction: data is the debt total of each customer.
 */
public class CustomerPartnerTotalDebtResponse extends RestfulResult<List<CustomerPartnerTotalDebtDetail>, Object> {
}
