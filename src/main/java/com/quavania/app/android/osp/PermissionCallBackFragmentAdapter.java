/*
 * Callback a fragment registers to learn whether requested permissions were granted.
 */
package com.quavania.app.android.osp;

public interface PermissionCallBackFragmentAdapter {

	void callback();

	default void errorCallBack(){

	}
}
