/*
 * Shows an edit screen for one order's payment and discount amounts, using a debt, order code and
 * type name that the caller sets through the setters. onCreateView inflates the layout, looks up
 * its widgets and builds the rows from those fields, so the setters must run before the view is
 * created to be shown. When the user leaves either amount field, or presses submit,
 * reCalculateEdit checks the amounts against totalDebt. Submit then pops this screen and hands
 * both parsed amounts to the ConfigPaymentInfoFinish callback. Delete pops the screen and passes
 * the order code back instead.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.graphics.Typeface;
import android.text.InputType;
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
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class EditOneOrderFragment extends BaseFragment {

    /**
     * Inflated with no parent, so the layout takes no params from a container; kept so the init
     * methods can reach its children.
     */
    private View root;
    private QMUITopBarLayout topBar;
    private LinearLayout areaParen;
    private QMUIRoundButton submitButton;
    private TextView deleteButton;
    /**
     * Limit for payment plus discount; when null, reCalculateEdit applies no cap and the debt row
     * is left blank.
     */
    private Double totalDebt;

    /**
     * Public, and null until initEditArea builds them, which is why the submit and recalculation
     * paths check both fields for null.
     */
    public EditText paymentPriceEditText;
    public EditText prePriceEditText;

    /**
     * Starting values for the two fields; typing does not update them, so the getters return what
     * was set, not what the user entered.
     */
    private Double paymentPrice;
    private Double prePrice;
    private String orderCode;
    private String orderTypeName;
    /**
     * When null, submit still recalculates but stays on this screen, and delete pops the screen
     * without reporting anything.
     */
    private ConfigPaymentInfoFinish configPaymentInfoFinish;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.receive_order_edit_one_order, null);
        topBar = root.findViewById(R.id.topbar);
        areaParen = root.findViewById(R.id.editArea);
        submitButton = root.findViewById(R.id.editPaymentPriceOK);
        deleteButton = root.findViewById(R.id.deleteButton);
        initTopBar();
        // The rows read the order, amount and debt fields as they are at this moment; setters
        // called later do not change what is shown.
        initEditArea();
        initEditFinishButton();
        return root;
    }

    private void initTopBar() {
        // Without a top bar in the layout, the screen has no title and no back button, and the
        // rest of the setup still runs.
        if (topBar != null) {
            topBar.setTitle("修改");
            topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popBackStack();
                }
            });
        }
    }

    /**
     * Builds five rows in this order: order code, type name, payment field, discount field and
     * debt label. It then replaces whatever areaParen held with them. Amounts are shown through
     * CalculateNumber, e.g. a paymentPrice of 12.5 is passed to add(12.5) and the result of
     * getYunString becomes the field text.
     */
    private void initEditArea() {
        LinearLayout orderCodeLinearLayout = ViewFactory.createNormalLabelLinearLayout(getContext());
        TextView orderCodeTextView = new TextView(getContext());
        orderCodeTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        orderCodeTextView.setText(this.orderCode);
        orderCodeTextView.setGravity(Gravity.CENTER);
        orderCodeTextView.setTextSize(18);
        orderCodeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        orderCodeTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        orderCodeLinearLayout.addView(orderCodeTextView);

        LinearLayout orderTypeNameLinearLayout = ViewFactory.createNormalLabelLinearLayout(getContext());
        TextView orderTypeNameTextView = new TextView(getContext());
        orderTypeNameTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The type name is wrapped in parentheses, e.g. "Sale" is shown as "(Sale)".
        orderTypeNameTextView.setText(new StringBuffer().append("(")
                .append(orderTypeName)
                .append(")").toString());
        orderTypeNameTextView.setGravity(Gravity.CENTER);
        orderTypeNameTextView.setTextSize(16);
        orderTypeNameTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        orderTypeNameLinearLayout.addView(orderTypeNameTextView);

        LinearLayout paymentPriceLinearLayout = ViewFactory.createNormalLabelLinearLayout(getContext());
        TextView paymentPriceLabel = new TextView(getContext());
        // A weight of 1 for the label against 2 for the field gives the label one third of the row
        // and the field two thirds.
        paymentPriceLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        paymentPriceLabel.setText("付款");
        paymentPriceLabel.setGravity(Gravity.CENTER);
        paymentPriceLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        paymentPriceEditText = new AppCompatEditText(getContext());
        paymentPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        paymentPriceEditText.setFocusable(true);
        paymentPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        paymentPriceEditText.setFocusableInTouchMode(true);
        paymentPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        paymentPriceEditText.setId(R.id.qmui_dialog_edit_input);
        // Payment accepts signed decimal numbers.
        paymentPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // A null starting amount leaves the field empty instead of showing a formatted zero.
        if (this.paymentPrice != null) {
            paymentPriceEditText.setText(CalculateNumber.getInstance().add(this.paymentPrice).getYunString());
        }
        paymentPriceLinearLayout.addView(paymentPriceLabel);
        paymentPriceLinearLayout.addView(paymentPriceEditText);

        LinearLayout prePriceLinearLayout = ViewFactory.createNormalLabelLinearLayout(getContext());
        TextView prePriceLabel = new TextView(getContext());
        prePriceLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        prePriceLabel.setText("优惠");
        prePriceLabel.setGravity(Gravity.CENTER);
        prePriceLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        prePriceEditText = new AppCompatEditText(getContext());
        prePriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        prePriceEditText.setFocusable(true);
        prePriceEditText.setFocusableInTouchMode(true);
        prePriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        prePriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        // A generated id keeps this field's id distinct from the one given to the payment field.
        prePriceEditText.setId(View.generateViewId());
        // Selecting all on focus lets a newly typed value replace the old one without clearing it
        // first.
        prePriceEditText.setSelectAllOnFocus(true);
        prePriceEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Discount accepts signed whole numbers only, because no decimal flag is set.
        prePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        if (this.prePrice != null) {
            prePriceEditText.setText(CalculateNumber.getInstance().add(this.prePrice).getYunString());
        }
        prePriceLinearLayout.addView(prePriceLabel);
        prePriceLinearLayout.addView(prePriceEditText);

        LinearLayout TotalDebtLinearLayout = ViewFactory.createNormalLabelLinearLayout(getContext());
        TextView totalDebtTextView = new TextView(getContext());
        totalDebtTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The text is the debt label, then the formatted amount, then the currency unit; with no
        // debt set, the row stays empty.
        if (this.totalDebt != null) {
            totalDebtTextView.setText(new StringBuffer().append("欠款:")
                    .append(CalculateNumber.getInstance().add(totalDebt).getYunString())
                    .append("元"));
        }
        totalDebtTextView.setGravity(Gravity.CENTER);
        totalDebtTextView.setTextSize(16);
        totalDebtTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_link));
        TotalDebtLinearLayout.addView(totalDebtTextView);
        // Clearing first means each call replaces the rows instead of adding a second set below
        // the first.
        areaParen.removeAllViews();
        areaParen.addView(orderCodeLinearLayout);
        areaParen.addView(orderTypeNameLinearLayout);
        areaParen.addView(paymentPriceLinearLayout);
        areaParen.addView(prePriceLinearLayout);
        areaParen.addView(TotalDebtLinearLayout);
        // Recalculation runs only when a field loses focus (b is false), so the cap applies once
        // the user moves away, not on every keystroke.
        paymentPriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    reCalculateEdit();
                }
            }
        });

        prePriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    reCalculateEdit();
                }
            }
        });
    }

    public Double getTotalDebt() {
        return totalDebt;
    }

    public void setTotalDebt(Double totalDebt) {
        this.totalDebt = totalDebt;
    }

    public Double getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(Double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public Double getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(Double prePrice) {
        this.prePrice = prePrice;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public void setConfigPaymentInfoFinish(ConfigPaymentInfoFinish configPaymentInfoFinish) {
        this.configPaymentInfoFinish = configPaymentInfoFinish;
    }

    private void initEditFinishButton() {

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs first so that the text read next is already capped, even if the user
                // pressed submit while a field still had focus.
                reCalculateEdit();
                if (configPaymentInfoFinish != null
                        && paymentPriceEditText != null && prePriceEditText != null) {
                    // Amounts come from the field text, not from paymentPrice or prePrice, so the
                    // callback receives what the user entered after capping.
                    CalculateNumber thisPaymentPrice = CalculateNumber.getInstance().add(paymentPriceEditText.getText().toString());
                    CalculateNumber thisPrePrice = CalculateNumber.getInstance().add(prePriceEditText.getText().toString());
                    popBackStack();
                    configPaymentInfoFinish.configPaymentInfoFinish(thisPaymentPrice.getDouble(), thisPrePrice.getDouble());
                }
            }
        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the screen even when no callback is set; the callback gets the code passed
                // to setOrderCode, which is how the caller knows which order to remove.
                popBackStack();
                if (configPaymentInfoFinish != null) {
                    configPaymentInfoFinish.delete(orderCode);
                }
            }
        });
    }

    /**
     * Caps the payment so that payment plus discount never exceeds the total debt.
     */
    private void reCalculateEdit() {
        // Needs both fields and a debt; with no debt set, any amounts are kept. Example: debt 100,
        // payment 80 and discount 30 sum to 110, which is over 100, so payment is rewritten to 100
        // − 30 = 70. Payment 60 with discount 30 sums to 90 and is left alone. Only the payment
        // field is ever rewritten; the discount stays as typed.
        if (paymentPriceEditText != null && prePriceEditText != null && this.totalDebt != null) {
            Double paymentPrice = CalculateNumber.getInstance().add(paymentPriceEditText.getText().toString()).getDouble();
            Double prePrice = CalculateNumber.getInstance().add(prePriceEditText.getText().toString()).getDouble();
            if (CalculateNumber.getInstance().add(paymentPrice).add(prePrice).getDouble() > this.totalDebt) {
                CalculateNumber formatEnd = CalculateNumber.getInstance().add(this.totalDebt).subtract(prePrice);
                paymentPriceEditText.setText(formatEnd.getYunString());
            }
        }
    }


    /**
     * Implemented by the caller: configPaymentInfoFinish receives the submitted payment and
     * discount, and delete receives the order code of this screen.
     */
    interface ConfigPaymentInfoFinish {
        void configPaymentInfoFinish(Double paymentPrice, Double prePrice);

        void delete(String orderCode);
    }
}
