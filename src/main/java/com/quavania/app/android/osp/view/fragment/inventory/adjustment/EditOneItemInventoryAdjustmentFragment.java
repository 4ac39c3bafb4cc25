/*
 * Shows an editor for one product of an inventory adjustment, with one number field per named unit
 * tier, and writes the entered quantities back to an InventoryAdjustmentFactory shared with the
 * opening page. The caller sets the product code, factory and remaining-inventory mapping before
 * the page is shown. onCreateView then builds the top bar, builds the fields from the factory's
 * OperateOneProductInfo, and wires the buttons. Leaving the big or small field, and pressing OK,
 * runs updateRateValue, which uses the conversion rates of the held InventoryAdjustmentItemDetail
 * to carry whole larger units out of smaller ones. OK then stores the three values in the factory,
 * delete removes the product, and both close the page.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentItemDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.InventoryUtils;
import com.quavania.app.android.osp.view.fragment.inventory.OperateOneProductInfo;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 调整一个商品。
 */
public class EditOneItemInventoryAdjustmentFragment extends BaseFragment {

    private View root;

    private QMUITopBarLayout mTopBar;

    private LinearLayout editArea;

    private QMUIRoundButton editOk;

    private TextView deleteButton;

    private String productCode;

    /**
     * Holds the OperateOneProductInfo per product code and receives either the edited values or
     * the removal.
     */
    private InventoryAdjustmentFactory inventoryAdjustmentFactory;

    /**
     * Created in onBuildContent only for tiers with a non-empty name and null otherwise; the OK
     * handler tests each for null before reading it.
     */
    private EditText largeEditText;

    private EditText bigEditText;

    private EditText smallEditText;

    /**
     * Source of the remaining stock shown under the fields. buildInventoryMsg reads it without a
     * null check, so it must be set before the view is built.
     */
    private InventoryRemainMapping inventoryRemainMapping;

    /**
     * Supplies bigToSmall and largeToSmall, the rates updateRateValue converts with. When a rate
     * is null, the step that needs it is skipped.
     */
    private InventoryAdjustmentItemDetail inventoryAdjustmentItemDetail;


    /**
     * Delegates with a fresh InventoryAdjustmentItemDetail, so on this path updateRateValue never
     * meets a null detail.
     */
    public EditOneItemInventoryAdjustmentFragment() {
        this(new InventoryAdjustmentItemDetail());
    }

    /**
     * Android lint flags fragment constructors that take arguments, hence the suppression. The
     * system recreates fragments through the no-argument constructor, which loses the detail
     * passed here.
     */
    @SuppressLint("ValidFragment")
    public EditOneItemInventoryAdjustmentFragment(InventoryAdjustmentItemDetail inventoryAdjustmentItemDetail) {
        super();
        this.inventoryAdjustmentItemDetail = inventoryAdjustmentItemDetail;
    }


