package com.quavania.app.android.osp.http.visit;

import com.quavania.app.android.osp.bo.visit.VisitSettingDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by QueryVisitSettingAction: data is the visit settings.
 */
public class QueryVisitSettingResponse extends RestfulResult<VisitSettingDetail, Object> {
}
