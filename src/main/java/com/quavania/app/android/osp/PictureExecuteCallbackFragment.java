/*
 * Lazily built process-wide holder for the PictureExecuteCallbackAdapter that MainHomeActivity
 * calls after a successful crop. getInstance rechecks null under the lock so only one instance is
 * built. The adapter is null until set, and setting it replaces the earlier one.
 */
package com.quavania.app.android.osp;

import java.util.concurrent.locks.ReentrantLock;

public class PictureExecuteCallbackFragment {
	private static PictureExecuteCallbackFragment pictureExecuteCallbackFragment = null;
	private static ReentrantLock lock = new ReentrantLock();
	private PictureExecuteCallbackAdapter pictureExecuteCallbackAdapter;

	private PictureExecuteCallbackFragment() {

	}

	public static PictureExecuteCallbackFragment getInstance() {
		if (pictureExecuteCallbackFragment == null) {
			lock.lock();
			if (pictureExecuteCallbackFragment == null) {
				pictureExecuteCallbackFragment = new PictureExecuteCallbackFragment();
			}
			lock.unlock();
		}
		return pictureExecuteCallbackFragment;
	}

	public PictureExecuteCallbackAdapter getPictureExecuteCallbackAdapter() {
		return pictureExecuteCallbackAdapter;
	}

	public void setPictureExecuteCallbackAdapter(
			PictureExecuteCallbackAdapter pictureExecuteCallbackAdapter) {
		this.pictureExecuteCallbackAdapter = pictureExecuteCallbackAdapter;
	}
}
