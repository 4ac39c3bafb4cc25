package com.quavania.app.android.osp.common;

public class Utils {

    /**
     * 判断字符串是否为空或null
     *
     * @param str 入参字符串
     * @return 空返回：true  否则：false
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * 判断字符串是否非空字符串
     *
     * @param str 入参字符串
     * @return 空返回：false  否则：true
     */
    public static boolean isNotNullAndEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * 线程休眠
     *
     * @param mills
     */
    public static void sleep(long mills) {
        try {
            // An interrupt ends the sleep early and is swallowed; the thread's interrupt status is
            // left cleared.
            Thread.sleep(mills);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 计算距离信息
     *
     * @param f 距离(单位:米)
     * @return 格式化的距离字符串 例如：...千米、...米
     */
    public static String calculateDistance(float f) {
        // Only values strictly above 1000 switch to kilometres: 1000 m stays in metres, while 1500
        // m is divided to 1.50.
        if (f > 1000) {
            return CalculateNumber.getInstance().add(f).divide(1000).getNumberString() + "千米";
        } else {
            return CalculateNumber.getInstance().add(f).getNumberString() + "米";
        }
    }

}
