package com.quavania.app.android.osp.http.report.daily30;

import com.quavania.app.android.osp.bo.report.SalesDayReportDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply of sale-30-day: one figure row per day.
 */
public class QueryDaily30ReportResponse extends RestfulResult<List<SalesDayReportDetail>, Object> {
}
