package com.quavania.app.android.osp.http.warehouse.transfer;

import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferItemDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QuerySingleInventoryTransferAction: data is the lines of one transfer.
 */
public class QuerySingleInventoryTransferResponse extends RestfulResult<List<InventoryTransferItemDetail>, Object> {
}
