/*
 * Shows each supplier as a list row titled with its name, puts a check icon on the selected one,
 * and reports taps through SelectSupplierPoint. The fragment handles paging: with each reply it
 * calls resetData or addData and then notifies the adapter itself. A tap marks only that supplier
 * as selected, redraws the rows and then forwards the supplier.
 */
package com.quavania.app.android.osp.view.common.supplier;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.supplier.SupplierDetail;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.ArrayList;
import java.util.List;

public class SelectSupplierListAdapter extends RecyclerView.Adapter<SelectSupplierListHolder> {

    private BaseFragment baseFragment;

    private List<SupplierDetail> dataList;

    private SelectSupplierPoint selectSupplierPoint;


    /**
     * The given list is kept as is, so addData later appends into that same list object.
     */
    public SelectSupplierListAdapter(List<SupplierDetail> data, BaseFragment baseFragment, SelectSupplierPoint selectSupplierPoint) {
        this.dataList = data;
        this.baseFragment = baseFragment;
        this.selectSupplierPoint = selectSupplierPoint;
    }

    @NonNull
    @Override
    public SelectSupplierListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectSupplierListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.query_view_list, parent,false));
    }

    /**
     * Replaces the rows with the given list; the caller must call notifyDataSetChanged.
     */
    public void resetData(List<SupplierDetail> data) {
        this.dataList = data;
    }

    /**
     * Appends a page, starting a new list if none is held; data must not be null, since addAll
     * rejects it.
     */
    public void addData(List<SupplierDetail> data) {
        if (dataList == null) {
            dataList = new ArrayList();
        }
        dataList.addAll(data);
    }

    /**
     * Clears the flag on every row and sets it on the tapped one, redrawing only when the
     * selection changes; the callback fires even when the tapped row was already selected.
     */
    private void clickSelectButton(SupplierDetail supplierDetail) {
        if(!supplierDetail.isSelect()){
            CollectionUtils.iterator(dataList,(c,item,index)->{
                item.setSelect(false);
            });
            supplierDetail.setSelect(true);
            notifyDataSetChanged();
        }
        if(selectSupplierPoint!=null){
            selectSupplierPoint.selectSupplier(supplierDetail);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull SelectSupplierListHolder holder, int position) {
        // The name becomes the title; a missing name or a null item leaves the title blank.
        SupplierDetail supplierDetail=dataList.get(position);
        if(holder.qmuiCommonListItemView!=null){
            QMUICommonListItemView itemView=holder.qmuiCommonListItemView;
            StringBuffer detailMessage=new StringBuffer("");
            if(supplierDetail!=null&&StringUtils.isNotNullAndEmpty(supplierDetail.getSupplierAddress())){
                detailMessage.append(supplierDetail.getSupplierAddress());
            }
            detailMessage.toString();

            String title="";
            if(supplierDetail!=null&&!StringUtils.isNullOrEmpty(supplierDetail.getSupplierName())){
                title=supplierDetail.getSupplierName();
            }

            itemView.setOrientation(0);
            itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
            // The check icon is built on each bind from the current flag, so notifyDataSetChanged
            // brings it up to date.
            itemView.addAccessoryCustomView(getAccessoryImageView(supplierDetail));
            itemView.setText(title);
            itemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));
        }
        // The listener captures this position's supplier, so it is replaced on each bind of a
        // recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelectButton(supplierDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (dataList==null)?0:dataList.size();
    }

    /**
     * Tinted with the skin's list chevron colour. Selected rows show the selected image, while
     * other rows keep the icon's space but leave it invisible.
     */
    private ImageView getAccessoryImageView(SupplierDetail supplierDetail) {
        AppCompatImageView imageView = new AppCompatImageView(baseFragment.getContext());
        imageView.setLayoutParams(getAccessoryLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        builder.tintColor(R.attr.qmui_skin_support_common_list_chevron_color);
        QMUISkinHelper.setSkinValue(imageView, builder);
        QMUISkinValueBuilder.release(builder);
        if(supplierDetail!=null&&supplierDetail.isSelect()){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(baseFragment.getResources().getDrawable(R.mipmap.selected));
        }else{
            imageView.setVisibility(View.INVISIBLE);
        }
        return imageView;
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
