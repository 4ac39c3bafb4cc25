/*
 * Sends an authenticated GET for the 30-day sales report and hands the returned list of day-report
 * details on through the inherited DataPoolAdapter execute. Callers obtain the single shared
 * object from getInstance and call queryDaily30. That call builds a RequestParam, registers this
 * object as its adapter and passes it to HttpCollectionThread. executeReturn receives the response
 * and forwards its data.
 */
package com.quavania.app.android.osp.http.report.daily30;

import android.app.Activity;

import com.quavania.app.android.osp.bo.report.SalesDayReportDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述 30天销售统计
 **/
public class QueryDaily30ReportAction extends DataPoolAdapter<QueryDaily30ReportResponse, List<SalesDayReportDetail>> {
    private QueryDaily30ReportAction() {

    }

    /**
     * Shared instance, created on the first getInstance call and kept for the life of the class.
     */
    private static QueryDaily30ReportAction queryDaily30ReportAction;
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * The second null test, made while holding the lock, stops a thread that waited on the lock
     * from replacing an instance another thread has just created.
     */
    public static QueryDaily30ReportAction getInstance() {
        if (queryDaily30ReportAction == null) {
            lock.lock();
            if (queryDaily30ReportAction == null) {
                queryDaily30ReportAction = new QueryDaily30ReportAction();
            }
            lock.unlock();
        }
        return queryDaily30ReportAction;
    }

    public void queryDaily30(Activity activity) {
        RequestParam requestParam = new RequestParam();
        // The token is attached only when StringUtils.isNotNullAndEmpty accepts it; otherwise the
        // request is sent without one.
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(QueryDaily30ReportResponse.class);
        requestParam.setUrl("/e-customer/on-shop/report/sale-30-day");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Unwraps getData from the response and passes the list to the inherited execute.
     */
    @Override
    public void executeReturn(QueryDaily30ReportResponse response) {
        super.execute(response.getData());
    }
}
