package com.quavania.app.android.osp.http.inventory;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.Map;

/**
 * Reply read by QueryInventoryForWarehouseAction and QueryInventoryForWarehouse2Action: data is the
 * stock of one warehouse keyed by product code.
 */
public class QueryInventoryForWarehouseResponse extends RestfulResult<Map<String, ProductInventoryDetail>, Object> {
}
