/*
 * Callback the list adapter calls with the partner in the tapped row.
 */
package com.quavania.app.android.osp.view.common.partner;

import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;

/**
 * 回调方法
 *
 */
public interface SelectCustomerPoint {

    void selectPartner(PartnerRedisBo partnerRedisBo);
}
