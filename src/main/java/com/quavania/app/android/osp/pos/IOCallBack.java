package com.quavania.app.android.osp.pos;

/**
 * Told when a printer link opens and when an open link closes.
 */
public interface IOCallBack {
    void OnOpen();

    void OnClose();
}
