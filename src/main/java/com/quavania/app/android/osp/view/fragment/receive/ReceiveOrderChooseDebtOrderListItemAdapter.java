/*
 * Lists a partner's debt orders, each showing its order code and remaining amount, and tracks the
 * picked orders in a map keyed by order code. Tapping a row's accessory image toggles that order;
 * selectAllOrder fills the map from dataList. After either change, the remaining amounts of the
 * picked orders are summed and passed to countOfAllPrice, and the whole list is rebound so every
 * image matches the map. Tapping the order code title reports that order through clickOneDebtOrder
 * and does not change the selection.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.receive.CustomerPartnerDebtViewDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择哪一笔订单收款
 */
public class ReceiveOrderChooseDebtOrderListItemAdapter extends RecyclerView.Adapter<ReceiveOrderChooseDebtOrderListItemHolder> {

    /**
     * Held by reference, so addData appends into the same list object the caller passed in.
     */
    private List<CustomerPartnerDebtViewDetail> dataList;
    private BaseFragment baseFragment;
    /**
     * Keyed by order code, so two rows with the same code count as a single selection. The map
     * given to the constructor is changed in place; a new map is created only when none was given.
     */
    private Map<String, CustomerPartnerDebtViewDetail> selected;
    private ClickOneDebtOrder clickOneDebtOrder;


