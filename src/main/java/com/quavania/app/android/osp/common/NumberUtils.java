package com.quavania.app.android.osp.common;

import android.app.Activity;
import android.widget.Toast;

/**
 * Number parsing that reports bad input to the user instead of throwing.
 */
public class NumberUtils {

    /**
     * The whole number in str; text that is not one gives null, and the activity (when there is
     * one) shows a short notice.
     */
    public static Integer getIntegerWithoutException(Activity activity, String str) {
        try {
            return Integer.valueOf(StringUtils.getTrimString(str));
        } catch (NumberFormatException e) {
            if (activity != null) {
                Toast.makeText(activity, "数量不是整数：" + StringUtils.getString(str), Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }
}
