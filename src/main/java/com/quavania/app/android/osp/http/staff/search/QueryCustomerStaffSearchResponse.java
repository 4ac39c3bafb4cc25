package com.quavania.app.android.osp.http.staff.search;

import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryCustomerStaffSearchAction: data is the staff found.
 */
public class QueryCustomerStaffSearchResponse extends RestfulResult<List<CustomerStaffDetail>, Object> {
}
