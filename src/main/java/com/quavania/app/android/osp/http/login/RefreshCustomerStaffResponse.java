package com.quavania.app.android.osp.http.login;

import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by RefreshCustomerStaffAction: data is the current staff member.
 */
public class RefreshCustomerStaffResponse extends RestfulResult<CustomerStaffDetail, Object> {
}
