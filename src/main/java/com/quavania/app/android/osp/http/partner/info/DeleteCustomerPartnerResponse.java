package com.quavania.app.android.osp.http.partner.info;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by DeleteCustomerPartnerAction: data is the server's answer text.
 */
public class DeleteCustomerPartnerResponse extends RestfulResult<String, Object> {
}
