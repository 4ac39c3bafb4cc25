package com.quavania.app.android.osp.http.receive;

import com.quavania.app.android.osp.bo.receive.ReceiveOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by SaveReceiveOrderAction: data is the saved receive order.
 */
public class SaveReceiveOrderResponse extends RestfulResult<ReceiveOrderDetail, Object> {
}
