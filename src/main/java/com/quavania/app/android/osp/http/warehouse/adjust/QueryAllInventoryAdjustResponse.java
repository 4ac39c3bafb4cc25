package com.quavania.app.android.osp.http.warehouse.adjust;

import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryAllInventoryAdjustAction: data is one page of stock-takes.
 */
public class QueryAllInventoryAdjustResponse extends RestfulResult<List<InventoryAdjustmentOrderDetail>, Object> {
}
