/*
 * Runs a sales-order entry screen: the user picks a warehouse, customer, delivery staff, order
 * date and remark, adds products through another fragment, optionally records payment amounts, and
 * submits the order. All draft state lives in an AddSalesOrderFactory registered in StoreObject
 * under the key "SalesOrderFragment_EDIT", so the draft is shared with the product-picking screen
 * and survives the view being rebuilt. Network results arrive through registered HandlerProxy
 * callbacks, where what == 2 is handled as failure and any other value as success. A successful
 * save clears the draft and, when a Bluetooth store exists, can start a four-step print chain:
 * connect, fetch order lines, fetch print settings, print. The item list, the total and the
 * payment summary are all recomputed from dateList after each change.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerPriceDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerUnitPrice;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.sales.AddSalesOrderRequest;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.warehouse.WarehousePermissionData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.oneprice.QueryOnePriceByCustomerPartnerAction;
import com.quavania.app.android.osp.http.order.remark.QueryOrderRemarkAction;
import com.quavania.app.android.osp.http.sales.QuerySingleSalesOrderAction;
import com.quavania.app.android.osp.http.sales.SaveSalesOrderAction;
import com.quavania.app.android.osp.http.sales.printer.PrintAppSalesOrderAction;
import com.quavania.app.android.osp.http.sales.printer.PrintAppSalesOrderActionResponse;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartner;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartnerFragment;
import com.quavania.app.android.osp.view.common.staff.SelectCustomerStaff;
import com.quavania.app.android.osp.view.common.staff.SelectCustomerStaffFragment;
import com.quavania.app.android.osp.view.fragment.common.ClickProductSelectItemListener;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * If setLockCustomerPartner is to fix the customer, it has to be called before onCreateView,
 * because the lock is read while the view and the draft are being set up.
 */
@TargetApi(Build.VERSION_CODES.N)
public class SalesOrderFragment extends BaseFragment implements EmptyInterface {
    /**
     * 顶部
     */
    private QMUITopBarLayout mTopBar;
    /**
     * 根据选择的仓库进行查询
     */
    private List<WarehouseDetail> warehouseDetails;
    /**
     * Style resource passed to create() for each QMUIDialog built in this fragment; assigned in
     * onCreateView before any dialog is built.
     */
    private int mCurrentDialogStyle;
    /**
     * 选择先
     */
    private EditText warehouseEditText;
    /**
     * 选择先
     */
    private EditText partnerEditText;
    /**
     * Not focusable, so a tap reaches the click listener and opens the date picker instead of the
     * keyboard; the chosen date is written to the draft, and this field only displays it.
     */
    private EditText orderTimeEditText;
    /**
     * 订单备注
     */
    private EditText remarkEditText;

    /**
     * Shows the delivery staff name only; the staff code that is submitted lives in the draft.
     */
    private EditText sendStaffEditText;
    /**
     * 列表
     */
    private RecyclerView recyclerView;
    /**
     * 数据
     */
    private List<SalesOrderInfoDetail> dateList;
    /**
     * 右侧更多按钮POP
     */
    private QMUIPopup sideMoreButtonPopup;

    /**
     * Created only the first time addConfigList finds a non-empty list and stays null until then,
     * which is why the price and refresh paths check it before use.
     */
    private SalesOrderSelectProductAdapter adapter;
    /**
     * Only opens submitDialog; all validation happens in that dialog's submit action.
     */
    private QMUIRoundButton submitButton;
    /**
     * 确认选择商品
     */
    private QMUIRoundButton stepToProductList;

    /**
     * Rewritten by updateTotalPrice from the sum of line totals, and set directly to a zero total
     * by cleanCurrentPage.
     */
    private TextView totalSalesPriceTextView;

    /**
     * The draft order. cleanCurrentPage swaps in a new instance and registers it under the same
     * StoreObject key, so any screen that looks the draft up by key sees the replacement.
     */
    private AddSalesOrderFactory addSalesOrderFactory;

    /**
     * Created per fragment instance, unlike the three other actions, which come from
     * getInstance(); it must exist before registerAPI attaches its handler.
     */
    private QueryOnePriceByCustomerPartnerAction queryOnePriceByCustomerPartnerAction;

    /**
     * Built once by initSubmitDialog and shown again on each submit tap; dismissed by its own
     * submit action and again by submitResult.
     */
    private QMUIDialog submitDialog;

    /**
     * Second step of the print chain: after the printer connects, it loads the saved order's
     * lines, and its success handler hands them to startPrintWithSetting.
     */
    private QuerySingleSalesOrderAction querySingleSalesOrderAction;

    /**
     * Replaced by a new instance on each startPrint; the failure handlers of the later print steps
     * close it so the connection does not stay open.
     */
    private SalesOrderPrintCommon salesOrderPrintCommon;

    private SaveSalesOrderAction saveSalesOrderAction;

    /**
     * Third step of the print chain: fetches the printer settings and copy count for the saved
     * order; its success handler calls print.
     */
    private PrintAppSalesOrderAction printAppSalesOrderAction;

    /**
     * Read once when the view is created. When null, a successful save skips the print prompt and
     * simply leaves the screen.
     */
    private BlueToothStore blueToothStore;

    /**
     * Set just before printing starts, because startPrintWithSetting and print read the order code
     * and header from here instead of receiving them as arguments.
     */
    private SalesOrderDetail printSalesOrderDetail;

    /**
     * Order lines returned by the single-order query, kept until print passes them to the printer
     * helper together with printSalesOrderDetail.
     */
    private List<SalesOrderInfoDetail> printSalesOrderInfo;

    /**
     * Hidden while the draft has no payment information; made visible by editPaymentInfo and by
     * editPaymentInfo2 once amounts exist.
     */
    private LinearLayout paymentInfoArea;
    private TextView cashInfoArea;
    private TextView preInfoArea;
    private TextView debtInfoArea;
    /**
     * Shows the amount taken from the customer's prepaid balance, not the balance itself.
     */
    private TextView preBalanceArea;

    /**
     * 客户预收款
     */
    private Double preBalance = 0.0;

    /**
     * 锁定客户
     */
    private CustomerPartnerDetail lockCustomerPartner;

    /**
     * Set by the change-customer dialog just before the price query; while true, the price result
     * rewrites the unit price of every existing line. It keeps its last value for later queries
     * and starts false.
     */
    private boolean refreshPrice = false;


    /**
     * Steps run in a fixed order: the price action must exist before registerAPI, the draft must
     * be resolved before any init method reads it, and putMemeInfo must fill defaults before the
     * inputs are bound. The draft is looked up in StoreObject first, then loaded through
     * getObjectFromMem, and only created fresh when both give null; either way it ends up
     * registered under the shared key.
     */
    @Override
    protected View onCreateView() {
        // Inflated without a parent; the returned view is handed back as the fragment's content.
        View fragment_button = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_button, null);

