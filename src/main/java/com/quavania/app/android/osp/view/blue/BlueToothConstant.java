/*
 * Holds a Bluetooth UUID string shared as a constant in this package.
 */
package com.quavania.app.android.osp.view.blue;

public interface BlueToothConstant {
    /**
     * 蓝牙常量
     */
    String BLUE_UUID = "00001101-0000-1000-8000-00805F9B34FB";
}
