package com.quavania.app.android.osp.http.visit;

import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by GetCurrentVisitInfoAction: data is the staff member's open visit, if any.
 */
public class GetCurrentVisitInfoResponse extends RestfulResult<CustomerVisitRecordDetail, Object> {
}
