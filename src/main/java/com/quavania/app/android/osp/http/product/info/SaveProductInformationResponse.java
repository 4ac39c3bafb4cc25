package com.quavania.app.android.osp.http.product.info;

import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by SaveProductInformationAction: data is the saved product.
 */
public class SaveProductInformationResponse extends RestfulResult<ProductDetail, Object> {
}
