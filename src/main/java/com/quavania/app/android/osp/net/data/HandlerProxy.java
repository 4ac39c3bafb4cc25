/*
 * Declares one method that is given each Android Message to handle.
 */
package com.quavania.app.android.osp.net.data;

import android.os.Message;

public interface HandlerProxy {
     void handleMessage(Message message);

}
