/*
 * Binds a list of brands to picker rows and reports taps. Each row shows the brand name. Tapping a
 * row passes that row's brand to the SelectBrandPoint given at construction, and the fragment
 * supplies that callback and passes the choice on.
 */
package com.quavania.app.android.osp.view.common.brand;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.product.brand.BrandDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class SelectBrandListItemAdapter extends RecyclerView.Adapter<BrandListHolder> {

    private List<BrandDetail> dataList;
    private BaseFragment baseFragment;
    private SelectBrandPoint selectBrandPoint;

    @NonNull
    @Override
    public BrandListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row layout with attachToRoot false, since RecyclerView attaches the row
        // itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BrandListHolder(inflater.inflate(R.layout.query_view_list, parent, false));
    }

    public SelectBrandListItemAdapter(List<BrandDetail> dataList, BaseFragment baseFragment, SelectBrandPoint selectBrandPoint) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.selectBrandPoint = selectBrandPoint;
    }

    private void clickSelectButton(BrandDetail brandDetail) {
        if (selectBrandPoint != null) {
            selectBrandPoint.selectBrand(brandDetail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BrandListHolder viewHolder, int postion) {
        // Only called for positions below getItemCount, so a null list never reaches here.
        final BrandDetail brandDetail = dataList.get(postion);
        if (viewHolder.qmuiCommonListItemView != null) {

            // A null entry shows an empty name, and tapping it passes null to the callback, the
            // same value the fragment's clear button sends.
            String name = "";
            if (brandDetail != null) {
                name = StringUtils.getString(brandDetail.getBrandName());
            }
            QMUICommonListItemView itemView = viewHolder.qmuiCommonListItemView;
            itemView.setOrientation(0);
            itemView.setAccessoryType(3);
            itemView.setText(name);
            itemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));
            // The listener is set on every bind, so a recycled holder reports the brand it
            // currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelectButton(brandDetail);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return dataList == null ? 0 : dataList.size();
    }
}
