package com.quavania.app.android.osp.http.product.catalog;

import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryProductCatalogAction: data is the product catalog tree.
 */
public class QueryProductCatalogResponse extends RestfulResult<List<ProductCatalogTree>, Object> {
}
