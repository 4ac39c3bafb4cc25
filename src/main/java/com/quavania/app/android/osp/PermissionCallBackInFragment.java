/*
 * Holds one process-wide slot for the PermissionCallBackFragmentAdapter that MainHomeActivity
 * reads when permission results arrive. getInstance builds the instance lazily, checking null
 * again under the lock so two threads cannot both construct it. The slot stays null until set, and
 * setting it replaces the earlier adapter.
 */
package com.quavania.app.android.osp;

import java.util.concurrent.locks.ReentrantLock;

public class PermissionCallBackInFragment {
	private static PermissionCallBackInFragment permissionCallBackInFragment = null;
	private static ReentrantLock lock = new ReentrantLock();
	private PermissionCallBackFragmentAdapter permissionCallBackFragmentAdapter;

	private PermissionCallBackInFragment() {

	}

	public static PermissionCallBackInFragment getInstance() {
		if (permissionCallBackInFragment == null) {
			lock.lock();
			if (permissionCallBackInFragment == null) {
				permissionCallBackInFragment = new PermissionCallBackInFragment();
			}
			lock.unlock();
		}
		return permissionCallBackInFragment;
	}

	public PermissionCallBackFragmentAdapter getPermissionCallBackFragmentAdapter() {
		return permissionCallBackFragmentAdapter;
	}

	public void setPermissionCallBackFragmentAdapter(
			PermissionCallBackFragmentAdapter permissionCallBackFragmentAdapter) {
		this.permissionCallBackFragmentAdapter = permissionCallBackFragmentAdapter;
	}
}
