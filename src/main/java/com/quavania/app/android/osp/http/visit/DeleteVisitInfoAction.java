/*
 * Deletes one visit record by sending a DELETE request whose path ends in the visit id, then hands
 * the response's data string to execute.
 */
package com.quavania.app.android.osp.http.visit;

import android.app.Activity;

import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * 删除一条记录
 * */
public class DeleteVisitInfoAction extends DataPoolAdapter<DeleteVisitInfoResponse,String> {





	/**
	 * 删除拜访记录
	 * @param activity
	 * @param visitId
	 */
	public void cancelVisitInfo(Activity activity,String visitId){
		
        
        RequestParam requestParam = new RequestParam();
		
		requestParam.setClz(DeleteVisitInfoResponse.class);
		// The visitId is appended as is. For id 42 the path ends in /visit-record/42, and a null
		// id appends the text null.
		requestParam.setUrl("/e-customer/on-shop/data/visit-record/"+visitId);
		requestParam.setMethod("DELETE");
		requestParam.setDataPoolAdapter(this);
		
		// The token is read after the other settings but before sending. An empty token is left
		// off.
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		
		HttpCollectionThread.sendRequest(requestParam);
	}
	@Override
	public void executeReturn(DeleteVisitInfoResponse t) {
		this.execute(t.getData());
	}

}
