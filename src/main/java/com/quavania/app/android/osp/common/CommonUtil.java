package com.quavania.app.android.osp.common;

/**
 * 通用工具
 *
 */
public class CommonUtil {
}
