package com.quavania.app.android.osp.http.product.info;

import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryProductAction: data is the products found.
 */
public class QueryProductResponse extends RestfulResult<List<ProductDetail>, Object> {
}
