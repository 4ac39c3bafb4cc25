package com.quavania.app.android.osp.http.visit;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by GetOneVisitInfoByVisitCodeAction: data is one visit; ext holds the visited
 * customer.
 */
public class GetOneVisitInfoByVisitCodeResponse extends RestfulResult<CustomerVisitRecordDetail, CustomerPartnerDetail> {
}
