package com.quavania.app.android.osp.http.login;

import com.quavania.app.android.osp.bo.staff.CustomerLoginResponse;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by LoginAction: data is the token and the staff member who logged in.
 */
public class LoginResponse extends RestfulResult<CustomerLoginResponse, Object> {
}
