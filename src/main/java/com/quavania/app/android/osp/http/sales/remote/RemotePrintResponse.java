package com.quavania.app.android.osp.http.sales.remote;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of remote-print; only its code is used.
 */
public class RemotePrintResponse extends RestfulResult<RemotePrintRepDetail, Object> {
}
