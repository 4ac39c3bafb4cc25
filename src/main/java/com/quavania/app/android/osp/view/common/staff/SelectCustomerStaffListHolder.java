/*
 * ViewHolder for a staff row that looks up its list-item view once, by id, at construction. The
 * fragment and staff detail fields are public and start out null; the constructor does not fill
 * them.
 */
package com.quavania.app.android.osp.view.common.staff;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class SelectCustomerStaffListHolder extends RecyclerView.ViewHolder {

  public QMUICommonListItemView qmuiCommonListItemView;

  public BaseFragment baseFragment;

  public CustomerStaffDetail customerStaffDetail;


  public SelectCustomerStaffListHolder(@NonNull View itemView) {
    super(itemView);
    qmuiCommonListItemView = itemView.findViewById(R.id.book_content_title);
  }
}
