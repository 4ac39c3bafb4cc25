/*
 * Lists individual orders that still carry a debt, one CustomerPartnerDebtViewDetail per row. The
 * order code is the bold title, the order type and remaining amount form the blue detail line, and
 * a small red accessory text shows the payment and discount amounts when there are any. The
 * adapter keeps its list by reference: addData appends into it, while resetData and setDataList
 * swap it. None of these notify the RecyclerView, so the caller must. Tapping a row hands that
 * row's entry to the ClickOneOrder listener if one is set.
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
import com.quavania.app.android.osp.bo.receive.CustomerPartnerDebtViewDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.List;

public class ReceiveOrderPartnerDebtListItemAdapter extends RecyclerView.Adapter<ReceiveOrderListHolder> {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<CustomerPartnerDebtViewDetail> dataList;
    private BaseFragment baseFragment;
    private ClickOneOrder clickOneOrder;
    public ReceiveOrderPartnerDebtListItemAdapter(List<CustomerPartnerDebtViewDetail> dataList, BaseFragment baseFragment) {
        this.dataList=dataList;
        this.baseFragment=baseFragment;
    }

    @NonNull
    @Override
    public ReceiveOrderListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ReceiveOrderListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.receive_order_all_debt_view_list,parent,false));
    }

    public void addData(List<CustomerPartnerDebtViewDetail> data) {
        // A null page is ignored, leaving the current rows.
        if (data == null) {
            return;
        }
        if (this.dataList != null) {
            // Appends into the same list object the adapter was given, so the caller's list grows
            // too.
            this.dataList.addAll(data);
        } else {
            // With no list yet, the given list is adopted as is.
            this.dataList = data;
        }
    }
    public void resetData(List<CustomerPartnerDebtViewDetail> data) {
        this.dataList = data;
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiveOrderListHolder holder, int pos) {
        CustomerPartnerDebtViewDetail customerPartnerDebtViewDetail = dataList.get(pos);
        if(holder.qmuiCommonListItemView!=null){
            QMUICommonListItemView qmuiCommonListItemView = holder.qmuiCommonListItemView;
            StringBuffer detailText =new StringBuffer().append(customerPartnerDebtViewDetail.getOrderTypeName()).append("  ").append("尚欠:").append(customerPartnerDebtViewDetail.getRemainPrice());
            // The title stays empty when the order code is null or empty.
            String text="";
            if(customerPartnerDebtViewDetail!=null){
                if(!StringUtils.isNullOrEmpty(customerPartnerDebtViewDetail.getOrderCode())){
                    text=customerPartnerDebtViewDetail.getOrderCode();
                }
            }
            qmuiCommonListItemView.setDetailText(detailText.toString());
            qmuiCommonListItemView.setOrientation(LinearLayout.HORIZONTAL);
            // The custom accessory type lets the view added below appear.
            qmuiCommonListItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);

            TextView accessoryImageView = getAccessoryImageView(customerPartnerDebtViewDetail);
            if(accessoryImageView!=null){
                qmuiCommonListItemView.addAccessoryCustomView(accessoryImageView);
            }
            qmuiCommonListItemView.setText(text);
            qmuiCommonListItemView.getDetailTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.app_color_blue_pressed));
            qmuiCommonListItemView.getTextView().setTextColor(this.baseFragment.getResources().getColor(R.color.contents_text));
            qmuiCommonListItemView.getTextView().setTextSize(16f);
            qmuiCommonListItemView.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The lambda reads clickOneOrder when tapped, so a listener set after binding still
            // receives the click.
            final ReceiveOrderPartnerDebtListItemAdapter adapter=this;
            qmuiCommonListItemView.setOnClickListener(v -> {
                if(adapter.clickOneOrder!=null){
                    adapter.clickOneOrder.clickOneOrder(customerPartnerDebtViewDetail);
                }
            });
        }
    }

    //构造附加的View，显示付款和优惠信息
    private TextView getAccessoryImageView(CustomerPartnerDebtViewDetail customerPartnerDebtViewDetail) {
        // Builds text from the two amounts, each formatted by CalculateNumber. The payment is
        // added whenever its formatted text is non-empty; the discount is added only when the raw
        // value is also non-null and nonzero. With payment 50 and discount 0 the text is 付款:
        // followed by the formatted 50; with both set, the two parts are joined by two spaces.
        TextView accessoryImageView=new TextView(baseFragment.getContext());
        Double paidPrice = customerPartnerDebtViewDetail.getNowPaidAmount();
        String paidPriceString = CalculateNumber.getInstance().add(paidPrice).getLongString();
        Double preIncomePrice = customerPartnerDebtViewDetail.getNowPreAmount();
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
        // With no text the method returns null, and the caller then adds no accessory.
        if (StringUtils.isNotNullAndEmpty(viewString.toString())) {
            accessoryImageView.setText(viewString.toString());
            accessoryImageView.setTextColor(ContextCompat.getColor(baseFragment.getContext(),R.color.app_color_description));
            accessoryImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            // This red overrides the description color set two lines above.
            accessoryImageView.setTextColor(baseFragment.getContext().getResources().getColor(R.color.qmui_config_color_red));
            accessoryImageView.setTextSize(12);
        }else{
            return null;
        }
        return accessoryImageView;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList==null?0:dataList.size();
    }


    public List<CustomerPartnerDebtViewDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<CustomerPartnerDebtViewDetail> dataList) {
        this.dataList = dataList;
    }

    /**
     * Returns the same list as getDataList.
     */
    public List<CustomerPartnerDebtViewDetail> getData() {
        return this.dataList;
    }
    public void setClickOneOrder(ClickOneOrder clickOneOrder) {
        this.clickOneOrder = clickOneOrder;
    }
    /**
     * Package-private, so only types in this package can implement it.
     */
    interface ClickOneOrder{
        void clickOneOrder(CustomerPartnerDebtViewDetail customerPartnerDebtViewDetail);
    }
}
