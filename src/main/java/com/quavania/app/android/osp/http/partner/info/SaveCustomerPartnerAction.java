/*
 * Creates or updates a partner on the server. Both methods turn the whole partner detail into JSON
 * and send it to the same partner URL with the cached token: updatePartnerByPage uses PUT and
 * savePartnerByPage uses POST. The response reaches executeReturn, which passes the saved partner
 * data on through the inherited execute, so callers of either method get the same kind of result.
 */
package com.quavania.app.android.osp.http.partner.info;

import android.app.Activity;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * 合作商的更新保存请求动作。
 *
 */

public class SaveCustomerPartnerAction extends DataPoolAdapter<SaveCustomerPartnerResponse, CustomerPartnerDetail> {

    /**
     * 更新合作商
     */
    public void updatePartnerByPage(Activity activity, CustomerPartnerDetail customerPartnerDetail) {
        String data = JSonUtils.coverToJson(customerPartnerDetail);
        String token = StoreUtils.getTokenFromCache(activity);
        RequestParam param = new RequestParam();
        param.setClz(SaveCustomerPartnerResponse.class);
        param.setUrl("/e-customer/on-shop/data/partner");
        // PUT is the only difference from savePartnerByPage below. The URL and body are the same,
        // so the partner to update can only be identified from fields in the JSON body.
        param.setMethod("PUT");
        param.setDataPoolAdapter(this);
        param.setData(data);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }

        HttpCollectionThread.sendRequest(param);

    }

    /**
     * 新增合作商
     */
    public void savePartnerByPage(Activity activity, CustomerPartnerDetail customerPartnerDetail) {
        String data = JSonUtils.coverToJson(customerPartnerDetail);
        String token = StoreUtils.getTokenFromCache(activity);
        RequestParam param = new RequestParam();
        param.setClz(SaveCustomerPartnerResponse.class);
        param.setUrl("/e-customer/on-shop/data/partner");
        // POST asks the server to create a new partner from the same JSON body.
        param.setMethod("POST");
        param.setDataPoolAdapter(this);
        param.setData(data);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }

        HttpCollectionThread.sendRequest(param);

    }

    /**
     * 获取保存后的合作商
     *
     * @param response
     */
    @Override
    public void executeReturn(SaveCustomerPartnerResponse response) {
        execute(response.getData());
    }
}
