/*
 * Sends purchase order changes as JSON bodies, each through a RequestParam whose token is set only
 * when the cached one is non-empty. Create (POST) and update (PUT) send a full
 * AddPurchaseOrderRequest to the same endpoint. Audit and red send a body holding only the order
 * code, each POSTed to its own endpoint. All four methods register this object with response class
 * SavePurchaseOrderResponse. executeReturn forwards that response's PurchaseOrderDetail to
 * execute, so results of every operation reach the same path.
 */
package com.quavania.app.android.osp.http.purchase;

import android.app.Activity;

import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * 保存采购入库
 *
 */
public class SavePurchaseOrderAction extends DataPoolAdapter<SavePurchaseOrderResponse, PurchaseOrderDetail> {

	/**
	 * 保存采购入库
	 * @param context 上下文
	 * @param productInfo
	 */
	public void savePurchaseOrder(Activity context, AddPurchaseOrderRequest productInfo) {
		// The caller's object becomes the body as is; nothing here checks its fields.
		String data = JSonUtils.coverToJson(productInfo);
		String token=StoreUtils.getTokenFromCache(context);
		RequestParam param = new RequestParam();
		param.setClz(SavePurchaseOrderResponse.class);
		param.setUrl("/e-customer/on-shop/purchase/purchase-order");
		param.setMethod("POST");
		param.setDataPoolAdapter(this);
		param.setData(data);
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		HttpCollectionThread.sendRequest(param);
	}
	/**
	 * Same as savePurchaseOrder except the method is PUT, so the body is expected to identify an
	 * existing order.
	 */
	public void updatePurchaseOrder(Activity context, AddPurchaseOrderRequest productInfo) {
		String data = JSonUtils.coverToJson(productInfo);
		String token=StoreUtils.getTokenFromCache(context);
		RequestParam param = new RequestParam();
		param.setClz(SavePurchaseOrderResponse.class);
		param.setUrl("/e-customer/on-shop/purchase/purchase-order");
		param.setMethod("PUT");
		param.setDataPoolAdapter(this);
		param.setData(data);
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		HttpCollectionThread.sendRequest(param);
	}

	/**
	 * 审核采购入库
	 * @param context
	 * @param code
	 */
	public void auditPurchaseSave(Activity context, String code){
		// A fresh request object wraps the code so the body has the same shape as save and update,
		// with all other fields left null.
		AddPurchaseOrderRequest productInfo = new AddPurchaseOrderRequest();
		productInfo.setPurchaseOrderCode(code);
		String data = JSonUtils.coverToJson(productInfo);
		String token=StoreUtils.getTokenFromCache(context);
		RequestParam param = new RequestParam();
		param.setClz(SavePurchaseOrderResponse.class);
		param.setUrl("/e-customer/on-shop/purchase/purchase-order-audit");
		param.setMethod("POST");
		param.setDataPoolAdapter(this);
		param.setData(data);
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		HttpCollectionThread.sendRequest(param);
	}
	public void redPurchaseSave(Activity context, String code){
		// Builds the same code-only body as auditPurchaseSave; only the URL differs.
		AddPurchaseOrderRequest productInfo = new AddPurchaseOrderRequest();
		productInfo.setPurchaseOrderCode(code);
		String data = JSonUtils.coverToJson(productInfo);
		String token=StoreUtils.getTokenFromCache(context);
		RequestParam param = new RequestParam();
		param.setClz(SavePurchaseOrderResponse.class);
		param.setUrl("/e-customer/on-shop/purchase/purchase-order-red-action");
		param.setMethod("POST");
		param.setDataPoolAdapter(this);
		param.setData(data);
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		HttpCollectionThread.sendRequest(param);
	}

	@Override
	public void executeReturn(SavePurchaseOrderResponse data) {
		// Unwraps the response so listeners receive the PurchaseOrderDetail, whichever of the four
		// calls produced it.
		this.execute(data.getData());
	}

}
