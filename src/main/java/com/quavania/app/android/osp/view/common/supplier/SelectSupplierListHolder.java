/*
 * Holds the list-item view found in each inflated row, which the adapter fills with a supplier's
 * name and check icon; the field is null if the layout lacks that id.
 */
package com.quavania.app.android.osp.view.common.supplier;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class SelectSupplierListHolder extends RecyclerView.ViewHolder {
    //文本
    public QMUICommonListItemView qmuiCommonListItemView;
    public BaseFragment baseFragment;
    public SelectSupplierListHolder(@NonNull View itemView) {
        super(itemView);
        qmuiCommonListItemView=itemView.findViewById(R.id.book_content_title);
    }
}
