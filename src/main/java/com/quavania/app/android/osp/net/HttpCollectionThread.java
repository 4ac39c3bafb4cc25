/*
 * Runs HTTP calls described by a RequestParam, either asynchronously on a new thread or
 * synchronously on the caller's thread. Both paths choose the verb in the same way, defaulting to
 * GET. They fetch the response text through HttpConnectionService and parse it with JSonUtils into
 * the requested class. The asynchronous path passes the parsed object to the request's
 * DataPoolAdapter through executeRestfulResult. The synchronous path returns it to the caller
 * instead.
 */
package com.quavania.app.android.osp.net;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;

import java.util.Map;

public class HttpCollectionThread {
    /**
     * Holds one request's settings and performs that request when run on a background thread.
     */
    static class RequestThread implements Runnable {

        private String url;

        private String method;

        private Map<String, String> param;

        private String data;

        private Class clz;

        private DataPoolAdapter dataPoolAdapter;

        private String token;

        private String uuid;

        /**
         * Each value is read from the RequestParam once, here, so later setter calls on that
         * RequestParam do not affect this run.
         */
        RequestThread(RequestParam requestParam) {
            this.url = requestParam.getUrl();
            this.method = requestParam.getMethod();
            this.param = requestParam.getParam();
            this.data = requestParam.getData();
            // A missing response class falls back to RestfulResult here; sendRequestInTime has no
            // such fallback.
            this.clz = requestParam.getClz() == null ? RestfulResult.class : requestParam.getClz();
            this.dataPoolAdapter = requestParam.getDataPoolAdapter();
            this.token = requestParam.getToken();
            this.uuid = requestParam.getUuid();
        }

        @Override
        public void run() {
            // A null or empty method means GET. A method other than GET, POST, DELETE or PUT
            // matches no branch, so nothing is sent and no callback happens.
            String method =this.method;
            if (StringUtils.isNullOrEmpty(method)) {
                method = "GET";
            }
            if (StringUtils.equalString(method, "GET")) {
                get();
            } else if (StringUtils.equalString(method, "POST")) {
                post();
            }  else if (StringUtils.equalString(method, "DELETE")) {
                delete();
            } else if (StringUtils.equalString(method, "PUT")) {
                put();
            }
        }

        /**
         * Only GET passes the uuid to the connection service. The other verbs do not send it.
         */
        private void get() {
            String resultJson = HttpConnectionService.getInstance().sendGetRequest(url, this.param, this.token, this.uuid);
            // A null or empty body ends the call quietly: nothing is parsed and the adapter is
            // never notified, so callers get no failure signal on this path.
            if (StringUtils.isNullOrEmpty(resultJson)) {
                return;
            }
            Object o = JSonUtils.jsonToObject(resultJson, this.clz);
            // The parsed object, which may be null if parsing yields nothing, reaches the adapter
            // on this background thread, not the thread that called sendRequest.
            if (this.dataPoolAdapter != null) {
                this.dataPoolAdapter.executeRestfulResult(o);
            }
        }

        private void post() {
            // POST and PUT send both the query map and the JSON body; DELETE and GET send no body.
            String resultJson = HttpConnectionService.getInstance().sendPostRequest(url, this.param, this.data, this.token);
            if (StringUtils.isNullOrEmpty(resultJson)) {
                return;
            }
            Object o = JSonUtils.jsonToObject(resultJson, this.clz);
            if (this.dataPoolAdapter != null) {
                this.dataPoolAdapter.executeRestfulResult(o);
            }
        }

        private void put() {
            String resultJson = HttpConnectionService.getInstance().sendPutRequest(url, this.param, this.data, this.token);
            if (StringUtils.isNullOrEmpty(resultJson)) {
                return;
            }
            Object o = JSonUtils.jsonToObject(resultJson, this.clz);
            if (this.dataPoolAdapter != null) {
                this.dataPoolAdapter.executeRestfulResult(o);
            }
        }

        private void delete() {
            // DELETE sends only the query map and token, with no body.
            String resultJson = HttpConnectionService.getInstance().sendDelRequest(url, this.param, this.token);
            if (StringUtils.isNullOrEmpty(resultJson)) {
                return;
            }
            Object o = JSonUtils.jsonToObject(resultJson, this.clz);
            if (this.dataPoolAdapter != null) {
                this.dataPoolAdapter.executeRestfulResult(o);
            }
        }
    }


    /**
     * Starts a new thread for every request and returns at once; results arrive later through the
     * adapter.
     */
    public static void sendRequest(RequestParam requestParam) {
        RequestThread requestThread = new RequestThread(requestParam);

        new Thread(requestThread).start();

    }

    /**
     * Blocks the calling thread until the response is parsed. It returns null for an empty body or
     * an unrecognised method, and it passes a null response class straight to the parser.
     */
    public static <T> T sendRequestInTime(RequestParam requestParam) {
        Object restfulResult = null;
        String method = requestParam.getMethod();
        if (StringUtils.isNullOrEmpty(method)) {
            method = "GET";
        }

        if (StringUtils.equalString(method, "GET")) {
            restfulResult = get(requestParam.getUrl(), requestParam.getParam(), requestParam.getClz(), requestParam.getToken(), requestParam.getUuid());
        } else if (StringUtils.equalString(method, "POST")) {
            restfulResult = post(requestParam.getUrl(), requestParam.getParam(), requestParam.getData(), requestParam.getClz(), requestParam.getToken());
        }  else if (StringUtils.equalString(method, "PUT")) {
            restfulResult = put(requestParam.getUrl(), requestParam.getParam(), requestParam.getData(), requestParam.getClz(), requestParam.getToken());
        } else if (StringUtils.equalString(method, "DELETE")) {
            restfulResult = delete(requestParam.getUrl(), requestParam.getParam(), requestParam.getClz(), requestParam.getToken());
        }
        // The cast is unchecked, so a mismatch between the class and the caller's expected type
        // fails only when the caller uses the result.
        return (T) restfulResult;
    }



    /**
     * The static helpers mirror RequestThread's methods but return the parsed object, or null on
     * an empty body, instead of calling an adapter.
     */
    private static Object get(String url, Map<String, String> param, Class clz, String token, String uuid) {
        String resultJson = HttpConnectionService.getInstance().sendGetRequest(url, param, token, uuid);
        if (StringUtils.isNullOrEmpty(resultJson)) {
            return null;
        }
        return JSonUtils.jsonToObject(resultJson, clz);
    }

    private static Object post(String url, Map<String, String> param, String data, Class clz, String token) {
        String resultJson = HttpConnectionService.getInstance().sendPostRequest(url, param, data, token);
        if (StringUtils.isNullOrEmpty(resultJson)) {
            return null;
        }
        return JSonUtils.jsonToObject(resultJson, clz);
    }

    private static Object put(String url, Map<String, String> param, String data, Class clz, String token) {
        String resultJson = HttpConnectionService.getInstance().sendPutRequest(url, param, data, token);
        if (StringUtils.isNullOrEmpty(resultJson)) {
            return null;
        }
        return JSonUtils.jsonToObject(resultJson, clz);
    }

    private static Object delete(String url, Map<String, String> param, Class clz, String token) {
        String resultJson = HttpConnectionService.getInstance().sendDelRequest(url, param, token);
        if (StringUtils.isNullOrEmpty(resultJson)) {
            return null;
        }
        return JSonUtils.jsonToObject(resultJson, clz);
    }
}
