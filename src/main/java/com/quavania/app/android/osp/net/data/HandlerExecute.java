package com.quavania.app.android.osp.net.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Bound to the Looper of the creating thread; exceptions from the proxy are logged and not rethrown.
 */
public class HandlerExecute extends Handler {
    private HandlerProxy handlerProxy;
    public HandlerExecute(HandlerProxy handlerProxy){
        this.handlerProxy=handlerProxy;
    }
    @Override
    public void handleMessage(Message message) {
        try {
            handlerProxy.handleMessage(message);
        }catch (Exception e){
            Log.e("HandlerExecute", "handleMessage failed for what=" + message.what, e);

        }



    }
}
