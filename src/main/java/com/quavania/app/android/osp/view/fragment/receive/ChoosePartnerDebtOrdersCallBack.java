/*
 * Callback that receives the chosen partner debt orders as a map of details.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import com.quavania.app.android.osp.bo.receive.CustomerPartnerDebtViewDetail;

import java.util.Map;

public interface ChoosePartnerDebtOrdersCallBack {

    void chooseDebtOrder(Map<String, CustomerPartnerDebtViewDetail> detailMap);

}
