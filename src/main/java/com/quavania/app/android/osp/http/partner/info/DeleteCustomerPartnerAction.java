/*
 * Deletes a partner on the server. getInstance gives a single shared instance, which sends a
 * DELETE whose URL ends in the partner id. The request has no body and carries the cached token
 * when there is one. executeReturn passes the response's string data on through the inherited
 * execute.
 */
package com.quavania.app.android.osp.http.partner.info;

import android.app.Activity;

import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 合作商的删除动作。
 *
 */

public class DeleteCustomerPartnerAction extends DataPoolAdapter<DeleteCustomerPartnerResponse, String> {

    // 锁
    private static ReentrantLock lock = new ReentrantLock();
    // 本类
    private static DeleteCustomerPartnerAction deleteCustomerPartnerAction;
    private DeleteCustomerPartnerAction() {
    }
    /**
     * 获取本类
     * @return
     */
    public static DeleteCustomerPartnerAction getInstance() {
        // The lock is taken only while no instance exists. The second check under the lock keeps
        // two first callers from creating separate instances.
        if (null == deleteCustomerPartnerAction) {
            lock.lock();
            if (null == deleteCustomerPartnerAction) {
                deleteCustomerPartnerAction = new DeleteCustomerPartnerAction();
            }
            lock.unlock();
        }
        return deleteCustomerPartnerAction;
    }

    /**
     * 删除合作商
     */
    public void deletePartner(Activity activity, String customerPartnerId) {
        String token = StoreUtils.getTokenFromCache(activity);
        RequestParam param = new RequestParam();
        param.setClz(DeleteCustomerPartnerResponse.class);
        // The id is the last path segment, so it alone tells the server which partner to delete.
        param.setUrl("/e-customer/on-shop/data/partner/" + customerPartnerId);
        param.setMethod("DELETE");
        param.setDataPoolAdapter(this);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }

        HttpCollectionThread.sendRequest(param);

    }

    @Override
    public void executeReturn(DeleteCustomerPartnerResponse response) {
        execute(response.getData());
    }
}
