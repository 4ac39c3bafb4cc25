/*
 * Builds the body of a QMUI dialog where the user enters a counted quantity of one product in up
 * to three units: large, big and small. Each unit gets an input row only when the product defines
 * a name for that unit. Rows start with the totals the InventoryAdjustmentFactory holds for the
 * product. A footer shows the current stock text. When the big or small field loses focus,
 * updateRateValue carries whole multiples into the larger fields, using the product's target unit
 * amounts. Callers read the fields through the getters, and only after onBuildContent has run.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.view.fragment.common.InventoryUtils;
import com.quavania.app.android.osp.view.fragment.inventory.OperateOneProductInfo;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.math.BigDecimal;

public class EditProductNumberCountAdjustmentBuilder extends QMUIDialog.AutoResizeDialogBuilder {
    /**
     * All three fields stay null until onBuildContent runs, and stay null for good when the
     * product has no name for that unit.
     */
    private EditText largeEditText;
    private EditText bigEditText;
    private EditText smallEditText;
    private Context context;
    private ProductDetail productDetail;
    /**
     * Supplies the totals already recorded for this product, which prefill the unit fields.
     */
    private InventoryAdjustmentFactory inventoryTransferFactory;

    public EditProductNumberCountAdjustmentBuilder(Context context, ProductDetail productDetail, InventoryAdjustmentFactory inventoryTransferFactory) {
        super(context);
        this.context = context;
        this.productDetail = productDetail;
        this.inventoryTransferFactory = inventoryTransferFactory;
    }

    /**
     * Returns null before the dialog content is built or when the product has no large unit name;
     * the same holds for the other two getters.
     */
    public EditText getLargeEditText() {
        return largeEditText;
    }

    public EditText getBigEditText() {
        return bigEditText;
    }

    public EditText getSmallEditText() {
        return smallEditText;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    @Override
    public View onBuildContent(@NonNull QMUIDialog dialog, @NonNull Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = QMUIDisplayHelper.dp2px(context, 10);
        // May return null when nothing is recorded for the product yet; every prefill below checks
        // for that and leaves its field empty.
        OperateOneProductInfo productInfoMapByProduct = inventoryTransferFactory.getProductInfoMapByProduct(productDetail);
        linearLayout.setPadding(padding, padding, padding, padding);
        TextView textView = buildTextView(context, productDetail.getProductName());
        linearLayout.addView(textView);
        // Only units with a non-empty defined name get a row, so the dialog may show one, two or
        // three inputs.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            largeEditText = new AppCompatEditText(context);
            largeEditText.setSelectAllOnFocus(true);
            largeEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            if (productInfoMapByProduct != null && productInfoMapByProduct.getLargeTotal() != null) {
                // The stored total is passed through CalculateNumber so the field shows its number
                // string form.
                largeEditText.setText(CalculateNumber.getInstance().add(productInfoMapByProduct.getLargeTotal()).getNumberString());
            }
            LinearLayout linearLayout1 = buildLabel(context, productDetail.getProductLargeUnitDefinedName(), largeEditText);
            linearLayout.addView(linearLayout1);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            bigEditText = new AppCompatEditText(context);
            bigEditText.setSelectAllOnFocus(true);
            bigEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            if (productInfoMapByProduct != null && productInfoMapByProduct.getBigTotal() != null) {
                bigEditText.setText(CalculateNumber.getInstance().add(productInfoMapByProduct.getBigTotal()).getNumberString());
            }
            // Leaving the big field carries whole large units out of it; the large field gets no
            // listener because nothing sits above it.
            bigEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // A false flag means the field just lost focus, so the carry runs once the
                    // user moves on, not on each keystroke.
                    if (b == false) {
                        updateRateValue("b");
                    }
                }
            });
            LinearLayout linearLayout1 = buildLabel(context, productDetail.getProductBigUnitDefinedName(), bigEditText);
            linearLayout.addView(linearLayout1);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            smallEditText = new AppCompatEditText(context);
            smallEditText.setSelectAllOnFocus(true);
            smallEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            if (productInfoMapByProduct != null && productInfoMapByProduct.getSmallTotal() != null) {
                smallEditText.setText(CalculateNumber.getInstance().add(productInfoMapByProduct.getSmallTotal()).getNumberString());
            }
            // Leaving the small field regroups small plus big into large, big and small.
            smallEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b == false) {
                        updateRateValue("a");
                    }
                }
            });
            LinearLayout linearLayout1 = buildLabel(context, productDetail.getProductSmallUnitDefinedName(), smallEditText);
            linearLayout.addView(linearLayout1);
        }
        // Added last so the stock line sits below all unit rows.
        TextView textViewInfo = buildUnit(context);
        linearLayout.addView(textViewInfo);
        return linearLayout;
    }

    private TextView buildTextView(@NonNull Context context, String productName) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParam.gravity = Gravity.CENTER;
        textView.setLayoutParams(labelParam);
        textView.setGravity(Gravity.CENTER);
        textView.setText(productName);
        textView.setTextSize(15);
        textView.setTextColor(ContextCompat.getColor(context, R.color.qmui_config_color_gray_2));
        return textView;
    }

    /**
     * Builds the stock caption, then the warehouse name in parentheses when one is known, then a
     * colon and the stock message from InventoryUtils. With no inventory detail the warehouse part
     * is skipped.
     */
    private TextView buildUnit(@NonNull Context context) {
        TextView textView = new TextView(context);
        StringBuffer stringBuffer = new StringBuffer();
        String warehouseName = "";
        ProductInventoryDetail productInventoryDetail = productDetail.getProductInventoryDetail();
        if (productInventoryDetail != null) {
            warehouseName = productInventoryDetail.getWarehouseName();
        }
        stringBuffer.append("当前库存");
        if (StringUtils.isNotNullAndEmpty(warehouseName)) {
            stringBuffer.append("(");
            stringBuffer.append(warehouseName);
            stringBuffer.append(")");
        }
        stringBuffer.append(":");
        stringBuffer.append(InventoryUtils.getInventoryMsg(productDetail, productDetail.getProductInventoryDetail()));
        String msg = stringBuffer.toString();
        textView.setText(msg);
        textView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
        textView.setTextSize(12);
        textView.setPadding(0, 20, 0, 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        return textView;
    }

    /**
     * The null guard never fires from onBuildContent, since each field is created just before this
     * call. The edit field takes weight 2 and the unit label weight 1, so the input fills two
     * thirds of the row, with the label on its right.
     */
    private LinearLayout buildLabel(@NonNull Context context, String label, EditText editText) {
        if (editText == null) {
            return null;
        }
        LinearLayout linearLayout1 = createLabelLinearLayout(context);
        String unitLabel = "(" + label + ")";
        TextView viewUnitLabel = new TextView(context);
        viewUnitLabel.setText(unitLabel);
        viewUnitLabel.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
        viewUnitLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setBackground(context.getResources().getDrawable(R.drawable.underline));
        editText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        editText.setHeight(24);
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        editText.setId(R.id.qmui_dialog_edit_input);
        // Number keyboard with the decimal flag, so fractional counts can be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        linearLayout1.addView(editText);
        linearLayout1.addView(viewUnitLabel);
        return linearLayout1;
    }

    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        int deviation = QMUIDisplayHelper.dp2px(context, 5);
        linearLayout1.setPadding(deviation, deviation, deviation, deviation);
        return linearLayout1;
    }


    // Carries whole multiples of a smaller unit over into the larger unit fields
    public void updateRateValue(String flag) {
        // "b" mode moves whole large units out of the big field. It needs both target amounts and
        // a large field, and it returns quietly otherwise. bigEditText is not null-checked because
        // only the big field's focus listener passes "b".
        if (StringUtils.equalString(flag, "b")) {
            if (productDetail.getProductBigTargetUnitDefinedAmount() != null) {
                if (largeEditText == null) {
                    return;
                }
                if (productDetail.getProductLargeTargetUnitDefinedAmount() == null) {
                    return;
                }
                if (bigEditText.getText() == null) {
                    return;
                }
                if (StringUtils.isNotNullAndEmpty(bigEditText.getText().toString())) {
                    CalculateNumber val = CalculateNumber.getInstance().add(bigEditText.getText());
                    // Number of big units per large unit. For example, a large amount of 24 and a
                    // big amount of 6 give 4.
                    Double amount = CalculateNumber.getInstance().add(productDetail.getProductLargeTargetUnitDefinedAmount())
                            .divide(productDetail.getProductBigTargetUnitDefinedAmount()).getDouble();
                    // The division is floored to whole carries. With 4 big units per large unit
                    // and 10 in the big field, this gives 2; 3 in the big field would give 0, and
                    // nothing would change.
                    int integerValue = val.divide(amount, 0, BigDecimal.ROUND_FLOOR).getInteger();
                    if (integerValue >= 1) {
                        // The carry is added to whatever the large field already shows, and the
                        // big field keeps the rest: 10 - 2*4 = 2.
                        CalculateNumber calculateNumber = CalculateNumber.getInstance().add(largeEditText.getText()).add(integerValue);
                        largeEditText.setText(calculateNumber.getNumberString());
                        CalculateNumber multiply = CalculateNumber.getInstance().add(integerValue).multiply(amount);
                        CalculateNumber totalUnit = CalculateNumber.getInstance().add(bigEditText.getText()).subtract(multiply);
                        bigEditText.setText(totalUnit.getNumberString());
                    }
                }
            }
        } else if (StringUtils.equalString(flag, "a")) {
            // "a" mode is passed only by the small field's listener, which is why smallEditText is
            // used without a null check.
            if (smallEditText.getText() == null) {
                return;
            }
            if (StringUtils.isNullOrEmpty(smallEditText.getText().toString())) {
                return;
            }
            // val collects the whole quantity in small units. The results of its add and subtract
            // calls are ignored below, so val is expected to hold the running total itself.
            CalculateNumber val = CalculateNumber.getInstance().add(smallEditText.getText());
            // The big field is folded into small units here. For example, 3 big units at a big
            // amount of 6, plus 30 small units, gives 48.
            if (bigEditText != null && StringUtils.isNotNullAndEmpty(bigEditText.getText().toString())) {
                CalculateNumber bigUnit = CalculateNumber.getInstance().add(bigEditText.getText().toString());
                CalculateNumber multiply = bigUnit.multiply(productDetail.getProductBigTargetUnitDefinedAmount());
                val.add(multiply);
            }
            if (largeEditText != null && productDetail.getProductLargeTargetUnitDefinedAmount() != null) {
                // The division works on a fresh copy so that val itself is only reduced by the
                // subtraction after it.
                CalculateNumber calculateNumber = CalculateNumber.getInstance().add(val);
                Double largeData = CalculateNumber.getInstance().add(productDetail.getProductLargeTargetUnitDefinedAmount()).getDouble();
                // Whole large units are floored out of the running total: 48 / 24 = 2, so 2 is
                // added to the large field and val drops to 0.
                int integerValue = calculateNumber.divide(largeData, 0, BigDecimal.ROUND_FLOOR).getInteger();
                if (integerValue >= 1) {
                    CalculateNumber newCalculateNumber = CalculateNumber.getInstance().add(largeEditText.getText()).add(integerValue);
                    largeEditText.setText(newCalculateNumber.getNumberString());
                    CalculateNumber surplusCNumber = CalculateNumber.getInstance().add(integerValue).multiply(largeData);
                    val.subtract(surplusCNumber);
                }
            }
            // The big field is overwritten, not added to, because its old value was already folded
            // into val. For example, with 19 small units left and a big amount of 6, big becomes 3
            // and val becomes 1.
            if (bigEditText != null && productDetail.getProductBigTargetUnitDefinedAmount() != null) {
                CalculateNumber calculateNumber = CalculateNumber.getInstance().add(val);
                Double largeData = CalculateNumber.getInstance().add(productDetail.getProductBigTargetUnitDefinedAmount()).getDouble();
                int integerValue = calculateNumber.divide(largeData, 0, BigDecimal.ROUND_FLOOR).getInteger();
                CalculateNumber newCalculateNumber = CalculateNumber.getInstance().add(integerValue);
                bigEditText.setText(newCalculateNumber.getNumberString());
                CalculateNumber surplusCNumber = CalculateNumber.getInstance().add(integerValue).multiply(largeData);
                val.subtract(surplusCNumber);
            }
            // Whatever is left below one big unit stays in the small field. Without a big field,
            // this is everything not carried into large.
            smallEditText.setText(val.getNumberString());
        }
    }


}
