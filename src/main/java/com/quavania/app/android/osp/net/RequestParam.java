/*
 * A mutable holder with one field per call setting; every field starts null and each setter stores
 * its argument as passed, unchecked and uncopied.
 */
package com.quavania.app.android.osp.net;

import com.quavania.app.android.osp.net.data.DataPoolAdapter;

import java.util.Map;

/**
 * One REST call as an action describes it: path, method, query parameters, JSON body, the reply's
 * class, the adapter that gets the reply, and the token and uuid to send.
 */
public class RequestParam {

    private String url;

    private String method;

    /**
     * The query map is kept by reference, so entries a caller puts in after setParam still reach
     * this object.
     */
    private Map<String, String> param;

    /**
     * The body is a String, so a request bean has to be turned into JSON text before setData.
     */
    private String data;

    /**
     * Raw Class type: the compiler does not check that the class set here is a reply class such as
     * a RestfulResult subclass.
     */
    private Class clz;

    private DataPoolAdapter dataPoolAdapter;

    private String token;

    private String uuid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Class getClz() {
        return clz;
    }

    public void setClz(Class clz) {
        this.clz = clz;
    }

    public DataPoolAdapter getDataPoolAdapter() {
        return dataPoolAdapter;
    }

    public void setDataPoolAdapter(DataPoolAdapter dataPoolAdapter) {
        this.dataPoolAdapter = dataPoolAdapter;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
