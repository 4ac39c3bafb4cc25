package com.quavania.app.android.osp.http.visit;

import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by GetVisitInfoAction: data is one page of visits.
 */
public class GetVisitInfoResponse extends RestfulResult<List<CustomerVisitRecordDetail>, Object> {
}
