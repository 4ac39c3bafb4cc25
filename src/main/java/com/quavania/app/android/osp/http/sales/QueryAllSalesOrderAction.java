/*
 * Queries sales orders one page at a time, with optional filters and an optional date range. The
 * list it returns is passed to the inherited DataPoolAdapter execute. Callers use the shared
 * object from getInstance. queryProductByPage turns its arguments into string query parameters,
 * attaches the cached token, registers this adapter and sends the request through
 * HttpCollectionThread. executeReturn then forwards the response data.
 */
package com.quavania.app.android.osp.http.sales;

import android.app.Activity;

import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述 查询销售订单
 **/
public class QueryAllSalesOrderAction extends DataPoolAdapter<QueryAllSalesOrderResponse, List<SalesOrderDetail>> {
    /**
     * Shared instance, built lazily by getInstance.
     */
    private static QueryAllSalesOrderAction queryAllSalesOrderAction;
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * The null test is repeated while holding the lock, so a thread that was blocked on the lock
     * keeps the instance another thread already created.
     */
    public static QueryAllSalesOrderAction getInstance() {
        if (queryAllSalesOrderAction == null) {
            lock.lock();
            if (queryAllSalesOrderAction == null) {
                queryAllSalesOrderAction = new QueryAllSalesOrderAction();
            }
            lock.unlock();
        }
        return queryAllSalesOrderAction;
    }

    /**
     * Sends page and pageCount as the "page" and "size" values; filter fields come from
     * salesOrder, and the dates bound the range.
     */
    public void queryProductByPage(Activity activity,SalesOrderDetail salesOrder, int page, int pageCount, Date start, Date end) {
        Map<String, String> param = new HashMap();
        // Numbers are sent as decimal strings; page 2 with pageCount 20 gives page=2 and size=20.
        param.put("page", String.valueOf(page));
        param.put("size", String.valueOf(pageCount));

        // A null salesOrder sends no filter keys. A non-null one always puts all four keys, even
        // if a getter returns null.
        if(salesOrder!=null){
            param.put("orderCode", salesOrder.getSalesOrderCode());
            param.put("customerPartnerCode", salesOrder.getCustomerPartnerCode());
            param.put("businessStaffCode", salesOrder.getBusinessStaffCode());
            param.put("status", salesOrder.getStatus());
        }

        // Each bound is sent as the getTime() milliseconds through StringUtils.getString, and a
        // null date omits its key.
        if (null != start) {
            param.put("start", StringUtils.getString(start.getTime()));
        }
        if (null != end) {
            param.put("end", StringUtils.getString(end.getTime()));
        }

        RequestParam requestParam = new RequestParam();
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(QueryAllSalesOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/sales/sales-order-query-all");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);
        requestParam.setParam(param);

        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Passes the response's data list to the inherited execute.
     */
    @Override
    public void executeReturn(QueryAllSalesOrderResponse response) {
        super.execute(response.getData());
    }
}
