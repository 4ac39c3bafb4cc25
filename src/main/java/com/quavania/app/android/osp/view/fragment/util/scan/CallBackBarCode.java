package com.quavania.app.android.osp.view.fragment.util.scan;

/**
 * Receives what ScanBarCodeFragment read: the code, or null when the scan was cancelled.
 */
public interface CallBackBarCode {
    void callback(String barCode);
}
