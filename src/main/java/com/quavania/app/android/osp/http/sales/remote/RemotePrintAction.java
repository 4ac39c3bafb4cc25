/*
 * Sends a remote-print request. applyRemotePrint serializes the given request to JSON and POSTs it
 * with the cached token. executeReturn passes on only the response's code, so results from this
 * adapter are Strings.
 */
package com.quavania.app.android.osp.http.sales.remote;

import android.app.Activity;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

public class RemotePrintAction extends DataPoolAdapter<RemotePrintResponse, String> {
    public void applyRemotePrint(Activity context, RemotePrintRequest request) {
        String requestDate = JSonUtils.coverToJson(request);
        String token = StoreUtils.getTokenFromCache(context);
        RequestParam param = new RequestParam();
        param.setClz(RemotePrintResponse.class);
        param.setUrl("/e-customer/on-shop/web-socket/remote-print");
        param.setMethod("POST");
        param.setDataPoolAdapter(this);
        param.setData(requestDate);
        // The token is attached only when it is non-null and non-empty.
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        HttpCollectionThread.sendRequest(param);
    }

    @Override
    public void executeReturn(RemotePrintResponse result) {
        // Only the code is forwarded; any other content of the response is dropped here.
        this.execute(result.getCode());
    }
}
