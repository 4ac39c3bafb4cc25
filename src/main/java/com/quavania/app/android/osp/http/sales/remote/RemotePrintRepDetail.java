/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.quavania.app.android.osp.http.sales.remote;

public class RemotePrintRepDetail {
}
