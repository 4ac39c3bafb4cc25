package com.quavania.app.android.osp.http.channel;

import com.quavania.app.android.osp.bo.channel.CustomerChannelDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryCustomerChannelAction: data is the customer channels.
 */
public class QueryCustomerChannelResponse extends RestfulResult<List<CustomerChannelDetail>, Object> {
}
