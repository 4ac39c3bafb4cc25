package com.quavania.app.android.osp.http.order.remark;

import com.quavania.app.android.osp.bo.order.CustomerOrderRemarkDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryOrderRemarkAction: data is the preset order remarks.
 */
public class QueryOrderRemarkResponse extends RestfulResult<List<CustomerOrderRemarkDetail>, Object> {
}
