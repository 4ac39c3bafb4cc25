package com.quavania.app.android.osp.http.warehouse.transfer;

import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply read by SaveInventoryTransferResponseAction: data is the saved transfer.
 */
public class SaveInventoryTransferResponse extends RestfulResult<InventoryTransferOrderDetail, Object> {
}
