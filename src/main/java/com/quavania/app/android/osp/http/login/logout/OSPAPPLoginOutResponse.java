package com.quavania.app.android.osp.http.login.logout;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply to the logout. OSPAPPLoginOutAction ignores it, so data and ext stay untyped.
 */
public class OSPAPPLoginOutResponse extends RestfulResult<Object, Object> {
}
