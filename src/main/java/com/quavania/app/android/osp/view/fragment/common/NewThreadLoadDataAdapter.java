/*
 * Callback pair for NewThreadLoadData: asyncRun produces a value off the UI thread, and
 * mainThreadRun receives it on the Handler's thread.
 */
package com.quavania.app.android.osp.view.fragment.common;

public interface NewThreadLoadDataAdapter<T> {
    T asyncRun();

    void mainThreadRun(T t);

}
