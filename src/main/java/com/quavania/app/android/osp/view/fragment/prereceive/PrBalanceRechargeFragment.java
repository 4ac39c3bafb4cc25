/*
 * Builds a form for entering a new pre-receive order for a partner or for viewing, editing and
 * auditing an existing one, and sends it through PreBalanceRechargeAction. Callers pick the mode
 * before the view is created: setCustomerPartnerDetail starts a new order, and
 * setCustomerPreBalanceOrderDetail loads an existing one. onCreateView then registers the response
 * handler and builds the top bar, rows and submit button from that state. Three amount editors
 * stay linked through one shared text watcher class, guarded by the locked flag, so that
 * preReceiveOrderPrice equals cashPrice plus prePrice. A successful response copies results into
 * the held order, tells NotifyChanged the old and new amounts and closes the fragment.
 */
package com.quavania.app.android.osp.view.fragment.prereceive;

import android.graphics.Typeface;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.partner.recharge.CustomerPreBalanceOrderDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.partner.recharge.AddCustomerPreReceiveOrderRequest;
import com.quavania.app.android.osp.http.partner.recharge.PreBalanceRechargeAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PrBalanceRechargeFragment extends BaseFragment {
    /**
     * Created in onCreateView; it sends the submit and audit requests and delivers both kinds of
     * response to the single handler installed by registerAPI.
     */
    private PreBalanceRechargeAction preBalanceRechargeAction;

    private QMUITopBarLayout mTopBar;

    private LinearLayout linearLayout;

    /**
     * Cash editor; rewritten as preReceiveOrderPrice minus prePrice whenever the order amount is
     * edited.
     */
    private EditText cashPrice;

    /**
     * Order amount editor; its value is the amount put in the request and the one checkInformation
     * rejects when null or zero.
     */
    private EditText preReceiveOrderPrice;

    /**
     * Second part of the order amount; together with cashPrice it sums to preReceiveOrderPrice.
     */
    private EditText prePrice;

    private EditText remarkEdit;

    /**
     * Order amount as loaded, or 0 for a new order. It is passed to NotifyChanged as the old value
     * so the listener can work out the change, e.g. 100 before and 150 after.
     */
    private Double oldPrice;

    /**
     * Existing order being shown; null means a new order is being entered. Its status decides
     * whether the editors and submit button are enabled and whether auditing is offered.
     */
    private CustomerPreBalanceOrderDetail customerPreBalanceOrderDetail = null;

    /**
     * Created on the first submit by putInformation and reused for every later submit from this
     * fragment.
     */
    private AddCustomerPreReceiveOrderRequest addCustomerPreReceiveOrderRequest = null;

    private View root;

    private QMUISkinManager mSkinManager;

    private QMUIRoundButton submitButton;

    private CustomerPartnerDetail customerPartnerDetail;

    private String partnerName;

    private String partnerCode;

    /**
     * Balance shown in the bottom row; taken from whichever setter ran last.
     */
    private Double currentPreBalance;

    private NotifyChanged notifyChanged;

    /**
     * Shared by all three watchers; set while one watcher writes into another editor so that the
     * resulting text change does not start a second recalculation.
     */
    private boolean locked;

    /**
     * Prepares a new order for the given partner by keeping its name, code and balance for the
     * form. Call it before onCreateView, because the rows read these values only while being
     * built. A null argument keeps the values already stored.
     */
    public void setCustomerPartnerDetail(CustomerPartnerDetail customerPartnerDetail) {
        this.customerPartnerDetail = customerPartnerDetail;
        if (customerPartnerDetail != null) {
            this.partnerName = customerPartnerDetail.getCustomerPartnerName();
            this.currentPreBalance = customerPartnerDetail.getPreBalance();
            this.partnerCode = customerPartnerDetail.getCustomerPartnerCode();
        }
    }

    /**
     * Inflates the layout and builds the form from what the setters stored. The action and its
     * handler exist before any button is wired, so a request never goes out without a receiver.
     * The rows are built before initSubmitButton, so the editors read by putInformation exist
     * before a click can reach it.
     */
    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(this.getActivity()).inflate(R.layout.pre_balance_recharge_item, null);
        preBalanceRechargeAction = new PreBalanceRechargeAction();
        registerAPI();
        if (customerPreBalanceOrderDetail != null) {
            // Captured here because a successful response overwrites the held order's amount in
            // place, so this is the only copy of the value from before the edit.
            oldPrice = CalculateNumber.getInstance().add(customerPreBalanceOrderDetail.getAmount()).getDouble();
        } else {
            oldPrice = 0D;
        }
        mTopBar = root.findViewById(R.id.topbar);
        linearLayout = root.findViewById(R.id.scroll_child_list);
        submitButton = root.findViewById(R.id.save_customer_partner_info);
        setSkinManager(QMUISkinManager.defaultInstance(this.getContext()));
        initTopBar();
        buildInformation();
        initSubmitButton();
        return root;
    }

    /**
     * Installs the one handler used for both submit and audit replies. It closes the loading
     * dialog first for every message. On what 1 the returned order's fields are copied into the
     * held detail, which is handed to NotifyChanged with oldPrice and its new amount before the
     * fragment closes. On what 2 the error carried by the message is shown.
     */
    public void registerAPI() {
        preBalanceRechargeAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                MessageUtils.closeLoading();
                if (msg.what == 1) {
                    MessageUtils.showSuccessInformation(PrBalanceRechargeFragment.this.getActivity(), "\u63d0\u4ea4\u6210\u529f");
                    CustomerPreBalanceOrderDetail obj = (CustomerPreBalanceOrderDetail) msg.obj;
                    // Copies into the existing object rather than replacing it, so anyone holding
                    // the same detail sees the new values; when no order is held the copy does
                    // nothing.
                    copyCustomerPartnerDetail(obj, customerPreBalanceOrderDetail);
                    if (notifyChanged != null) {
                        notifyChanged.notifyChanged(customerPreBalanceOrderDetail, oldPrice, customerPreBalanceOrderDetail.getAmount());
                    }
                    // Runs after the notification, so the caller has already been given the new
                    // values when this screen goes away.
                    PrBalanceRechargeFragment.this.popBackStack();
                } else if (msg.what == 2) {
                    MessageUtils.showErrorHandler(PrBalanceRechargeFragment.this.getContext(), msg);
                }
            }
        });
    }

    /**
     * Swaps the skin manager, first unregistering the previous one so the fragment is never
     * registered with two at once. The new one is registered immediately only if the lifecycle is
     * at least STARTED; passing null just unregisters.
     */
    public void setSkinManager(@Nullable QMUISkinManager skinManager) {
        if (mSkinManager != null) {
            mSkinManager.unRegister(this);
        }
        mSkinManager = skinManager;
        if (skinManager != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            mSkinManager.register(this);
        }
    }

    /**
     * Copies amount, pre amount, cash amount, remark, status and status name from the first
     * argument into the second; the order code and partner fields of the target are left
     * untouched. It does nothing if either argument is null.
     */
    private void copyCustomerPartnerDetail(CustomerPreBalanceOrderDetail detail, CustomerPreBalanceOrderDetail customerPartnerDetail) {
        if (detail == null || customerPartnerDetail == null) {
            return;
        }
        customerPartnerDetail.setAmount(detail.getAmount());
        customerPartnerDetail.setPreAmount(detail.getPreAmount());
        customerPartnerDetail.setCashAmount(detail.getCashAmount());
        customerPartnerDetail.setRemark(detail.getRemark());
        customerPartnerDetail.setStatus(detail.getStatus());
        customerPartnerDetail.setStatusName(detail.getStatusName());
    }

    /**
     * Fills the request from the editors and stops if checkInformation reports a problem.
     * Otherwise it shows the loading dialog and sends the request. The reply reaches the
     * registerAPI handler, which closes the dialog. In edit mode the request carries the order's
     * code; for a new order no code is set.
     */
    private void saveOrUpdate() {
        putInformation();
        if (checkInformation()) {
            return;
        }
        MessageUtils.showLoading(this.getActivity(), "\u6b63\u5728\u4fdd\u5b58");
        preBalanceRechargeAction.submitPreReceiveOrder(this.getActivity(), this.addCustomerPreReceiveOrderRequest);
    }

    /**
     * The back button always pops the fragment. For an existing order the title is its code. For a
     * new order a right button opens PreReceiveOrderLisFragment for the same partner, and a fixed
     * title is used.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PrBalanceRechargeFragment.this.popBackStack();
            }
        });
        if (this.customerPreBalanceOrderDetail != null) {
            mTopBar.setTitle(customerPreBalanceOrderDetail.getPreBalanceOrderCode());
            // The audit button appears only while the order's status is "1", the same status that
            // keeps the editors and submit button enabled.
            if (StringUtils.equalString(customerPreBalanceOrderDetail.getStatus(), "1")) {
                mTopBar.addRightTextButton("\u5ba1\u6838", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrBalanceRechargeFragment.this.auditPreReceiveOrder();
                    }
                });
            }
        } else {
            mTopBar.addRightTextButton("\u67e5\u770b", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PreReceiveOrderLisFragment fragment = new PreReceiveOrderLisFragment();
                    fragment.setCustomerPartnerDetail(customerPartnerDetail);
                    PrBalanceRechargeFragment.this.startFragment(fragment);
                }
            });
            mTopBar.setTitle("\u9884\u6536\u6b3e\u5355");
        }

    }

    /**
     * Returns without a dialog when there is no order or its code is empty. Otherwise it asks for
     * confirmation, and the confirm action sends an audit request. Because the reply goes to the
     * registerAPI handler, a successful audit also notifies the listener and closes the fragment.
     */
    private void auditPreReceiveOrder() {
        if (this.customerPreBalanceOrderDetail == null || StringUtils.isNullOrEmpty(customerPreBalanceOrderDetail.getPreBalanceOrderCode())) {
            return;
        }
        new QMUIDialog.MessageDialogBuilder(this.getActivity()).setTitle("\u5ba1\u6838").setMessage("\u662f\u5426\u73b0\u5728\u5ba1\u6838\uff1f").setSkinManager(QMUISkinManager.defaultInstance(this.getContext())).addAction("\u53d6\u6d88", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction(0, "\u5ba1\u6838", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                MessageUtils.showLoading(PrBalanceRechargeFragment.this.getActivity(), "\u6b63\u5728\u5ba1\u6838");
                // A fresh request is built so that the audit carries only the order code,
                // regardless of what putInformation last stored in the shared request.
                AddCustomerPreReceiveOrderRequest addCustomerPreReceiveOrderRequest = new AddCustomerPreReceiveOrderRequest();
                addCustomerPreReceiveOrderRequest.setPreBalanceOrderCode(customerPreBalanceOrderDetail.getPreBalanceOrderCode());
                preBalanceRechargeAction.auditSaleOrder(PrBalanceRechargeFragment.this.getActivity(), addCustomerPreReceiveOrderRequest);
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Adds the rows top to bottom in call order: partner name, order amount, cash, prePrice,
     * remark and current balance. All three amount editors must exist before the user can type,
     * since every watcher reads two of them.
     */
    private void buildInformation() {
        buildPartnerName();
        buildPrePriceOrderField();
        buildCashField();
        buildPrePriceField();
        buildRemarkField();
        buildNowPrePriceName();
    }

    /**
     * Centered bold heading with the partner name stored by whichever setter ran.
     */
    private void buildPartnerName() {
        LinearLayout nameLinearLayout = ViewFactory.createLineLinearLayoutVerticalMatchParent(this.getActivity());
        TextView nameTitleText = ViewFactory.createTextView(this.getContext(), this.partnerName);
        nameTitleText.setTextSize(18);
        nameTitleText.setGravity(Gravity.CENTER);
        nameTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameLinearLayout.setGravity(Gravity.CENTER);
        nameLinearLayout.addView(nameTitleText);
        linearLayout.addView(nameLinearLayout);

    }

    /**
     * Bottom row showing the stored balance, formatted by CalculateNumber.getYunString after a
     * fixed label, centered and bold in the bridge colour.
     */
    private void buildNowPrePriceName() {
        LinearLayout nameLine = ViewFactory.createLineLinearLayoutVerticalMatchParent(this.getActivity());
        CalculateNumber priceS = CalculateNumber.getInstance().add(currentPreBalance);
        String price = priceS.getYunString();
        StringBuffer priceB = new StringBuffer().append("\u5f53\u524d\u9884\u6536\u6b3e\u4f59\u989d\uff1a").append(price);
        TextView priceSText = ViewFactory.createTextView(this.getContext(), priceB.toString());
        priceSText.setGravity(Gravity.CENTER);
        priceSText.setTextSize(16);
        priceSText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        priceSText.setTextColor(getResources().getColor(R.color.bridge_color));
        nameLine.setGravity(Gravity.CENTER);
        nameLine.addView(priceSText);
        linearLayout.addView(nameLine);

    }

    /**
     * Cash row: a label block followed by the cash editor, whose edits recompute the order amount.
     */
    private void buildCashField() {
        LinearLayout lineLinearLayout = createLineLinearLayout();
        LinearLayout nameLinearLayout = createLeftLinearLayout("\u73b0\u91d1:", true);
        LinearLayout priceLinearLayout = createRightLinearLayoutEditorBossName("");
        lineLinearLayout.addView(nameLinearLayout);
        lineLinearLayout.addView(priceLinearLayout);
        linearLayout.addView(lineLinearLayout);
    }

    /**
     * prePrice row; edits here also recompute the order amount.
     */
    private void buildPrePriceField() {
        LinearLayout lineLinearLayout = createLineLinearLayout();
        LinearLayout nameLinearLayout = createLeftLinearLayout("\u4f18\u60e0:");
        LinearLayout priceLinearLayout = createRightPrePrice("");
        lineLinearLayout.addView(nameLinearLayout);
        lineLinearLayout.addView(priceLinearLayout);
        linearLayout.addView(lineLinearLayout);
    }

    /**
     * Remark row; its text goes into the request unchanged.
     */
    private void buildRemarkField() {
        LinearLayout lineLinearLayout = createLineLinearLayout();
        LinearLayout nameLinearLayout = createLeftLinearLayout("\u5907\u6ce8:");
        LinearLayout priceLinearLayout = createRemarkRightPrePrice("");
        lineLinearLayout.addView(nameLinearLayout);
        lineLinearLayout.addView(priceLinearLayout);
        linearLayout.addView(lineLinearLayout);
    }


    /**
     * Order amount row, placed first among the editors; edits here recompute cash.
     */
    private void buildPrePriceOrderField() {
        LinearLayout lineLinearLayout = createLineLinearLayout();
        LinearLayout nameLinearLayout = createLeftLinearLayout("\u9884\u6536\u6b3e", false);
        LinearLayout priceLinearLayout = createRightPrePriceEditor("");
        lineLinearLayout.addView(nameLinearLayout);
        lineLinearLayout.addView(priceLinearLayout);
        linearLayout.addView(lineLinearLayout);
    }

    /**
     * Horizontal row that fills the width with a top margin of 10 pixels; each row holds a label
     * block and then an editor block.
     */
    private LinearLayout createLineLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = 10;
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;

    }

    /**
     * Shorthand for a label built with the flag set to false.
     */
    private LinearLayout createLeftLinearLayout(String text) {
        return createLeftLinearLayout(text, false);
    }

    /**
     * Label block with match-parent width and weight 3. Next to an editor block with match-parent
     * width and weight 1, LinearLayout splits the negative leftover space by weight, so the label
     * gets about a quarter of the row and the editor three quarters. Text is aligned bottom right,
     * against the editor.
     */
    private LinearLayout createLeftLinearLayout(String text, boolean required) {
        LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3);
        linearParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(getActivity().getApplicationContext());
        LinearLayout.LayoutParams textLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLinearParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        textView.setLayoutParams(textLinearParams);
        textView.setTextSize(18);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * Builds the cash editor. In edit mode its text comes from the order's cash amount, and it is
     * disabled unless the status is "1". Signed decimal input lets negative amounts be typed.
     */
    private LinearLayout createRightLinearLayoutEditorBossName(String text) {
        LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        linearParams.gravity = Gravity.BOTTOM;
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        cashPrice = new EditText(getActivity().getApplicationContext());
        LinearLayout.LayoutParams textLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cashPrice.setLayoutParams(textLinearParams);
        cashPrice.setText(text);
        cashPrice.setTextSize(18);
        cashPrice.setSelectAllOnFocus(true);
        if (customerPreBalanceOrderDetail != null) {
            cashPrice.setText(CalculateNumber.getInstance().add(customerPreBalanceOrderDetail.getCashAmount()).getNumberString());
            if (!StringUtils.equalString(customerPreBalanceOrderDetail.getStatus(), "1")) {
                cashPrice.setEnabled(false);
            }
        }
        cashPrice.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_0));
        cashPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Attached after the initial text is set, so loading an order's values triggers no
        // recalculation; type "3" makes a cash edit set the order amount to cash plus prePrice.
        cashPrice.addTextChangedListener(new EditPreReceiveOrderPriceTextWatch("3"));
        linearLayout.addView(cashPrice);
        return linearLayout;
    }

    /**
     * Same pattern for prePrice, filled from the order's pre amount and disabled unless the status
     * is "1".
     */
    private LinearLayout createRightPrePrice(String text) {
        LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        linearParams.gravity = Gravity.BOTTOM;
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        prePrice = new EditText(getActivity().getApplicationContext());
        LinearLayout.LayoutParams textLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        prePrice.setLayoutParams(textLinearParams);
        prePrice.setTextSize(18);
        prePrice.setInputType(InputType.TYPE_CLASS_PHONE);
        if (customerPreBalanceOrderDetail != null) {
            prePrice.setText(CalculateNumber.getInstance().add(customerPreBalanceOrderDetail.getPreAmount()).getNumberString());
            if (!StringUtils.equalString(customerPreBalanceOrderDetail.getStatus(), "1")) {
                prePrice.setEnabled(false);
            }
        }
        prePrice.setSelectAllOnFocus(true);
        prePrice.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_0));
        prePrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Type "2": a prePrice edit sets the order amount to cash plus prePrice, e.g. cash 20 and
        // prePrice 5 give 25.
        prePrice.addTextChangedListener(new EditPreReceiveOrderPriceTextWatch("2"));
        linearLayout.addView(prePrice);
        return linearLayout;
    }

    /**
     * Free-text remark editor with no watcher; in edit mode it shows the order's remark and is
     * disabled together with the others when the status is not "1".
     */
    private LinearLayout createRemarkRightPrePrice(String text) {
        LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        linearParams.gravity = Gravity.BOTTOM;
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        remarkEdit = new EditText(getActivity().getApplicationContext());
        LinearLayout.LayoutParams textLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        remarkEdit.setLayoutParams(textLinearParams);
        remarkEdit.setTextSize(18);
        remarkEdit.setText(text);
        if (customerPreBalanceOrderDetail != null) {
            remarkEdit.setText(customerPreBalanceOrderDetail.getRemark());
            if (!StringUtils.equalString(customerPreBalanceOrderDetail.getStatus(), "1")) {
                remarkEdit.setEnabled(false);
            }
        }
        remarkEdit.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_0));
        linearLayout.addView(remarkEdit);
        return linearLayout;
    }

    /**
     * Order amount editor, filled from the order's amount in edit mode and disabled unless the
     * status is "1".
     */
    private LinearLayout createRightPrePriceEditor(String text) {
        LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        linearParams.gravity = Gravity.BOTTOM;
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        preReceiveOrderPrice = new EditText(getActivity().getApplicationContext());
        LinearLayout.LayoutParams textLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        preReceiveOrderPrice.setSelectAllOnFocus(true);
        preReceiveOrderPrice.setLayoutParams(textLinearParams);
        preReceiveOrderPrice.setText(text);
        preReceiveOrderPrice.setTextSize(18);
        if (customerPreBalanceOrderDetail != null) {
            preReceiveOrderPrice.setText(CalculateNumber.getInstance().add(customerPreBalanceOrderDetail.getAmount()).getNumberString());
            if (!StringUtils.equalString(customerPreBalanceOrderDetail.getStatus(), "1")) {
                preReceiveOrderPrice.setEnabled(false);
            }
        }
        preReceiveOrderPrice.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_0));
        preReceiveOrderPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Type "1": editing the amount rewrites cash as amount minus prePrice, e.g. amount 100 and
        // prePrice 10 give cash 90.
        preReceiveOrderPrice.addTextChangedListener(new EditPreReceiveOrderPriceTextWatch("1"));
        linearLayout.addView(preReceiveOrderPrice);
        return linearLayout;
    }

    /**
     * Copies the form into the shared request, creating it on first use. The order code is set
     * only in edit mode. The staff code comes from CommonData, and the order time is the current
     * date at each submit. Remark, prePrice and the order amount are read from their editors, with
     * the amounts converted through CalculateNumber.
     */
    private void putInformation() {
        if (this.addCustomerPreReceiveOrderRequest == null) {
            this.addCustomerPreReceiveOrderRequest = new AddCustomerPreReceiveOrderRequest();
        }
        if (this.customerPreBalanceOrderDetail != null) {
            this.addCustomerPreReceiveOrderRequest.setPreBalanceOrderCode(this.customerPreBalanceOrderDetail.getPreBalanceOrderCode());
        }
        this.addCustomerPreReceiveOrderRequest.setBusinessStaffCode(CommonData.getCurrentStaffCode());
        this.addCustomerPreReceiveOrderRequest.setPartnerCode(this.partnerCode);
        this.addCustomerPreReceiveOrderRequest.setOrderTime(DateUtils.getCurrentDate());
        this.addCustomerPreReceiveOrderRequest.setRemark(this.remarkEdit.getText().toString());
        this.addCustomerPreReceiveOrderRequest.setPreAmount(CalculateNumber.getInstance().add(this.prePrice.getText().toString()).getDouble());
        this.addCustomerPreReceiveOrderRequest.setAmount(CalculateNumber.getInstance().add(this.preReceiveOrderPrice.getText().toString()).getDouble());
    }

    /**
     * Returns true when the request must not be sent, after showing the matching error: the amount
     * is null or exactly zero. Any other value, including a negative one, passes.
     */
    private boolean checkInformation() {
        if (this.addCustomerPreReceiveOrderRequest.getAmount() == null) {
            MessageUtils.showErrorInformation(this.getActivity(), "\u9884\u6536\u6b3e\u4e0d\u80fd\u4e3a\u7a7a");
            return true;
        }
        if (this.addCustomerPreReceiveOrderRequest.getAmount() == 0D) {
            MessageUtils.showErrorInformation(this.getActivity(), "\u9884\u6536\u6b3e\u4e0d\u80fd\u4e3a0");
            return true;
        }
        return false;
    }

    /**
     * Disables submit for an existing order whose status is not "1". Otherwise it enables submit
     * and wires it to saveOrUpdate, so a new order can always be submitted.
     */
    private void initSubmitButton() {
        if (this.customerPreBalanceOrderDetail != null && !StringUtils.equalString("1", this.customerPreBalanceOrderDetail.getStatus())) {
            this.submitButton.setEnabled(false);
        } else {
            this.submitButton.setEnabled(true);
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrBalanceRechargeFragment.this.saveOrUpdate();
                }
            });
        }
    }

    /**
     * Callback run after a successful reply, with the held order after the copy, the amount from
     * before editing and the amount now held.
     */
    public interface NotifyChanged {
        void notifyChanged(CustomerPreBalanceOrderDetail customerPreBalanceOrderDetail, Double oldPrice, Double newPrice);
    }

    public CustomerPreBalanceOrderDetail getCustomerPreBalanceOrderDetail() {
        return customerPreBalanceOrderDetail;
    }

    /**
     * Puts the fragment in edit mode for an existing order and takes the partner name, code and
     * balance from it. Call it before onCreateView; if setCustomerPartnerDetail is also called,
     * the later call's partner values win.
     */
    public void setCustomerPreBalanceOrderDetail(CustomerPreBalanceOrderDetail customerPreBalanceOrderDetail) {
        this.customerPreBalanceOrderDetail = customerPreBalanceOrderDetail;
        if (customerPreBalanceOrderDetail != null) {
            this.partnerName = customerPreBalanceOrderDetail.getPartnerName();
            this.currentPreBalance = customerPreBalanceOrderDetail.getCurrentPreBalance();
            this.partnerCode = customerPreBalanceOrderDetail.getPartnerCode();
        }
    }

    /**
     * Replaces only the partner code sent in the request; the name and balance shown keep the
     * values from the setters.
     */
    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    /**
     * One watcher class serves all three amount editors, with type choosing the rule: "1" for the
     * order amount, "2" for prePrice and "3" for cash. Types "2" and "3" apply the same formula.
     */
    class EditPreReceiveOrderPriceTextWatch implements TextWatcher {
        private String type;

        EditPreReceiveOrderPriceTextWatch(String type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs synchronously, so the setText calls below fire the target editor's watcher before
         * this method returns. That nested call finds locked set and exits, which stops cash and
         * amount from rewriting each other in a loop.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // guards against the watchers re-triggering each other
            if (locked) {
                return;
            }
            locked = true;
            if (StringUtils.equalString("1", type)) {
                CalculateNumber number = CalculateNumber.getInstance().add(preReceiveOrderPrice.getText().toString()).subtract(prePrice.getText().toString());
                cashPrice.setText(number.getNumberString());
            } else if (StringUtils.equalString("2", type)) {
                CalculateNumber number = CalculateNumber.getInstance().add(cashPrice.getText().toString()).add(prePrice.getText().toString());
                preReceiveOrderPrice.setText(number.getNumberString());
            } else if (StringUtils.equalString("3", type)) {
                CalculateNumber number = CalculateNumber.getInstance().add(cashPrice.getText().toString()).add(prePrice.getText().toString());
                preReceiveOrderPrice.setText(number.getNumberString());
            }


            // Cleared only after setText has returned, once the nested callback it fired has
            // already seen the lock.
            locked = false;
        }
    }

    public NotifyChanged getNotifyChanged() {
        return notifyChanged;
    }

    /**
     * Optional; without a listener, a successful reply just shows the message and closes the
     * fragment.
     */
    public void setNotifyChanged(NotifyChanged notifyChanged) {
        this.notifyChanged = notifyChanged;
    }
}
