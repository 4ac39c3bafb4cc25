package com.quavania.app.android.osp.http.warehouse.adjust;

import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentItemDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QuerySingleInventoryAdjustAction: data is the lines of one stock-take.
 */
public class QuerySingleInventoryAdjustResponse extends RestfulResult<List<InventoryAdjustmentItemDetail>, Object> {
}
