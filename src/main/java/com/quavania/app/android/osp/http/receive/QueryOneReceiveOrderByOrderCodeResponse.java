package com.quavania.app.android.osp.http.receive;

import com.quavania.app.android.osp.bo.receive.ReceiveOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryOneReceiveOrderByOrderCodeAction: data is the lines of one receive order; ext
 * holds its header.
 */
public class QueryOneReceiveOrderByOrderCodeResponse extends RestfulResult<List<ReceiveOrderInfoDetail>, ReceiveOrderDetail> {
}
