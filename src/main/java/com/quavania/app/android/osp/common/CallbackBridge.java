package com.quavania.app.android.osp.common;

/**
 * 回调桥梁
 *
 */
public interface CallbackBridge {
    /**
     * 通用回调
     *
     * @param param 参数
     */
    void callback(Object param);
}
