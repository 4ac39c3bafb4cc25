/*
 * Enumerates the categories that Widget's group attribute can take.
 */
package com.quavania.app.android.osp.util.annotation;

public enum Group {
    WorkStation,
    Helper,
    Lab,
    Other;
}
