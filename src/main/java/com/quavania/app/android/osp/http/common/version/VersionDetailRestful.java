package com.quavania.app.android.osp.http.common.version;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by GetVersionService: data is the latest app version.
 */
public class VersionDetailRestful extends RestfulResult<VersionDetail, Object> {
}
