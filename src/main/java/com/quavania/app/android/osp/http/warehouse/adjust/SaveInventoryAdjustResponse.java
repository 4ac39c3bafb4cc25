package com.quavania.app.android.osp.http.warehouse.adjust;

import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by SaveInventoryAdjustAction: data is the saved stock-take.
 */
public class SaveInventoryAdjustResponse extends RestfulResult<InventoryAdjustmentOrderDetail, Object> {
}
