/*
 * Static helpers that check and request Android runtime permissions. Each request method acts only
 * on API level 23 and above, where permissions are granted at run time, and only when its check
 * finds the permission not granted. Results come back to the Activity's permission callback with
 * request code 101 for camera and photo, or 100 for phone calls and location. lacksPermission is
 * the plain check LocationThread uses before it asks for location.
 */
package com.quavania.app.android.osp.view.fragment.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class RequestPermission {

    public static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    public static final String[] WRITE_EXTERNAL_STORAGE={Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CALL_PERMISSION = {Manifest.permission.CALL_PHONE};
    /**
     * Requested together by requestPhoto, storage first.
     */
    public static final String[] CAMERA_PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    public static final String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};// 位置
    //申请相机权限
    public static void requestCameraPermission(Activity context) {
        // 当版本大于22的时候,需要动态声明权限
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {// 如果返回值是PackageManager.PERMISSION_DENIED询问用户开启权限
                ActivityCompat.requestPermissions(context, CAMERA_PERMISSION, 101);
            }
        }

    }

    //申请存储和相机权限
    public static void requestPhoto(Activity context) {
        // 当版本大于22的时候,需要动态声明权限
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {// 如果返回值是PackageManager.PERMISSION_DENIED询问用户开启权限
                // Only storage is checked, but both storage and camera are requested.
                ActivityCompat.requestPermissions(context, CAMERA_PERMISSION_STORAGE,101);
            }
        }
    }

    //使用拨打电话请求
    public static  void  requestCallPermission(Activity context){
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {// 如果返回值是PackageManager.PERMISSION_DENIED询问用户开启权限
                // Code 100 is shared with requestLocationPermission, so a result handler cannot
                // tell the two apart by code alone.
                ActivityCompat.requestPermissions(context, CALL_PERMISSION,100);
            }
        }
    }

    public static void requestLocationPermission(Activity context){


        // 当版本大于22的时候,需要动态声明权限
        if (Build.VERSION.SDK_INT > 22) {
            // The prompt appears only when both fine and coarse location are denied; holding
            // either one skips it.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {// 如果返回值是PackageManager.PERMISSION_DENIED询问用户开启权限
                ActivityCompat.requestPermissions(context, LOCATION_PERMISSION,100);
            }
        }
    }




    /**
     * Returns true at the first permission in the array that is not granted; an empty array gives
     * false.
     */
    public static boolean lacksPermission(Context mContexts, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContexts, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

}
