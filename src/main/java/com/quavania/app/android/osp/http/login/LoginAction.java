/*
 * Singleton that logs a customer staff member in. login packs the credentials, device uuid, cid,
 * device model, brand and OS release from android.os.Build, and a fixed software version label
 * into a request object, serializes it to JSON and POSTs it as the body; the reply's data is
 * passed to execute.
 */
package com.quavania.app.android.osp.http.login;

import android.os.Build;

import com.quavania.app.android.osp.bo.staff.CustomerLoginResponse;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class LoginAction extends DataPoolAdapter<LoginResponse, CustomerLoginResponse> {
	private static LoginAction loginAction = null;
	private static ReentrantLock lock = new ReentrantLock();
	
	private LoginAction() {
		
	}
	
	/**
	 * Creates the one instance on first call; the repeated null check under the lock keeps racing
	 * callers from building two.
	 */
	public static LoginAction getInstance() {
		if (loginAction == null) {
			lock.lock();
			if (loginAction == null) {
				loginAction = new LoginAction();
			}
			lock.unlock();
		}
		return loginAction;
	}
	
	/**
	 * No token is attached and the parameter map stays empty, so everything the server receives
	 * travels in the JSON body.
	 */
	public void login(String login, String password, String uuid, String cid) {
		CustomerStaffLoginRequest customerStaffLoginRequest = new CustomerStaffLoginRequest();
		customerStaffLoginRequest.setUuid(uuid);
		customerStaffLoginRequest.setPassword(password);
		customerStaffLoginRequest.setLogin(login);
		customerStaffLoginRequest.setBrandModel(Build.MODEL);
		customerStaffLoginRequest.setBrandName(Build.BRAND);
		customerStaffLoginRequest.setSystemVersion(Build.VERSION.RELEASE);
		customerStaffLoginRequest.setSoftVersion("MHS21.OSP.A.V.1.1.5");
		customerStaffLoginRequest.setCid(cid);
		String data = JSonUtils.coverToJson(customerStaffLoginRequest);
		Map<String, String> param = new HashMap<String, String>();
		RequestParam requestParam = new RequestParam();
		requestParam.setClz(LoginResponse.class);
		requestParam.setUrl("/eview/customer-staff/app-login");
		requestParam.setMethod("POST");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(param);
		requestParam.setData(data);
		HttpCollectionThread.sendRequest(requestParam);
	}
	@Override
	public void executeReturn(LoginResponse t) {
		execute(t.getData());
	}

}
