package com.quavania.app.android.osp.http.partner.recharge;

import com.quavania.app.android.osp.bo.partner.recharge.CustomerPreBalanceOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by PreBalanceRechargeAction: data is the saved prepayment order.
 */
public class PreBalanceRechargeResponse extends RestfulResult<CustomerPreBalanceOrderDetail, Object> {
}
