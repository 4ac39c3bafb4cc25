/*
 * Decides null-ness with a plain == null test and builds guard methods on it. The guards throw a
 * RuntimeException when an object is null, or when it is not null.
 */
package com.quavania.app.android.osp.common;

/**
 * 判等工具类
 *
 */
public class Null {
    /**
     * 判断是否不为null
     *
     * @param obj 需要判断的字段
     * @return 是/否
     */
    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * 如果为null就抛出异常
     *
     * @param obj 需要判断的字段
     */
    public static void notNull(Object obj, String description) {
        if (isNull(obj)) {
            // The description becomes the exception message only when StringUtils reports it as
            // non-empty; otherwise the exception has no message.
            if (StringUtils.isNotNullAndEmpty(description)) {
                throw new RuntimeException(description);
            } else {
                throw new RuntimeException();
            }
        }
    }

    public static void notNull(Object obj) {
        notNull(obj, null);
    }

    /**
     * 如果不为null就抛出异常
     *
     * @param obj 需要判断的字段
     */
    public static void needNull(Object obj, String description) {
        if (isNotNull(obj)) {
            if (StringUtils.isNotNullAndEmpty(description)) {
                throw new RuntimeException(description);
            } else {
                throw new RuntimeException();
            }
        }
    }

    public static void needNull(Object obj) {
        needNull(obj, null);
    }

    /**
     * 判断是否为null
     *
     * @param obj 需要判断的字段
     * @return 是/否
     */
    public static boolean isNull(Object obj) {
        // Only a null reference counts; an empty string or an empty collection is not null here.
        return obj == null;
    }
}
