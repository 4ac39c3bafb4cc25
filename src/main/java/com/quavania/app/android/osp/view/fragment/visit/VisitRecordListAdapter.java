/*
 * Supplies visit records to a RecyclerView in a row layout whose views are named for sales orders.
 * Each row shows partner name, formatted visit time and a status name coloured by status code, and
 * hides two of its views. Taps go through the ClickVisitRecord callback given at construction. The
 * fragment feeds pages through addData or resetData.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.util.List;

public class VisitRecordListAdapter extends RecyclerView.Adapter<VisitRecordListHolder> {

    /**
     * The list is held by reference, so addData appends into the very list passed to the
     * constructor or to resetData.
     */
    private List<CustomerVisitRecordDetail> dataList;

    private ClickVisitRecord clickVisitRecord;

    private BaseFragment baseFragment;

    @NonNull
    @Override
    public VisitRecordListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates without attaching; RecyclerView attaches the row itself.
        return new VisitRecordListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sales_order_list_item, viewGroup, false));
    }

    public VisitRecordListAdapter(List<CustomerVisitRecordDetail> dataList, BaseFragment baseFragment, ClickVisitRecord clickVisitRecord) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickVisitRecord = clickVisitRecord;
    }

    /**
     * Appends a further page, then redraws every row because no item range is reported.
     */
    public void addData(List<CustomerVisitRecordDetail> data) {
        this.dataList.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in a new list, used for page 1 or after a range change, and redraws all rows.
     */
    public void resetData(List<CustomerVisitRecordDetail> data) {
        this.dataList = data;
        this.notifyDataSetChanged();
    }

    /**
     * With no callback given, taps do nothing.
     */
    private void clickSelectButton(CustomerVisitRecordDetail detail) {
        if (clickVisitRecord != null) {
            clickVisitRecord.clickVisitRecord(detail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VisitRecordListHolder viewHolder, int position) {
        final CustomerVisitRecordDetail salesOrderDetail = dataList.get(position);
        // The row's code view carries the partner name, and the customer-name view carries the
        // visit time text.
        viewHolder.salesOrderCode.setText(salesOrderDetail.getPartnerName());
        StringBuffer orderDateString = new StringBuffer();
        orderDateString.append("拜访时间:").append(DateUtils.dateToString(salesOrderDetail.getVisitTime(), "yyyy-MM-dd HH:mm"));
        viewHolder.salesOrderCustomerName.setText(orderDateString.toString());
        // Status "1", "2" and "3" each pick their own colour resource; any other value, including
        // null, gets the border colour.
        int color =
                StringUtils.equalString(salesOrderDetail.getStatus(), "1") ? R.color.colorHelper_square_from_ratio_background
                        : StringUtils.equalString(salesOrderDetail.getStatus(), "2") ? R.color.colorHelper_square_alpha_background
                        : StringUtils.equalString(salesOrderDetail.getStatus(), "3") ? R.color.normal_gold
                        : R.color.radiusImageView_border_color;
        viewHolder.salesOrderTotalPrice.setTextColor(this.baseFragment.getResources().getColor(color));
        viewHolder.salesOrderTotalPrice.setText(salesOrderDetail.getStatusName());
        viewHolder.salesOrderStatus.setVisibility(View.GONE);
        viewHolder.salesOrderDate.setVisibility(View.GONE);
        // The record is captured in a final local, so each row reports the record bound at that
        // time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSelectButton(salesOrderDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Implemented by the fragment to fetch the tapped visit's details.
     */
    interface ClickVisitRecord {

        void clickVisitRecord(CustomerVisitRecordDetail detail);

    }

}
