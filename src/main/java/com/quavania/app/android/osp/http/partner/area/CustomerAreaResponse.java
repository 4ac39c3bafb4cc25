package com.quavania.app.android.osp.http.partner.area;

import com.quavania.app.android.osp.bo.partner.area.CustomerAreaTree;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryCustomerAreaAction: data is the customer area tree.
 */
public class CustomerAreaResponse extends RestfulResult<List<CustomerAreaTree>, Object> {
}
