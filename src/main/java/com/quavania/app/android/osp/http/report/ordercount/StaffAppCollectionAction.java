/*
 * Fetches one data object for the app's main page from a report endpoint and passes it to the
 * inherited DataPoolAdapter execute. The request carries the cached token when one is present, and
 * no query values.
 */
package com.quavania.app.android.osp.http.report.ordercount;

import android.app.Activity;

import com.quavania.app.android.osp.bo.report.StaffAppCollectionDataDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.Map;

public class StaffAppCollectionAction extends DataPoolAdapter<StaffAppCollectionResponse, StaffAppCollectionDataDetail> {

    public void queryOrderCount(Activity activity) {
        RequestParam requestParam = new RequestParam();
        // The map is always empty here, but it is still set on the request.
        Map<String, String> param = new HashMap();

        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(StaffAppCollectionResponse.class);
        requestParam.setUrl("/e-customer/on-shop/report/app-main-page-show-data1");
        requestParam.setMethod("GET");

        requestParam.setParam(param);

        requestParam.setDataPoolAdapter(this);
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Forwards the single data object, not a list, to the inherited execute.
     */
    @Override
    public void executeReturn(StaffAppCollectionResponse response) {
        super.execute(response.getData());
    }
}
