/*
 * Sends visit-related write requests to the on-shop data endpoints: partner check, suspend,
 * resume, leave, face image, other-image add, remove and remark update, and visit-info update.
 * Each public method builds a JSON body from either a CustomerVisitRecordDetail or a
 * VisitImageDetail. It wraps that body in a RequestParam with a URL, an HTTP method and
 * VisitOperationResponse as the reply class, attaches the cached token when there is one, and
 * hands the request to HttpCollectionThread.sendRequest. Every request registers this same
 * instance as its data-pool adapter, so replies from all of these calls come back through
 * executeReturn, which passes the unwrapped record to execute.
 */
package com.quavania.app.android.osp.http.visit;

import android.app.Activity;

import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.bo.visit.VisitImageDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * The type arguments tie the reply class VisitOperationResponse to the payload type
 * CustomerVisitRecordDetail that execute delivers; even the image operations, whose request bodies
 * are VisitImageDetail, get their replies back as this payload type.
 */
public class VisitOperationAction extends DataPoolAdapter<VisitOperationResponse, CustomerVisitRecordDetail> {

    /**
     * Serializes the caller's record exactly as given, so whichever fields are set on param are
     * what the server receives; this is the only method here that uses POST, and every other one
     * uses PUT.
     */
    public void checkPartnerAction(Activity mActivity, CustomerVisitRecordDetail param) {
        String jsonStr = JSonUtils.coverToJson(param);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(VisitOperationResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/check-partner");
        requestParam.setMethod("POST");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        // The token is read from the cache on every call instead of being kept in a field, so a
        // token that changes between calls is picked up; when it is null or empty, no token is set
        // and the request goes out without one.
        String token = StoreUtils.getTokenFromCache(mActivity);
        requestParam.setData(jsonStr);
        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Creates a new record and sets only the visit code on it, so the caller passes just the code
     * instead of a filled record.
     */
    public void suspendPartnerAction(Activity mActivity, String visitCode) {
        CustomerVisitRecordDetail param = new CustomerVisitRecordDetail();
        param.setVisitCode(visitCode);
        String jsonStr = JSonUtils.coverToJson(param);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(VisitOperationResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/suspend-visit-partner");
        requestParam.setMethod("PUT");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        String token = StoreUtils.getTokenFromCache(mActivity);
        requestParam.setData(jsonStr);
        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Unlike suspend, which takes only a code, resume sends the caller's full record, so the
     * caller must fill in whatever fields this endpoint needs.
     */
    public void resumePartnerAction(Activity mActivity, CustomerVisitRecordDetail param) {
        String jsonStr = JSonUtils.coverToJson(param);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(VisitOperationResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/resume-visit-partner");
        requestParam.setMethod("PUT");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        String token = StoreUtils.getTokenFromCache(mActivity);
        requestParam.setData(jsonStr);
        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Sets the visit code and the face image string on a new record; the image string goes into
     * the JSON body as given, with no encoding or check done here.
     */
    public void addFaceImage(Activity mActivity, String visitCode, String faceImage) {
        CustomerVisitRecordDetail param = new CustomerVisitRecordDetail();
        param.setVisitCode(visitCode);
        param.setFaceImage(faceImage);
        String jsonStr = JSonUtils.coverToJson(param);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(VisitOperationResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/add-face-image");
        requestParam.setMethod("PUT");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        String token = StoreUtils.getTokenFromCache(mActivity);
        requestParam.setData(jsonStr);
        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Like resume, this sends the caller's full record, here with PUT to the leave-partner path.
     */
    public void leaveVisit(Activity mActivity, CustomerVisitRecordDetail param) {
        String jsonStr = JSonUtils.coverToJson(param);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(VisitOperationResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/leave-partner");
        requestParam.setMethod("PUT");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        String token = StoreUtils.getTokenFromCache(mActivity);
        requestParam.setData(jsonStr);
        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * The body is a VisitImageDetail rather than a visit record: fileName goes into its image
     * field, with the visit code and remark alongside.
     */
    public void addOtherImage(Activity mActivity, String visitCode, String fileName, String remark) {
        VisitImageDetail param = new VisitImageDetail();
        param.setVisitCode(visitCode);
        param.setImage(fileName);
        param.setRemark(remark);
        String jsonStr = JSonUtils.coverToJson(param);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(VisitOperationResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/add-other-image");
        requestParam.setMethod("PUT");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        String token = StoreUtils.getTokenFromCache(mActivity);
        requestParam.setData(jsonStr);
        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Builds the same body as addOtherImage but without a remark, so only the visit code and file
     * name are set.
     */
    public void removeOtherImage(Activity mActivity, String visitCode, String fileName) {
        VisitImageDetail param = new VisitImageDetail();
        param.setVisitCode(visitCode);
        param.setImage(fileName);
        String jsonStr = JSonUtils.coverToJson(param);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(VisitOperationResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/remove-other-image");
        requestParam.setMethod("PUT");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        String token = StoreUtils.getTokenFromCache(mActivity);
        requestParam.setData(jsonStr);
        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Builds exactly the same body as addOtherImage; only the URL, which targets the remark
     * update, tells the two calls apart.
     */
    public void updateOtherImage(Activity mActivity, String visitCode, String fileName, String remark) {
        VisitImageDetail param = new VisitImageDetail();
        param.setVisitCode(visitCode);
        param.setImage(fileName);
        param.setRemark(remark);
        String jsonStr = JSonUtils.coverToJson(param);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(VisitOperationResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/update-other-image-remark");
        requestParam.setMethod("PUT");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        String token = StoreUtils.getTokenFromCache(mActivity);
        requestParam.setData(jsonStr);
        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Sends the caller's full record with PUT; as in the other record-based calls, what gets
     * updated depends on the fields the caller set.
     */
    public void updateVisitInfo(Activity mActivity, CustomerVisitRecordDetail param) {
        String jsonStr = JSonUtils.coverToJson(param);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(VisitOperationResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/update-visit-info");
        requestParam.setMethod("PUT");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        String token = StoreUtils.getTokenFromCache(mActivity);
        requestParam.setData(jsonStr);
        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Called with the parsed reply of any request this instance sent; it strips the response
     * wrapper and passes getData() to execute, so it assumes the response it receives is non-null.
     */
    @Override
    public void executeReturn(VisitOperationResponse response) {
        execute(response.getData());
    }
}
