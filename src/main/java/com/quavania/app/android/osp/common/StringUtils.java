package com.quavania.app.android.osp.common;

/**
 * String helpers used throughout the app: empty checks, null-safe comparison and conversion.
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return Utils.isNullOrEmpty(str);
    }

    public static boolean isNotNullAndEmpty(String str) {
        return Utils.isNotNullAndEmpty(str);
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a value are not.
     */
    public static boolean equalString(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * Like equalString, but ignoring case.
     */
    public static boolean equalStringNoCareUpperAndLower(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * The text of any value (String.valueOf, so 1.50d gives "1.5"); null gives "".
     */
    public static String getString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * Trimmed text; null gives "".
     */
    public static String getTrimString(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * Upper-case text; null gives "".
     */
    public static String getUpperString(String str) {
        return str == null ? "" : str.toUpperCase();
    }
}
