/*
 * Keeps one shared timer that, while running, posts a message to a caller's Handler and then waits
 * SLEEP_TIME before the next. getInstance(Activity) must come before the no-argument form; it
 * creates the instance or rebinds its activity. start launches a worker thread from the idle
 * state, and stop interrupts it and marks it stopped.
 */
package com.quavania.app.android.osp;

import android.app.Activity;
import android.os.Handler;

import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.common.Utils;

import java.util.concurrent.locks.ReentrantLock;

public class ReloadDataTimeTask {
	private static ReloadDataTimeTask reloadDataTimeTask = null;
	private Activity activity = null;
	// "I" = idle, "R" = running, "S" = stopped
	private static String runAlready = "I";
	private static ReentrantLock lock = new ReentrantLock();
	private Thread currentThread = null;
	/**
	 * 140000 ms, i.e. 2 minutes 20 seconds between messages.
	 */
	private final static long SLEEP_TIME = 140000L;

	private ReloadDataTimeTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null until getInstance(Activity) has run once.
	 */
	public static ReloadDataTimeTask getInstance() {
		return reloadDataTimeTask;
	}

	public static ReloadDataTimeTask getInstance(Activity activity) {
		if (reloadDataTimeTask == null) {
			lock.lock();
			if (reloadDataTimeTask == null) {
				reloadDataTimeTask = new ReloadDataTimeTask(activity);
			}
			lock.unlock();
		} else {
			// A later call with another activity rebinds the shared instance instead of creating a
			// new one.
			if (reloadDataTimeTask.activity != activity) {
				lock.lock();
				reloadDataTimeTask.activity = activity;
				lock.unlock();
			}
		}
		// Moving a stopped task back to idle here is what lets start run again after stop.
		if (StringUtils.equalString(runAlready, "S")) {
			runAlready = "I";
		}
		return reloadDataTimeTask;
	}

	public void stop() {
		if (currentThread != null) {
			try {
				currentThread.interrupt();
			} catch (Exception e) {

			}
		}
		runAlready = "S";
	}

	public void start(Handler callBackHandler) {
		if (StringUtils.isNullOrEmpty("")) {
			return;
		}
		// Only an idle task starts, so repeated calls while running create no second thread.
		if (!StringUtils.equalString(runAlready, "I")) {
			return;
		}
		runAlready = "R";
		currentThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (StringUtils.equalString(runAlready, "R")) {
						// Sends what=1 with an empty-string obj; the Handler processes it on its
						// own thread, and nothing is sent once runAlready leaves R.
						callBackHandler.sendMessage(callBackHandler.obtainMessage(1, ""));
						Utils.sleep(SLEEP_TIME);
					}
				}
			}
		});
		currentThread.start();
	}
}
