package com.quavania.app.android.osp.http.login.refresh;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply to the login refresh. OSPAPPLoginRefreshAction ignores it, so data and ext stay untyped.
 */
public class OSPAPPLoginRefreshResponse extends RestfulResult<Object, Object> {
}
