/*
 * Builds a QMUI dialog whose content is a scrolling vertical list of read-only rows describing one
 * purchase order: code, supplier, status, staff, three times, amount and remark. The QMUI builder
 * calls onCreateContent when it creates the dialog, and onCreateContent delegates to
 * buildScrollView. buildScrollView creates each row through createListItem and then recolours and
 * repads it. Every row dereferences the PurchaseOrderDetail given to the constructor, so that
 * detail must be non-null when the dialog is created.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class PurchaseOrderInfoDetailDialog extends QMUIDialogBuilder<PurchaseOrderInfoDetailDialog> {
    private PurchaseOrderDetail purchaseOrderDetail;
    /**
     * Kept so that buildScrollView and the helper methods build their views with this context
     * rather than the context argument that onCreateContent receives.
     */
    private Context context;

    public PurchaseOrderInfoDetailDialog(Context context, PurchaseOrderDetail purchaseOrderDetail) {
        super(context);
        this.purchaseOrderDetail = purchaseOrderDetail;
        this.context = context;
    }


    @Override
    @Nullable
    protected View onCreateContent(@NonNull QMUIDialog dialog, @NonNull QMUIDialogView parent, @NonNull Context context) {
        return buildScrollView();
    }

    private ScrollView buildScrollView() {
        ScrollView root = new ScrollView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(p);

        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(p1);

        container.setOrientation(LinearLayout.VERTICAL);
        // The bottom separator colour is set through a skin attribute, so it follows the current
        // QMUI skin instead of a fixed colour.
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        builder.bottomSeparator(R.attr.qmui_skin_support_dialog_edit_bottom_line_color);
        QMUISkinHelper.setSkinValue(container, builder);

        // 12dp converted to pixels for the screen density. Every row uses it as top and bottom
        // padding and keeps its own left and right padding.
        int zero = QMUIDisplayHelper.dp2px(context, 12);

        // Nullable values are passed through StringUtils.getString before display; the remark row
        // further down passes its value without it.
        QMUICommonListItemView purchaseOrderCode = createListItem("单号", StringUtils.getString(purchaseOrderDetail.getPurchaseOrderCode()));
        purchaseOrderCode.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        purchaseOrderCode.setPadding(purchaseOrderCode.getPaddingLeft(), zero, purchaseOrderCode.getPaddingRight(), zero);
        container.addView(purchaseOrderCode);

        QMUICommonListItemView supplierName = createListItem("供应商", StringUtils.getString(purchaseOrderDetail.getSupplierName()));
        supplierName.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        supplierName.setPadding(supplierName.getPaddingLeft(), zero, supplierName.getPaddingRight(), zero);
        container.addView(supplierName);

        // Status codes "1" and "2" each get their own colour for the detail text; any other value
        // falls back to the border colour that the amount row also uses.
        int typeColor = StringUtils.equalString(purchaseOrderDetail.getStatus(), "1") ? R.color.colorHelper_square_from_ratio_background :
                (StringUtils.equalString(purchaseOrderDetail.getStatus(), "2") ? R.color.colorHelper_square_alpha_background : R.color.radiusImageView_border_color);

        QMUICommonListItemView statusName = createListItem("当前状态", StringUtils.getString(purchaseOrderDetail.getStatusName()));
        statusName.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        statusName.getDetailTextView().setTextColor(context.getResources().getColor(typeColor));
        statusName.setPadding(statusName.getPaddingLeft(), zero, statusName.getPaddingRight(), zero);
        container.addView(statusName);

        QMUICommonListItemView businessStaffName = createListItem("业务员", StringUtils.getString(purchaseOrderDetail.getBusinessStaffName()));
        businessStaffName.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        businessStaffName.setPadding(businessStaffName.getPaddingLeft(), zero, businessStaffName.getPaddingRight(), zero);
        container.addView(businessStaffName);

        // Creation and audit times show the date plus hours and minutes, while the order time
        // below shows only the date.
        QMUICommonListItemView createTime = createListItem("创建时间", DateUtils.dateToString(purchaseOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm"));
        createTime.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        createTime.setPadding(createTime.getPaddingLeft(), zero, createTime.getPaddingRight(), zero);
        container.addView(createTime);

        QMUICommonListItemView orderTime = createListItem("下单时间", DateUtils.dateToString(purchaseOrderDetail.getOrderTime(), "yyyy-MM-dd"));
        orderTime.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        orderTime.setPadding(orderTime.getPaddingLeft(), zero, orderTime.getPaddingRight(), zero);
        container.addView(orderTime);

        QMUICommonListItemView auditTime = createListItem("审核时间", DateUtils.dateToString(purchaseOrderDetail.getAuditTime(), "yyyy-MM-dd HH:mm"));
        auditTime.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        auditTime.setPadding(auditTime.getPaddingLeft(), zero, auditTime.getPaddingRight(), zero);
        container.addView(auditTime);

        // The currency suffix is concatenated after getString, so it appears whatever getString
        // returns.
        QMUICommonListItemView totalPrice = createListItem("金额", StringUtils.getString(purchaseOrderDetail.getTotalPrice()) + "元");
        totalPrice.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        totalPrice.getDetailTextView().setTextColor(context.getResources().getColor(R.color.radiusImageView_border_color));
        totalPrice.setPadding(totalPrice.getPaddingLeft(), zero, totalPrice.getPaddingRight(), zero);
        container.addView(totalPrice);

        QMUICommonListItemView remark = createListItem("备注", purchaseOrderDetail.getRemark());
        remark.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        remark.setPadding(remark.getPaddingLeft(), zero, remark.getPaddingRight(), zero);
        container.addView(remark);

        root.addView(container);
        return root;
    }

    /**
     * Creates a full-width row with the title on top and the value below it (vertical orientation)
     * and no accessory, so the row only displays data.
     */
    private QMUICommonListItemView createListItem(String title, String name) {
        QMUICommonListItemView realObject = new QMUICommonListItemView(context);
        realObject.setOrientation(QMUICommonListItemView.VERTICAL);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        realObject.setLayoutParams(p);
        realObject.setText(title);
        realObject.setDetailText(name);
        realObject.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        return realObject;
    }


    /**
     * Returns a full-width TextView whose height wraps its content.
     */
    private TextView buildLabel(String title) {
        TextView temp = new TextView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        temp.setLayoutParams(p);
        return temp;
    }

    /**
     * Returns a full-width horizontal LinearLayout whose height wraps its children.
     */
    private LinearLayout buildOneRowLinear() {
        LinearLayout realObject = new LinearLayout(this.context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        realObject.setLayoutParams(p);
        realObject.setOrientation(LinearLayout.HORIZONTAL);
        return realObject;
    }
}
