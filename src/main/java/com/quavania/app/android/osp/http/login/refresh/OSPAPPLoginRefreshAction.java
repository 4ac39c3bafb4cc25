/*
 * Sends a login refresh to the server at most once per process. getInstance creates a single
 * shared instance under a static lock. That instance holds a "Y"/"N" flag, which
 * refreshCustomerStaffDetail checks and sets before it POSTs a JSON body with a fixed software
 * version string and the device brand. Nothing in this class sets the flag back to "N", so later
 * calls return without sending. The response reaches executeReturn and is ignored.
 */
package com.quavania.app.android.osp.http.login.refresh;

import android.app.Activity;
import android.os.Build;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 我的：登录刷新数据请求
 */

public class OSPAPPLoginRefreshAction extends DataPoolAdapter<OSPAPPLoginRefreshResponse, Map> {

    // 锁
    private static ReentrantLock lock = new ReentrantLock();
    // 本类
    private static OSPAPPLoginRefreshAction ospappLoginRefreshAction;
    // 是否刷新了
    private String response;

    private OSPAPPLoginRefreshAction(){

    }

    /**
     * 获取本类
     * @return
     */
    public static OSPAPPLoginRefreshAction getInstance() {
        // The outer null check skips the lock once the instance exists. The inner check under the
        // lock stops two first callers from each creating an instance.
        if (null == ospappLoginRefreshAction) {
            lock.lock();
            if (null == ospappLoginRefreshAction) {
                ospappLoginRefreshAction = new OSPAPPLoginRefreshAction();
                // A new instance starts as "N", meaning no refresh has been sent yet.
                ospappLoginRefreshAction.response = "N";
            }
            lock.unlock();
        }
        return ospappLoginRefreshAction;
    }

    /**
     * 获取登录刷新人员信息
     */
    public void refreshCustomerStaffDetail(Activity activity) {
        if (null == activity) {
            return;
        }
        if (StringUtils.equalString("Y", response)) {
            return;
        } else {
            // The flag is set before the request is built. A second call, even one made while this
            // request is still in flight, therefore returns at the check above.
            response = "Y";
        }
        OSPAPPLoginRefreshRequest request = new OSPAPPLoginRefreshRequest();
        request.setSoftVersion("MHS21.OSP.A.V.1.1.5");
        request.setBrand(Build.BRAND);
        String data = JSonUtils.coverToJson(request);

        RequestParam param = new RequestParam();
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        param.setClz(OSPAPPLoginRefreshResponse.class);
        param.setUrl("/e-customer/on-shop/data/app-login-refresh");
        param.setMethod("POST");
        param.setDataPoolAdapter(this);
        param.setData(data);
        HttpCollectionThread.sendRequest(param);
    }

    /**
     * 获取登录刷新人员信息
     *
     * @param response
     */
    @Override
    public void executeReturn(OSPAPPLoginRefreshResponse response) {

    }
}
