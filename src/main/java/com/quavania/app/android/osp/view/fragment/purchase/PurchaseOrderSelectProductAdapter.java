/*
 * Shows a purchase order's line items in a RecyclerView. It inflates one row layout per item and
 * fills a PurchaseOrderSelectProductHolder with name, unit price, quantity, total and remark.
 * Tapping a row calls a ClickProductSelectItemForPurchaseListener, but only when the order status
 * passes the check in onBindViewHolder. New items are highlighted. The list is held by reference,
 * so addData also changes the caller's list.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

public class PurchaseOrderSelectProductAdapter extends RecyclerView.Adapter<PurchaseOrderSelectProductHolder> {
	private List<PurchaseOrderInfoDetail> dataList;
	private BaseFragment baseFragment;
	private ClickProductSelectItemForPurchaseListener clickProductSelectItemListener;
	/**
	 * The order whose status decides whether rows are clickable. It may be null, which leaves
	 * every row clickable.
	 */
	private PurchaseOrderDetail salesOrderDetail;

	@NonNull
	@Override
	public PurchaseOrderSelectProductHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sales_order_select_product_list,
				viewGroup, false);
		return new PurchaseOrderSelectProductHolder(v);
	}

	public PurchaseOrderSelectProductAdapter(List<PurchaseOrderInfoDetail> dataList, PurchaseOrderDetail salesOrderDetail,BaseFragment baseFragment,ClickProductSelectItemForPurchaseListener clickProductSelectItemListener) {
		super();
		this.dataList = dataList;
		this.baseFragment = baseFragment;
		this.clickProductSelectItemListener = clickProductSelectItemListener;
		this.salesOrderDetail = salesOrderDetail;
	}

	/**
	 * Appends to the held list in place and redraws all rows. dataList must be non-null and
	 * modifiable.
	 */
	public void addData(List<PurchaseOrderInfoDetail> list) {
		this.dataList.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Swaps the list reference without notifying, so the rows on screen change only on a later
	 * notify or rebind.
	 */
	public void resetData(List<PurchaseOrderInfoDetail> list) {
		this.dataList = list;
	}

	@Override
	public void onBindViewHolder(@NonNull PurchaseOrderSelectProductHolder purchaseOrderSelectProductHolder, int i) {
		final PurchaseOrderInfoDetail salesOrderInfoDetail = dataList.get(i);
		// A null entry leaves the row exactly as it was last bound.
		if(salesOrderInfoDetail==null||purchaseOrderSelectProductHolder==null) {
			return;
		}
		// New lines get the pressed-blue background. Others are reset to 0, a fully transparent
		// color, which also clears the highlight from a recycled row.
		if(salesOrderInfoDetail.isNew()) {
			purchaseOrderSelectProductHolder.parent.setBackgroundColor(baseFragment.getResources().getColor(R.color.app_color_blue_2_pressed));
		}else {
			purchaseOrderSelectProductHolder.parent.setBackgroundColor(0);
		}
		purchaseOrderSelectProductHolder.productNameEdit.setText(salesOrderInfoDetail.getProductName());
		StringBuffer sb1 = new StringBuffer();
		sb1.append("单价:");
		// Prices use getLongString while the quantity below uses getNumberString, and both carry
		// the line's unit name.
		sb1.append(StringUtils.getString(CalculateNumber.getInstance().add(salesOrderInfoDetail.getCostPrice()).getLongString()));
		sb1.append("元/");
		sb1.append(salesOrderInfoDetail.getUnitDefinedName());
		purchaseOrderSelectProductHolder.productPriceEdit.setText(sb1.toString());
		StringBuffer sb = new StringBuffer();
		sb.append("×");
		sb.append(CalculateNumber.getInstance().add(salesOrderInfoDetail.getTotal()).getNumberString());
		sb.append(salesOrderInfoDetail.getUnitDefinedName());
		purchaseOrderSelectProductHolder.productCountEdit.setText(sb.toString());
		StringBuffer sb2 = new StringBuffer();
		sb2.append("总价:");
		sb2.append(CalculateNumber.getInstance().add(salesOrderInfoDetail.getTotalCostPrice()).getLongString());
		sb2.append("元");
		purchaseOrderSelectProductHolder.productTotalEdit.setText(sb2.toString());
		StringBuffer sb3 = new StringBuffer();
		sb3.append("");
		sb3.append(StringUtils.getString(salesOrderInfoDetail.getRemark()));
		purchaseOrderSelectProductHolder.remarkTextEdit.setText(sb3.toString());

		// Rows are clickable unless the status is a non-empty substring of "25", that is "2", "5"
		// or "25". A null order or a blank status leaves them clickable.
		if (salesOrderDetail == null || !StringUtils.isNotNullAndEmpty(salesOrderDetail.getStatus())
				|| !"25".contains(salesOrderDetail.getStatus())) {
			purchaseOrderSelectProductHolder.parent.setOnClickListener(v -> {
				if (clickProductSelectItemListener != null) {
					clickProductSelectItemListener.clickOneCell(salesOrderInfoDetail);

				}
			});
		}

	}

	@Override
	public int getItemCount() {
		// A null list shows as empty rather than failing.
		return dataList == null ? 0 : dataList.size();
	}

}
