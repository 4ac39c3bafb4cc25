package com.quavania.app.android.osp.http.showwechatqrcode;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by QueryCustomerCommonQRCodeAction: data is the address of the official-account QR
 * code.
 */
public class QueryCustomerCommonQRCodeResponse extends RestfulResult<String, Object> {
}
