package com.quavania.app.android.osp.http.report.ordercount;

import com.quavania.app.android.osp.bo.report.StaffAppCollectionDataDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of app-main-page-show-data1: the figures shown on the home page for the staff member.
 */
public class StaffAppCollectionResponse extends RestfulResult<StaffAppCollectionDataDetail, Object> {
}
