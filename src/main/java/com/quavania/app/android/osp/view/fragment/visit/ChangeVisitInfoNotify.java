/*
 * Callback a screen implements so it can reload after another screen changes a visit.
 */
package com.quavania.app.android.osp.view.fragment.visit;

public interface ChangeVisitInfoNotify {

    /**
     * 通知回调
     */
    void notificationResult();
}
