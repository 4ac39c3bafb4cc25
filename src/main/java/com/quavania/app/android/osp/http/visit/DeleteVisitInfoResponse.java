package com.quavania.app.android.osp.http.visit;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by DeleteVisitInfoAction: data is the server's answer text.
 */
public class DeleteVisitInfoResponse extends RestfulResult<String, Object> {
}
