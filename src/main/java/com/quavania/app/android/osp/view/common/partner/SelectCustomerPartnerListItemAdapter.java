/*
 * Binds each PartnerRedisBo to a row showing its name, an address line and a distance, and sends
 * taps back through a SelectCustomerPoint. The list it displays is the reference passed to the
 * constructor or to resetData, and addData appends into that same list. None of these methods
 * notify the RecyclerView, so the caller must call notifyDataSetChanged afterwards. Each bind
 * installs fresh listeners on the recycled holder: a row click forwards the bound partner to the
 * callback, and the map-route area gets a JumpMapClick built from the partner's coordinates and
 * address.
 */
package com.quavania.app.android.osp.view.common.partner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.jumpmap.JumpMapClick;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载附近客户信息的适配器
 * 这里是客户的选择界面
 * 仅在用户需要选择客户时使用
 *
 */
public class SelectCustomerPartnerListItemAdapter extends RecyclerView.Adapter<SelectCustomerPartnerListHolder> {

    /**
     * May be null, which getItemCount reports as an empty list.
     */
    private List<PartnerRedisBo> dataList;
    private BaseFragment baseFragment;
    /**
     * May be null; clickSelectButton then ignores row taps.
     */
    private SelectCustomerPoint selectCustomerPoint;

    @NonNull
    @Override
    public SelectCustomerPartnerListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        SelectCustomerPartnerListHolder holder = new SelectCustomerPartnerListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_partner_distance_view_list, parent, false));
        return holder;
    }

    /**
     * 构造方法
     *
     * @param partnerRedisBoList 客户列表
     * @param baseFragment
     * @param selectCustomerPoint
     */
    public SelectCustomerPartnerListItemAdapter(List<PartnerRedisBo> partnerRedisBoList, BaseFragment baseFragment, SelectCustomerPoint selectCustomerPoint) {
        this.dataList = partnerRedisBoList;
        this.baseFragment = baseFragment;
        this.selectCustomerPoint = selectCustomerPoint;
    }

    /**
     * 重装数据
     *
     * @param partnerRedisBoList
     */
    public void resetData(List<PartnerRedisBo> partnerRedisBoList) {
        // Swaps the reference only, without copying or notifying; the caller must then notify the
        // RecyclerView, as buildPartnerData does.
        this.dataList = partnerRedisBoList;
    }


    /**
     * 为原有的数据追加了一个list的数据
     *
     * @param partnerRedisBoList
     */
    public void addData(List<PartnerRedisBo> partnerRedisBoList) {
        // A null list is replaced by a new ArrayList before appending; otherwise items go into the
        // list object passed earlier, so the caller's list grows too.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(partnerRedisBoList);
    }

    private void clickSelectButton(PartnerRedisBo partnerRedisBo) {
        if (selectCustomerPoint != null) {
            selectCustomerPoint.selectPartner(partnerRedisBo);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SelectCustomerPartnerListHolder holder, final int position) {
        // Listeners below are set on every bind because holders are recycled; setting them only
        // once per holder would make a reused row select or route to the partner it showed before.
        final PartnerRedisBo partnerRedisBo = dataList.get(position);
        if (holder.qmuiCommonListItemView != null) {
            final QMUICommonListItemView qmuiCommonListItemView = holder.qmuiCommonListItemView;
            // The "地址:" prefix is always shown, so a partner with no address gets just the label.
            StringBuffer prefixSb = new StringBuffer("地址:");
            if (StringUtils.isNotNullAndEmpty(partnerRedisBo.getAddress())) {
                prefixSb.append(partnerRedisBo.getAddress());
            }
            String prefix = prefixSb.toString();

            // Falls back to an empty title when the name is null or empty.
            String partnerName = "";
            if (partnerRedisBo != null && !StringUtils.isNullOrEmpty(partnerRedisBo.getPartnerName())) {
                partnerName = partnerRedisBo.getPartnerName();
            }
            qmuiCommonListItemView.setDetailText(prefix);
            qmuiCommonListItemView.setOrientation(LinearLayout.HORIZONTAL);
            qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
            qmuiCommonListItemView.setText(partnerName);
            qmuiCommonListItemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));
            TextView distanceTextView = holder.distanceText;
            if (distanceTextView != null) {
                // Shows the distance text the partner object supplies, with no formatting here.
                distanceTextView.setText(partnerRedisBo.getDistanceString());
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            /**
             * 外部赋值方法，和具体展示涉及不大
             * 和adapter理论上可以解套具体其他的操作
             * @param v
             */
            @Override
            public void onClick(View v) {

                clickSelectButton(partnerRedisBo);

            }
        });
        // 拼接跳转的链接
        holder.mapRoute.setOnClickListener(new JumpMapClick(this.baseFragment.getContext(), partnerRedisBo.getLatitude(), partnerRedisBo.getLongitude(), partnerRedisBo.getAddress()));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    // 显示一个图标
    private ImageView getAccessoryImageView(PartnerRedisBo partnerInfo) {
        // Builds a centred image view tinted with the QMUI skin's list chevron colour; the skin
        // builder is acquired from QMUI and released once the value is applied.
        ImageView imageView = new AppCompatImageView(baseFragment.getContext());
        imageView.setLayoutParams(getAccessoryLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        builder.tintColor(R.attr.qmui_skin_support_common_list_chevron_color);
        QMUISkinHelper.setSkinValue(imageView, builder);
        QMUISkinValueBuilder.release(builder);
        return imageView;
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

}
