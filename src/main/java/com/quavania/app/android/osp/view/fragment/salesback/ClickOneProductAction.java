package com.quavania.app.android.osp.view.fragment.salesback;

import com.quavania.app.android.osp.bo.product.ProductDetail;

/**
 * 点击产品接口
 */
public interface ClickOneProductAction {
	/**
	 * 点击一个产品
	 *
	 * @param obj
	 */
	void clickProduct(ProductDetail obj);
}
