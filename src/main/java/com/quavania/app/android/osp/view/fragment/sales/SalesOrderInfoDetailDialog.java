/*
 * Shows one sales order's fields in a read-only dialog, built in code as a scrolling vertical
 * stack of label/value rows. Each row comes from createListItem, and then gets a gray label color
 * and 12dp of top and bottom padding. The status value is colored by status code, and the amount
 * value uses a fixed color. The order passed to the constructor is read only when the content is
 * built, so it must be non-null by the time the dialog is shown.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class SalesOrderInfoDetailDialog extends QMUIDialogBuilder<SalesOrderInfoDetailDialog> {
    private Context context;
    /**
     * Read only while the content is built, so changes made to it before showing appear in the
     * dialog.
     */
    private SalesOrderDetail salesOrderDetail;

    public SalesOrderInfoDetailDialog(Context context, SalesOrderDetail salesOrderDetail) {
        super(context);
        this.salesOrderDetail = salesOrderDetail;
        this.context = context;
    }

    @Nullable
    @Override
    protected View onCreateContent(@NonNull QMUIDialog dialog, @NonNull QMUIDialogView parent, @NonNull Context context) {
        // Builds a new view tree each time content is created, using the constructor's context
        // rather than the one passed in.
        return buildScrollView();

    }

    private ScrollView buildScrollView() {
        ScrollView scrollView = new ScrollView(this.context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        LinearLayout topLayout = new LinearLayout(this.context);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        topLayout.setOrientation(LinearLayout.VERTICAL);
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        // Draws a skin-colored separator line under the whole stack of rows.
        builder.bottomSeparator(R.attr.qmui_skin_support_dialog_edit_bottom_line_color);
        QMUISkinHelper.setSkinValue(topLayout, builder);
        // 12dp converted to pixels for the current density, used as the vertical padding of every
        // row.
        int dp = QMUIDisplayHelper.dp2px(this.context, 12);
        //创建一个list ， 单号
        QMUICommonListItemView itemView = createListItem("单号", StringUtils.getString(this.salesOrderDetail.getSalesOrderCode()));
        itemView.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        itemView.setPadding(itemView.getPaddingLeft(), dp, itemView.getPaddingRight(), dp);
        topLayout.addView(itemView);

        QMUICommonListItemView customer = createListItem("客户", StringUtils.getString(this.salesOrderDetail.getCustomerPartnerName()));
        customer.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        customer.setPadding(customer.getPaddingLeft(), dp, customer.getPaddingRight(), dp);
        topLayout.addView(customer);

        QMUICommonListItemView boos = createListItem("老板",StringUtils.getString( this.salesOrderDetail.getCustomerPartnerBoosName()));
        boos.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        boos.setPadding(boos.getPaddingLeft(), dp, boos.getPaddingRight(), dp);
        topLayout.addView(boos);




        // Status "1" and "2" each get their own color. Any other status keeps the default, which
        // is the same color used for the amount value.
        int statusColor  =R.color.radiusImageView_border_color ;
        if(StringUtils.equalString(this.salesOrderDetail.getStatus(),"1")){
            statusColor   =R.color.colorHelper_square_from_ratio_background ;
        }else if(StringUtils.equalString(this.salesOrderDetail.getStatus(),"2")){
            statusColor   =R.color.colorHelper_square_alpha_background ;
        }

        QMUICommonListItemView statusItem = createListItem("当前状态",StringUtils.getString( this.salesOrderDetail.getStatusName()));
        statusItem.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));

        // Only the value text takes the status color; the label keeps the shared gray.
        statusItem.getDetailTextView().setTextColor(this.context.getResources().getColor(statusColor));

        statusItem.setPadding(statusItem.getPaddingLeft(), dp, statusItem.getPaddingRight(), dp);
        topLayout.addView(statusItem);



        QMUICommonListItemView businessStaffItem = createListItem("业务员", StringUtils.getString(this.salesOrderDetail.getBusinessStaffName()));
        businessStaffItem.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        businessStaffItem.setPadding(businessStaffItem.getPaddingLeft(), dp, businessStaffItem.getPaddingRight(), dp);
        topLayout.addView(businessStaffItem);

        QMUICommonListItemView sendStaffItem = createListItem("送货员",StringUtils.getString( this.salesOrderDetail.getSendStaffName()));
        sendStaffItem.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        sendStaffItem.setPadding(sendStaffItem.getPaddingLeft(), dp, sendStaffItem.getPaddingRight(), dp);
        topLayout.addView(sendStaffItem);

        // Creation and audit times are shown to the minute, while the order time is formatted as
        // date only.
        QMUICommonListItemView date = createListItem("创建时间", DateUtils.dateToString(this.salesOrderDetail.getCreateTime(),"yyyy-MM-dd HH:mm"));
        date.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        date.setPadding(date.getPaddingLeft(), dp, date.getPaddingRight(), dp);
        topLayout.addView(date);

        QMUICommonListItemView date1 = createListItem("下单时间", DateUtils.dateToString(this.salesOrderDetail.getOrderTime(),"yyyy-MM-dd"));
        date1.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        date1.setPadding(date1.getPaddingLeft(), dp, date1.getPaddingRight(), dp);
        topLayout.addView(date1);

        QMUICommonListItemView date2 = createListItem("审核时间",DateUtils.dateToString(this.salesOrderDetail.getAuditTime(),"yyyy-MM-dd HH:mm"));
        date2.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        date2.setPadding(date2.getPaddingLeft(), dp, date2.getPaddingRight(), dp);
        topLayout.addView(date2);

        // The currency suffix is appended outside StringUtils.getString, so it is added whatever
        // that call returns.
        QMUICommonListItemView totalPrice = createListItem("金额",StringUtils.getString( this.salesOrderDetail.getTotalPrice())+"元");
        totalPrice.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        totalPrice.getDetailTextView().setTextColor(this.context.getResources().getColor(R.color.radiusImageView_border_color));

        totalPrice.setPadding(totalPrice.getPaddingLeft(), dp, totalPrice.getPaddingRight(), dp);
        topLayout.addView(totalPrice);

        // The remark is passed as-is rather than through StringUtils.getString, unlike the other
        // rows.
        QMUICommonListItemView remark = createListItem("备注",this.salesOrderDetail.getRemark());
        remark.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        remark.setPadding(remark.getPaddingLeft(), dp, remark.getPaddingRight(), dp);
        topLayout.addView(remark);


        // ScrollView holds a single child, so every row goes into topLayout first.
        scrollView.addView(topLayout);
        return scrollView;
    }




    /** 创建Listitem
     */
    private QMUICommonListItemView createListItem(String content,String detailContent){
        // Full-width, wrap-height row with the label on the left, the value on the right, and no
        // accessory.
        QMUICommonListItemView item = new  QMUICommonListItemView(context);
        item.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        item.setText(content);
        item.setDetailText(detailContent);
        item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        return item ;
    }
    /**
     * Returns an empty full-width horizontal row from buildOneRowLinear.
     */
    private LinearLayout buildSalesCode() {
        LinearLayout linkLayout = buildOneRowLinear();
        return linkLayout;
    }

    private TextView buildLabel(String label) {
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return textView;
    }


    /**
     * Full-width, wrap-height horizontal LinearLayout for laying children out in a single row.
     */
    private LinearLayout buildOneRowLinear() {
        LinearLayout linkLayout = new LinearLayout(this.context);
        linkLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        linkLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linkLayout;
    }
}
