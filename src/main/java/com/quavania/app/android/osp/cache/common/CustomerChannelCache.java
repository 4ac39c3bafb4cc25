/*
 * Lazily created singleton holding the customer channel list. loadCustomerChannel asks
 * QueryCustomerChannelAction to fetch every channel, and the action reports back through callback,
 * which stores the result. Until then, or after cleanCache, getCustomerChannel returns an empty
 * list.
 */
package com.quavania.app.android.osp.cache.common;

import android.app.Activity;

import com.quavania.app.android.osp.bo.channel.CustomerChannelDetail;
import com.quavania.app.android.osp.common.CallbackBridge;
import com.quavania.app.android.osp.http.channel.QueryCustomerChannelAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户渠道缓存
 */
public class CustomerChannelCache implements CallbackBridge{

	private QueryCustomerChannelAction queryCustomerChannelAction = new QueryCustomerChannelAction(this);
	
	private static CustomerChannelCache customerChannelCache;
	
	public static CustomerChannelCache getInstance(){
		if(customerChannelCache == null) {
			customerChannelCache = new CustomerChannelCache();
			customerChannelCache.queryCustomerChannelAction = new QueryCustomerChannelAction(customerChannelCache);
		}
		return customerChannelCache;
	}
	
	public void loadCustomerChannel(Activity activity) {
		queryCustomerChannelAction.queryCustomerAllCustomerChannel(activity);
	}
	
	public List<CustomerChannelDetail> getCustomerChannel() {
		if(channel == null) {
			// Returns a new empty list on each call while nothing is cached, so adding to it does
			// not fill the cache.
			return new ArrayList<CustomerChannelDetail>();
		}
		return channel;
	}
	
	public void cleanCache() {
		channel = null;
	}
	
	private List<CustomerChannelDetail> channel;

	@Override
	public void callback(Object data) {
		// Null data is stored as an empty list, and a List is stored through an unchecked cast
		// with its elements not verified. Any other object leaves the previous value as it was.
		if(data == null) {
			channel = new ArrayList<CustomerChannelDetail>();			
		}
		if(data instanceof List) {
			channel = (List<CustomerChannelDetail>) data;
		}
	}

}
