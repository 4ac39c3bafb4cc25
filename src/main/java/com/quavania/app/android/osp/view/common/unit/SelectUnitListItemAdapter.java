/*
 * Binds unit definition entries to QMUI list rows and forwards a row tap to a SelectUnitPoint. The
 * list, the owning fragment and the callback all come in through the constructor; the fragment is
 * used only for its resources.
 */
package com.quavania.app.android.osp.view.common.unit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class SelectUnitListItemAdapter extends RecyclerView.Adapter<UnitListHolder> {

    private BaseFragment baseFragment;
    private List<UnitDefinedDetail> dataList;
    private SelectUnitPoint selectUnitPoint;

    @NonNull
    @Override
    public UnitListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new UnitListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.query_view_list, viewGroup, false));
    }

    public SelectUnitListItemAdapter(List<UnitDefinedDetail> dataList, BaseFragment baseFragment, SelectUnitPoint selectUnitPoint) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.selectUnitPoint = selectUnitPoint;
    }

    /**
     * Taps are dropped when no callback was given.
     */
    private void clickSelectButton(UnitDefinedDetail unitDefinedDetail) {
        if (selectUnitPoint != null) {
            selectUnitPoint.selectUnit(unitDefinedDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull UnitListHolder unitListHolder, int position) {
        final UnitDefinedDetail unitDefinedDetail = dataList.get(position);
        // If the inflated row lacks the list item view, the row stays unbound and gets no tap
        // listener.
        if (unitListHolder.qmuiCommonListItemView != null) {
            QMUICommonListItemView itemWithChevron = unitListHolder.qmuiCommonListItemView;
            // A null entry shows an empty title, and tapping it passes null to the callback.
            String title = unitDefinedDetail == null ? "" : StringUtils.getString(unitDefinedDetail.getUnitDefinedName());
            itemWithChevron.setOrientation(0);
            itemWithChevron.setAccessoryType(3);
            itemWithChevron.setText(title);
            itemWithChevron.getTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));
            // The listener closes over this position's entry, so a rebind replaces it with the
            // entry now at that position.
            unitListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelectButton(unitDefinedDetail);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }
}