        queryOnePriceByCustomerPartnerAction = new QueryOnePriceByCustomerPartnerAction();
        registerAPI();

        mTopBar = (QMUITopBarLayout) fragment_button.findViewById(R.id.topbar);
        warehouseEditText = (EditText) fragment_button.findViewById(R.id.sales_order_select_warehouse);
        partnerEditText = (EditText) fragment_button.findViewById(R.id.sales_order_select_customer);
        sendStaffEditText = (EditText) fragment_button.findViewById(R.id.sales_order_send_staff);
        orderTimeEditText = (EditText) fragment_button.findViewById(R.id.sales_order_order_time);
        remarkEditText = (EditText) fragment_button.findViewById(R.id.sales_order_remark);
        recyclerView = (RecyclerView) fragment_button.findViewById(R.id.select_product_list_in_sales_order);
        submitButton = (QMUIRoundButton) fragment_button.findViewById(R.id.submit_sales_order);
        stepToProductList = (QMUIRoundButton) fragment_button.findViewById(R.id.step_product_button);
        totalSalesPriceTextView = (TextView) fragment_button.findViewById(R.id.count_total_sales_price);
        paymentInfoArea = (LinearLayout) fragment_button.findViewById(R.id.payment_info_area);
        cashInfoArea = (TextView) fragment_button.findViewById(R.id.payment_info_area_cash);
        preInfoArea = (TextView) fragment_button.findViewById(R.id.payment_info_area_pre);
        debtInfoArea = (TextView) fragment_button.findViewById(R.id.payment_info_area_debt);
        preBalanceArea = (TextView) fragment_button.findViewById(R.id.pre_balance_info_area_debt);

        blueToothStore = StoreUtils.getBlueTooth(getActivity());

        warehouseDetails = new ArrayList<>();
        mCurrentDialogStyle = R.style.QMUI_Dialog;

        // In-memory lookup first, so returning to this screen reuses the same draft object the
        // product screen has been writing into.
        addSalesOrderFactory = (AddSalesOrderFactory) StoreObject.getObject("SalesOrderFragment_EDIT");

        if (addSalesOrderFactory == null) {
            // Fallback to the stored copy; whatever comes back, null included, is registered under
            // the key, and a null result is replaced just below.
            addSalesOrderFactory = StoreObject.getObjectFromMem(getActivity(), "SalesOrderFragment_EDIT", AddSalesOrderFactory.class);
            StoreObject.addObject("SalesOrderFragment_EDIT", addSalesOrderFactory);
        }

        if (addSalesOrderFactory == null) {
            addSalesOrderFactory = new AddSalesOrderFactory(this);
            StoreObject.addObject("SalesOrderFragment_EDIT", addSalesOrderFactory);
        }

        // A locked customer overrides whatever customer the restored draft had.
        if (checkLockPartner()) {
            addSalesOrderFactory.putCustomerPartner(lockCustomerPartner);
        }
        addSalesOrderFactory.setKey("SalesOrderFragment_EDIT");
        addSalesOrderFactory.setCurrentBaseFragment(this);
        // The order time is reset to the current date on each view creation, even when an older
        // draft was restored.
        addSalesOrderFactory.setOrderTime(DateUtils.getCurrentDate());
        // Must run before initEditTextForInput so the warehouse and delivery-staff fields show the
        // last-used values.
        putMemeInfo();

        initTopBar();
        // Loads the allowed warehouses before any input is bound, so the warehouse picker has its
        // list on the first tap.
        initData();
        initRightButton();
        initEditTextForInput();
        initButton();
        initProductStep();
        initSubmitDialog();

        // Runs after initSubmitDialog so the view is fully built before the remark and price
        // queries start.
        initCommonRequestData();

        // Set only after all setup calls have written to the draft.
        addSalesOrderFactory.openCache = true;

