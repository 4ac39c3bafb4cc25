/*
 * Integer request codes for GPS and camera permission results and a Bluetooth-open flag.
 */
package com.quavania.app.android.osp.common;

public interface Constant {

    //GPS位置权限返回值
    int GPS_REQUEST_CODE = 100;
    //相机权限返回值
    int CAMERA_REQUEST_CODE = 101;
    //应用内部标注，用来区分申请蓝牙开启请求还是普通蓝牙开关操作
    int BLUETEETH_OPEN_FLAG = 800 - 349;

}
