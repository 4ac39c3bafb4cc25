/*
 * Callback for the partner picker: it receives the chosen partner, or selectEmpty when the
 * selection is cleared, which does nothing by default.
 */
package com.quavania.app.android.osp.view.common.partner;

import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;

/**
 * 选择客户功能
 * 选择客户后的回调函数
 *
 */
public interface SelectCustomerPartner {

    void selectPartner(PartnerRedisBo partnerRedisBo);

    default void selectEmpty(){};

}
