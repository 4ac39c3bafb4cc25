/*
 * Loads one page of total debt records for customer partners with a GET request. Page and size
 * always go in the query string, and the partner code is added only when given. The cached token
 * is attached when it is non-empty. The parsed CustomerPartnerTotalDebtResponse comes back through
 * executeReturn, which forwards its list of CustomerPartnerTotalDebtDetail to execute.
 */
package com.quavania.app.android.osp.http.receive;

import android.app.Activity;

import com.quavania.app.android.osp.bo.receive.CustomerPartnerTotalDebtDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 查询所有账目信息列表查询
 */
public class CustomerPartnerTotalDebtAction extends DataPoolAdapter<CustomerPartnerTotalDebtResponse, List<CustomerPartnerTotalDebtDetail>> {

    /**
     * page and size are sent as their decimal text unchanged, for example page 2 and size 20
     * become "2" and "20", with no range check here.
     */
    public void queryAllCustomerPartnerDebt(Activity activity, int page, int size, String paidPartnerCode) {


        Map<String, String> param = new HashMap<String, String>();
        param.put("page", String.valueOf(page)); //当前页
        param.put("size", String.valueOf(size)); //每页显示的大小
        // A null or empty paidPartnerCode leaves the key out entirely, so the query is not
        // narrowed to one partner.
        if (StringUtils.isNotNullAndEmpty(paidPartnerCode)) {
            param.put("paidPartnerCode", paidPartnerCode);
        }


        RequestParam requestParam = new RequestParam();

        // The token is read per call from the cache tied to the given activity, so a token
        // refreshed between calls is picked up.
        String currenToken = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(currenToken)) {
            requestParam.setToken(currenToken);
        }

        requestParam.setClz(CustomerPartnerTotalDebtResponse.class);
        requestParam.setUrl("/e-customer/on-shop/finance/receive-total-debt-all");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);

        // The map becomes query parameters for this GET, and there is no request body.
        requestParam.setParam(param);

        HttpCollectionThread.sendRequest(requestParam);
    }


    @Override
    public void executeReturn(CustomerPartnerTotalDebtResponse customerPartnerTotalDebtResponse) {
        // Only the data list is passed on.
        execute(customerPartnerTotalDebtResponse.getData());
    }


}
