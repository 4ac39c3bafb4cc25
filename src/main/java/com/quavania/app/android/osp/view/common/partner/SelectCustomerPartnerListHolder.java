/*
 * Row holder that looks up the list-item view, the distance label and the map-route area once,
 * when the holder is created, so the adapter's onBindViewHolder only fills and wires them. Its
 * fields are public so the adapter reads them directly.
 */
package com.quavania.app.android.osp.view.common.partner;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

/**
 * 重载了一个list列表的holder,这里用于显示客户列表带有距离的
 *
 */
public class SelectCustomerPartnerListHolder extends RecyclerView.ViewHolder  {

    public QMUICommonListItemView qmuiCommonListItemView;
    public TextView distanceText;
    public BaseFragment baseFragment;
    public LinearLayout mapRoute;

    public SelectCustomerPartnerListHolder(@NonNull View itemView) {
        super(itemView);
        qmuiCommonListItemView = itemView.findViewById(R.id.distance_partner_common_info);
        distanceText = (TextView) itemView.findViewById(R.id.distance_text);
        // 去往客户位置
        mapRoute = (LinearLayout) itemView.findViewById(R.id.map_route);
    }

}
