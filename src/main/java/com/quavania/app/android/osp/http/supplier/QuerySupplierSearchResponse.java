package com.quavania.app.android.osp.http.supplier;

import com.quavania.app.android.osp.bo.supplier.SupplierDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QuerySupplierSearchAction: data is the suppliers found.
 */
public class QuerySupplierSearchResponse extends RestfulResult<List<SupplierDetail>, Object> {
}
