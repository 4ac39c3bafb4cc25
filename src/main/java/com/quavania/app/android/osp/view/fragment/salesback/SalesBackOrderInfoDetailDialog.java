/*
 * Builds the content of a QMUI dialog that lists one sales-return record as label/value rows:
 * code, customer, status, staff, creation, order and audit times, amount and remark. When the
 * builder creates the dialog it calls onCreateContent, which delegates to buildScrollView. That
 * method makes each row through createListItem and reads every value from the record given to the
 * constructor. The record is read only at that point, so it must be non-null by the time the
 * dialog is created.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

/**
 * 退货单详情
 * */
public class SalesBackOrderInfoDetailDialog extends QMUIDialogBuilder<SalesBackOrderInfoDetailDialog> {



    /**
     * Source of every row value; it is dereferenced directly in buildScrollView, so a null record
     * fails when the dialog content is built.
     */
    private SalesBackOrderDetail salesBackOrderDetail;

    /**
     * Kept from the constructor because all views in buildScrollView and createListItem are
     * created with this context rather than with the one passed to onCreateContent.
     */
    private Context context;


    public SalesBackOrderInfoDetailDialog(Context context,SalesBackOrderDetail salesBackOrderDetail){
        super(context);
        this.salesBackOrderDetail = salesBackOrderDetail;
        this.context = context;
    }

    /**
     * Ignores its parameters and builds a fresh view tree on each call, so the rows show the
     * record's values at the moment the dialog is created.
     */
    @Nullable
    @Override
    protected View onCreateContent(@NonNull QMUIDialog dialog, @NonNull QMUIDialogView parent, @NonNull Context context) {
        return buildScrollView();
    }

