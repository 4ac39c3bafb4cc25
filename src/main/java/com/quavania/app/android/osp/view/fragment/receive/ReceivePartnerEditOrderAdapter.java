/*
 * Shows receive orders (ReceiveOrderInfoDetail) as rows. Each row has a bold order code, a blue
 * line with the order type and the amount still owed, and, when present, a red accessory text with
 * the current receive and pre amounts. Binding and formatting follow the same steps as the partner
 * debt adapter in this package, but read getCurrentReceivePrice and getCurrentPrePrice. The list
 * is shared by reference with the caller and changed by addData, resetData and setDataList without
 * notifying the RecyclerView. A row tap passes its entry to ClickOneOrder when one is set.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.receive.ReceiveOrderInfoDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class ReceivePartnerEditOrderAdapter extends RecyclerView.Adapter<ReceiveOrderListHolder> {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<ReceiveOrderInfoDetail> dataList;
    private BaseFragment baseFragment;
    private ClickOneOrder clickOneOrder;
    public ReceivePartnerEditOrderAdapter(List<ReceiveOrderInfoDetail> dataList, BaseFragment baseFragment) {
        this.dataList=dataList;
        this.baseFragment=baseFragment;
    }

    @NonNull
    @Override
    public ReceiveOrderListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new ReceiveOrderListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.receive_order_all_debt_view_list,parent,false));
    }

    public void addData(List<ReceiveOrderInfoDetail> data) {
        // A null page leaves the rows unchanged.
        if (data == null) {
            return;
        }
        if (this.dataList != null) {
            // Adds into the list object passed earlier, so the caller's list changes too.
            this.dataList.addAll(data);
        } else {
            // With no list yet, the given list is taken as is.
            this.dataList = data;
        }
    }
    public void resetData(List<ReceiveOrderInfoDetail> data) {
        this.dataList = data;
    }
    @Override
    public void onBindViewHolder(@NonNull ReceiveOrderListHolder holder, int pos) {
        final ReceiveOrderInfoDetail receiveOrderInfoDetail = dataList.get(pos);
        if(holder.qmuiCommonListItemView!=null){
            QMUICommonListItemView qmuiCommonListItemView = holder.qmuiCommonListItemView;
            StringBuffer detailText =new StringBuffer().append(receiveOrderInfoDetail.getOrderTypeName()).append("  ").append("尚欠:").append(receiveOrderInfoDetail.getRemainPrice());
            // The title stays empty unless the order has a non-empty code.
            String text="";
            if(receiveOrderInfoDetail!=null){
                if(!StringUtils.isNullOrEmpty(receiveOrderInfoDetail.getOrderCode())){
                    text=receiveOrderInfoDetail.getOrderCode();
                }
            }
            qmuiCommonListItemView.setDetailText(detailText.toString());
            qmuiCommonListItemView.setOrientation(LinearLayout.HORIZONTAL);
            // Required so that the custom accessory view added below is displayed.
            qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
            TextView accessoryImageView = getAccessoryImageView(receiveOrderInfoDetail);
            if(accessoryImageView!=null){
                qmuiCommonListItemView.addAccessoryCustomView(accessoryImageView);
            }
            qmuiCommonListItemView.setText(text);
            qmuiCommonListItemView.getDetailTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.app_color_blue_pressed));
            qmuiCommonListItemView.getTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.contents_text));
            qmuiCommonListItemView.getTextView().setTextSize(16f);
            qmuiCommonListItemView.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The click reads clickOneOrder at tap time, so setting a listener after binding still
            // works.
            final ReceivePartnerEditOrderAdapter adapter=this;
            qmuiCommonListItemView.setOnClickListener(v -> {
                if(adapter.clickOneOrder!=null){
                    adapter.clickOneOrder.clickOneOrder(receiveOrderInfoDetail);
                }
            });
        }
    }
    private TextView getAccessoryImageView(ReceiveOrderInfoDetail receiveOrderInfoDetail) {
        // The current receive amount shows as 付款 whenever its CalculateNumber text is non-empty.
        // The current pre amount shows as 优惠 only when it is also non-null and nonzero, and the
        // two parts are separated by two spaces. A receive of 30 with a pre amount of null gives
        // just 付款: and the formatted 30.
        TextView accessoryImageView=new TextView(baseFragment.getContext());
        Double paidPrice = receiveOrderInfoDetail.getCurrentReceivePrice();
        String paidPriceString = CalculateNumber.getInstance().add(paidPrice).getLongString();
        Double preIncomePrice = receiveOrderInfoDetail.getCurrentPrePrice();
        String preIncomeString = CalculateNumber.getInstance().add(preIncomePrice).getLongString();
        StringBuffer viewString=new StringBuffer();
        if (StringUtils.isNotNullAndEmpty(paidPriceString)) {
            viewString.append("付款:");
            viewString.append(paidPriceString);
        }
        if (StringUtils.isNotNullAndEmpty(preIncomeString) && preIncomePrice != null && preIncomePrice != 0) {
            if (StringUtils.isNotNullAndEmpty(viewString.toString())) {
                viewString.append("  ");
            }
            viewString.append("优惠:");
            viewString.append(preIncomeString);
        }
        // With no text the method returns null, so no accessory is added for this row.
        if (StringUtils.isNotNullAndEmpty(viewString.toString())) {
            accessoryImageView.setText(viewString.toString());
            accessoryImageView.setTextColor(ContextCompat.getColor(baseFragment.getContext(),R.color.app_color_description));
            accessoryImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            // The red set here replaces the description color applied two lines earlier.
            accessoryImageView.setTextColor(baseFragment.getContext().getResources().getColor(R.color.qmui_config_color_red));
            accessoryImageView.setTextSize(12);
        }else{
            return null;
        }
        return accessoryImageView;
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList==null?0:dataList.size();
    }
    public List<ReceiveOrderInfoDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<ReceiveOrderInfoDetail> dataList) {
        this.dataList = dataList;
    }
    /**
     * Returns the same list as getDataList.
     */
    public List<ReceiveOrderInfoDetail> getData() {
        return this.dataList;
    }
    public void setClickOneOrder(ClickOneOrder clickOneOrder) {
        this.clickOneOrder = clickOneOrder;
    }
    /**
     * Package-private, so only types in this package can implement it.
     */
    interface ClickOneOrder{
        void clickOneOrder(ReceiveOrderInfoDetail receiveOrderInfoDetail);
    }
}
