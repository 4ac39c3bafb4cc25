/*
 * Sends a logout notice to the server. loginOut turns a CustomerStaffLogoutRequest into a JSON
 * POST body; the request carries a fixed software version string and the device brand. It attaches
 * the cached login token when one exists and hands the request to HttpCollectionThread. The
 * response arrives at executeReturn, which does nothing with it, so callers get no data back.
 */
package com.quavania.app.android.osp.http.login.logout;

import android.app.Activity;
import android.os.Build;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.Map;

/**
 * 我的：退出登录数据请求
 */

public class OSPAPPLoginOutAction extends DataPoolAdapter<OSPAPPLoginOutResponse, Map> {

    /**
     * 退出登录
     */
    public void loginOut(Activity activity) {
        // A null activity sends nothing, because the cached token is looked up through the
        // activity.
        if (null == activity) {
            return;
        }
        CustomerStaffLogoutRequest request = new CustomerStaffLogoutRequest();
        request.setSoftVersion("MHS21.OSP.A.V.1.1.5");
        request.setBrand(Build.BRAND);
        String data = JSonUtils.coverToJson(request);

        RequestParam param = new RequestParam();
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        param.setClz(OSPAPPLoginOutResponse.class);
        param.setUrl("/e-customer/on-shop/data/app-login-out");
        param.setMethod("POST");
        param.setDataPoolAdapter(this);
        param.setData(data);
        HttpCollectionThread.sendRequest(param);
    }

    /**
     * 退出登录的响应，不做处理
     *
     * @param response
     */
    @Override
    public void executeReturn(OSPAPPLoginOutResponse response) {

    }
}
