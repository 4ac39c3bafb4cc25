package com.quavania.app.android.osp.http.partner.qrcode;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by QueryCustomerWeChatQRCodeAction: data is the address of the customer's WeChat QR
 * code.
 */
public class QueryCustomerWeChatQRCodeResponse extends RestfulResult<String, Object> {
}
