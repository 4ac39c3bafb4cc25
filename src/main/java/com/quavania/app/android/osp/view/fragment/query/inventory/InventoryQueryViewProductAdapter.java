/*
 * Feeds the filtered products to the inventory RecyclerView, with one InventoryQueryProductHolder
 * per row. Each bind writes the product name and three labelled inventory lines, built by
 * InventoryUtils from the product and its attached inventory detail. The fragment swaps the whole
 * list through resetData after each query, and the adapter keeps whatever list it is given by
 * reference.
 */
package com.quavania.app.android.osp.view.fragment.query.inventory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.InventoryUtils;

import java.util.List;

public class InventoryQueryViewProductAdapter extends RecyclerView.Adapter<InventoryQueryProductHolder> {

    /**
     * The caller's list itself, not a copy; a null list shows zero rows through getItemCount.
     */
    private List<ProductDetail> dataList;

    private BaseFragment baseFragment;

    @NonNull
    @Override
    public InventoryQueryProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InventoryQueryProductHolder(LayoutInflater.from(parent.getContext())        .inflate(R.layout.inventory_query_list_item, parent, false));
    }

    public InventoryQueryViewProductAdapter(List<ProductDetail> dataList, BaseFragment baseFragment) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
    }

    /**
     * Appends into the current list itself, so the caller's list grows too, then redraws every
     * row.
     */
    public void addData(List<ProductDetail> appendDataList) {
        this.dataList.addAll(appendDataList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws all rows, with no per-item change animation.
     */
    public void resetData(List<ProductDetail> appendDataList) {
        dataList =appendDataList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull InventoryQueryProductHolder holder,int position) {
        ProductDetail productDetail = dataList.get(position);
        if(productDetail != null && holder != null) {
            holder.productNameEdit.setText(productDetail.getProductName());
            ProductInventoryDetail productInventoryDetail =            productDetail.getProductInventoryDetail();
            // Each line is a fixed label followed by text from InventoryUtils; how quantities and
            // units are formatted is decided there.
            String inventoryTotalMsg = InventoryUtils.getInventoryMsg(productDetail,            productInventoryDetail);
            StringBuffer totalSb = new StringBuffer().append("实际库存:").append(inventoryTotalMsg);
            holder.totalInventory.setText(totalSb.toString());
            String inventoryRemainMsg = InventoryUtils.getInventoryRemainMsg(productDetail,            productInventoryDetail);
            StringBuffer remainSb = new StringBuffer().append("可用库存:").append(inventoryRemainMsg);
            holder.remainInventory.setText(remainSb.toString());
            String inventoryOccupyMsg = InventoryUtils.getInventoryOccupyMsg(productDetail,            productInventoryDetail);
            StringBuffer occupySb = new StringBuffer().append("占用库存:").append(inventoryOccupyMsg);
            holder.occupyInventory.setText(occupySb.toString());
        }
    }

    public List<ProductDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<ProductDetail> dataList) {
        this.dataList = dataList;
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
