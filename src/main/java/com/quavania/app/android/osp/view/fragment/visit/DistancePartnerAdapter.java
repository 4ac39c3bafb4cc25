/*
 * Binds a list of partners, each with distance, address, name and an optional visit-status badge,
 * into RecyclerView rows held by DistancePartnerOrderHolder. The list is held by reference and can
 * be replaced with setDataList or resetData or extended with addData. None of these notify the
 * RecyclerView, so the owner calls notifyDataSetChanged afterwards. Tapping a row's info view
 * reports its partner through ClickOneCellCallback, and tapping the route area opens a map jump to
 * that partner's coordinates and address. The fragment supplies resources for colors and the
 * context for the map jump.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.graphics.Typeface;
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

public class DistancePartnerAdapter extends RecyclerView.Adapter<DistancePartnerOrderHolder> {

    private List<PartnerRedisBo> dataList;
    private BaseFragment baseFragment;
    /**
     * May be null, in which case clickOneCell ignores row taps.
     */
    private ClickOneCellCallback clickOneCellCallback;

    @NonNull
    @Override
    public DistancePartnerOrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new DistancePartnerOrderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.partner_distance_view_list, parent,
                false));
    }

    public DistancePartnerAdapter(List<PartnerRedisBo> dataList, BaseFragment baseFragment, ClickOneCellCallback clickOneCellCallback){
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.clickOneCellCallback = clickOneCellCallback;
    }

    /**
     * Appends to the held list in place, or adopts the given list if none is held; a null argument
     * is ignored.
     */
    public void addData(List<PartnerRedisBo> dataList){
        if(dataList == null){
            return;
        }
        if(this.dataList != null){
            this.dataList.addAll(dataList);
        }else{
            this.dataList = dataList;
        }
    }

    private void clickOneCell(PartnerRedisBo partnerRedisBo){
        if(clickOneCellCallback != null){
            clickOneCellCallback.callback(partnerRedisBo);
        }
    }

    public void resetData(List<PartnerRedisBo> dataList){
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull final DistancePartnerOrderHolder holder, int position) {
        final PartnerRedisBo partnerRedisBo = dataList.get(position);
        holder.distanceText.setText(partnerRedisBo.getDistanceString());

        // The badge shows only when both the status name and the status code are non-empty;
        // otherwise it is hidden so a recycled row does not keep an old badge.
        if(StringUtils.isNotNullAndEmpty(partnerRedisBo.getVisitStatusName()) && StringUtils.isNotNullAndEmpty(partnerRedisBo.getVisitStatus())){
            holder.visitStatus.setVisibility(View.VISIBLE);
            holder.visitStatus.setText(partnerRedisBo.getVisitStatusName());
            // Code 1 uses theme color 2 and code 2 uses theme color 4; code 3 and any other code
            // use theme color 3.
            if(StringUtils.equalString(partnerRedisBo.getVisitStatus(), "1")){
                holder.visitStatus.setBackgroundColor(baseFragment.getResources().getColor(R.color.app_color_theme_2));
            }else if(StringUtils.equalString(partnerRedisBo.getVisitStatus(), "2")){
                holder.visitStatus.setBackgroundColor(baseFragment.getResources().getColor(R.color.app_color_theme_4));
            }else if(StringUtils.equalString(partnerRedisBo.getVisitStatus(), "3")){
                holder.visitStatus.setBackgroundColor(baseFragment.getResources().getColor(R.color.app_color_theme_3));
            }else{
                holder.visitStatus.setBackgroundColor(baseFragment.getResources().getColor(R.color.app_color_theme_3));
            }
        }else{
            holder.visitStatus.setVisibility(View.GONE);
        }


        // The info view is optional in the layout; without it the row still shows distance, badge
        // and route button.
        if(holder.qmuiCommonListItemView != null){
            StringBuffer info = new StringBuffer();
            QMUICommonListItemView commonSingleItem = holder.qmuiCommonListItemView;
            // The address goes in the detail text, and the partner name (or an empty string)
            // becomes the bold title.
            info.append("地址:").append(StringUtils.getString(partnerRedisBo.getAddress()));
            String summary = "";
            if(partnerRedisBo != null && !StringUtils.isNullOrEmpty(partnerRedisBo.getPartnerName())){
                summary = partnerRedisBo.getPartnerName();
            }

            commonSingleItem.setDetailText(info.toString());
            commonSingleItem.setOrientation(QMUICommonListItemView.VERTICAL);
            commonSingleItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
            commonSingleItem.setText(summary);
            commonSingleItem.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            commonSingleItem.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));

            // The listener is set again on every bind, so a recycled row reports the partner it
            // now shows.
            commonSingleItem.setOnClickListener(v -> clickOneCell(partnerRedisBo));
        }

        // Each bind builds a fresh JumpMapClick from this partner's latitude, longitude and
        // address.
        holder.mapRoute.setOnClickListener(new JumpMapClick(baseFragment.getContext(), partnerRedisBo.getLatitude(),
                partnerRedisBo.getLongitude(), partnerRedisBo.getAddress()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so an adapter built without data draws nothing.
        return dataList == null ? 0 : dataList.size();
    }

    public List<PartnerRedisBo> getDataList() {
        return dataList;
    }

    public void setDataList(List<PartnerRedisBo> dataList) {
        this.dataList = dataList;
    }

    /**
     * Implemented by the owning screen to react to a tapped row.
     */
    interface ClickOneCellCallback {
        /**
         * 一行被点击
         * @param e
         */
        void callback(PartnerRedisBo e);
    }
}
