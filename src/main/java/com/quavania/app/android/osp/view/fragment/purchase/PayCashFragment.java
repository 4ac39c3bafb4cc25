/*
 * Shows a payment screen that splits an order's amount into cash, discount and debt, keeps the
 * three editable fields consistent while the user types, and sends cash and discount back through
 * PayCashEditListener when OK is pressed. Callers set the order price, any earlier
 * PaymentInformation and the listener before the view is built, because initEditArea reads the
 * first two only once, to prefill the fields. onCreateView inflates the layout and then builds the
 * top bar, the OK button and four label-and-field rows. The three EditTextWatch instances share
 * the fragment's locked flag, so a field rewritten by one watcher does not start another
 * recalculation.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PayCashFragment extends BaseFragment {

    private QMUITopBarLayout mTopBar;
    private View root;
    private QMUIRoundButton okButton;
    private LinearLayout editArea;
    private PayCashEditListener payCashEditListener;
    private PaymentInformation paymentInformation;
    /**
     * Order total that all derived amounts start from; it is read once in initEditArea and again
     * on every watcher recalculation.
     */
    private Double orderPrice;
    /**
     * Amount, cash, discount and debt fields; they are created in initEditArea and read or
     * rewritten by the watchers and the OK button.
     */
    public EditText totalPriceEditText;
    public EditText paymentPriceEditText;
    public EditText prePriceEditText;
    public EditText debtPriceEditText;
    /**
     * Shared by all three watchers. It is true while a watcher writes into another field, so the
     * TextWatcher fired by that setText returns at once instead of recalculating back and forth.
     */
    public boolean locked = false;


    @Override
    protected View onCreateView() {
        // The views are looked up before the init methods run, because each init method works on
        // one of these fields.
        root = LayoutInflater.from(getActivity()).inflate(R.layout.sales_payment_fragment, null);
        mTopBar = root.findViewById(R.id.topbar);
        editArea = root.findViewById(R.id.editArea);
        okButton = root.findViewById(R.id.editPaymentPriceOK);
        initTopBar();
        initButton();
        initEditArea();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("支付信息");
    }

    private void initButton() {
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when no listener is set. Only the cash and discount fields are
                // read and passed, cash first, and the debt field is not reported.
                if (payCashEditListener != null) {
                    popBackStack();
                    Double prePrice = CalculateNumber.getInstance().add(prePriceEditText.getText()).getDouble();
                    Double cashPrice = CalculateNumber.getInstance().add(paymentPriceEditText.getText()).getDouble();
                    payCashEditListener.paymentInformation(cashPrice, prePrice);
                }
            }
        });
    }

    public void setPayCashEditListener(PayCashEditListener payCashEditListener) {
        this.payCashEditListener = payCashEditListener;
    }

    public PaymentInformation getPaymentInformation() {
        return paymentInformation;
    }

    public void setPaymentInformation(PaymentInformation paymentInformation) {
        this.paymentInformation = paymentInformation;
    }

    public Double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(Double orderPrice) {
        this.orderPrice = orderPrice;
    }

    /**
     * Builds four rows in this order: amount (not editable), cash, discount and debt. In each row
     * the label takes one share of the width and the field takes two. It runs on each view
     * creation and reads orderPrice and paymentInformation only at that moment.
     */
    private void initEditArea() {
        LinearLayout totalPayColumn = createLabelLinearLayout(getContext());
        TextView totalPayLabel = new TextView(getContext());
        totalPayLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        totalPayLabel.setText("金额");
        totalPayLabel.setGravity(Gravity.CENTER);
        totalPayLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));

        totalPriceEditText = new AppCompatEditText(getContext());

        totalPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        // setFocusable(false) after setFocusableInTouchMode(true) also clears touch-mode
        // focusability, so the amount field can never take focus. Swapping these two calls would
        // make it editable.
        totalPriceEditText.setFocusableInTouchMode(true);
        totalPriceEditText.setFocusable(false);
        totalPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        totalPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        totalPriceEditText.setId(View.generateViewId());
        totalPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Without an order price the amount field shows the literal 0.
        if (orderPrice != null) {
            totalPriceEditText.setText(CalculateNumber.getInstance().add(orderPrice).getYunString());
        } else {
            totalPriceEditText.setText("0");
        }
        totalPayColumn.addView(totalPayLabel);
        totalPayColumn.addView(totalPriceEditText);

        LinearLayout paymentPayColumn = createLabelLinearLayout(getContext());
        TextView paymentLabel = new TextView(getContext());
        paymentLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        paymentLabel.setText("现金");
        paymentLabel.setGravity(Gravity.CENTER);
        paymentLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        paymentPriceEditText = new AppCompatEditText(getContext());

        paymentPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        paymentPriceEditText.setFocusable(true);
        paymentPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        paymentPriceEditText.setFocusableInTouchMode(true);
        paymentPriceEditText.setSelectAllOnFocus(true);
        paymentPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        paymentPriceEditText.setId(View.generateViewId());
        paymentPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Kept in a local so the debt row below can tell whether an earlier cash amount exists. It
        // stays null, and the cash field stays empty, when there is none.
        Double cashPrice = null;
        if (this.paymentInformation != null && this.paymentInformation.getCashPrice() != null) {
            cashPrice = this.paymentInformation.getCashPrice();
            paymentPriceEditText.setText(CalculateNumber.getInstance().add(cashPrice).getYunString());
        }

        paymentPayColumn.addView(paymentLabel);
        paymentPayColumn.addView(paymentPriceEditText);

        LinearLayout discountColumn = createLabelLinearLayout(getContext());
        TextView discountLabel = new TextView(getContext());
        discountLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        discountLabel.setText("优惠");
        discountLabel.setGravity(Gravity.CENTER);
        discountLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        prePriceEditText = new AppCompatEditText(getContext());

        prePriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        prePriceEditText.setFocusable(true);
        prePriceEditText.setSelectAllOnFocus(true);
        prePriceEditText.setFocusableInTouchMode(true);
        prePriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        prePriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        prePriceEditText.setId(View.generateViewId());
        prePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Same pattern as cash: the local stays null and the discount field stays empty unless
        // earlier payment information carries a discount.
        Double prePrice = null;
        if (this.paymentInformation != null && this.paymentInformation.getPrePrice() != null) {
            prePrice = this.paymentInformation.getPrePrice();
            prePriceEditText.setText(CalculateNumber.getInstance().add(prePrice).getYunString());
        }
        discountColumn.addView(discountLabel);
        discountColumn.addView(prePriceEditText);


        LinearLayout debtPriceColumn = createLabelLinearLayout(getContext());
        TextView debtPriceLabel = new TextView(getContext());
        debtPriceLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        debtPriceLabel.setText("欠款");
        debtPriceLabel.setGravity(Gravity.CENTER);
        debtPriceLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        debtPriceEditText = new AppCompatEditText(getContext());
        debtPriceEditText.setSelectAllOnFocus(true);
        debtPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        debtPriceEditText.setFocusableInTouchMode(true);
        debtPriceEditText.setFocusable(true);
        debtPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        debtPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        debtPriceEditText.setId(View.generateViewId());
        debtPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Debt is prefilled only when cash or discount came from earlier payment information, as
        // order minus cash minus discount. For example, order 100, cash 60 and discount 10 give
        // 30. When neither is present, the debt field starts empty.
        if (cashPrice != null || prePrice != null) {
            CalculateNumber debtNumber = CalculateNumber.getInstance()
                    .add(orderPrice)
                    .subtract(cashPrice)
                    .subtract(prePrice);
            debtPriceEditText.setText(debtNumber.getYunString());
        }
        debtPriceColumn.addView(debtPriceLabel);
        debtPriceColumn.addView(debtPriceEditText);

        // The watchers are attached only after the initial setText calls, so prefilling the fields
        // does not trigger a recalculation.
        paymentPriceEditText.addTextChangedListener(new EditTextWatch("c"));
        prePriceEditText.addTextChangedListener(new EditTextWatch("p"));
        debtPriceEditText.addTextChangedListener(new EditTextWatch("d"));

        // Clearing first means that rebuilding the view does not leave a second set of rows
        // behind.
        editArea.removeAllViews();
        editArea.addView(totalPayColumn);
        editArea.addView(paymentPayColumn);
        editArea.addView(discountColumn);
        editArea.addView(debtPriceColumn);
    }

    // type: "c" cash, "p" discount, "d" debt; editing one recalculates the others
    class EditTextWatch implements TextWatcher {
        private String type;

        EditTextWatch(String type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Re-entry guard: each setText below synchronously fires the target field's watcher,
            // which sees locked and returns.
            if (locked) {
                return;
            }
            locked = true;
            // When the discount is edited, cash becomes order minus current debt minus discount.
            // If that is negative, cash is set to 0.00 and debt is rebuilt as order minus
            // discount. For example, order 100, debt 80 and discount 30 give -10, so cash becomes
            // 0.00 and debt becomes 70.
            if (StringUtils.equalString(type, "p")) {
                CalculateNumber tempCalculate = CalculateNumber.getInstance()
                        .add(orderPrice)
                        .subtract(debtPriceEditText.getText())
                        .subtract(editable.toString());
                if (tempCalculate.getDouble() < Double.valueOf(0)) {
                    paymentPriceEditText.setText("0.00");
                    tempCalculate = CalculateNumber.getInstance().add(orderPrice)
                            .subtract(editable.toString());
                    debtPriceEditText.setText(tempCalculate.getYunString());
                } else {
                    paymentPriceEditText.setText(tempCalculate.getYunString());
                }
            }
            // When the cash is edited, debt becomes order minus discount minus cash. For example,
            // order 100, discount 10 and cash 50 give a debt of 40.
            if (StringUtils.equalString(type, "c")) {
                CalculateNumber tempCalculate = CalculateNumber.getInstance()
                        .add(orderPrice)
                        .subtract(prePriceEditText.getText())
                        .subtract(editable.toString());
                String temp = tempCalculate.getYunString();
                debtPriceEditText.setText(temp);
            }
            // When the debt is edited, cash becomes order minus discount minus debt, which is the
            // cash branch with the roles of cash and debt swapped.
            if (StringUtils.equalString(type, "d")) {
                CalculateNumber tempCalculate = CalculateNumber.getInstance()
                        .add(orderPrice)
                        .subtract(prePriceEditText.getText())
                        .subtract(editable.toString());
                String temp = tempCalculate.getYunString();
                paymentPriceEditText.setText(temp);
            }
            // The flag is cleared only after every field write above, so none of those writes is
            // recalculated.
            locked = false;
        }
    }

    /**
     * Creates one full-width horizontal row whose height wraps its children. The label's weight of
     * 1 and the field's weight of 2 split the width one third to two thirds.
     */
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout temp = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        temp.setLayoutParams(params);
        temp.setOrientation(LinearLayout.HORIZONTAL);
        return temp;
    }
}
