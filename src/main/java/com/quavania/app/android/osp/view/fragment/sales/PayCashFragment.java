/*
 * Builds a payment screen for one order from five rows made in code (amount, discount, cash, debt
 * and balance) and keeps them in step as the user types. The caller must set orderPrice,
 * paymentInformation and preBalance before the view is created, because initEditArea reads them
 * once to prefill the fields. The cash, discount, debt and balance fields each carry an
 * EditTextWatch. Each watcher starts from the order price, subtracts the other amounts and writes
 * the result into the debt field, or into the cash field when debt is edited. The shared locked
 * flag stops those writes from setting off more recalculation. The OK button reads cash, discount
 * and balance back as doubles, hands them to the PayCashEditListener and pops the fragment.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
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
    private QMUITopBarLayout mTopBar;
    private QMUIRoundButton okButton;
    private PaymentInformation paymentInformation;
    private PayCashEditListener payCashEditListener;
    /**
     * Order total that every recalculation starts from; when null the amount field shows "0"
     * instead of a formatted value.
     */
    private  Double orderPrice;
    /*付款信息区域*/
    private LinearLayout editArea;
    public EditText totalPriceEditText;
    public EditText prePriceEditText;
    public EditText paymentPriceEditText;
    public EditText debtPriceEditText;
    public EditText preBalancePriceEditText;

    /**
     * Shared by every EditTextWatch: it is true while one watcher writes into another field, so
     * the afterTextChanged calls those writes trigger return at once instead of recalculating in a
     * chain.
     */
    public boolean locked = false;

    /**
     * Balance available to spend: shown in the balance label and used as the ceiling for the
     * balance field; stays 0.0 unless setPreBalance runs before the view is built.
     */
    private Double preBalance = 0.0;
    private View root;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.sales_payment_fragment, null);
        mTopBar = root.findViewById(R.id.topbar);
        editArea =root.findViewById(R.id.editArea);
        okButton = root.findViewById(R.id.editPaymentPriceOK);
        // initEditArea runs after initButton, which is fine because the OK listener only touches
        // the edit fields when clicked, by which time they exist.
        initTopBar();
        initButton();
        initEditArea();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("支付信息");
    }


    /*初始化底部按钮*/
    private void initButton() {
        okButton.setOnClickListener(new View.OnClickListener(){@Override
            public void onClick(View v) {
                // With no listener set, OK neither reports the amounts nor closes the screen.
                if (payCashEditListener != null) {
                    // The listener receives, in this order, the cash field, the discount field and
                    // the balance field, each parsed through CalculateNumber.
                    Double preReceivePrice=CalculateNumber.getInstance().add(prePriceEditText.getText()).getDouble();
                    Double cashPrice = CalculateNumber.getInstance().add(paymentPriceEditText.getText()).getDouble();
                    Double preBalancePrice=CalculateNumber.getInstance().add(preBalancePriceEditText.getText()).getDouble();
                    payCashEditListener.paymentInformation(cashPrice,preReceivePrice,preBalancePrice);
                    popBackStack();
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

    /*初始化编辑要显示的东西，主要是付款信息*/
    private void initEditArea() {
        // preReceivePrice stays null when there is no paymentInformation or it holds no such
        // value; it later prefills the balance field and enters the initial debt.
        Double preReceivePrice=paymentInformation==null?null:(paymentInformation.getPreReceivePrice()==null?null:paymentInformation.getPreReceivePrice());
        LinearLayout totalPrice = createLabelLinearLayout(getContext());
        TextView totalPriceTextView = new TextView(getContext());
        totalPriceTextView.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        totalPriceTextView.setText("金额");
        totalPriceTextView.setGravity(Gravity.CENTER);
        totalPriceTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        totalPriceEditText=new AppCompatEditText(getContext());
        totalPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,2));
        totalPriceEditText.setFocusableInTouchMode(true);
        // setFocusable(false) after setFocusableInTouchMode(true) also clears touch-mode
        // focusability, so the amount field cannot take focus and only displays the total;
        // swapping the two calls would leave it focusable in touch mode.
        totalPriceEditText.setFocusable(false);
        totalPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        totalPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        totalPriceEditText.setId(View.generateViewId());
        totalPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if(orderPrice!=null){
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(orderPrice);
            String yunString = calculateNumber.getYunString();
            totalPriceEditText.setText(yunString);
        }else{
            totalPriceEditText.setText("0");
        }
        totalPrice.addView(totalPriceTextView);
        totalPrice.addView(totalPriceEditText);



        LinearLayout paymentPrice = createLabelLinearLayout(getContext());
        TextView paymentPriceTextView = new TextView(getContext());
        paymentPriceTextView.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        paymentPriceTextView.setText("现金");
        paymentPriceTextView.setGravity(Gravity.CENTER);
        paymentPriceTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        paymentPriceEditText=new AppCompatEditText(getContext());
        paymentPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,2));
        paymentPriceEditText.setFocusable(true);
        paymentPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        paymentPriceEditText.setFocusableInTouchMode(true);
        paymentPriceEditText.setSelectAllOnFocus(true);
        paymentPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        paymentPriceEditText.setId(View.generateViewId());
        // Cash, discount and debt accept signed decimals, while the amount and balance fields are
        // unsigned.
        paymentPriceEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        Double cashPrice;
        // A missing cash value leaves the field empty rather than writing zero; the discount field
        // below follows the same rule.
        if(paymentInformation==null || paymentInformation.getCashPrice()==null){
            cashPrice=null;
        }else{
            cashPrice=paymentInformation.getCashPrice();
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(cashPrice);
            String yunString = calculateNumber.getYunString();
            paymentPriceEditText.setText(yunString);
        }
        paymentPrice.addView(paymentPriceTextView);
        paymentPrice.addView(paymentPriceEditText);


        LinearLayout prePriceLayout = createLabelLinearLayout(getContext());
        TextView prePriceTextView = new TextView(getContext());
        prePriceTextView.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        prePriceTextView.setText("优惠");
        prePriceTextView.setGravity(Gravity.CENTER);
        prePriceTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        prePriceEditText=new AppCompatEditText(getContext());
        prePriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,2));
        prePriceEditText.setFocusable(true);
        prePriceEditText.setFocusableInTouchMode(true);
        prePriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        prePriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        prePriceEditText.setId(View.generateViewId());
        prePriceEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        prePriceEditText.setSelectAllOnFocus(true);
        Double prePrice;
        if(paymentInformation==null || paymentInformation.getPrePrice()==null){
            prePrice=null;
        }else{
            prePrice = paymentInformation.getPrePrice();
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(prePrice);
            String yunString = calculateNumber.getYunString();
            prePriceEditText.setText(yunString);
        }
        prePriceLayout.addView(prePriceTextView);
        prePriceLayout.addView(prePriceEditText);


        LinearLayout debtLayout = createLabelLinearLayout(getContext());
        TextView debtTextView = new TextView(getContext());
        debtTextView.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        debtTextView.setText("欠款");
        debtTextView.setGravity(Gravity.CENTER);
        debtTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        debtPriceEditText=new AppCompatEditText(getContext());
        debtPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,2));
        debtPriceEditText.setFocusableInTouchMode(true);
        debtPriceEditText.setFocusable(true);
        debtPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        debtPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        debtPriceEditText.setId(View.generateViewId());
        debtPriceEditText.setSelectAllOnFocus(true);
        debtPriceEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        // Debt is prefilled only when at least one of cash, discount or preReceivePrice was
        // supplied; e.g. with only cash 50 given, the chain is
        // add(orderPrice).subtract(50).subtract(null).subtract(null), and with all three null the
        // debt field stays empty.
        if(!(cashPrice==null && prePrice==null && preReceivePrice==null)){
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(orderPrice).subtract(cashPrice).subtract(prePrice).subtract(
                    preReceivePrice);
            debtPriceEditText.setText(calculateNumber.getYunString());
        }
        debtLayout.addView(debtTextView);
        debtLayout.addView(debtPriceEditText);

        // Watchers are attached only after the prefill setText calls above, so the initial values
        // do not set off a recalculation; the balance field follows the same order below.
        paymentPriceEditText.addTextChangedListener(new EditTextWatch("c"));
        prePriceEditText.addTextChangedListener(new EditTextWatch("p"));
        debtPriceEditText.addTextChangedListener(new EditTextWatch("d"));


        LinearLayout preBalance = createLabelLinearLayout(getContext());
        TextView preBalanceTextView = new TextView(getContext());
        preBalanceTextView.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        // The label embeds preBalance, formatted by getNumberString, in red, so the user sees the
        // ceiling the balance field is clamped to.
        String yuStr = CalculateNumber.getInstance().add(this.preBalance).getNumberString();
        preBalanceTextView.setText(Html.fromHtml(new StringBuffer("<span>余额(<font color='red'>").append(yuStr).append("</font>)</span>").toString()));
        preBalanceTextView.setGravity(Gravity.CENTER);
        preBalanceTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        preBalancePriceEditText=new AppCompatEditText(getContext());
        preBalancePriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2));
        preBalancePriceEditText.setFocusableInTouchMode(true);
        preBalancePriceEditText.setFocusable(true);
        preBalancePriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        preBalancePriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        preBalancePriceEditText.setId(View.generateViewId());
        preBalancePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The balance field starts from paymentInformation's preReceivePrice, not from preBalance,
        // and its watcher is added after this write.
        preBalancePriceEditText.setText(CalculateNumber.getInstance().add(preReceivePrice).getYunString());
        preBalancePriceEditText.addTextChangedListener(new EditTextWatch("e"));
        preBalance.addView(preBalanceTextView);
        preBalance.addView(preBalancePriceEditText);


        // Clearing first means a repeated call replaces the rows instead of appending; display
        // order (amount, discount, cash, debt, balance) differs from the order in which the rows
        // were built.
        editArea.removeAllViews();
        editArea.addView(totalPrice);
        editArea.addView(prePriceLayout);
        editArea.addView(paymentPrice);
        editArea.addView(debtLayout);
        editArea.addView(preBalance);
    }



    /**
     * Static helper giving a full-width label with layout weight 2 and text size 13 in the
     * platform default unit, scaled pixels.
     */
    public static TextView createTextView(Context context,String labelName){
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,2));
        textView.setText(labelName);
        textView.setTextSize(13);
        return textView;
    }


    /**
     * One horizontal, full-width row; the children added to it use width 0 with weights 1 and 2,
     * so the label takes a third and the field two thirds.
     */
    private LinearLayout createLabelLinearLayout(Context context){
        LinearLayout labelLayout = new LinearLayout(context);
        labelLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
        return labelLayout;
    }

    /**
     * The type code picks the branch in useDebt: "c" for the cash field, "p" for discount, "d" for
     * debt and "e" for balance.
     */
    class EditTextWatch implements TextWatcher {
        private String type;
        EditTextWatch(String type){
            this.type=type;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(locked){
                return;
            }
            locked=true;
            useDebt(s);
            locked=false;
            return;
        }

        /**
         * Reads the balance field first, using 0 if it has not been created yet, then starts from
         * orderPrice and subtracts the other amounts, using the edited field's new text s in place
         * of that field's contents.
         */
        private void useDebt(Editable s) {
            Double preBalanceValue = 0D;
            if(preBalancePriceEditText!=null){
                preBalanceValue=CalculateNumber.getInstance().add(preBalancePriceEditText.getText()).getDouble();
            }
            // Discount or cash edited: debt is rewritten; e.g. order 100, cash 50, discount typed
            // 10, balance 20 gives add(100).subtract(50).subtract("10").subtract(20) into the debt
            // field.
            if(StringUtils.equalString(type,"p")){//改变优惠
                CalculateNumber oriPrice = CalculateNumber.getInstance().add(orderPrice);
                CalculateNumber calculateNumber = oriPrice.subtract(paymentPriceEditText.getText()).subtract(s.toString()).subtract(preBalanceValue);
                debtPriceEditText.setText(calculateNumber.getYunString());
            }else if(StringUtils.equalString(type,"c")){//支付现金
                String debt = CalculateNumber.getInstance().add(orderPrice).subtract(prePriceEditText.getText()).subtract(s.toString()).subtract(preBalanceValue).getYunString();
                debtPriceEditText.setText(debt);
            }else if(StringUtils.equalString(type,"d")){//改变欠款
                String cash = CalculateNumber.getInstance().add(orderPrice).subtract(prePriceEditText.getText()).subtract(s.toString()).subtract(preBalanceValue).getYunString();
                paymentPriceEditText.setText(cash);
            }else if(StringUtils.equalString(type,"e")){//改变余额
                CalculateNumber preBalanceNumber = CalculateNumber.getInstance().add(s.toString());
                Double preBalanceNum=preBalanceNumber.getDouble();
                if(preBalanceNumber.getDouble()>preBalance){//余额数大于拥有额度，把拥有额度覆盖过去
                    preBalanceNum=preBalance;
                    preBalancePriceEditText.setText(CalculateNumber.getInstance().add(preBalance).getNumberString());
                }
                // Uses the clamped preBalanceNum, not the field text, so the debt is right even
                // before the rewritten balance field is read again.
                String remainPrice = CalculateNumber.getInstance().add(orderPrice)
                        .subtract(prePriceEditText.getText())
                        .subtract(paymentPriceEditText.getText().toString())
                        .subtract(preBalanceNum).getYunString();
                debtPriceEditText.setText(remainPrice);
            }
        }
    }

    public Double getPreBalance() {
        return preBalance;
    }

    public void setPreBalance(Double preBalance) {
        this.preBalance = preBalance;
    }
}
