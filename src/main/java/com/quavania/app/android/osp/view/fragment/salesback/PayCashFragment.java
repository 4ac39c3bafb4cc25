/*
 * Shows a payment form for a sales order with four amount rows (total, cash, pre and debt) and
 * keeps them consistent while the user types. orderPrice and paymentInformation must be set
 * through their setters before the view is created, because initEditArea reads them once to
 * prefill the rows. Each editable row has a watcher that recomputes one other row from orderPrice.
 * All watchers share the locked flag, so their own setText calls do not set off a cascade. The OK
 * button closes the page and hands the cash and pre amounts to the registered PayCashEditListener.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    private View root;

    private LinearLayout editArea;

    private QMUITopBarLayout mTopBar;

    private QMUIRoundButton okButton;

    /**
     * Order total that every recalculation starts from; when it is null at view creation the total
     * row shows 0.
     */
    private Double orderPrice;

    public EditText totalPriceEditText;

    public EditText paymentPriceEditText;

    public EditText prePriceEditText;

    public EditText debtPriceEditText;

    /**
     * Used only as a prefill source: the fragment reads its cash and pre amounts but never writes
     * back, and results leave through payCashEditListener.
     */
    private PaymentInformation paymentInformation;

    /**
     * Receiver of the final amounts; while it is null the OK button does nothing, not even close
     * the page.
     */
    private PayCashEditListener payCashEditListener;

    /**
     * Re-entrancy guard shared by all three watchers: while one watcher writes into another field,
     * that field's watcher sees true and returns at once.
     */
    public boolean locked = false;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.sales_payment_fragment,null);
        mTopBar = (QMUITopBarLayout)root.findViewById(R.id.topbar);
        editArea = (LinearLayout)root.findViewById(R.id.editArea);
        okButton = root.findViewById(R.id.editPaymentPriceOK);
        initTopBar();
        initButton();
        initEditArea();
        return root;
    }

    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("支付信息");
    }

    private void initButton(){

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payCashEditListener!=null){
                    popBackStack();
                    // The EditText fields still reference their views after popBackStack, so their
                    // text can be read afterwards. Cash is passed first and pre second.
                    Double pre = CalculateNumber.getInstance().add(prePriceEditText.getText()).getDouble();
                    Double payment = CalculateNumber.getInstance().add(paymentPriceEditText.getText()).getDouble();
                    payCashEditListener.paymentInformation(payment,pre);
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
     * Builds the four rows in code and fills them from orderPrice and paymentInformation; payment
     * and pre keep the prefilled amounts so the debt row can be derived, and both stay null when
     * nothing was prefilled.
     */
    private void initEditArea(){

        Double payment = null;
        Double pre = null;


        // Each row is a horizontal LinearLayout whose label and editor have zero width and weights
        // 1 and 2, so the label takes one third of the row and the editor two thirds.
        LinearLayout totalPriceLabel= createLabelLinearLayout(getContext());
            TextView totalPriceLabelText = new TextView(getContext());
            totalPriceLabelText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            totalPriceLabelText.setText("金额");
            totalPriceLabelText.setGravity(Gravity.CENTER);
            totalPriceLabelText.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
            totalPriceEditText = new AppCompatEditText(getContext());
            totalPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
            totalPriceEditText.setFocusableInTouchMode(true);
            // setFocusable(false) also clears the touch-mode focusability set just above, so the
            // total cannot take focus; no watcher is attached to it.
            totalPriceEditText.setFocusable(false);
            totalPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
            totalPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
            totalPriceEditText.setId(View.generateViewId());
            // Numeric keyboard with a decimal point; every amount row uses the same input type.
            totalPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if(orderPrice!=null){
                totalPriceEditText.setText(CalculateNumber.getInstance().add(orderPrice).getYunString());
            }else{
                totalPriceEditText.setText("0");
            }
            totalPriceLabel.addView(totalPriceLabelText);
            totalPriceLabel.addView(totalPriceEditText);



        LinearLayout paymentLabel= createLabelLinearLayout(getContext());
            TextView paymentLable = new TextView(getContext());
            paymentLable.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            paymentLable.setText("现金");
            paymentLable.setGravity(Gravity.CENTER);
            paymentLable.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
            paymentPriceEditText = new AppCompatEditText(getContext());
            paymentPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
            paymentPriceEditText.setFocusable(true);
            paymentPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
            paymentPriceEditText.setFocusableInTouchMode(true);
            // Selecting all on focus lets typing replace the whole amount instead of inserting
            // into it.
            paymentPriceEditText.setSelectAllOnFocus(true);
            paymentPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
            paymentPriceEditText.setId(View.generateViewId());
            paymentPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The row stays empty when no cash amount is stored.
            if(null!=paymentInformation&&paymentInformation.getCashPrice()!=null){
                payment = paymentInformation.getCashPrice();
                paymentPriceEditText.setText(CalculateNumber.getInstance().add(payment).getYunString());
            }
            paymentLabel.addView(paymentLable);
            paymentLabel.addView(paymentPriceEditText);


        LinearLayout orderPrimaryPreferLabel= createLabelLinearLayout(getContext());
            TextView preLabelText = new TextView(getContext());
            preLabelText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            preLabelText.setText("优惠");
            preLabelText.setGravity(Gravity.CENTER);
            preLabelText.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
            prePriceEditText = new AppCompatEditText(getContext());
            prePriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
            prePriceEditText.setFocusable(true);
            prePriceEditText.setSelectAllOnFocus(true);
            prePriceEditText.setFocusableInTouchMode(true);
            prePriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
            prePriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
            prePriceEditText.setId(View.generateViewId());
            prePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if(null!=paymentInformation&&paymentInformation.getPrePrice()!=null){
                pre = paymentInformation.getPrePrice();
                prePriceEditText.setText(CalculateNumber.getInstance().add(pre).getYunString());
            }
            orderPrimaryPreferLabel.addView(preLabelText);
            orderPrimaryPreferLabel.addView(prePriceEditText);


        LinearLayout orderDiffPriceLabel= createLabelLinearLayout(getContext());
            TextView diffTextView = new TextView(getContext());
            diffTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            diffTextView.setText("欠款");
            diffTextView.setGravity(Gravity.CENTER);
            diffTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
            debtPriceEditText = new AppCompatEditText(getContext());
            debtPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
            debtPriceEditText.setFocusableInTouchMode(true);
            debtPriceEditText.setFocusable(true);
            debtPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
            debtPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
            debtPriceEditText.setId(View.generateViewId());
            debtPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            debtPriceEditText.setSelectAllOnFocus(true);
            // Debt is derived only if cash or pre was prefilled, as orderPrice minus cash minus
            // pre: 100 - 70 - 10 gives 20. With neither, the row stays empty.
            if(payment!=null ||pre!=null){
                CalculateNumber differ = CalculateNumber.getInstance().add(orderPrice).subtract(payment).subtract(pre);
                debtPriceEditText.setText(differ.getYunString());
            }
            orderDiffPriceLabel.addView(diffTextView);
            orderDiffPriceLabel.addView(debtPriceEditText);


        // Watchers are attached after all prefilling, so the setText calls above do not trigger
        // recalculation. The tag names the field that drove the change: c for cash, p for pre, d
        // for debt.
        paymentPriceEditText.addTextChangedListener(new PayCashFragment.EditTextWatch("c"));
        prePriceEditText.addTextChangedListener(new PayCashFragment.EditTextWatch("p"));
        debtPriceEditText.addTextChangedListener(new PayCashFragment.EditTextWatch("d"));

        // Clearing first keeps rows from piling up if the view is created again.
        editArea.removeAllViews();
        editArea.addView(totalPriceLabel);
        editArea.addView(paymentLabel);
        editArea.addView(orderPrimaryPreferLabel);
        editArea.addView(orderDiffPriceLabel);
    }

    /**
     * Keeps cash + pre + debt equal to orderPrice by rewriting one other field whenever the
     * watched field changes.
     */
    class EditTextWatch implements TextWatcher{
        private String type ;
        EditTextWatch(String type){
            this.type = type;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // True when this change came from another watcher's setText; returning here stops two
            // watchers from updating each other in a loop.
            if(locked){
                return;
            }
            locked = true;
            // When pre changes, cash absorbs the change and debt stays. With orderPrice 100 and
            // debt 30, pre 20 gives cash 50. Pre 80 would give -10, so cash becomes 0.00 and debt
            // becomes 100 - 80 = 20 instead.
            if(StringUtils.equalString(type,"p")){
                CalculateNumber pay = CalculateNumber.getInstance().add(orderPrice).subtract(debtPriceEditText.getText()).subtract(s.toString());
                if(pay.getDouble()<0){
                    paymentPriceEditText.setText("0.00");
                    CalculateNumber debt = CalculateNumber.getInstance().add(orderPrice).subtract(s.toString());
                    debtPriceEditText.setText(debt.getYunString());
                }else{
                    paymentPriceEditText.setText(pay.getYunString());
                }
            }
            // When cash changes, debt becomes the remainder: 100 - pre 10 - cash 60 = 30.
            if(StringUtils.equalString(type,"c")){
                CalculateNumber debt = CalculateNumber.getInstance().add(orderPrice).subtract(prePriceEditText.getText()).subtract(s.toString());
                debtPriceEditText.setText(debt.getYunString());
            }
            // When debt changes, cash becomes the remainder: 100 - pre 10 - debt 25 = 65. Unlike
            // the pre branch, a negative result is written as it is.
            if(StringUtils.equalString(type,"d")){
                CalculateNumber payment = CalculateNumber.getInstance().add(orderPrice).subtract(prePriceEditText.getText()).subtract(s.toString());
                paymentPriceEditText.setText(payment.getYunString());
            }
            // Cleared only after the other field's watcher has already run synchronously and
            // returned early.
            locked = false;
        }

    }

    /**
     * Full-width horizontal container for one label and its editor.
     */
    private LinearLayout createLabelLinearLayout(Context context){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

}
