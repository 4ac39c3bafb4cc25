/*
 * Its one static method has an empty body, so calling it does nothing.
 */
package com.quavania.app.android.osp.cache.common;

public class CheckCacheDataAndGotoNextPage {

	public static void gotoFragment(  ) {
	}

}
