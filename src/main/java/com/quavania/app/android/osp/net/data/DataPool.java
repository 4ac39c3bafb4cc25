/*
 * Declares an empty class with no fields or methods.
 */
package com.quavania.app.android.osp.net.data;

public class DataPool {
}
