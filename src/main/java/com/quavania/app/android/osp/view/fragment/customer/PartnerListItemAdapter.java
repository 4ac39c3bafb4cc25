/*
 * Feeds a RecyclerView with PartnerRedisBo rows, each showing a partner name, an address line, the
 * distance text and a map-route button. The list can be appended to or replaced. A tap on a row
 * goes to the ClickOneCustomerPartner listener, and a tap on the route button opens JumpMapClick
 * with the partner's coordinates and address. None of the data-changing methods notify the
 * RecyclerView, so callers must do that after addData, resetData or setDataList.
 */
package com.quavania.app.android.osp.view.fragment.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.jumpmap.JumpMapClick;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class PartnerListItemAdapter extends RecyclerView.Adapter<PartnerListHolder> {
    private List<PartnerRedisBo> dataList;
    private BaseFragment baseFragment;
    @NonNull
    @Override
    public PartnerListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_partner_view_list, parent, false);
        PartnerListHolder viewHolder = new PartnerListHolder(itemView);
        return viewHolder;
    }

    public PartnerListItemAdapter(List<PartnerRedisBo> dataList, BaseFragment baseFragment) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
    }

    /**
     * Null input is ignored. Otherwise the rows are added in place to the current list, which also
     * changes the list object a caller passed in earlier, or the input is adopted as the list when
     * none is held.
     */
    public void addData(List<PartnerRedisBo> partnerRedisBos){
        if(partnerRedisBos==null){
            return;
        }
        if(this.dataList!=null) {
            this.dataList.addAll(partnerRedisBos);
        }else{
            this.dataList=partnerRedisBos;
        }
    }

    public void resetData(List<PartnerRedisBo> partnerRedisBos){
        this.dataList=partnerRedisBos;
    }

    @Override
    public void onBindViewHolder(@NonNull PartnerListHolder holder, int position) {
        PartnerRedisBo partnerRedisBo = dataList.get(position);
        if (holder.qmuiCommonListItemView != null) {
            QMUICommonListItemView qmuiCommonListItemView = holder.qmuiCommonListItemView;
            holder.distanceText.setText(partnerRedisBo.getDistanceString());
            // The address line always starts with the label, so a missing address shows only the
            // label.
            StringBuffer desc = new StringBuffer("地址:");
            if (StringUtils.isNotNullAndEmpty(partnerRedisBo.getAddress())) {
                desc.append(partnerRedisBo.getAddress());

            }
            String address = desc.toString();
            // An empty name is shown when the partner has none.
            String partnerName = "";
            if (partnerRedisBo != null && !StringUtils.isNullOrEmpty(partnerRedisBo.getPartnerName())) {
                partnerName=partnerRedisBo.getPartnerName();
            }
            qmuiCommonListItemView.setDetailText(address);
            qmuiCommonListItemView.setOrientation(QMUICommonListItemView.VERTICAL);
            qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
            qmuiCommonListItemView.setText(partnerName);
            qmuiCommonListItemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));

            // The listener field is read when the row is tapped, so a listener set after binding
            // still applies; with no listener the tap does nothing.
            qmuiCommonListItemView.setOnClickListener(v -> {
                if (clickOneCustomerPartner!=null){
                    clickOneCustomerPartner.clickOnePartner(partnerRedisBo);
                }
            });
            // Listeners are set again on every bind because holders are reused for other
            // positions.
            holder.mapRoute.setOnClickListener(new JumpMapClick(baseFragment.getContext(),partnerRedisBo.getLatitude(), partnerRedisBo.getLongitude(),partnerRedisBo.getAddress()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return dataList==null?0:dataList.size();
    }

    public List<PartnerRedisBo> getDataList() {
        return dataList;
    }

    public void setDataList(List<PartnerRedisBo> dataList) {
        this.dataList = dataList;
    }

    /**
     * Receives the row's data object when a partner row is tapped.
     */
    interface ClickOneCustomerPartner{
        void clickOnePartner(PartnerRedisBo partnerRedisBo);
    }
    private ClickOneCustomerPartner clickOneCustomerPartner;


    public ClickOneCustomerPartner getClickOneCustomerPartner() {
        return clickOneCustomerPartner;
    }

    public void setClickOneCustomerPartner(ClickOneCustomerPartner clickOneCustomerPartner) {
        this.clickOneCustomerPartner = clickOneCustomerPartner;
    }
}