    /**
     * productCode, inventoryAdjustmentFactory and inventoryRemainMapping must be set through their
     * setters first, because initPage and buildInventoryMsg dereference them here; a page rebuilt
     * without them closes.
     */
    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.edit_inventory_transfer_item_layout, null);
        // Rebuilt by the system, for example after a rotation, the page has none of these and
        // closes, back to the stock-take.
        if (inventoryAdjustmentFactory == null) {
            popBackStack();
            return root;
        }

        mTopBar = root.findViewById(R.id.topbar);
        this.editArea = root.findViewById(R.id.edit_one_inventory_transfer_item);
        this.editOk = root.findViewById(R.id.edit_inventory_transfer_unit_ok);
        this.deleteButton = root.findViewById(R.id.delete_inventory_transfer_item);

        // The views looked up just above must exist before these calls, which dereference mTopBar,
        // editArea, editOk and deleteButton.
        initTopBar();
        initPage();
        initSubmitButton();

        return root;
    }

    private void initSubmitButton() {
        this.editOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Normalises first: the small field may still have focus while a value is being
                // typed, so its blur listener has not run yet.
                updateRateValue("a");
                // A field that was never created, or is left empty, yields null rather than zero.
                Double largeValue = null;
                if (largeEditText != null) {
                    String value = largeEditText.getText().toString();
                    if (StringUtils.isNotNullAndEmpty(value)) {
                        // CalculateNumber parses the text, and getDouble gives the Double the
                        // factory takes.
                        largeValue = CalculateNumber.getInstance().add(value).getDouble();
                    }
                }
                Double bigValue = null;
                if (bigEditText != null) {
                    String value = bigEditText.getText().toString();
                    if (StringUtils.isNotNullAndEmpty(value)) {
                        bigValue = CalculateNumber.getInstance().add(value).getDouble();
                    }
                }
                Double smallValue = null;
                if (smallEditText != null) {
                    String value = smallEditText.getText().toString();
                    if (StringUtils.isNotNullAndEmpty(value)) {
                        smallValue = CalculateNumber.getInstance().add(value).getDouble();
                    }
                }

                // For example, fields showing 3, 1 and 4 after normalisation are passed as 3.0,
                // 1.0 and 4.0. If initPage found no product info, all three are null.
                inventoryAdjustmentFactory.updateProductInfoMap(productCode, largeValue, bigValue, smallValue);
                inventoryAdjustmentFactory.setEdit(true);
                // OK writes to the factory and calls setEdit(true) on it before leaving; the back
                // arrow leaves without writing anything.
                popBackStack();
            }
        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the product by its code from the factory and ignores whatever the fields
                // hold.
                inventoryAdjustmentFactory.removeOneProduct(productCode);
                popBackStack();
            }
        });
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("修改");
    }


    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }


    public InventoryAdjustmentFactory getInventoryAdjustmentFactory() {
        return inventoryAdjustmentFactory;
    }

    public void setInventoryAdjustmentFactory(InventoryAdjustmentFactory inventoryAdjustmentFactory) {
        this.inventoryAdjustmentFactory = inventoryAdjustmentFactory;
    }

    private void initPage() {
        // The factory looks the info up by productCode. With no entry the edit area stays empty,
        // no fields exist, and OK passes only nulls.
        OperateOneProductInfo oneProductInfoMap = this.inventoryAdjustmentFactory.getOneProductInfoMap(this.productCode);
        if (oneProductInfoMap == null) {
            return;
        }
        View view = onBuildContent(oneProductInfoMap);
        this.editArea.addView(view);
    }

    /**
     * Builds a vertical column with one row per named tier in the order large, big, small,
     * followed by the current-stock line. Each field starts with that tier's total from the info,
     * or empty when the total is null.
     */
    public View onBuildContent(OperateOneProductInfo operateOneProductInfo) {
        Context context = getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = QMUIDisplayHelper.dp2px(context, 10);
        linearLayout.setPadding(padding, padding, padding, padding);

        if (StringUtils.isNotNullAndEmpty(operateOneProductInfo.getLargeName())) {
            // Kept in a field so updateRateValue and the OK handler can read it later; the large
            // field has no focus listener of its own.
            largeEditText = new AppCompatEditText(context);
            largeEditText.setSelectAllOnFocus(true);
            largeEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            if (operateOneProductInfo != null
                    && operateOneProductInfo.getLargeTotal() != null) {
                largeEditText.setText(CalculateNumber.getInstance().add(operateOneProductInfo.getLargeTotal()).getNumberString());
            }
            LinearLayout largeLinearLayout = buildLabel(operateOneProductInfo.getLargeName(), largeEditText);
            linearLayout.addView(largeLinearLayout);
        }
        if (StringUtils.isNotNullAndEmpty(operateOneProductInfo.getBigName())) {
            bigEditText = new AppCompatEditText(context);
            bigEditText.setSelectAllOnFocus(true);
            bigEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            if (operateOneProductInfo != null
                    && operateOneProductInfo.getBigTotal() != null) {
                bigEditText.setText(CalculateNumber.getInstance().add(operateOneProductInfo.getBigTotal()).getNumberString());
            }
            // Leaving the big field runs mode b, which only carries whole large units out of the
            // big value and never touches the small field.
            bigEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        updateRateValue("b");
                    }
                }
            });
            LinearLayout bigLinearLayout = buildLabel(operateOneProductInfo.getBigName(), bigEditText);
            linearLayout.addView(bigLinearLayout);
        }

        if (StringUtils.isNotNullAndEmpty(operateOneProductInfo.getSmallName())) {
            smallEditText = new AppCompatEditText(context);
            smallEditText.setSelectAllOnFocus(true);
            smallEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            if (operateOneProductInfo != null
                    && operateOneProductInfo.getSmallTotal() != null) {
                smallEditText.setText(CalculateNumber.getInstance().add(operateOneProductInfo.getSmallTotal()).getNumberString());
            }
            // Leaving the small field runs mode a, the full normalisation over all three fields.
            smallEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        updateRateValue("a");
                    }
                }
            });
            LinearLayout smallLinearLayout = buildLabel(operateOneProductInfo.getSmallName(), smallEditText);
            linearLayout.addView(smallLinearLayout);
        }

        TextView msg = buildInventoryMsg(operateOneProductInfo);
        linearLayout.addView(msg);
        return linearLayout;
    }

    /**
     * Builds one row with the field on the left (weight 2) and the bracketed unit name on the
     * right (weight 1). Both widths are 0 so the weights split the row two to one. It returns null
     * only for a null field, which no caller here passes.
     */
    private LinearLayout buildLabel(String unitInfo, EditText editContent) {
        if (editContent == null) {
            return null;
        }
        Context context = getContext();
        String unitInfoText = "(" + unitInfo + ")";

        LinearLayout linearLayout = createLabelLinearLayout(context);

        TextView textView = new TextView(context);
        textView.setText(unitInfoText);
        textView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(textLayoutParams);

        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        editContent.setLayoutParams(editLayoutParams);
        editContent.setFocusableInTouchMode(true);
        editContent.setFocusable(true);
        editContent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editContent.setBackground(context.getResources().getDrawable(R.drawable.underline));
        editContent.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        editContent.setImeOptions(EditorInfo.IME_ACTION_GO);
        editContent.setTextSize(18);
        // A generated id gives each field its own id, which Android needs to save and restore a
        // view's state.
        editContent.setId(View.generateViewId());
        // Decimal digits only; without TYPE_NUMBER_FLAG_SIGNED the keyboard offers no minus sign.
        editContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        linearLayout.addView(editContent);
        linearLayout.addView(textView);

        return linearLayout;
    }

    /**
     * Builds the stock line: the label, then the warehouse name in brackets when the
     * remaining-inventory map has an entry for productCode, then a colon and InventoryUtils' text
     * for this info and entry. When MapUtils reports the map empty, or it has no entry, the detail
     * stays null and the warehouse part is left out.
     */
    private TextView buildInventoryMsg(OperateOneProductInfo info) {
        Map<String, ProductInventoryDetail> inventory = inventoryRemainMapping.getInventory();
        ProductInventoryDetail detail = null;
        if (MapUtils.isNotEmpty(inventory)) {
            detail = inventory.get(this.productCode);
        }
        Context context = getContext();
        createLabelLinearLayout(context);
        TextView textView = new TextView(context);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("当前库存");
        if (detail != null) {
            stringBuffer.append("(");
            stringBuffer.append(detail.getWarehouseName());
            stringBuffer.append(")");
        }
        stringBuffer.append(":");
        String inventoryMsgByTransferOneProductInfo = InventoryUtils.getInventoryMsgByTransferOneProductInfo(info, detail);
        stringBuffer.append(inventoryMsgByTransferOneProductInfo);

        textView.setText(stringBuffer.toString());
        textView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textLayoutParams);

        return textView;
    }


    /**
     * Full-width horizontal row with 5 dp padding on every side, used for each unit row.
     */
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = QMUIDisplayHelper.dp2px(context, 5);
        linearLayout.setPadding(padding, padding, padding, padding);
        return linearLayout;
    }

    public InventoryRemainMapping getInventoryRemainMapping() {
        return inventoryRemainMapping;
    }

    public void setInventoryRemainMapping(InventoryRemainMapping inventoryRemainMapping) {
        this.inventoryRemainMapping = inventoryRemainMapping;

    }


    /**
     * 通过修改大单位或者小单位，转换为大、中、小。
     */
    private void updateRateValue(String editUnit) {
        // Mode b needs both rates, the large field and a non-empty big value. The big field itself
        // is not null-checked because only its own listener passes b.
        if (StringUtils.equalString(editUnit, "b")) {
            if (this.inventoryAdjustmentItemDetail.getBigToSmall() != null
                    && this.largeEditText != null
                    && this.inventoryAdjustmentItemDetail.getLargeToSmall() != null
                    && this.bigEditText.getText() != null
                    && StringUtils.isNotNullAndEmpty(bigEditText.getText().toString())
            ) {
                CalculateNumber bigCalculate = CalculateNumber.getInstance().add(bigEditText.getText());
                // Big units per large unit, found as largeToSmall divided by bigToSmall; with 24
                // and 6 this is 4.
                Double bigDivisionLargeValue = CalculateNumber.getInstance().add(this.inventoryAdjustmentItemDetail.getLargeToSmall())
                        .divide(this.inventoryAdjustmentItemDetail.getBigToSmall()).getDouble();
                // Whole large units contained in the big value, rounded down at scale 0; a big
                // value of 10 gives 2.
                int addLargeValue = bigCalculate.divide(bigDivisionLargeValue, 0, BigDecimal.ROUND_FLOOR).getInteger();
                // Below 1 nothing moves, so a big value smaller than one large unit stays as
                // typed.
                if (addLargeValue >= 1) {
                    CalculateNumber largeValue = CalculateNumber.getInstance().add(largeEditText.getText());
                    // Example with ratio 4, large 1 and big 10: large becomes 3 and big becomes 10
                    // minus 8, that is 2.
                    CalculateNumber newLargeValue = largeValue.add(addLargeValue);
                    largeEditText.setText(newLargeValue.getNumberString());
                    CalculateNumber reduceBigValue = CalculateNumber.getInstance().add(addLargeValue).multiply(bigDivisionLargeValue);
                    CalculateNumber newBigValue = CalculateNumber.getInstance().add(bigEditText.getText()).subtract(reduceBigValue);
                    bigEditText.setText(newBigValue.getNumberString());
                }
            }
        } else if (StringUtils.equalString(editUnit, "a")) {
            // Mode a needs a non-empty small field; otherwise nothing changes, even when OK calls
            // it.
            if (smallEditText == null || smallEditText.getText() == null || StringUtils.isNullOrEmpty(smallEditText.getText().toString())) {
                return;
            }
            // calculateNumber becomes the running total in small units. The bare add and subtract
            // calls below discard their results, so the code relies on them changing
            // calculateNumber itself.
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(smallEditText.getText());

            // An empty big field adds nothing here, yet the big step below still fills it from the
            // remainder.
            if (bigEditText != null &&
                    StringUtils.isNotNullAndEmpty(bigEditText.getText().toString())
                    && this.inventoryAdjustmentItemDetail.getBigToSmall() != null) {
                CalculateNumber add = CalculateNumber.getInstance().add(bigEditText.getText().toString());
                calculateNumber.add(add.multiply(this.inventoryAdjustmentItemDetail.getBigToSmall()));
            }
            if (largeEditText != null && this.inventoryAdjustmentItemDetail.getLargeToSmall() != null) {
                // A copy is divided so that calculateNumber keeps the running total for the
                // subtraction.
                CalculateNumber cloneCalculate = CalculateNumber.getInstance().add(calculateNumber);
                Double rateValue = CalculateNumber.getInstance().add(this.inventoryAdjustmentItemDetail.getLargeToSmall()).getDouble();
                // Whole large units in the total, rounded down; with largeToSmall 24 and a total
                // of 58 this is 2, leaving 10 after the subtraction.
                int addLargeValue = cloneCalculate.divide(rateValue, 0, BigDecimal.ROUND_FLOOR).getInteger();
                if (addLargeValue >= 1) {
                    CalculateNumber largeValue = CalculateNumber.getInstance().add(largeEditText.getText());
                    CalculateNumber newLargeValue = largeValue.add(addLargeValue);
                    largeEditText.setText(newLargeValue.getNumberString());
                    CalculateNumber reduceSmallValue = CalculateNumber.getInstance().add(addLargeValue).multiply(rateValue);
                    calculateNumber.subtract(reduceSmallValue);
                }
            }
            // The big field is overwritten rather than added to, because its old value is already
            // inside the total. Unlike the large step, this also runs when the quotient is 0 and
            // then writes 0.
            if (bigEditText != null && this.inventoryAdjustmentItemDetail.getBigToSmall() != null) {
                CalculateNumber cloneCalculate = CalculateNumber.getInstance().add(calculateNumber);
                Double rateValue = CalculateNumber.getInstance().add(this.inventoryAdjustmentItemDetail.getBigToSmall()).getDouble();
                int addBigValue = cloneCalculate.divide(rateValue, 0, BigDecimal.ROUND_FLOOR).getInteger();
                CalculateNumber addValue = CalculateNumber.getInstance().add(addBigValue);
                bigEditText.setText(addValue.getNumberString());
                CalculateNumber reduceSmallValue = CalculateNumber.getInstance().add(addBigValue).multiply(rateValue);
                calculateNumber.subtract(reduceSmallValue);
            }

            // The small field keeps only the remainder. Example with rates 24 and 6 and fields
            // large 1, big 3, small 40: the total is 58, large becomes 3, 10 remains, big becomes
            // 1 and small 4. Both states equal 82 small units.
            smallEditText.setText(calculateNumber.getNumberString());
        }
    }


    public InventoryAdjustmentItemDetail getInventoryAdjustmentItemDetail() {
        return inventoryAdjustmentItemDetail;
    }

    public void setInventoryAdjustmentItemDetail(InventoryAdjustmentItemDetail inventoryAdjustmentItemDetail) {
        this.inventoryAdjustmentItemDetail = inventoryAdjustmentItemDetail;
    }
}
