package com.quavania.app.android.osp.http.warehouse.transfer;

import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderCollectionData;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryAllInventoryTransferAction: data is one page of transfers; ext holds the
 * totals of the whole query.
 */
public class QueryAllInventoryTransferResponse extends RestfulResult<List<InventoryTransferOrderDetail>, InventoryTransferOrderCollectionData> {
}
