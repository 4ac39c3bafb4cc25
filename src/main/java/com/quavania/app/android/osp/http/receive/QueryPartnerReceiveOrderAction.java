/*
 * Searches receive orders page by page through two entry points that share one URL, one response
 * type and one executeReturn. queryAllDebtOrder filters by a customer partner code, and
 * queryReceiveOrder takes its filters from a ReceiveOrderDetail. Both can add optional start and
 * end times as milliseconds. Because the results come back through the same path, listeners see
 * the same List of ReceiveOrderDetail whichever method sent the request.
 */
package com.quavania.app.android.osp.http.receive;

import android.app.Activity;

import com.quavania.app.android.osp.bo.receive.ReceiveOrderDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 查询收款单
 */
public class QueryPartnerReceiveOrderAction extends DataPoolAdapter<QueryPartnerReceiveOrderResponse, List<ReceiveOrderDetail>> {

    public void queryAllDebtOrder(Activity activity, int page, int size, String customerPartnerCode, Date start, Date end) {


        Map<String, String> param = new HashMap<String, String>();
        param.put("page", String.valueOf(page)); //当前页
        param.put("size", String.valueOf(size)); //每页显示的大小
        // String.valueOf sends a null code as the text "null", so this key is always present.
        param.put("customerPartnerCode", String.valueOf(customerPartnerCode)); //收款人编码

        if (start != null) {
            // The time bounds are added only when non-null, taking the Date's millisecond time
            // through StringUtils.getString.
            param.put("start", StringUtils.getString(start.getTime())); //开始时间
        }
        if (end != null) {
            param.put("end", StringUtils.getString(end.getTime())); //结束时间
        }


        RequestParam requestParam = new RequestParam();

        String currenToken = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(currenToken)) {
            requestParam.setToken(currenToken);
        }

        requestParam.setClz(QueryPartnerReceiveOrderResponse.class);
        // This is the same endpoint that queryReceiveOrder uses, and the two differ only in which
        // parameters they send.
        requestParam.setUrl("/e-customer/on-shop/finance/receive-order-query-all");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);

        requestParam.setParam(param);

        HttpCollectionThread.sendRequest(requestParam);
    }


    /**
     * With a null receiveOrderDetail, only page, size and any time bounds are sent, which makes an
     * unfiltered paged query.
     */
    public void queryReceiveOrder(Activity activity, ReceiveOrderDetail receiveOrderDetail, int page, int size, Date start, Date end) {

        Map<String, String> param = new HashMap<String, String>();
        param.put("page", String.valueOf(page)); //当前页
        param.put("size", String.valueOf(size)); //每页显示的大小
        if (receiveOrderDetail != null) {

            //使用对应的搜索方式
            param.put("customerPartnerCode", receiveOrderDetail.getPaidPartnerCode());//付款人编码
            // The getter results go in as they are, without the String.valueOf conversion used in
            // queryAllDebtOrder, so null values are put into the map as null.
            param.put("status", receiveOrderDetail.getStatus()); //审核状态信息
            param.put("createStaffCode", receiveOrderDetail.getCreateStaffCode()); //销售人员
        }
        if (start != null) {
            param.put("start", StringUtils.getString(start.getTime())); //开始时间
        }
        if (end != null) {
            param.put("end", StringUtils.getString(end.getTime())); //结束时间
        }


        RequestParam requestParam = new RequestParam();

        String currenToken = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(currenToken)) {
            requestParam.setToken(currenToken);
        }

        requestParam.setClz(QueryPartnerReceiveOrderResponse.class);
        // The URL, response class and adapter match queryAllDebtOrder, so replies from both
        // methods are parsed and delivered the same way.
        requestParam.setUrl("/e-customer/on-shop/finance/receive-order-query-all");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);

        requestParam.setParam(param);

        HttpCollectionThread.sendRequest(requestParam);
    }


    @Override
    public void executeReturn(QueryPartnerReceiveOrderResponse queryCustomerPartnerDebtOrderResponse) {
        // The parameter is named after another response type, but it is a
        // QueryPartnerReceiveOrderResponse, and only its data list is forwarded.
        execute(queryCustomerPartnerDebtOrderResponse.getData());
    }


}
