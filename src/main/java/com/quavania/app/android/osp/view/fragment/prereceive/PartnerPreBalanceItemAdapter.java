/*
 * Lists customer partners with their prepaid balance, and opens a recharge screen for the partner
 * that is tapped. The list may be null, in which case getItemCount reports no rows; addData,
 * resetData and setDataList change it without redrawing, so callers refresh the view afterwards.
 * Each bind fills the row's QMUICommonListItemView with the name and balance and sets a click
 * handler that starts a new PrBalanceRechargeFragment through baseFragment.
 */
package com.quavania.app.android.osp.view.fragment.prereceive;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.customer.PartnerListHolder;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class PartnerPreBalanceItemAdapter extends RecyclerView.Adapter<PartnerListHolder> {

    private BaseFragment baseFragment;

    private List<CustomerPartnerDetail> dataList;


    @NonNull
    @Override
    public PartnerListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PartnerListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.query_view_list, parent, false));
    }

    public PartnerPreBalanceItemAdapter(List<CustomerPartnerDetail> dataList, BaseFragment baseFragment) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
    }

    /**
     * A null argument is ignored; otherwise items are appended to the current list in place, or
     * the argument becomes the list when none is held yet.
     */
    public void addData(List<CustomerPartnerDetail> dataList) {
        if (dataList == null) {
            return;
        }
        if (this.dataList != null) {
            this.dataList.addAll(dataList);
        } else {
            this.dataList = dataList;
        }
    }

    public void resetData(List<CustomerPartnerDetail> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull PartnerListHolder holder, int position) {
        CustomerPartnerDetail detail = dataList.get(position);
        // A holder without a list item view is left unbound.
        if (holder.qmuiCommonListItemView != null) {
            QMUICommonListItemView qmuiCommonListItemView = holder.qmuiCommonListItemView;
            StringBuffer stringBuffer = new StringBuffer();
            // Balance text is a fixed prefix, the pre-balance formatted by CalculateNumber's
            // getYunString, and a currency suffix.
            stringBuffer.append("余额:").append(CalculateNumber.getInstance().add(detail.getPreBalance()).getYunString()).append("元");
            // Defaults to an empty name so a missing partner name never shows as null text.
            String text = "";
            if (detail != null && !StringUtils.isNullOrEmpty(detail.getCustomerPartnerName())) {
                text = detail.getCustomerPartnerName();
            }
            qmuiCommonListItemView.
                    setDetailText(stringBuffer.toString());
            qmuiCommonListItemView.
                    setOrientation(0);
            qmuiCommonListItemView
                    .setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            qmuiCommonListItemView.setText(text);
            qmuiCommonListItemView.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            qmuiCommonListItemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));
            qmuiCommonListItemView.getDetailTextView().setTextColor(baseFragment.getResources().getColor(R.color.app_color_theme_1));
            // Each tap creates a fresh recharge fragment bound to this row's partner and pushes it
            // through the hosting fragment.
            qmuiCommonListItemView.setOnClickListener(v -> {
                PrBalanceRechargeFragment preReceivedListFragment = new PrBalanceRechargeFragment();
                preReceivedListFragment.setCustomerPartnerDetail(detail);
                baseFragment.startFragment(preReceivedListFragment);
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Returns the held list itself, so changes made through it affect the rows shown after the
     * next refresh.
     */
    public List<CustomerPartnerDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<CustomerPartnerDetail> dataList) {
        this.dataList = dataList;
    }
}
