/*
 * Lists each partner's total debt, with the partner name as the title and a chevron accessory.
 * Tapping a row opens ReceivePartnerOrderFragment for that partner through the hosting
 * BaseFragment. Data comes in through the constructor, addData, resetData or setDataList, and none
 * of them notify the RecyclerView, so the caller must do so.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.receive.CustomerPartnerTotalDebtDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class ReceiveOrderDebtListItemAdapter extends RecyclerView.Adapter<ReceiveOrderListHolder> {

    /**
     * Held by reference, so addData appends into the list object supplied earlier.
     */
    private List<CustomerPartnerTotalDebtDetail> dataList;
    private BaseFragment baseFragment;

    @NonNull
    @Override
    public ReceiveOrderListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ReceiveOrderListHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.receive_order_all_debt_view_list, viewGroup, false));
    }

    public ReceiveOrderDebtListItemAdapter(List<CustomerPartnerTotalDebtDetail> dataList, BaseFragment baseFragment) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
    }

    /**
     * A null list is ignored; when no list is held yet, the given one becomes the data itself.
     */
    public void addData(List<CustomerPartnerTotalDebtDetail> list) {
        if (list == null) {
            return;
        }
        if (this.dataList != null) {
            this.dataList.addAll(list);
        } else {
            this.dataList = list;
        }
    }

    public void resetData(List<CustomerPartnerTotalDebtDetail> list) {
        this.dataList = list;
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiveOrderListHolder receiveOrderListHolder, int i) {
        CustomerPartnerTotalDebtDetail customerPartnerDetail = this.dataList.get(i);
        if (receiveOrderListHolder.qmuiCommonListItemView != null) {
            QMUICommonListItemView itemView = receiveOrderListHolder.qmuiCommonListItemView;
            // With a null debt price, the detail line shows the label alone.
            String detailText = new StringBuffer()
                    .append("累计欠款：")
                    .append((customerPartnerDetail.getDebtPrice() != null ? customerPartnerDetail.getDebtPrice() : "")).toString();
            // A missing partner name gives an empty title instead of null.
            String title = (customerPartnerDetail != null && !StringUtils.isNullOrEmpty(customerPartnerDetail.getPaidPartnerName())
                    ? customerPartnerDetail.getPaidPartnerName()
                    : "");
            itemView.setDetailText(detailText);
            itemView.setOrientation(QMUICommonListItemView.VERTICAL);
            itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            itemView.setText(title);

            itemView.getDetailTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.bridge_color));
            itemView.getTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.contents_text));
            itemView.getTextView().setTextSize(16);
            itemView.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // Each tap creates a new fragment that receives this row's partner code and name, and
            // starts it from baseFragment.
            itemView.setOnClickListener(view -> {
                ReceivePartnerOrderFragment receivePartnerOrderFragment = new ReceivePartnerOrderFragment();
                receivePartnerOrderFragment.setPaidPartnerCode(customerPartnerDetail.getPaidPartnerCode());
                receivePartnerOrderFragment.setPaidPartnerName(customerPartnerDetail.getPaidPartnerName());
                this.baseFragment.startFragment(receivePartnerOrderFragment);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return this.dataList == null ? 0 : this.dataList.size();
    }

    public List<CustomerPartnerTotalDebtDetail> getDataList() {
        return this.dataList;
    }

    public void setDataList(List<CustomerPartnerTotalDebtDetail> dataList) {
        this.dataList = dataList;
    }
}