    /**
     * A ScrollView holds a single child, so every row goes into one vertical LinearLayout that is
     * added last. The rows appear in the order they are added below.
     */
    private ScrollView buildScrollView() {
        ScrollView scrollView = new ScrollView(this.context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // WRAP_CONTENT height lets the column grow taller than the dialog, which is what gives the
        // ScrollView something to scroll.
        LinearLayout linear = new LinearLayout(this.context);
        linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linear.setOrientation(LinearLayout.VERTICAL);
        // 底下的分隔线
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        // The separator colour is set through the skin helper rather than directly, so it follows
        // the active QMUI skin.
        builder.bottomSeparator(R.attr.qmui_skin_support_dialog_edit_bottom_line_color);
        QMUISkinHelper.setSkinValue(linear, builder);

        // Converts 12dp to pixels for the screen density; on a 3x density screen this gives 36px.
        // It is used as top and bottom padding on each row, while left and right keep the row's
        // own padding.
        int vPadding = QMUIDisplayHelper.dp2px(context, 12);


        QMUICommonListItemView orderId = createListItem("单号",StringUtils.getString(this.salesBackOrderDetail.getSalesBackOrderCode()));
        orderId.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        orderId.setPadding(orderId.getPaddingLeft(), vPadding, orderId.getPaddingRight(), vPadding);
        linear.addView(orderId);

        QMUICommonListItemView customer = createListItem("客户",StringUtils.getString(this.salesBackOrderDetail.getCustomerPartnerName()));
        customer.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        customer.setPadding(customer.getPaddingLeft(), vPadding, customer.getPaddingRight(), vPadding);
        linear.addView(customer);

        // Status "1" maps to one colour, "2" to a second, and any other value, including null, to
        // radiusImageView_border_color. The list adapter uses the same mapping, so a change here
        // should be mirrored there.
        int statusColor = StringUtils.equalString(this.salesBackOrderDetail.getStatus(),"1") ? R.color.colorHelper_square_from_ratio_background:
                StringUtils.equalString(this.salesBackOrderDetail.getStatus(),"2") ? R.color.colorHelper_square_alpha_background : R.color.radiusImageView_border_color;

        QMUICommonListItemView status = createListItem("当前状态",StringUtils.getString(this.salesBackOrderDetail.getStatusName()));
        status.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        // Only the value text takes the status colour; the label stays gray like every other row.
        status.getDetailTextView().setTextColor(this.context.getResources().getColor(statusColor));
        status.setPadding(status.getPaddingLeft(), vPadding, status.getPaddingRight(), vPadding);
        linear.addView(status);

        QMUICommonListItemView employeeLable = createListItem("业务员",StringUtils.getString(this.salesBackOrderDetail.getBusinessStaffName()));
        employeeLable.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        employeeLable.setPadding(employeeLable.getPaddingLeft(), vPadding, employeeLable.getPaddingRight(), vPadding);
        linear.addView(employeeLable);

        // Creation and audit times are formatted with 24-hour hours and minutes, while the order
        // time below shows the date only.
        QMUICommonListItemView deliveryTimeLabel = createListItem("创建时间", DateUtils.dateToString(this.salesBackOrderDetail.getCreateTime(),"yyyy-MM-dd HH:mm"));
        deliveryTimeLabel.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        deliveryTimeLabel.setPadding(deliveryTimeLabel.getPaddingLeft(), vPadding, deliveryTimeLabel.getPaddingRight(), vPadding);
        linear.addView(deliveryTimeLabel);

        QMUICommonListItemView productLabel = createListItem("下单时间", DateUtils.dateToString(this.salesBackOrderDetail.getOrderTime(),"yyyy-MM-dd"));
        productLabel.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        productLabel.setPadding(productLabel.getPaddingLeft(), vPadding, productLabel.getPaddingRight(), vPadding);
        linear.addView(productLabel);

        QMUICommonListItemView payLabel = createListItem("审核时间", DateUtils.dateToString(this.salesBackOrderDetail.getAuditTime(),"yyyy-MM-dd HH:mm"));
        payLabel.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        payLabel.setPadding(payLabel.getPaddingLeft(), vPadding, payLabel.getPaddingRight(), vPadding);
        linear.addView(payLabel);

        // 金额
        QMUICommonListItemView amountLabel = createListItem("金额", StringUtils.getString(this.salesBackOrderDetail.getTotalPrice()) + "元");
        // The value is the record's total price with the 元 suffix. The list row instead shows the
        // result of subtracting prePrice, so the two screens can show different figures for the
        // same record.
        amountLabel.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        amountLabel.getDetailTextView().setTextColor(this.context.getResources().getColor(R.color.radiusImageView_border_color));
        amountLabel.setPadding(amountLabel.getPaddingLeft(), vPadding, amountLabel.getPaddingRight(), vPadding);
        linear.addView(amountLabel);

        // The remark is handed over as returned by the record, without the StringUtils wrapper
        // used for the other text rows.
        QMUICommonListItemView remarkLabel = createListItem("备注", this.salesBackOrderDetail.getRemark());
        remarkLabel.getTextView().setTextColor(this.context.getResources().getColor(R.color.qmui_config_color_gray_3));
        remarkLabel.setPadding(remarkLabel.getPaddingLeft(), vPadding, remarkLabel.getPaddingRight(), vPadding);
        linear.addView(remarkLabel);

        // The column becomes the ScrollView's only child, as that container requires.
        scrollView.addView(linear);
        return scrollView;
    }

    // 显示信息
    private QMUICommonListItemView createListItem(String text, String detail) {
        // Each row puts the label on the left and the value as detail text, laid out horizontally
        // at full width. ACCESSORY_TYPE_NONE means the row shows no chevron or switch.
        QMUICommonListItemView listItemView = new QMUICommonListItemView(this.context);
        listItemView.setOrientation(QMUICommonListItemView.HORIZONTAL);
        listItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        listItemView.setText(text);
        listItemView.setDetailText(detail);
        listItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        return listItemView;
    }

    /**
     * Creates a full-width, wrap-height TextView on the stored context.
     */
    private TextView buildLabel(String title) {
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Creates a full-width horizontal container for placing views side by side in one row.
     */
    private LinearLayout buildOneRowLinear() {
        LinearLayout linear = new LinearLayout(this.context);
        linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linear.setOrientation(LinearLayout.HORIZONTAL);
        return linear;
    }

}
