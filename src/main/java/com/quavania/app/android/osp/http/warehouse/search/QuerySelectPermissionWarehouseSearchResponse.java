package com.quavania.app.android.osp.http.warehouse.search;

import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;
import java.util.Map;

/**
 * Reply read by QuerySelectPermissionWarehouseSearchAction: data is the warehouses the staff member
 * may use, keyed by permission.
 */
public class QuerySelectPermissionWarehouseSearchResponse extends RestfulResult<Map<String, List<WarehouseDetail>>, Object> {
}
