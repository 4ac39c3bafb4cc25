/*
 * Holds the views of one partner row. They are looked up once by id when the row view is created,
 * so DistancePartnerAdapter can fill them on every bind without searching again. The fields are
 * public so the adapter can reach them directly.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class DistancePartnerOrderHolder extends RecyclerView.ViewHolder {
    public QMUICommonListItemView qmuiCommonListItemView;
    public TextView distanceText;
    public TextView visitStatus;
    public LinearLayout mapRoute;
    public BaseFragment baseFragment;

    public DistancePartnerOrderHolder(@NonNull View itemView) {
        super(itemView);
        // Null if the row layout has no view with this id; the adapter checks for that before
        // using it.
        qmuiCommonListItemView = itemView.findViewById(R.id.distance_partner_common_info);
        distanceText = itemView.findViewById(R.id.distance_text);
        visitStatus = itemView.findViewById(R.id.visitStatus);
        mapRoute = itemView.findViewById(R.id.map_route);
    }
}
