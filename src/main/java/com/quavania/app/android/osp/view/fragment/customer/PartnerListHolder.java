/*
 * Holds the views of one partner row inflated from query_partner_view_list: the list item showing
 * name and address, the distance text and the map-route button. The constructor looks up only
 * those three views; it leaves baseFragment and customerPartnerDetail unset.
 */
package com.quavania.app.android.osp.view.fragment.customer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class PartnerListHolder extends RecyclerView.ViewHolder {


    public BaseFragment baseFragment;
    public QMUICommonListItemView qmuiCommonListItemView;

    public LinearLayout mapRoute;

    public TextView distanceText;

    public CustomerPartnerDetail customerPartnerDetail;


    public PartnerListHolder(@NonNull View itemView) {
        super(itemView);
        qmuiCommonListItemView=itemView.findViewById(R.id.book_content_title);
        distanceText=itemView.findViewById(R.id.distance_text);
        mapRoute=itemView.findViewById(R.id.map_route);
    }
}
