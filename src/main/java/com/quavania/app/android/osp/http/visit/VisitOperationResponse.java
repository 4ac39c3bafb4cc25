package com.quavania.app.android.osp.http.visit;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by VisitOperationAction and QueryOnePartnerVisitInfoAction: data is the visit worked
 * on; ext holds the visited customer.
 */
public class VisitOperationResponse extends RestfulResult<CustomerVisitRecordDetail, CustomerPartnerDetail> {
}
