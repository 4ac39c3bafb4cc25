/*
 * Defines a single callback that receives a data value of type T.
 */
package com.quavania.app.android.osp.net.data;

public interface DataNotification<T> {
    void notification(T data);
}
