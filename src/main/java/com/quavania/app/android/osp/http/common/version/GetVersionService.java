/*
 * Singleton that asks the server for the latest app version record and passes the returned version
 * detail to execute.
 */
package com.quavania.app.android.osp.http.common.version;

import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;

import java.util.concurrent.locks.ReentrantLock;

public class GetVersionService extends DataPoolAdapter<VersionDetailRestful, VersionDetail> {
	private static GetVersionService getVersionService = null;
	private static ReentrantLock lock = new ReentrantLock();
	
	private GetVersionService() {
		
	}
	
	/**
	 * Lazily builds the one instance; the re-check under the lock stops a second construction when
	 * two callers race past the first null test.
	 */
	public static GetVersionService getInstance() {
		if (getVersionService == null) {
			lock.lock();
			if (getVersionService == null) {
				getVersionService = new GetVersionService();
			}
			lock.unlock();
		}
		return getVersionService;
	}
	
	/**
	 * Sends no token and no parameter map, and stores nothing, so each call makes a fresh request.
	 */
	public void getLatestVersion() {
		RequestParam requestParam = new RequestParam();
		requestParam.setClz(VersionDetailRestful.class);
		requestParam.setUrl("/eview/third-app/check-version/osp-android-app");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(VersionDetailRestful t) {
		execute(t.getData());
	}

}
