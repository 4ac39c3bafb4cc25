/*
 * Holds the latest result of a data request and sends it on to registered Android handlers. A
 * caller passes a response to executeRestfulResult, which stores it. For a RestfulResultAdapter it
 * either reports an error to every handler, or copies the paging and status fields and hands the
 * data to the subclass's executeReturn. Listeners join through registerDataNotification, which
 * wraps each HandlerProxy in a HandlerExecute kept in handlerMap. execute and error then send a
 * RESULT or ERROR message to every handler in that map.
 */
package com.quavania.app.android.osp.net.data;

import android.os.Handler;
import android.util.Log;

import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.RandomUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.RestfulResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DataPoolAdapter<T,ACTIVITY> {
    private Integer currentPage;
    private Long total;
    private String code;
    private String msg;
    private Object ext;
    private Integer totalPage;
    private T data;
    public List<T> getDatas() {
        return datas;
    }

    /**
     * A null argument is stored as an empty list, so later addDatas calls have a list to append
     * to.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas==null?new ArrayList<>():datas;
    }
    /**
     * Appends to the current list, so setDatas must have run first, since the list field starts
     * null; a null argument adds nothing.
     */
    public void addDatas(List<T> datas) {
        List<T> added = datas==null?new ArrayList<>():datas;
        this.datas.addAll(added);
    }
    public Map<String, Handler> getHandlerMap() {
        return handlerMap;
    }

    public void setHandlerMap(Map<String, Handler> handlerMap) {
        this.handlerMap = handlerMap;
    }

    private List<T> datas;//可选
    private Map<String,Handler> handlerMap;
    /**
     * Message what code sent by execute, while ERROR (2) is the code sent by error.
     */
    public static final int RESULT=1;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Object getExt() {
        return ext;
    }



    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public static final int ERROR=2;

    private void setData(T data) {
        this.data = data; //可选
    }
    public T getData() {
        return data;
    }

    public DATATYPE getDataType() {
        return DATATYPE.OBJECT;
    }
    /**
     * Sends one RESULT message carrying the activity to each registered handler, and nothing when
     * none is registered; a failure sending to one handler is logged and the loop goes on to the
     * rest.
     */
    public void execute(ACTIVITY activity){
        if (MapUtils.isNotEmpty(handlerMap)) {
            MapUtils.iterator(handlerMap, (Map<String, Handler> context, String key, Handler handler) -> {
                try {
                    handler.sendMessage(handler.obtainMessage(RESULT, activity));
                }catch (Exception e){
                    Log.e("Frame error","Execute error");
                }

            });
        }
    }
    public void error(String message){
        if (MapUtils.isNotEmpty(handlerMap)) {
            MapUtils.iterator(handlerMap, (Map<String, Handler> context, String key, Handler handler) -> {
                try {
                    handler.sendMessage(handler.obtainMessage(ERROR, message));
                }catch (Exception e){
                    Log.e("Frame error","Exception Execute error");
                }
            });
        }
    }
    /**
     * Wrapping in HandlerExecute creates an Android Handler, so this must run on a thread that has
     * a Looper, and messages are then handled on that thread; registering again under the same id
     * replaces the earlier handler.
     */
    public void registerDataNotification(String id,HandlerProxy handlerProxy){
        if(handlerMap==null) handlerMap = new HashMap<>();
        HandlerExecute handlerExecute = new HandlerExecute(handlerProxy);
        handlerMap.put(id,handlerExecute);
    }
    public void registerDataNotification(HandlerProxy handlerProxy){
        if(handlerMap==null) handlerMap = new HashMap<>();
        HandlerExecute handlerExecute = new HandlerExecute(handlerProxy);
        // Each call without an id gets a fresh random key, so repeated registrations of the same
        // proxy all stay in the map.
        handlerMap.put(RandomUtils.getRandomUUID(),handlerExecute);
    }

    /**
     * The data is stored before any check, so getData returns it even when an error is reported.
     */
    public void  executeRestfulResult(T data){
        this.setData(data);
        if(data instanceof RestfulResultAdapter){
            RestfulResultAdapter restfulResult = (RestfulResultAdapter)data;
            // Only the exact code "0" counts as success; for example code "500" with msg "timeout"
            // sends ERROR with "timeout", an empty msg falls back to the fixed default text, and
            // in both cases executeReturn is not called.
            if(restfulResult==null|| StringUtils.isNullOrEmpty(restfulResult.getCode())||!restfulResult.getCode().equals("0")){
                String errorMessage="未知异常，可能网络问题!";
                if(!(restfulResult==null||StringUtils.isNullOrEmpty(restfulResult.getMsg()))){
                    errorMessage=restfulResult.getMsg();
                }
                this.error(errorMessage);
                return;
            }else{
                this.setCurrentPage(restfulResult.getCurrentPage());
                this.setTotal(restfulResult.getTotal());
                this.setCode(restfulResult.getCode());
                this.setTotalPage(restfulResult.getTotalPage());
                this.setMsg(restfulResult.getMsg());
                this.ext=restfulResult.getExt();
            }
        }
        // Data that is not a RestfulResultAdapter skips the status check and goes straight to
        // executeReturn when it is non-null.
        if(data!=null) this.executeReturn(data);
    }
    public abstract void executeReturn(T data);
    protected enum DATATYPE{LIST,ADD,REMOVE,UPDATE,OBJECT}
}
