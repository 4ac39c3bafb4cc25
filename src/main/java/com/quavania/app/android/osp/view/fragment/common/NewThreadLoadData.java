/*
 * Runs a loader's asyncRun on a new background thread behind a loading dialog and hands the
 * outcome back through a Handler on the thread that called load. Success passes the returned
 * object to mainThreadRun, and any exception shows an error message instead. The dialog is closed
 * in both cases.
 */
package com.quavania.app.android.osp.view.fragment.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quavania.app.android.osp.view.common.MessageUtils;

public class NewThreadLoadData<T> {

    private NewThreadLoadDataAdapter newThreadLoadDataAdapter;

    public NewThreadLoadData(NewThreadLoadDataAdapter newThreadLoadDataAdapter) {
        this.newThreadLoadDataAdapter = newThreadLoadDataAdapter;
    }

    public void load(Context context){
        MessageUtils.showLoading(context,"数据加载中");
        // The no-argument Handler binds to the calling thread's Looper, so load must be called
        // from a thread that has one, usually the main thread.
        Handler callBackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 2 marks a failed asyncRun; what 1 carries the result in obj, which may be
                // null.
                if(msg.what==2){
                    MessageUtils.showErrorHandler(context,msg,"数据加载异常");
                }else{
                    newThreadLoadDataAdapter.mainThreadRun(msg.obj);
                }
                MessageUtils.closeLoading();
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result=null;
                try {
                    result = newThreadLoadDataAdapter.asyncRun();
                }catch (Exception e){
                    callBackHandler.sendMessage(callBackHandler.obtainMessage(2,""));
                    return;
                }
                callBackHandler.sendMessage(callBackHandler.obtainMessage(1,result));
            }
        }).start();
    }
}