    @NonNull
    @Override
    public ReceiveOrderChooseDebtOrderListItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ReceiveOrderChooseDebtOrderListItemHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.receive_order_need_receive_order, viewGroup, false));
    }

    public ReceiveOrderChooseDebtOrderListItemAdapter(List<CustomerPartnerDebtViewDetail> dataList
            , BaseFragment baseFragment, Map<String, CustomerPartnerDebtViewDetail> selected) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.selected = selected;
    }

    /**
     * A null list is ignored. The RecyclerView is not notified here, so the caller must trigger a
     * notify for new rows to appear.
     */
    public void addData(List<CustomerPartnerDebtViewDetail> list) {
        if (list == null) {
            return;
        }
        if (this.dataList != null) {
            this.dataList.addAll(list);
        } else {
            this.dataList = list;
        }
    }


    /**
     * Clears the map first so orders no longer in dataList are dropped, then adds each row under
     * its order code and sums the remaining amounts over the map. Example: rows with remaining 30
     * and 20 lead to countOfAllPrice(50.0); two rows with the same code count once, because the
     * later put replaces the earlier entry.
     */
    public void selectAllOrder() {
        if (this.selected == null) {
            this.selected = new HashMap<>();
        }
        this.selected.clear();
        CalculateNumber totalSelectedPrice = CalculateNumber.getInstance();
        CollectionUtils.iterator(this.dataList, (collection, item, index) -> {
            this.selected.put(item.getOrderCode(), item);
        });
        MapUtils.iterator(this.selected, (Map<String, CustomerPartnerDebtViewDetail> selectedMap, String key, CustomerPartnerDebtViewDetail value) -> {
            totalSelectedPrice.add(value.getRemainPrice());
        });
        if (this.clickOneDebtOrder != null) {
            this.clickOneDebtOrder.countOfAllPrice(totalSelectedPrice.getDouble());
        }
        this.notifyDataSetChanged();
    }

    /**
     * Toggles one order: a code already in the map is removed, otherwise it is added. The total is
     * then summed again over the whole map instead of adjusted, and only when a listener is set.
     * Example: with {A:30} selected, tapping B (20) reports 50; tapping A again reports 20.
     */
    private void selectOrder(CustomerPartnerDebtViewDetail customerPartnerDebtViewDetail) {
        if (this.selected == null) {
            this.selected = new HashMap<>();
        }
        if (this.selected.containsKey(customerPartnerDebtViewDetail.getOrderCode())) {
            this.selected.remove(customerPartnerDebtViewDetail.getOrderCode());
        } else {
            this.selected.put(customerPartnerDebtViewDetail.getOrderCode(), customerPartnerDebtViewDetail);
        }
        if (this.clickOneDebtOrder != null) {
            CalculateNumber totalSelectedPrice = CalculateNumber.getInstance();
            MapUtils.iterator(this.selected, (Map<String, CustomerPartnerDebtViewDetail> selected, String key, CustomerPartnerDebtViewDetail value) -> {
                totalSelectedPrice.add(value.getRemainPrice());
            });
            this.clickOneDebtOrder.countOfAllPrice(totalSelectedPrice.getDouble());
        }
        this.notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying and keeps the selection map, so codes selected before stay
     * selected if they appear in the new list.
     */
    public void resetData(List<CustomerPartnerDebtViewDetail> list) {
        this.dataList = list;
    }

    public List<CustomerPartnerDebtViewDetail> getAllData() {
        return this.dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiveOrderChooseDebtOrderListItemHolder receiveOrderListHolder, int i) {
        CustomerPartnerDebtViewDetail customerPartnerDetail = this.dataList.get(i);
        if (receiveOrderListHolder.qmuiCommonListItemView != null) {
            QMUICommonListItemView itemView = receiveOrderListHolder.qmuiCommonListItemView;
            // With a null remaining amount, the detail line shows the label with nothing after it.
            String detailText = new StringBuffer()
                    .append("尚欠：")
                    .append((customerPartnerDetail.getRemainPrice() != null ? customerPartnerDetail.getRemainPrice() : "")).toString();
            String title = (customerPartnerDetail != null && !StringUtils.isNullOrEmpty(customerPartnerDetail.getOrderCode())
                    ? customerPartnerDetail.getOrderCode()
                    : "");
            itemView.setDetailText(detailText);
            itemView.setOrientation(QMUICommonListItemView.VERTICAL);
            itemView.setText(title);
            itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
            // The accessory image is built from the current selection on each bind, which is why
            // selectOrder rebinds the whole list after every toggle.
            itemView.addAccessoryCustomView(getAccessoryImageView(customerPartnerDetail));
            itemView.getDetailTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.bridge_color));
            itemView.getTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.contents_text));
            itemView.getTextView().setTextSize(16);
            itemView.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // A title tap only reports this row's order to the listener; the selection changes
            // only through the accessory image.
            itemView.getTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickOneDebtOrder != null) {
                        clickOneDebtOrder.clickOneDebtOrder(customerPartnerDetail);
                    }
                }
            });
        }
    }

    private RadioButton createRadioButton(CustomerPartnerDebtViewDetail customerPartnerDebtViewDetail) {
        RadioButton checkBox = new RadioButton(this.baseFragment.getContext());
        LinearLayout.LayoutParams accessoryViewLayout = getAccessoryLayoutParams();
        accessoryViewLayout.setMargins(10, 2, 0, 2);
        checkBox.setLayoutParams(accessoryViewLayout);
        QMUISkinValueBuilder valueBuilder = QMUISkinValueBuilder.acquire();
        QMUISkinHelper.setSkinValue(checkBox, valueBuilder);
        QMUISkinValueBuilder.release(valueBuilder);
        if (MapUtils.isContainsKey(this.selected, customerPartnerDebtViewDetail.getOrderCode())) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selectOrder(customerPartnerDebtViewDetail);
            }
        });
        return checkBox;
    }

    /**
     * Shows the selected or unselected radio drawable depending on whether the order's code is in
     * the map. A tap goes through selectOrder, whose notifyDataSetChanged rebinds the row with the
     * other drawable.
     */
    private ImageView getAccessoryImageView(CustomerPartnerDebtViewDetail customerPartnerDebtViewDetail) {
        AppCompatImageView imageView = new AppCompatImageView(this.baseFragment.getContext());
        imageView.setLayoutParams(getAccessoryLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        builder.tintColor(R.attr.qmui_skin_support_common_list_chevron_color);
        QMUISkinHelper.setSkinValue(imageView, builder);
        imageView.setVisibility(View.VISIBLE);
        QMUISkinValueBuilder.release(builder);
        if (MapUtils.isContainsKey(this.selected, customerPartnerDebtViewDetail.getOrderCode())) {
            imageView.setImageDrawable(this.baseFragment.getResources().getDrawable(R.mipmap.radio_select));
        } else {
            imageView.setImageDrawable(this.baseFragment.getResources().getDrawable(R.mipmap.radio_unselect));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOrder(customerPartnerDebtViewDetail);
            }
        });
        return imageView;
    }

    private LinearLayout.LayoutParams getAccessoryLayoutParams() {
        // LayoutParams sizes are raw pixels, so the accessory is 110 by 110 pixels whatever the
        // screen density.
        return new LinearLayout.LayoutParams(110, 110);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return this.dataList == null ? 0 : this.dataList.size();
    }

    public List<CustomerPartnerDebtViewDetail> getDataList() {
        return this.dataList;
    }

    public void setDataList(List<CustomerPartnerDebtViewDetail> dataList) {
        this.dataList = dataList;
    }

    public void setClickOneDebtOrder(ClickOneDebtOrder clickOneDebtOrder) {
        this.clickOneDebtOrder = clickOneDebtOrder;
    }

    /**
     * countOfAllPrice has an empty default, so a listener may implement only clickOneDebtOrder and
     * ignore the running total.
     */
    interface ClickOneDebtOrder {

        default void countOfAllPrice(Double countOfPrice) {
        }

        void clickOneDebtOrder(CustomerPartnerDebtViewDetail detail);
    }
}