        return fragment_button;
    }

    /**
     * Queries the customer's prices only when the draft already holds a customer code, e.g. a
     * restored draft or a locked customer; the remark query is issued each time.
     */
    public void initCommonRequestData() {
        if (StringUtils.isNotNullAndEmpty(addSalesOrderFactory.getCustomerPartnerCode())) {
            queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(), addSalesOrderFactory.getCustomerPartnerCode());
        }
        // Clears the shared instance's previous response before the new remark query is sent.
        QueryOrderRemarkAction.getInstance().resetResponse();
        QueryOrderRemarkAction.getInstance().queryOrderRemark(getActivity());
    }

    /**
     * Builds the overflow menu with two entries: index 0 clears the draft and index 1 opens the
     * payment screen; any other index only dismisses the popup.
     */
    private void initRightButton() {
        // Reset first so a click arriving while the popup is being rebuilt finds null and is
        // ignored by the guard below.
        sideMoreButtonPopup = null;

        List<String> stringList = new ArrayList<>();
        stringList.add("清空");
        stringList.add("支付");

        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.simple_list_item, stringList);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (sideMoreButtonPopup != null) {
                    if (i == 0) {
                        cleanCurrentPage();
                    } else if (i == 1) {
                        SalesOrderInformation salesOrderInformation = addSalesOrderFactory.getSalesOrderInformation();
                        PayCashFragment payCashFragment = new PayCashFragment();
                        final CalculateNumber totalPriceCal = CalculateNumber.getInstance();
                        // The order total is the sum of each line's totalSalePrice; lines of 12.5
                        // and 7.5 give 20.0.
                        CollectionUtils.iterator(dateList, (c, d, index) -> {
                            totalPriceCal.add(d.getTotalSalePrice());
                        });
                        payCashFragment.setOrderPrice(totalPriceCal.getDouble());
                        // The callback reuses totalPriceCal, so the debt shown after paying is
                        // computed against the total at the moment the payment screen was opened.
                        payCashFragment.setPayCashEditListener(new PayCashEditListener() {
                            @Override
                            public void paymentInformation(Double cashPrice, Double prePrice, Double preReceivePrice) {
                                editPaymentInfo(totalPriceCal.getDouble(), cashPrice, prePrice, preReceivePrice);
                            }
                        });
                        // Passes the current payment information, which may be null for a new
                        // draft, and the prepaid balance from the latest price query.
                        payCashFragment.setPaymentInformation(salesOrderInformation.getPaymentInformation());
                        payCashFragment.setPreBalance(preBalance);
                        startFragment(payCashFragment);
                    }
                    sideMoreButtonPopup.dismiss();
                }
            }
        };
        // The popup is 215dp wide and its list is capped at 300dp tall; offsetYIfTop shifts it 5dp
        // when it opens above the anchor.
        sideMoreButtonPopup = listPopup(getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter, onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * Redraws the payment summary from the amounts already stored in the draft, against a new
     * total, without changing them. When the draft holds no payment information it returns before
     * touching the area, leaving it as it was.
     */
    private void editPaymentInfo2(Double totalPrice) {
        PaymentInformation paymentInformation = addSalesOrderFactory.getSalesOrderInformation().getPaymentInformation();
        if (paymentInformation == null) {
            return;
        }
        Double cashPrice = paymentInformation.getCashPrice();
        Double prePrice = paymentInformation.getPrePrice();
        Double preReceivePrice = paymentInformation.getPreReceivePrice();

        paymentInfoArea.setVisibility(View.VISIBLE);

        StringBuffer cash = new StringBuffer();
        cash.append("现金:").append(CalculateNumber.getInstance().add(cashPrice).getYunString()).append("元");
        cashInfoArea.setText(cash.toString());

        StringBuffer pre = new StringBuffer();
        pre.append("优惠:").append(CalculateNumber.getInstance().add(prePrice).getYunString()).append("元");
        preInfoArea.setText(pre.toString());

        StringBuffer debtInfo = new StringBuffer();
        // Debt is total minus cash minus discount minus prepaid; with a total of 100, cash 60,
        // discount 5 and prepaid 20 it shows 15.
        debtInfo.append("欠款:").append(CalculateNumber.getInstance().add(totalPrice).subtract(cashPrice).subtract(prePrice).subtract(preReceivePrice).getYunString()).append("元");
        debtInfoArea.setText(debtInfo.toString());

        StringBuffer preBalanceInfo = new StringBuffer();
        preBalanceInfo.append("预收款:").append(CalculateNumber.getInstance().add(preReceivePrice).getYunString()).append("元");
        preBalanceArea.setText(preBalanceInfo.toString());
    }


    /**
     * Removes the payment information from the draft and persists that before hiding the area and
     * blanking the cash, discount and debt texts.
     */
    private void cleanPaymentInfo() {
        SalesOrderInformation salesOrderInformation = addSalesOrderFactory.getSalesOrderInformation();
        if (salesOrderInformation != null) {
            salesOrderInformation.setPaymentInformation(null);
        }
        // Persisted before the view is changed so a restored draft does not bring back the removed
        // payment.
        addSalesOrderFactory.storeInMemCache();
        paymentInfoArea.setVisibility(View.GONE);
        StringBuffer cash = new StringBuffer();
        cash.append("");
        cashInfoArea.setText(cash.toString());

        StringBuffer pre = new StringBuffer();
        pre.append("");
        preInfoArea.setText(pre.toString());

        StringBuffer debtInfo = new StringBuffer();
        debtInfo.append("");
        debtInfoArea.setText(debtInfo.toString());
    }

    /**
     * Receives the amounts entered on the payment screen. It creates the draft's
     * PaymentInformation when absent, stores the three amounts, persists the draft, then renders
     * the same four lines as editPaymentInfo2 with a full-width colon and no unit suffix.
     */
    private void editPaymentInfo(Double totalPrice, Double cashPrice, Double prePrice, Double preReceivePrice) {
        SalesOrderInformation salesOrderInformation = addSalesOrderFactory.getSalesOrderInformation();
        PaymentInformation paymentInformation = salesOrderInformation.getPaymentInformation();
        if (paymentInformation == null) {
            paymentInformation = new PaymentInformation();
            salesOrderInformation.setPaymentInformation(paymentInformation);
        }
        paymentInformation.setCashPrice(cashPrice);
        paymentInformation.setPrePrice(prePrice);
        paymentInformation.setPreReceivePrice(preReceivePrice);

        // Persisted right away so the payment survives this fragment being recreated.
        addSalesOrderFactory.storeInMemCache();
        paymentInfoArea.setVisibility(View.VISIBLE);

        StringBuffer cash = new StringBuffer();
        cash.append("现金：").append(CalculateNumber.getInstance().add(cashPrice).getYunString());
        cashInfoArea.setText(cash.toString());

        StringBuffer pre = new StringBuffer();
        pre.append("优惠：").append(CalculateNumber.getInstance().add(prePrice).getYunString());
        preInfoArea.setText(pre.toString());

        StringBuffer debtInfo = new StringBuffer();
        // Same formula as editPaymentInfo2: cash 30 and discount 0 against a total of 50 with
        // prepaid 10 leaves a debt of 10.
        debtInfo.append("欠款：").append(CalculateNumber.getInstance().add(totalPrice).subtract(cashPrice).subtract(prePrice).subtract(preReceivePrice).getYunString());
        debtInfoArea.setText(debtInfo.toString());

        StringBuffer preBalanceInfo = new StringBuffer();
        preBalanceInfo.append("预收款：").append(CalculateNumber.getInstance().add(preReceivePrice).getYunString());
        preBalanceArea.setText(preBalanceInfo.toString());
    }

    /**
     * Discards the current draft and starts a new one under the same key, then repeats the
     * onCreateView defaults and rebinds the inputs, list and payment area from the empty draft.
     */
    private void cleanCurrentPage() {
        // Runs on the old draft before it is replaced, so its cached copy is dropped along with
        // it.
        addSalesOrderFactory.cleanMemCache();

        addSalesOrderFactory = new AddSalesOrderFactory(this);
        // Re-registering under the same key makes later lookups, including those of the product
        // screen, find the new empty draft.
        StoreObject.addObject("SalesOrderFragment_EDIT", addSalesOrderFactory);

        addSalesOrderFactory.setKey("SalesOrderFragment_EDIT");
        addSalesOrderFactory.setCurrentBaseFragment(this);
        addSalesOrderFactory.setOrderTime(DateUtils.getCurrentDate());
        putMemeInfo();

        initEditTextForInput();
        // With the new empty list this only empties the adapter and returns before
        // updateTotalPrice runs.
        addConfigList();
        cleanPaymentInfo();
        // Set by hand because addConfigList skips the total update when the list is empty.
        totalSalesPriceTextView.setText("总金额:0元");

        // As in onCreateView, set only after the reset writes are done.
        addSalesOrderFactory.openCache = true;
    }

    private void initData() {
        initWarehouseData();
    }

    /**
     * Builds the confirm dialog once. Its submit action validates the draft, copies the draft
     * fields into the request and starts the save; the save handler then closes the loading
     * indicator.
     */
    private void initSubmitDialog() {
        submitDialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提交")
                .setMessage("确认提交销售单 ？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "提交", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {

                        List<SalesOrderInfoDetail> salesOrderInfoDetailList = addSalesOrderFactory.getSalesOrderInfoDetailList();
                        AddSalesOrderRequest request = addSalesOrderFactory.getRequest();
                        // With no request or no line list, an error is shown and the dialog stays
                        // open.
                        if (request == null || salesOrderInfoDetailList == null) {
                            MessageUtils.showErrorInformation(getActivity(), "您还没有选择任何商品");
                        } else {

                            // An empty list gets the same message; returning before dismiss keeps
                            // the dialog on screen.
                            if (CollectionUtils.getSize(salesOrderInfoDetailList) <= 0) {
                                MessageUtils.showErrorInformation(getActivity(), "您还没有选择任何商品");
                                return;
                            }
                            // Dismissed only after validation passes, right before the request is
                            // filled and sent.
                            dialog.dismiss();
                            request.setDetails(salesOrderInfoDetailList);
                            request.setOrderTime(addSalesOrderFactory.getOrderTime());
                            request.setCustomerPartnerCode(addSalesOrderFactory.getCustomerPartnerCode());
                            request.setSalesOrderWarehouseCode(addSalesOrderFactory.getWarehouseCode());
                            request.setRemark(addSalesOrderFactory.getRemark());
                            request.setSendStaffCode(addSalesOrderFactory.getSendStaffCode());
                            // The business staff is the logged-in staff from CommonData, not a
                            // value chosen on this screen.
                            request.setBusinessStaffCode(CommonData.getCurrentStaffCode());
                            SalesOrderInformation salesOrderInformation = addSalesOrderFactory.getSalesOrderInformation();
                            // Payment amounts are copied only when the draft has payment
                            // information; otherwise the request's payment fields are left unset.
                            if (salesOrderInformation != null) {
                                PaymentInformation paymentInformation = salesOrderInformation.getPaymentInformation();
                                if (paymentInformation != null) {
                                    request.setPaymentPrice(paymentInformation.getCashPrice());
                                    request.setPrePrice(paymentInformation.getPrePrice());
                                    request.setBalanceAmount(paymentInformation.getPreReceivePrice());
                                }
                            }

                            // The loading indicator is closed by the save handler on both success
                            // and failure.
                            MessageUtils.showLoading(getActivity(), "正在提交");
                            saveSalesOrderAction.saveSalesOrder(getActivity(), request);
                        }
                    }
                })
                .create(mCurrentDialogStyle);
    }

    private void initButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDialog.show();
            }
        });
    }

    /**
     * Registers result handlers for the three shared actions and the fragment's own price action.
     * Each treats what == 2 as failure and casts message.obj to the expected result type on
     * success.
     */
    private void registerAPI() {
        querySingleSalesOrderAction = QuerySingleSalesOrderAction.getInstance();
        querySingleSalesOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                // Failure in the order-line step closes the printer connection opened by
                // startPrint before reporting the error.
                if (message.what == 2) {
                    if (salesOrderPrintCommon != null) {
                        salesOrderPrintCommon.close();
                    }
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getActivity(), message);
                } else {
                    // On success the lines are passed on, and the chain continues with the
                    // print-settings query.
                    List<SalesOrderInfoDetail> salesOrderDetails = (List<SalesOrderInfoDetail>) message.obj;
                    startPrintWithSetting(salesOrderDetails);
                }
            }
        });

        saveSalesOrderAction = SaveSalesOrderAction.getInstance();
        saveSalesOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 2) {
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getActivity(), message);
                } else {
                    MessageUtils.closeLoading();
                    // The saved order returned by the server, used for the warehouse refresh and
                    // later for printing.
                    SalesOrderDetail salesOrderDetail = (SalesOrderDetail) message.obj;
                    // Reloads the cached data of the warehouse the saved order used.
                    ReloadCommonData.refreshOneWarehouse(getActivity(), salesOrderDetail.getSalesOrderWarehouseCode());
                    // Records this order's warehouse and delivery staff as defaults for the next
                    // draft (read back by putMemeInfo). This must come before submitResult, whose
                    // cleanCurrentPage replaces the draft these values are read from.
                    StoreUtils.putLastWarehouse(getActivity(), addSalesOrderFactory.getWarehouseCode(), addSalesOrderFactory.getWarehouseName());
                    StoreUtils.putLastSendStaff(getActivity(), addSalesOrderFactory.getSendStaffCode(), addSalesOrderFactory.getSendStaffName());
                    submitResult(salesOrderDetail);
                }
            }
        });

        printAppSalesOrderAction = PrintAppSalesOrderAction.getInstance();
        printAppSalesOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                // Failure in the print-settings step also closes the printer connection.
                if (message.what == 2) {
                    if (salesOrderPrintCommon != null) {
                        salesOrderPrintCommon.close();
                    }
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(getContext(), "获取打印信息失败");
                } else {
                    PrintAppSalesOrderActionResponse response = (PrintAppSalesOrderActionResponse) message.obj;
                    print(response);
                }
            }
        });

        // On success the prepaid balance is updated only when a detail came back, but
        // putPartnerOnePrice is still called with a null detail so the list, total and loading
        // indicator are refreshed.
        queryOnePriceByCustomerPartnerAction.registerDataNotification(message -> {
            if (message.what == 2) {
                MessageUtils.showErrorHandler(getActivity(), message);
            } else {
                CustomerPartnerPriceDetail customerPartnerPriceDetail = (CustomerPartnerPriceDetail) message.obj;
                if (customerPartnerPriceDetail != null) {
                    preBalance = customerPartnerPriceDetail.getPreBalance();
                }
                putPartnerOnePrice(customerPartnerPriceDetail);
            }
        });
    }

    /**
     * Applies the result of a customer price query. With refreshPrice set, each line's price is
     * re-chosen for its unit type ("a" uses the Small prices, "b" Big, "c" Large): the customer's
     * non-zero price for that unit first, then the product's Back price when non-null, then the
     * product's plain sale price. Each line total is then recomputed, and the list and total are
     * redrawn. A null or empty price map becomes an empty map, so lookups give null and the
     * product prices are used.
     */
    private void putPartnerOnePrice(CustomerPartnerPriceDetail customerPartnerPriceDetail) {
        Map<String, CustomerPartnerUnitPrice> customerPartnerPriceMap = null;
        if (customerPartnerPriceDetail != null) {
            if (MapUtils.isNotEmpty(customerPartnerPriceDetail.getCustomerPartnerPriceMap())) {
                customerPartnerPriceMap = customerPartnerPriceDetail.getCustomerPartnerPriceMap();
            }
        }
        if (customerPartnerPriceMap == null) {
            customerPartnerPriceMap = new HashMap<>();
        }

        // Without refresh only the redraw below runs, so existing line prices are kept.
        if (refreshPrice) {
            // Copied into a local so the lambda can capture it.
            Map<String, CustomerPartnerUnitPrice> priceMap = customerPartnerPriceMap;
            CollectionUtils.iterator(dateList, (c, d, index) -> {
                ProductDetail productDetail = d.getProductDetail();
                CustomerPartnerUnitPrice customerPartnerUnitPrice = priceMap.get(d.getProductCode());

                // a sale price of 0 is kept as it is
                if (StringUtils.equalString(d.getUnitDefinedType(), "a")) {
                    // A null sale price is also replaced; only an explicit 0 is skipped.
                    if (d.getSalePrice() == null || d.getSalePrice().doubleValue() != 0) {
                        // A customer price of 0 counts as missing; e.g. a small-unit customer
                        // price of 0 with a Back price of 8.5 sets the price to 8.5.
                        if (productDetail != null && customerPartnerUnitPrice != null && customerPartnerUnitPrice.getSmall() != null && 0D != customerPartnerUnitPrice.getSmall().doubleValue()) {
                            d.setSalePrice(customerPartnerUnitPrice.getSmall());
                        } else {
                            if (productDetail != null && productDetail.getProductSmallUnitSalePriceBack() != null) {
                                d.setSalePrice(productDetail.getProductSmallUnitSalePriceBack());
                            } else if (productDetail != null) {
                                d.setSalePrice(productDetail.getProductSmallUnitSalePrice());
                            }
                        }
                    }
                } else if (StringUtils.equalString(d.getUnitDefinedType(), "b")) {
                    if (d.getSalePrice() == null || d.getSalePrice().doubleValue() != 0) {
                        if (productDetail != null && customerPartnerUnitPrice != null && customerPartnerUnitPrice.getBig() != null && 0D != customerPartnerUnitPrice.getBig().doubleValue()) {
                            d.setSalePrice(customerPartnerUnitPrice.getBig());
                        } else {
                            if (productDetail != null && productDetail.getProductBigUnitSalePriceBack() != null) {
                                d.setSalePrice(productDetail.getProductBigUnitSalePriceBack());
                            } else if (productDetail != null) {
                                d.setSalePrice(productDetail.getProductBigUnitSalePrice());
                            }
                        }
                    }
                } else if (StringUtils.equalString(d.getUnitDefinedType(), "c")) {
                    if (d.getSalePrice() == null || d.getSalePrice().doubleValue() != 0) {
                        if (productDetail != null && customerPartnerUnitPrice != null && customerPartnerUnitPrice.getLarge() != null && 0D != customerPartnerUnitPrice.getLarge().doubleValue()) {
                            d.setSalePrice(customerPartnerUnitPrice.getLarge());
                        } else {
                            if (productDetail != null && productDetail.getProductLargeUnitSalePriceBack() != null) {
                                d.setSalePrice(productDetail.getProductLargeUnitSalePriceBack());
                            } else if (productDetail != null) {
                                d.setSalePrice(productDetail.getProductLargeUnitSalePrice());

                            }
                        }
                    }
                }
                // Recomputed for each line, including skipped or unmatched ones: a price of 30 and
                // a quantity of 4 give 120.
                d.setTotalSalePrice(CalculateNumber.getInstance().add(d.getSalePrice()).multiply(d.getTotal()).getDouble());
            });

        }

        // The adapter is null when no product list has been shown yet, so only the total and
        // loading state are updated.
        if (adapter != null) {
            adapter.resetData(dateList);
            adapter.notifyDataSetChanged();
        }

        updateTotalPrice();
        // Closes the loading indicator here for every successful price result.
        MessageUtils.closeLoading();
    }


    /**
     * Handles a successful save: the confirm dialog is closed and the draft cleared before the
     * success message. With a Bluetooth store it asks whether to print; otherwise it leaves the
     * screen.
     */
    private void submitResult(SalesOrderDetail salesOrderDetail) {
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
        cleanCurrentPage();

        MessageUtils.showSuccessInformation(getActivity(), "开单成功");

        if (blueToothStore != null) {
            QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                    .setTitle("打印")
                    .setMessage("是否打印单据？")
                    .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    }).addAction(0, "打印", 0, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // Stored before the chain starts because the later print steps read
                            // the order code and header from this field.
                            printSalesOrderDetail = salesOrderDetail;
                            dialog.dismiss();
                            startPrint(salesOrderDetail.getSalesOrderCode());
                        }
                    })
                    .create(mCurrentDialogStyle);
            dialog.show();
        } else {
            popBackStack();
        }
    }

    /**
     * Both buttons query the new customer's prices; they differ only in whether refreshPrice is
     * set, which decides if existing line prices are rewritten when the result arrives.
     */
    private void createChangePartnerDialog(PartnerRedisBo partnerRedisBo) {
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("是否刷新价格")
                .setMessage("切换客户时，是否需要刷新价格？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("不刷新", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        refreshPrice = false;
                        queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(), partnerRedisBo.getPartnerCode());

                        dialog.dismiss();
                    }
                }).addAction(0, "刷新", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        refreshPrice = true;
                        queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(), partnerRedisBo.getPartnerCode());

                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle);
        dialog.show();
    }


    /**
     * Third step of printing: keeps the lines for print and requests the print settings using the
     * code of the order chosen for printing.
     */
    private void startPrintWithSetting(List<SalesOrderInfoDetail> salesOrderDetails) {
        this.printSalesOrderInfo = salesOrderDetails;
        printAppSalesOrderAction.querySingleSalesOrder(getActivity(), printSalesOrderDetail.getSalesOrderCode());
    }

    /**
     * First step of printing: opens a new printer helper and connects using the stored Bluetooth
     * settings. A failed connection (what == 2) shows the message carried in msg.obj; any other
     * result starts the order-line query.
     */
    private void startPrint(String orderCode) {
        MessageUtils.showLoading(getContext(), "准备打印");
        salesOrderPrintCommon = new SalesOrderPrintCommon();
        salesOrderPrintCommon.connection(blueToothStore, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    String message = (String) msg.obj;
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(getContext(), message);
                } else {
                    querySingleSalesOrderAction.querySingleSalesOrder(getActivity(), orderCode);
                }
            }
        });
    }

    /**
     * Takes the warehouse list stored under "sales" in the permission data; the result may be
     * null, which showSingleChoiceDialog replaces with an empty list.
     */
    private void initWarehouseData() {
        Map<String, List<WarehouseDetail>> setting = WarehousePermissionData.getWarehouse();
        warehouseDetails = MapUtils.getValue(setting, "sales");
    }

    private void putWarehouseData(List<WarehouseDetail> warehouseDetails) {
        this.warehouseDetails = warehouseDetails;
        MessageUtils.closeLoading();
    }


    /**
     * Rebinds each input from the current draft; called on view creation and again after the draft
     * is cleared.
     */
    private void initEditTextForInput() {
        this.initWarehouseEdit();
        this.initCustomerSelectEdit();
        this.initCustomerSendStaff();
        this.initOrderTimeDialog();
        this.initRemark();
    }


    /**
     * Each edit is written straight into the draft. setText runs after the watcher is added, so
     * the restored remark is written back through afterTextChanged once.
     */
    private void initRemark() {
        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addSalesOrderFactory.setRemark(editable.toString());
            }
        });
        remarkEditText.setText(addSalesOrderFactory.getRemark());
    }

    /**
     * Shows the draft's order time, and opens the date picker on tap.
     */
    private void initOrderTimeDialog() {
        Date nowDate = addSalesOrderFactory.getOrderTime();
        orderTimeEditText.setFocusable(false);
        String dateString = DateUtils.dateToString(nowDate != null ? DateUtils.getCurrentDate() : nowDate, "yyyy-MM-dd");
        orderTimeEditText.setText(dateString);
        orderTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimeOrder();
            }
        });
    }

    /**
     * Shows the draft's warehouse name; selection happens only through the picker dialog.
     */
    private void initWarehouseEdit() {
        String warehouseName = addSalesOrderFactory.getWarehouseName();
        warehouseEditText.setFocusable(false);
        warehouseEditText.setText(warehouseName);
        warehouseEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSingleChoiceDialog();
            }
        });
    }


    /**
     * A locked customer disables the field and removes its listener. Otherwise a tap opens the
     * customer picker. The name is always shown, but the draft and prices change only when the
     * picked code differs from the current one, so re-picking the same customer sends no query.
     */
    private void initCustomerSelectEdit() {
        String customerPartnerName = addSalesOrderFactory.getCustomerPartnerName();
        partnerEditText.setFocusable(false);
        partnerEditText.setText(StringUtils.getString(customerPartnerName));
        if (checkLockPartner()) {
            partnerEditText.setEnabled(false);
            partnerEditText.setOnClickListener(null);
        } else {
            partnerEditText.setEnabled(true);
            partnerEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectCustomerPartnerFragment selectCustomerPartnerFragment = new SelectCustomerPartnerFragment();
                    selectCustomerPartnerFragment.setSelectCustomerPartner(new SelectCustomerPartner() {
                        @Override
                        public void selectPartner(PartnerRedisBo partnerRedisBo) {

                            partnerEditText.setText(partnerRedisBo.getPartnerName());
                            if (!StringUtils.equalString(partnerRedisBo.getPartnerCode(), addSalesOrderFactory.getCustomerPartnerCode())) {
                                addSalesOrderFactory.putPartnerRedisBo(partnerRedisBo);
                                callOnePartnerPrice(partnerRedisBo);
                            }
                        }
                    });
                    startFragment(selectCustomerPartnerFragment);
                }
            });


        }


    }

    /**
     * With lines already in the list, the user is asked whether to refresh their prices; with an
     * empty list the query goes out directly with refreshPrice unchanged, which has no lines to
     * rewrite anyway.
     */
    private void callOnePartnerPrice(PartnerRedisBo partnerRedisBo) {
        if (CollectionUtils.isNotEmpty(dateList)) {
            createChangePartnerDialog(partnerRedisBo);
        } else {
            queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(), partnerRedisBo.getPartnerCode());
        }
    }

    /**
     * Opens the staff picker titled for delivery staff; the picked staff's name is shown and the
     * staff is stored in the draft.
     */
    private void initCustomerSendStaff() {
        String sendStaffName = addSalesOrderFactory.getSendStaffName();
        sendStaffEditText.setFocusable(false);
        sendStaffEditText.setText(sendStaffName);
        sendStaffEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCustomerStaffFragment selectCustomerPartnerFragment = new SelectCustomerStaffFragment();
                selectCustomerPartnerFragment.setTitle("送货员");
                selectCustomerPartnerFragment.setSelectCustomerStaff(new SelectCustomerStaff() {
                    @Override
                    public void selectStaff(CustomerStaffDetail selectCustomerStaffDetail) {
                        sendStaffEditText.setText(selectCustomerStaffDetail.getCustomerStaffRealName());
                        addSalesOrderFactory.putSendStaff(selectCustomerStaffDetail);
                    }
                });
                startFragment(selectCustomerPartnerFragment);
            }
        });
    }


    /**
     * Adds a back button, an overflow button that shows the menu popup once it is built, and a
     * text button that opens the sales order list.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        // sideMoreButton
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sideMoreButtonPopup != null) {
                            sideMoreButtonPopup.show(view);
                        }
                    }
                });
        mTopBar.addRightTextButton("查看", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesOrderLisFragment salesOrderLisFragment = new SalesOrderLisFragment();
                startFragment(salesOrderLisFragment);
            }
        });
        mTopBar.setTitle("销售单");
    }

    /**
     * Builds the item array in the same order as warehouseDetails, so the clicked index maps
     * straight back to a warehouse. The entry whose code equals the draft's warehouse code is
     * pre-checked; none is checked when the draft has no warehouse.
     */
    private void showSingleChoiceDialog() {
        // A missing list becomes empty, so the dialog opens with no items instead of failing.
        if (warehouseDetails == null) {
            warehouseDetails = new ArrayList<>();
        }
        final String[] items = new String[warehouseDetails.size()];
        int index = 0;

        String checkedCode = addSalesOrderFactory.getWarehouseCode();

        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity());

        for (WarehouseDetail warehouseDetail : warehouseDetails) {
            if (StringUtils.isNotNullAndEmpty(checkedCode) &&
                    StringUtils.equalString(checkedCode, warehouseDetail.getWarehouseCode())
            ) {
                builder.setCheckedIndex(index);
            }
            items[index] = warehouseDetail.getWarehouseName();
            index = index + 1;
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index which is valid because items was filled from this same list.
                        WarehouseDetail warehouseDetail = warehouseDetails.get(which);
                        warehouseEditText.setText(warehouseDetail.getWarehouseName());
                        addSalesOrderFactory.putWarehouse(warehouseDetail);
                        dialog.dismiss();
                    }
                });
        builder.create(mCurrentDialogStyle).show();
    }

    // 显示DatePickerDialog组件
    private void showDateTimeOrder() {
        // 获取Calendar对象，用于获取当前日期
        final Calendar calendar = Calendar.getInstance();

        // A draft with no order time falls back to today, and that value is written back so the
        // draft and the picker agree.
        Date orderTime = addSalesOrderFactory.getOrderTime();
        if (orderTime == null) {
            orderTime = DateUtils.getCurrentDate();
            addSalesOrderFactory.setOrderTime(orderTime);
        }
        calendar.setTime(orderTime);

        int mYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, matching what DatePickerDialog expects.
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                // 绑定监听器
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {


                        // Starts from the current moment, so only year, month and day come from
                        // the picker and the time of day is the present one.
                        Calendar set = Calendar.getInstance();
                        set.set(Calendar.YEAR, year);
                        set.set(Calendar.MONTH, monthOfYear);
                        set.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // monthOfYear is zero-based, so 1 is added; month index 0 and day 5 show
                        // as "1-5" after the year, without zero padding.
                        String date = (year) + "-"
                                + (monthOfYear + 1) + "-" + (dayOfMonth) + " ";

                        addSalesOrderFactory.setOrderTime(set.getTime());
                        orderTimeEditText.setText(date);

                    }

                }
                // 设置初始日期
                , mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    /**
     * Reloads dateList from the draft. An empty list only empties the adapter and returns,
     * skipping the total update. When the adapter is already attached it is refilled in place;
     * otherwise the layout manager, decorations, adapter and scroll bar are set up once.
     */
    private void addConfigList() {
        dateList = addSalesOrderFactory.getSalesOrderInfoDetailList();

        if (CollectionUtils.isEmpty(dateList)) {
            if (adapter != null) {
                adapter.resetData(new ArrayList<>());
                adapter.notifyDataSetChanged();
            }
            return;
        }

        updateTotalPrice();

        // Checking the attached adapter keeps the decorations from being added again on later
        // calls, such as each onStart.
        if (adapter != null && recyclerView.getAdapter() == adapter) {
            adapter.resetData(dateList);
            adapter.notifyDataSetChanged();
            return;
        }

        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));//分隔线
        recyclerView.addItemDecoration(new DefaultItemDecoration());

        // A tap on a line opens the item editor with that line's unit options; saving updates the
        // line by id and deleting removes it.
        adapter = new SalesOrderSelectProductAdapter(dateList, null, this, new ClickProductSelectItemListener() {
            @Override
            public void clickOneCell(SalesOrderInfoDetail productDetail) {
                EditSalesOrderItemFragment editSalesOrderItemFragment = new EditSalesOrderItemFragment();
                editSalesOrderItemFragment.setSalesOrderInfoDetail(productDetail);
                editSalesOrderItemFragment.setUnitDefs(buildUnitDef(productDetail));
                editSalesOrderItemFragment.setEditOKListener(new EditSalesOrderItemFragment.EditOKListener() {
                    @Override
                    public void editOK(SalesOrderInfoDetail salesOrderInfoDetail, String price, String total, String remark, String unitDefinedType) {
                        updateSalesDetail(salesOrderInfoDetail.getId(), total, price, remark, unitDefinedType);
                    }

                    @Override
                    public void delete(SalesOrderInfoDetail salesOrderInfoDetail, String price, String total, String remark) {
                        deletionProduct(productDetail);
                    }
                });
                startFragment(editSalesOrderItemFragment);
            }
        });

        recyclerView.setAdapter(adapter);
        // Attaches a draggable scroll bar that stays visible rather than fading in and out.
        QMUIRVDraggableScrollBar mQMUIRVDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        mQMUIRVDraggableScrollBar.setEnableScrollBarFadeInOut(false);

        mQMUIRVDraggableScrollBar.attachToRecyclerView(recyclerView);
    }

    /**
     * 构建多单位数据
     */
    private List<EditSalesOrderItemFragment.UnitDef> buildUnitDef(SalesOrderInfoDetail productDetail) {
        // Lists the selectable units of the line's product in the order "a", "b", "c", each only
        // when its name is non-empty. "a" has a factor of 1 and the others use the product's
        // target amounts; each carries the product's own sale price, not a customer price. A line
        // with no product gives an empty list.
        List<EditSalesOrderItemFragment.UnitDef> unitDefList = new ArrayList<>();
        if (productDetail == null || productDetail.getProductDetail() == null) {
            return unitDefList;
        }
        ProductDetail detail = productDetail.getProductDetail();
        EditSalesOrderItemFragment.UnitDef unitDef;
        if (StringUtils.isNotNullAndEmpty(detail.getProductSmallUnitDefinedName())) {
            unitDef = new EditSalesOrderItemFragment.UnitDef("a", detail.getProductSmallUnitDefinedName(), 1D, detail.getProductSmallUnitSalePrice());
            unitDefList.add(unitDef);
        }
        if (StringUtils.isNotNullAndEmpty(detail.getProductBigUnitDefinedName())) {
            unitDef = new EditSalesOrderItemFragment.UnitDef("b", detail.getProductBigUnitDefinedName(), detail.getProductBigTargetUnitDefinedAmount(), detail.getProductBigUnitSalePrice());
            unitDefList.add(unitDef);
        }
        if (StringUtils.isNotNullAndEmpty(detail.getProductLargeUnitDefinedName())) {
            unitDef = new EditSalesOrderItemFragment.UnitDef("c", detail.getProductLargeUnitDefinedName(), detail.getProductLargeTargetUnitDefinedAmount(), detail.getProductLargeUnitSalePrice());
            unitDefList.add(unitDef);
        }

        return unitDefList;
    }

    /**
     * Runs on each start, so lines added in the product screen, which writes into the same draft,
     * appear on return.
     */
    @Override
    public void onStart() {
        super.onStart();

        addConfigList();
    }

    /**
     * Rebuilds the list without lines whose id matches the clicked line, so every line sharing
     * that id goes, then stores the new list in the draft before redrawing and re-totalling.
     */
    private void deletionProduct(SalesOrderInfoDetail productDetail) {
        List<SalesOrderInfoDetail> list = new ArrayList<>();
        CollectionUtils.iterator(dateList, (c, d, index) -> {
            if (!StringUtils.equalString(d.getId(), productDetail.getId())) {
                list.add(d);
            }
        });
        dateList = list;
        addSalesOrderFactory.resetSalesOrderInfoDetailList(dateList);

        adapter.resetData(list);
        adapter.notifyDataSetChanged();
        updateTotalPrice();
    }

    /**
     * Opens product selection only when warehouse, customer and order time are set, checked in
     * that order; the first one missing is reported and nothing opens.
     */
    private void initProductStep() {
        stepToProductList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isNullOrEmpty(addSalesOrderFactory.getWarehouseCode())) {
                    MessageUtils.showErrorInformation(getActivity(), "请选择仓库");
                    return;
                }
                if (StringUtils.isNullOrEmpty(addSalesOrderFactory.getCustomerPartnerCode())) {
                    MessageUtils.showErrorInformation(getActivity(), "请选择客户");
                    return;
                }
                if (addSalesOrderFactory.getOrderTime() == null) {
                    MessageUtils.showErrorInformation(getActivity(), "请选择订单时间");
                    return;
                }
                ProductViewPageFragment productViewPageFragment = new ProductViewPageFragment();
                // Passing the draft lets the product screen add lines to it directly; onStart
                // picks them up on return.
                productViewPageFragment.setAddSalesOrderFactory(addSalesOrderFactory);
                productViewPageFragment.setPartnerCode(addSalesOrderFactory.getCustomerPartnerCode());
                productViewPageFragment.setWarehouseCode(addSalesOrderFactory.getWarehouseCode());
                productViewPageFragment.setGid(addSalesOrderFactory.getGid());

                startFragment(productViewPageFragment);
            }
        });
    }


    /**
     * 更新总金额
     */
    private void updateTotalPrice() {
        // Sums each line total; the label uses getLongString while the payment summary gets the
        // double, so debt follows list changes.
        final CalculateNumber totalPriceCal = CalculateNumber.getInstance();
        CollectionUtils.iterator(dateList, (c, d, index) -> {
            totalPriceCal.add(d.getTotalSalePrice());
        });
        StringBuffer totalPriceText = new StringBuffer();
        totalPriceText.append("总金额:").append(totalPriceCal.getLongString()).append("元");

        totalSalesPriceTextView.setText(totalPriceText.toString());
        editPaymentInfo2(totalPriceCal.getDouble());
    }

    /**
     * Applies an edit to each line whose id matches. Price and quantity arrive as strings; the
     * quantity is stored as an integer, and the line total is quantity times price, e.g. "3" and
     * "12.5" give 37.5. The unit name is taken from the matching unit option, and an empty remark
     * with a price of 0 gets the fixed gift label.
     */
    private void updateSalesDetail(String id, String total, String price, String remark, String unitTypeDefinedId) {
        if (dateList != null) {
            for (SalesOrderInfoDetail salesOrderInfoDetail : dateList) {
                if (StringUtils.equalString(id, salesOrderInfoDetail.getId())) {
                    salesOrderInfoDetail.setSalePrice(CalculateNumber.getInstance().add(price).getDouble());
                    salesOrderInfoDetail.setTotal(CalculateNumber.getInstance().add(total).getInteger());
                    salesOrderInfoDetail.setTotalSalePrice(CalculateNumber.getInstance().add(total).multiply(price).getDouble());
                    salesOrderInfoDetail.setUnitDefinedType(unitTypeDefinedId);
                    CollectionUtils.iterator(buildUnitDef(salesOrderInfoDetail), (c, unit, index) -> {
                        if (StringUtils.equalString(unit.getType(), unitTypeDefinedId)) {
                            salesOrderInfoDetail.setUnitDefinedName(unit.getName());
                        }
                    });
                    if (StringUtils.isNullOrEmpty(remark) && salesOrderInfoDetail.getSalePrice().doubleValue() == 0) {
                        salesOrderInfoDetail.setRemark("赠品");
                    } else {
                        salesOrderInfoDetail.setRemark(remark);
                    }
                }
            }
            updateTotalPrice();
            // The adapter exists here because this is reached only from a tap on one of its rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills an empty warehouse or delivery staff from the values saved after the last successful
     * order, so a new draft starts with them.
     */
    private void putMemeInfo() {
        if (StringUtils.isNullOrEmpty(addSalesOrderFactory.getWarehouseCode())) {
            String lastWarehouseCode = StoreUtils.getWarehouseCode(getActivity());
            String lastWarehouseCodeName = StoreUtils.getWarehouseName(getActivity());
            addSalesOrderFactory.setWarehouseCode(lastWarehouseCode);
            addSalesOrderFactory.setWarehouseName(lastWarehouseCodeName);

        }

        if (StringUtils.isNullOrEmpty(addSalesOrderFactory.getSendStaffCode())) {
            String lastSendStaffCode = StoreUtils.getSendStaffCode(getActivity());
            String lastSendStaffCodeName = StoreUtils.getSendStaffName(getActivity());
            addSalesOrderFactory.setSendStaffCode(lastSendStaffCode);
            addSalesOrderFactory.setSendStaffName(lastSendStaffCodeName);
        }
    }

    private void showMessagePositiveDialog(SalesOrderDetail salesOrderDetail) {
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("成功")
                .setMessage("销售单添加成功？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction(0, "查看详情", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        refreshFrame();
                        addSalesOrderFactory = new AddSalesOrderFactory(SalesOrderFragment.this);

                        SalesOrderListItemFragment salesOrderListItemFragment = new SalesOrderListItemFragment();
                        salesOrderListItemFragment.setOrderCode(salesOrderDetail.getSalesOrderCode());
                        salesOrderListItemFragment.setSalesOrderDetail(salesOrderDetail);
                        startFragment(salesOrderListItemFragment);
                    }
                })
                .create(mCurrentDialogStyle);

        dialog.show();
    }


    /**
     * Empties only the displayed rows; dateList and the draft keep their lines.
     */
    public void refreshFrame() {
        if (adapter != null) {
            adapter.resetData(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows take the full width and wrap their height.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }


    /**
     * The list view caps its height at heightInPx and wraps shorter content; the popup gets the
     * given width.
     */
    public QMUIPopup listPopup(Context context, int widthInPx, int heightInPx, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new QMUIWrapContentListView(context, heightInPx);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(false);
        return QMUIPopups.popup(context, widthInPx)
                .view(listView);
    }

    /**
     * Last print step: swaps the settings loading indicator for a printing one and starts the job
     * with the settings and copy count from the response. Both outcomes close the indicator and
     * leave the screen, and a failure also shows the message from msg.obj. Nothing is printed when
     * no printer helper exists.
     */
    private void print(PrintAppSalesOrderActionResponse res) {
        MessageUtils.closeLoading();
        if (salesOrderPrintCommon != null) {
            MessageUtils.showLoading(getContext(), "正在打印");
            Handler printFinishedHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        String message = (String) msg.obj;
                        popBackStack();
                        MessageUtils.showErrorInformation(getContext(), message);
                        return;
                    }
                    MessageUtils.closeLoading();
                    popBackStack();
                }
            };
            salesOrderPrintCommon.putSetting(getActivity(), res.getAppPrinterSettingDetail(), printSalesOrderDetail, printSalesOrderInfo, res.getCount(), printFinishedHandler);
            salesOrderPrintCommon.start();
        }
    }


    public CustomerPartnerDetail getLockCustomerPartner() {
        return lockCustomerPartner;
    }

    public void setLockCustomerPartner(CustomerPartnerDetail lockCustomerPartner) {
        this.lockCustomerPartner = lockCustomerPartner;
    }

    /**
     * The customer counts as locked whenever a lock partner has been set, whatever its contents.
     */
    private boolean checkLockPartner() {
        return this.lockCustomerPartner != null;
    }

}
