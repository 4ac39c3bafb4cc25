/*
 * Binds a list of staff details to rows that show each name, with a check icon on the selected
 * entry, and forwards taps to a SelectStaffPoint. Selection is single: tapping an unselected row
 * clears the flag on every item, sets it on the tapped one, and redraws the list before the
 * callback fires. The owning fragment supplies the context and resources used for the text color
 * and icons.
 */
package com.quavania.app.android.osp.view.common.staff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.customer.PartnerListHolder;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class SelectCustomerStaffListItemAdapter extends RecyclerView.Adapter<PartnerListHolder> {
  private List<CustomerStaffDetail> dataList;

  private BaseFragment baseFragment;

  private SelectStaffPoint selectStaffPoint;

  @NonNull
  @Override
  public PartnerListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Rows use PartnerListHolder and inflate query_view_list without attaching it to the parent,
    // which RecyclerView requires.
    return new PartnerListHolder(
        LayoutInflater.from(parent.getContext()).inflate(
            R.layout.query_view_list, parent, false));
  }

  public SelectCustomerStaffListItemAdapter(List<CustomerStaffDetail> dataList, BaseFragment baseFragment,
                                            SelectStaffPoint selectStaffPoint) {

    this.dataList = dataList;
    this.baseFragment = baseFragment;
    this.selectStaffPoint = selectStaffPoint;
  }


  private void clickSelectButton(CustomerStaffDetail customerStaffDetail) {

    // Example: A is selected and B is tapped, so both flags are cleared, B is set, and both rows
    // redraw. Tapping A again changes no flags and skips the redraw, but the callback still fires.
    if (!customerStaffDetail.isSelected()){
      CollectionUtils.iterator(this.dataList, (collection, item, index) -> item.setSelected(false));
      customerStaffDetail.setSelected(true);
      notifyDataSetChanged();
    }

    if (this.selectStaffPoint != null) {
      this.selectStaffPoint.selectStaff(customerStaffDetail);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull PartnerListHolder partnerListHolder, int position) {
    CustomerStaffDetail customerStaffDetail = dataList.get(position);

    if (partnerListHolder.qmuiCommonListItemView != null) {
      QMUICommonListItemView qmuiCommonListItemView = partnerListHolder.qmuiCommonListItemView;

      // A null entry shows an empty title and, in getAccessoryImageView, a hidden icon.
      String title = customerStaffDetail == null
          ? ""
          : StringUtils.getString(customerStaffDetail.getCustomerStaffRealName());

      qmuiCommonListItemView.setOrientation(0);
      qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
      qmuiCommonListItemView.addAccessoryCustomView(getAccessoryImageView(customerStaffDetail));

      qmuiCommonListItemView.setText(title);
      qmuiCommonListItemView.getTextView().setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_0));


      // The listener is rebound on every bind so the captured detail matches the row's current
      // position after recycling.
      partnerListHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          clickSelectButton(customerStaffDetail);
        }
      });

    }
  }

  @Override
  public int getItemCount() {
    // A null list is treated as empty.
    return dataList == null ? 0 : dataList.size();
  }

  private ImageView getAccessoryImageView(CustomerStaffDetail customerStaffDetail) {
    ImageView imageView = new AppCompatImageView(baseFragment.getContext());
    imageView.setLayoutParams(getAccessoryLayoutParams());
    imageView.setScaleType(ImageView.ScaleType.CENTER);
    // The builder is taken from a pool and must be released once the tint has been applied.
    QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
    builder.tintColor(R.attr.qmui_skin_support_common_list_chevron_color);
    QMUISkinHelper.setSkinValue(imageView, builder);
    QMUISkinValueBuilder.release(builder);

    if (customerStaffDetail != null && customerStaffDetail.isSelected()) {
      imageView.setVisibility(View.VISIBLE);
      imageView.setImageDrawable(baseFragment.getResources().getDrawable(R.mipmap.selected));
    } else {
      // INVISIBLE rather than GONE keeps the icon's space, so names line up whether a row is
      // selected or not.
      imageView.setVisibility(View.INVISIBLE);
    }


    return imageView;
  }

  private ViewGroup.LayoutParams getAccessoryLayoutParams() {
    return new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }
}
