package com.quavania.app.android.osp.http.brand;

import com.quavania.app.android.osp.bo.product.brand.BrandDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryAllBrandAction: data is the brand list.
 */
public class QueryAllBrandResponse extends RestfulResult<List<BrandDetail>, Object> {
}
