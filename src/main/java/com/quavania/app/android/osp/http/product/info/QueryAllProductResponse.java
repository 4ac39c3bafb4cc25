package com.quavania.app.android.osp.http.product.info;

import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryAllProductAction: data is one page of products.
 */
public class QueryAllProductResponse extends RestfulResult<List<ProductDetail>, Object> {
}
