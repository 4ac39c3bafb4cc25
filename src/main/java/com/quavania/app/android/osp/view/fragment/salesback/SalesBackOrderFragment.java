/*
 * Builds and submits a sales-return order: the user picks a warehouse, customer, delivery staff,
 * date and remark, adds product lines on a separate product page, edits or removes them, records
 * cash and discount amounts, then confirms. All editing state sits in an AddSaleBackOrderFactory
 * that is shared through StoreObject under one key and reloaded from the memory cache, so lines
 * added elsewhere are picked up when onStart calls addConfigList. A successful save resets the
 * page and, when a Bluetooth store exists, can start a chain of steps: connect to the printer,
 * fetch the order lines, fetch the print settings, then print and leave the page. Choosing a
 * different customer queries that customer's prices and can reprice the existing lines.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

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
import com.quavania.app.android.osp.bo.backorder.AddSalesBackOrderRequest;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderInfoDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerPriceDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerUnitPrice;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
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
import com.quavania.app.android.osp.http.salesback.QuerySingleSalesBackOrderAction;
import com.quavania.app.android.osp.http.salesback.SaveSalesBackOrderAction;
import com.quavania.app.android.osp.http.salesback.printer.PrintAppSalesBackOrderAction;
import com.quavania.app.android.osp.http.salesback.printer.PrintAppSalesBackOrderActionResponse;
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
 * Every CollectionUtils.iterator lambda in this class takes (c, d, i) and treats d as the current
 * element of the list being walked.
 */
@TargetApi(Build.VERSION_CODES.N)
public class SalesBackOrderFragment extends BaseFragment implements EmptyInterface{

    /**
     * The warehouse, customer, date and delivery-staff fields are made non-focusable and act only
     * as tap targets that open pickers; only the remark field takes typed text.
     */
    private EditText warehouseEditText;
    private EditText partnerEditText;
    private EditText orderTimeEditText;
    private EditText remarkEditText;
    private QMUIRoundButton submitButton;
    /**
     * Dialog style passed to the warehouse choice dialog when it is created.
     */
    private int mCurrentDialogStyle;

    /**
     * Order lines currently shown, read from the factory in addConfigList and swapped for a new
     * filtered list when a line is deleted; totals and repricing walk this list.
     */
    private List<SalesBackOrderInfoDetail>  dateList;
    /**
     * Lines returned by the single-order query during printing, held here until the print settings
     * reply arrives and print() passes them on.
     */
    private List<SalesBackOrderInfoDetail>  salesBackOrderInfoDetails;

    /**
     * Stays null until addConfigList runs with a non-empty line list, which is why several methods
     * check it before refreshing.
     */
    private SalesBackOrderSelectProductAdapter adapter;

    private SaveSalesBackOrderAction saveSalesBackOrderAction;
    private QMUITopBarLayout mTopBar;

    private RecyclerView recyclerView;
    private QMUIRoundButton stepToProductList;

    private List<WarehouseDetail> warehouseDetails;

    /**
     * Holds every edited value (warehouse, partner, staff, time, remark, lines, payment) and is
     * replaced as a whole by cleanCurrentPage.
     */
    private AddSaleBackOrderFactory addSaleBackOrderFactory;

    /**
     * Built once in initRightButton and shown from the overflow button in the top bar.
     */
    private QMUIPopup sideMoreButtonPopup;

    private TextView totalSalesBackOrderPriceTextView;

    /**
     * When non-null, the customer field is disabled so the partner cannot be changed.
     */
    private CustomerPartnerDetail lockCustomerPartner;

    private LinearLayout paymentInfoArea;
    private TextView cashInfoArea;
    private TextView preInfoArea;
    private TextView debtInfoArea;

    /**
     * Created once in initSubmitDialog and reused for each submit tap.
     */
    private QMUIDialog  submitDialog;

    /**
     * Decides what happens after a successful save: with a store the user is offered printing,
     * without one the fragment pops back at once.
     */
    private BlueToothStore blueToothStore;

    private SalesBackOrderPrintCommon  salesBackOrderPrintCommon;

    private PrintAppSalesBackOrderAction  printAppSalesBackOrderAction;

    /**
     * Saved order header chosen for printing; set in submitResult before startPrint, then read by
     * startPrintWithSetting and print.
     */
    private SalesBackOrderDetail printSalesBackOrderDetail;

    private QuerySingleSalesBackOrderAction querySingleSalesBackOrderAction;

    private TextView sendStaffEditText;

    private QueryOnePriceByCustomerPartnerAction queryOnePriceByCustomerPartnerAction;

    /**
     * Customer's pre-balance from the latest partner price reply; starts at zero and is kept when
     * the reply is null.
     */
    private Double preBalance=0D;

    /**
     * Set by the change-customer dialog; only matters when lines exist, because with an empty list
     * the repricing loop has nothing to visit.
     */
    private boolean refreshPrice = false;

    /**
     * Wires views and network actions, resolves the shared factory, then initialises widgets from
     * its values; setup order matters because the init methods read the factory.
     */
    @Override
    protected View onCreateView() {
        // Inflated without a parent; the returned root becomes the fragment's view.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.sales_back_order_main_fragment, null);
        mTopBar =  root.findViewById(R.id.topbar);

        warehouseEditText = root.findViewById(R.id.sales_order_select_warehouse);
        partnerEditText = root.findViewById(R.id.sales_order_select_customer);
        orderTimeEditText = root.findViewById(R.id.sales_order_order_time);
        remarkEditText = root.findViewById(R.id.sales_order_remark);
        recyclerView = root.findViewById(R.id.select_product_list_in_sales_order);
        submitButton = root.findViewById(R.id.submit_sales_order);
        stepToProductList = root.findViewById(R.id.step_product_button);
        totalSalesBackOrderPriceTextView = root.findViewById(R.id.count_total_sales_price);


        paymentInfoArea = root.findViewById(R.id.payment_info_area);
        cashInfoArea = root.findViewById(R.id.payment_info_area_cash);
        preInfoArea = root.findViewById(R.id.payment_info_area_pre);
        debtInfoArea = root.findViewById(R.id.payment_info_area_debt);

        sendStaffEditText = root.findViewById(R.id.sales_order_send_staff);

        // All four actions must exist before registerAPI, which attaches a result handler to each.
        saveSalesBackOrderAction = new SaveSalesBackOrderAction();

        querySingleSalesBackOrderAction = new QuerySingleSalesBackOrderAction();

        queryOnePriceByCustomerPartnerAction = new QueryOnePriceByCustomerPartnerAction();

        printAppSalesBackOrderAction = new PrintAppSalesBackOrderAction();

        registerAPI();

        // A null result here switches submitResult to the no-print path.
        blueToothStore = StoreUtils.getBlueTooth(getActivity());

        warehouseDetails = new ArrayList<WarehouseDetail>();

        mCurrentDialogStyle = R.style.QMUI_Dialog;

        // The factory is looked up in three steps: the in-process StoreObject entry, then the
        // memory cache, then a new instance; whichever is found is stored back under the same key
        // so other pages share it.
        addSaleBackOrderFactory = (AddSaleBackOrderFactory) StoreObject.getObject("SalesBackOrderFragment_EDIT");

        if(addSaleBackOrderFactory == null){
            addSaleBackOrderFactory = StoreObject.getObjectFromMem(getActivity(),"SalesBackOrderFragment_EDIT", AddSaleBackOrderFactory.class);
            StoreObject.addObject("SalesBackOrderFragment_EDIT", addSaleBackOrderFactory);
        }

        if(addSaleBackOrderFactory == null){
            addSaleBackOrderFactory = new AddSaleBackOrderFactory(this);
            StoreObject.addObject("SalesBackOrderFragment_EDIT", addSaleBackOrderFactory);
        }
        // Key, owning fragment and order time are reset on every creation, so a restored factory
        // keeps its lines and choices but its order time becomes the current date.
        addSaleBackOrderFactory.setKey("SalesBackOrderFragment_EDIT");
        addSaleBackOrderFactory.setCurrentBaseFragment(this);
        addSaleBackOrderFactory.setOrderTime(DateUtils.getCurrentDate());
        // Fills a blank warehouse or delivery staff from the defaults remembered after the last
        // saved order.
        putMemeInfo();
        initTopBar();

        // Loads the permitted warehouse list before any warehouse dialog can open.
        initData();

        initRightButton();

        initEditTextForInput();

        initButton();

        initProductStep();

        initSubmitDialog();
        // Set only after all widgets are initialised; cleanCurrentPage ends the same way.
        addSaleBackOrderFactory.openCache = true;
        return  root;
    }

    /**
     * Builds the overflow popup with two entries: position 0 clears the page and position 1 opens
     * the payment page for the current order total.
     */
    private void initRightButton(){
        sideMoreButtonPopup = null;

        List<String>  moreButtonList = new ArrayList<String>();
        moreButtonList.add("清空");
        moreButtonList.add("支付");
        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item, moreButtonList);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The listener only acts once the popup field is assigned, and it dismisses the
                // popup after either choice.
                if(sideMoreButtonPopup != null){
                    if(position == 0){
                        cleanCurrentPage();
                    }else if(position == 1){
                        SalesBackOrderInformation salesBackOrderInformation = addSaleBackOrderFactory.getSalesBackOrderInformation();
                        PayCashFragment payCashFragment = new PayCashFragment();
                        // The order total is the sum of the line totals in dateList, e.g. lines of
                        // 12.5 and 7.5 give 20.
                        final CalculateNumber totalPriceCal = CalculateNumber.getInstance();
                        CollectionUtils.iterator(dateList, (c,d,i)->totalPriceCal.add(d.getTotalSalePrice()));
                        payCashFragment.setOrderPrice(totalPriceCal.getDouble());

                        // The callback uses the total captured when the payment page opened;
                        // editPaymentInfo stores the amounts and shows the debt against it.
                        payCashFragment.setPayCashEditListener(new PayCashEditListener() {
                            @Override
                            public void paymentInformation(Double cashPrice, Double prePrice) {
                                editPaymentInfo(totalPriceCal.getDouble(), cashPrice, prePrice);
                            }
                        });
                        // Passes any previously recorded cash and discount so the payment page
                        // starts pre-filled.
                        payCashFragment.setPaymentInformation(salesBackOrderInformation.getPaymentInformation());
                        startFragment(payCashFragment);
                    }
                    sideMoreButtonPopup.dismiss();
                }
            }
        };

        // Popup is 215dp wide with at most 300dp of height, grows from the centre, prefers to open
        // above the anchor and sits 5dp off it when it does.
        sideMoreButtonPopup = listPopup(getContext(),QMUIDisplayHelper.dp2px(getContext(),215),
                QMUIDisplayHelper.dp2px(getContext(), 300), adapter, onItemClickListener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));

    }

    /**
     * Re-shows the stored payment against a new order total, called from updateTotalPrice whenever
     * the total changes; with no payment recorded it returns without touching the payment views.
     */
    private void  editPaymentInfo2(Double totalPrice){
        SalesBackOrderInformation salesBackOrderInformation = addSaleBackOrderFactory.getSalesBackOrderInformation();
        PaymentInformation paymentInformation = salesBackOrderInformation.getPaymentInformation();
        if(paymentInformation == null){
            return;
        }
        Double cashPrice = paymentInformation.getCashPrice();
        Double prePrice = paymentInformation.getPrePrice();
        paymentInfoArea.setVisibility(View.VISIBLE);
        StringBuffer stringBufferCash = new StringBuffer();
        stringBufferCash.append( "现金:").append(CalculateNumber.getInstance().add(cashPrice).getYunString()).append("元");
        cashInfoArea.setText(stringBufferCash.toString());
        StringBuffer stringBufferPre = new StringBuffer();
        stringBufferPre.append("优惠:").append(CalculateNumber.getInstance().add(prePrice).getYunString()).append("元");
        preInfoArea.setText(stringBufferPre.toString());
        StringBuffer stringBufferDebt = new StringBuffer();
        // Debt is total minus cash minus discount, e.g. total 100, cash 60, discount 10 shows 30.
        stringBufferDebt.append("欠款:").append(CalculateNumber.getInstance().add(totalPrice).subtract(cashPrice).subtract(prePrice).getYunString()).append("元");
        debtInfoArea.setText(stringBufferDebt.toString());

    }

    /**
     * Drops the recorded payment, persists that to the memory cache, then hides and empties the
     * payment area.
     */
    private void cleanPaymentInfo(){
        SalesBackOrderInformation salesBackOrderInformation = addSaleBackOrderFactory.getSalesBackOrderInformation();
        if(salesBackOrderInformation != null){
            salesBackOrderInformation.setPaymentInformation(null);
        }

        // Persisted even when the information object is null, so the cache matches the cleared
        // screen.
        addSaleBackOrderFactory.storeInMemCache();

        paymentInfoArea.setVisibility(View.GONE);
        cashInfoArea.setText("");
        preInfoArea.setText("");
        debtInfoArea.setText("");

    }

    /**
     * Records cash and discount on the order information, creating the payment holder on first
     * use, persists the factory and shows all three amounts; expects getSalesBackOrderInformation
     * to return a non-null object.
     */
    private void editPaymentInfo(Double totalPrice,Double cashPrice, Double prePrice){

        SalesBackOrderInformation salesBackOrderInformation = addSaleBackOrderFactory.getSalesBackOrderInformation();
        PaymentInformation paymentInformation = salesBackOrderInformation.getPaymentInformation();
        if(paymentInformation == null){
            paymentInformation = new PaymentInformation();
            salesBackOrderInformation.setPaymentInformation(paymentInformation);
        }

        paymentInformation.setCashPrice(cashPrice);
        paymentInformation.setPrePrice(prePrice);

        // Stored before the views are updated, so the amounts survive the page being rebuilt from
        // cache.
        addSaleBackOrderFactory.storeInMemCache();

        paymentInfoArea.setVisibility(View.VISIBLE);

        StringBuffer stringBufferCash = new StringBuffer();
        stringBufferCash.append( "现金：").append(CalculateNumber.getInstance().add(cashPrice).getYunString());
        cashInfoArea.setText(stringBufferCash.toString());

        StringBuffer stringBufferPre = new StringBuffer();
        stringBufferPre.append("优惠：").append(CalculateNumber.getInstance().add(prePrice).getYunString());
        preInfoArea.setText(stringBufferPre.toString());

        StringBuffer stringBufferDebt = new StringBuffer();
        stringBufferDebt.append("欠款：").append(CalculateNumber.getInstance().add(totalPrice).subtract(cashPrice).subtract(prePrice).getYunString());
        debtInfoArea.setText(stringBufferDebt.toString());
    }

    /**
     * Throws away the cached order and starts a fresh factory under the same key, repeating the
     * factory setup steps from onCreateView and resetting every widget to the new empty state.
     */
    private void cleanCurrentPage(){
        addSaleBackOrderFactory.cleanMemCache();
        addSaleBackOrderFactory = new AddSaleBackOrderFactory(this);
        StoreObject.addObject("SalesBackOrderFragment_EDIT", addSaleBackOrderFactory);
        addSaleBackOrderFactory.setKey("SalesBackOrderFragment_EDIT");
        addSaleBackOrderFactory.setCurrentBaseFragment(this);
        addSaleBackOrderFactory.setOrderTime(DateUtils.getCurrentDate());
        putMemeInfo();
        initEditTextForInput();
        // With the new factory's empty line list this clears the adapter and returns before
        // updateTotalPrice, so the total text is reset by hand below.
        addConfigList();

        cleanPaymentInfo();
        totalSalesBackOrderPriceTextView.setText("总金额:0元");
        addSaleBackOrderFactory.openCache = true;
    }

    private void initData(){
        initWarehouseData();
    }

    /**
     * Confirmation dialog for submitting; the submit action validates before dismissing, so on a
     * validation error the dialog stays open behind the message.
     */
    private void initSubmitDialog(){
        submitDialog=new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提交")
                .setMessage("确认提交退货单 ？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "提交", 0,  new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {

                        List<SalesBackOrderInfoDetail> salesBackOrderInfoDetailList = addSaleBackOrderFactory.getSalesBackOrderInfoDetailList();

                        AddSalesBackOrderRequest addSalesBackOrderRequest = addSaleBackOrderFactory.getRequest();

                        // A missing request or line list and an empty line list both show the same
                        // no-products message.
                        if(addSalesBackOrderRequest == null || salesBackOrderInfoDetailList == null){
                            MessageUtils.showErrorInformation(getActivity(), "您还没有选择任何商品");
                            return;
                        }
                        if(CollectionUtils.getSize(salesBackOrderInfoDetailList) <= 0){
                            MessageUtils.showErrorInformation(getActivity(), "您还没有选择任何商品");
                            return;
                        }

                        dialog.dismiss();

                        // The request is filled from the factory at submit time, so every edit
                        // made before confirming is included.
                        addSalesBackOrderRequest.setDetails(salesBackOrderInfoDetailList);
                        addSalesBackOrderRequest.setOrderTime(addSaleBackOrderFactory.getOrderTime());
                        addSalesBackOrderRequest.setCustomerPartnerCode(addSaleBackOrderFactory.getPartnerCode());
                        addSalesBackOrderRequest.setSalesBackOrderWarehouseCode(addSaleBackOrderFactory.getWarehouseCode());
                        addSalesBackOrderRequest.setRemark(addSaleBackOrderFactory.getRemark());
                        addSalesBackOrderRequest.setSendStaffCode(addSaleBackOrderFactory.getSendStaffCode());
                        // The business staff is the logged-in staff from CommonData, not a value
                        // chosen on this page.
                        String businessStaffCode = CommonData.getCurrentStaffCode();
                        addSalesBackOrderRequest.setBusinessStaffCode(businessStaffCode);

                        // Cash and discount are sent only when a payment has been recorded on the
                        // payment page.
                        SalesBackOrderInformation salesBackOrderInformation = addSaleBackOrderFactory.getSalesBackOrderInformation();
                        if(salesBackOrderInformation != null){
                            PaymentInformation paymentInformation = salesBackOrderInformation.getPaymentInformation();
                            if(paymentInformation != null) {
                                addSalesBackOrderRequest.setPaymentPrice(paymentInformation.getCashPrice());
                                addSalesBackOrderRequest.setPrePrice(paymentInformation.getPrePrice());
                            }
                        }
                        // The loading indicator is closed by the save handler in registerAPI, on
                        // success and failure alike.
                        MessageUtils.showLoading(getActivity(), "正在提交");
                        saveSalesBackOrderAction.saveSalesBackOrder(getActivity(), addSalesBackOrderRequest);
                    }
                })
                .create(R.style.QMUI_Dialog);
    }

    private void initButton(){
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.show();
            }
        });
    }

    /**
     * Attaches result handlers to the four actions; in each, msg.what == 2 is the failure path and
     * msg.obj carries the result.
     */
    private void registerAPI(){
        // Second printing step: on failure it closes the printer connection and shows the error;
        // on success it keeps the returned lines and asks for the print settings.
        querySingleSalesBackOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 2) {
                        if(salesBackOrderPrintCommon != null){
                            salesBackOrderPrintCommon.close();
                        }
                        MessageUtils.closeLoading();
                        MessageUtils.showErrorHandler(getActivity(), msg);
                        return;
                    }
                    // Any exception in the cast or the next step only closes the loading
                    // indicator.
                    List<SalesBackOrderInfoDetail> obj = (List<SalesBackOrderInfoDetail>) msg.obj;
                    startPrintWithSetting(obj);
                }catch (Exception ex) {
                    MessageUtils.closeLoading();
                }
            }
        });
        // Save result: on success the saved order's warehouse data is reloaded and the chosen
        // warehouse and delivery staff become the defaults for the next order.
        saveSalesBackOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        MessageUtils.showErrorHandler(getActivity(), msg);
                        return;
                    }


                    MessageUtils.closeLoading();
                    SalesBackOrderDetail obj = (SalesBackOrderDetail) msg.obj;
                    ReloadCommonData.refreshOneWarehouse(getActivity(), obj.getSalesBackOrderWarehouseCode());
                    // These values are read from the factory before submitResult replaces it
                    // through cleanCurrentPage; moving this below submitResult would store the
                    // empty defaults.
                    StoreUtils.putLastWarehouse(getActivity(), addSaleBackOrderFactory.getWarehouseCode(),addSaleBackOrderFactory.getWarehouseName());
                    StoreUtils.putLastSendStaff(getActivity(),addSaleBackOrderFactory.getSendStaffCode(), addSaleBackOrderFactory.getSendStaffName());
                    submitResult(obj);
                }
                finally {
                    // The finally block closes the loading indicator on every path, including an
                    // exception from the success branch.
                    MessageUtils.closeLoading();
                }
            }
        });

        // Third printing step: on failure the printer connection is closed; on success the
        // settings and copy count go to print().
        printAppSalesBackOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 2) {
                        if(salesBackOrderPrintCommon != null){
                            salesBackOrderPrintCommon.close();
                        }

                        MessageUtils.closeLoading();
                        MessageUtils.showErrorInformation(getContext(), "获取打印信息失败");
                        return;
                    }
                    PrintAppSalesBackOrderActionResponse obj = (PrintAppSalesBackOrderActionResponse) msg.obj;
                    print(obj);
                }catch (Exception ex) {
                    MessageUtils.closeLoading();
                }
            }


        });

        // Customer price reply: on success the pre-balance is kept when the reply is non-null, and
        // the price map is applied to the lines.
        queryOnePriceByCustomerPartnerAction.registerDataNotification((Message msg)->{
            if (msg.what == 2) {
                MessageUtils.showErrorHandler(getActivity(), msg);
                return;
            }
            CustomerPartnerPriceDetail  customerPartnerPriceDetail = (CustomerPartnerPriceDetail) msg.obj;
            if(customerPartnerPriceDetail != null) {
                preBalance = customerPartnerPriceDetail.getPreBalance();
            }
            putPartnerOnePrice(customerPartnerPriceDetail);
        });
    }

    /**
     * Applies a customer's price map to the order lines when repricing was chosen, then refreshes
     * the list, the total and the payment display; a null reply or empty map becomes an empty map,
     * so repricing then falls back to the product's prices.
     */
    private void putPartnerOnePrice(CustomerPartnerPriceDetail customerPartnerPriceDetail){
        Map<String, CustomerPartnerUnitPrice>  customerPartnerPriceMap = null;
        if(customerPartnerPriceDetail != null && MapUtils.isNotEmpty(customerPartnerPriceDetail.getCustomerPartnerPriceMap())){
            customerPartnerPriceMap = customerPartnerPriceDetail.getCustomerPartnerPriceMap();
        }
        if(customerPartnerPriceMap == null){
            customerPartnerPriceMap = new HashMap<>();
        }
        final Map<String, CustomerPartnerUnitPrice> priceMap =   customerPartnerPriceMap;
        if(refreshPrice){
            // items priced at zero keep their price; others take the partner price, then the back price, then the sale price
            CollectionUtils.iterator(dateList, (c,d,i)->{
                ProductDetail productDetail = d.getProductDetail();
                CustomerPartnerUnitPrice priceBean = priceMap.get(d.getProductCode());
                // Unit type "a" uses the small-unit prices, "b" the big-unit prices and "c" the
                // large-unit prices; lines with any other unit type keep their price.
                if(StringUtils.equalString(d.getUnitDefinedType(), "a")){
                    if(!(d.getSalePrice() != null && d.getSalePrice().doubleValue()  == 0)){
                        // The customer price is taken only when it is present and non-zero;
                        // otherwise the product's back price is used when set, else its sale
                        // price, and a line without product detail keeps its current price.
                        if(productDetail != null && priceBean != null && priceBean.getSmall() != null && 0D != priceBean.getSmall().doubleValue()){
                            d.setSalePrice(priceBean.getSmall());
                        }
                        else if(productDetail != null && productDetail.getProductSmallUnitSalePriceBack() != null){
                            d.setSalePrice(productDetail.getProductSmallUnitSalePriceBack());
                        }
                        else if(productDetail != null){
                            d.setSalePrice(productDetail.getProductSmallUnitSalePrice());
                        }
                    }
                }
                else if(StringUtils.equalString(d.getUnitDefinedType(), "b")){
                    if(!(d.getSalePrice() != null && d.getSalePrice().doubleValue()  == 0)){
                        if(productDetail != null && priceBean != null && priceBean.getBig() != null && 0D != priceBean.getBig().doubleValue()){
                            d.setSalePrice(priceBean.getBig());
                        }
                        else if(productDetail != null && productDetail.getProductBigUnitSalePriceBack() != null){
                            d.setSalePrice(productDetail.getProductBigUnitSalePriceBack());
                        }
                        else if(productDetail != null){
                            d.setSalePrice(productDetail.getProductBigUnitSalePrice());
                        }
                   }

                }
                else if(StringUtils.equalString(d.getUnitDefinedType(), "c")){
                    if(!(d.getSalePrice() != null && d.getSalePrice().doubleValue()  == 0)){
                        if(productDetail != null&& priceBean != null && priceBean.getLarge() != null && 0D != priceBean.getLarge().doubleValue()){
                            d.setSalePrice(priceBean.getLarge());
                        }
                        else if(productDetail != null && productDetail.getProductLargeUnitSalePriceBack() != null){
                            d.setSalePrice(productDetail.getProductLargeUnitSalePriceBack());
                        }
                        else if(productDetail != null){
                            d.setSalePrice(productDetail.getProductLargeUnitSalePrice());
                        }
                    }
                }
                // Recomputed for every line, whether or not its price changed, e.g. price 3.5 with
                // quantity 4 gives 14.
                d.setTotalSalePrice(  CalculateNumber.getInstance().add(d.getSalePrice()).multiply(d.getTotal()).getDouble());
            });
        }

        if(adapter != null){
            adapter.resetData(dateList);
            adapter.notifyDataSetChanged();
        }
        updateTotalPrice();
        // Closes any loading indicator still open once the price reply has been applied.
        MessageUtils.closeLoading();
    }

    /**
     * Sums the line totals, shows the sum, then re-shows the payment area so the debt follows the
     * new total.
     */
    private void updateTotalPrice(){
        CalculateNumber calculateNumber = CalculateNumber.getInstance();
        CollectionUtils.iterator(dateList, (c,d,i)->calculateNumber.add(d.getTotalSalePrice()));
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("总金额:").append(calculateNumber.getLongString()).append("元");
        totalSalesBackOrderPriceTextView.setText(stringBuffer.toString());
        editPaymentInfo2(calculateNumber.getDouble());
    }

    /**
     * Runs after a successful save: closes the confirm dialog, resets the page and reports
     * success, then either offers printing or leaves the page.
     */
    private void submitResult(SalesBackOrderDetail detail){
        if(submitDialog != null)
            submitDialog.dismiss();
        cleanCurrentPage();
        MessageUtils.showSuccessInformation(getActivity(), "创建成功");
        if(blueToothStore != null){
            QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                    .setTitle("打印")
                    .setMessage("是否打印单据？")
                    .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "打印", 0, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // Kept in a field because the later print steps run in separate
                            // callbacks and read it from there.
                            printSalesBackOrderDetail = detail;
                            dialog.dismiss();
                            startPrint(detail.getSalesBackOrderCode());
                        }
                    })
                    .create(R.style.QMUI_Dialog);
            qmuiDialog.show();
        }else{
            // Without a Bluetooth store there is nothing to print, so the page is closed straight
            // away.
            popBackStack();
        }
    }

    /**
     * Stores the fetched lines, then requests the print settings for the order saved in
     * printSalesBackOrderDetail; that field must already be set.
     */
    private void  startPrintWithSetting(List<SalesBackOrderInfoDetail> salesBackOrderInfoDetails){
        this.salesBackOrderInfoDetails = salesBackOrderInfoDetails;
        printAppSalesBackOrderAction.querySingleSalesBackOrder(getActivity(), printSalesBackOrderDetail.getSalesBackOrderCode());
    }

    /**
     * First printing step: opens the printer connection and, once connected, queries the order's
     * lines; a connection failure closes the loading indicator and shows the message from msg.obj.
     */
    private void startPrint(String orderCode){
        MessageUtils.showLoading(getContext(),"准备打印");

        salesBackOrderPrintCommon = new SalesBackOrderPrintCommon();
        // The Handler is built with no arguments, so it runs on the looper of the thread that
        // creates it.
        salesBackOrderPrintCommon.connection(blueToothStore, new Handler(){
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    String ex = (String) msg.obj;
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(getContext(),ex);
                    return;
                }
                querySingleSalesBackOrderAction.querySingleSalesOrder(getActivity(), orderCode);
            }
        });
    }

    /**
     * Last printing step: replaces the "preparing" indicator with a "printing" one and hands
     * settings, order header, lines and copy count to the print helper; on success or failure the
     * page is closed afterwards.
     */
    private void print(PrintAppSalesBackOrderActionResponse printAppSalesBackOrderActionResponse){
        MessageUtils.closeLoading();
        if(salesBackOrderPrintCommon != null){
            MessageUtils.showLoading(getContext(), "正在打印");
            Handler  handler = new Handler(){
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        String  ex = (String) msg.obj;
                        popBackStack();
                        MessageUtils.showErrorInformation(getContext(), ex);
                    }else{
                        MessageUtils.closeLoading();
                        popBackStack();
                    }
                }
            };
            salesBackOrderPrintCommon.putSetting(getActivity(), printAppSalesBackOrderActionResponse.getAppPrinterSettingDetail(), printSalesBackOrderDetail,salesBackOrderInfoDetails,printAppSalesBackOrderActionResponse.getCount(),handler);
            salesBackOrderPrintCommon.start();
        }
    }

    /**
     * Takes the warehouse list stored under the "backsales" key of the permission cache; a missing
     * entry is handled when the choice dialog opens.
     */
    private void initWarehouseData(){
        Map<String, List<WarehouseDetail>>  warehouseMap = WarehousePermissionData.getWarehouse();
        warehouseDetails = MapUtils.getValue(warehouseMap, "backsales");
    }

    private void putWarehouseData(List<WarehouseDetail> warehouseDetailList){
        this.warehouseDetails = warehouseDetailList;
        MessageUtils.closeLoading();
    }

    /**
     * Called at creation and after clearing, so each init method reads the current factory's
     * values into its field.
     */
    private void initEditTextForInput(){
        initWarehouseEdit();
        initCustomerSelectEdit();
        initCustomerSendStaff();
        initOrderTimeDialog();
        initRemark();
    }

    /**
     * Shows the factory's delivery staff and opens the staff picker on tap; a pick updates both
     * the field and the factory.
     */
    private void initCustomerSendStaff(){
        String sendStaffName = this.addSaleBackOrderFactory.getSendStaffName();
        sendStaffEditText.setFocusable(false);
        sendStaffEditText.setText(sendStaffName);
        sendStaffEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCustomerStaffFragment selectCustomerStaffFragment = new SelectCustomerStaffFragment();
                selectCustomerStaffFragment.setTitle("送货员");
                selectCustomerStaffFragment.setSelectCustomerStaff(new SelectCustomerStaff() {
                    @Override
                    public void selectStaff(CustomerStaffDetail customerStaffDetail) {
                        sendStaffEditText.setText(customerStaffDetail.getCustomerStaffRealName());
                        addSaleBackOrderFactory.putSendStaff(customerStaffDetail);
                    }
                });
                startFragment(selectCustomerStaffFragment);
            }
        });
    }

    /**
     * The watcher is attached before setText, so restoring the remark also writes it back into the
     * factory through afterTextChanged.
     */
    private void initRemark(){
        remarkEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            public void afterTextChanged(Editable s) {
                addSaleBackOrderFactory.setRemark(s.toString());
            }
        });
        remarkEditText.setText(addSaleBackOrderFactory.getRemark());
    }

    /**
     * Shows the order date as yyyy-MM-dd and opens the date picker on tap.
     */
    private void initOrderTimeDialog(){
        Date orderTime = addSaleBackOrderFactory.getOrderTime();
        orderTimeEditText.setFocusable(false);
        Date currentOrderTime = orderTime != null? DateUtils.getCurrentDate() : orderTime;
        String dateString = DateUtils.dateToString(currentOrderTime, "yyyy-MM-dd");
        orderTimeEditText.setText(dateString);
        orderTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimeOrder();
            }
        });
    }

    /**
     * Shows the chosen warehouse name and opens the warehouse choice dialog on tap.
     */
    private void initWarehouseEdit(){
        String  warehouseName = addSaleBackOrderFactory.getWarehouseName();
        warehouseEditText.setFocusable(false);
        warehouseEditText.setText(warehouseName);
        warehouseEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSingleChoiceDialog();
            }
        });
    }

    /**
     * Shows the customer name and, unless the customer is locked, opens the customer picker on
     * tap.
     */
    private void initCustomerSelectEdit(){
        String partnerName = addSaleBackOrderFactory.getPartnerName();
        partnerEditText.setFocusable(false);
        partnerEditText.setText(StringUtils.getString(partnerName));
        if(checkLockPartner()){
            partnerEditText.setEnabled(false);
            partnerEditText.setOnClickListener(null);
        }else{
            partnerEditText.setEnabled(true);
            partnerEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectCustomerPartnerFragment selectCustomerPartnerFragment = new SelectCustomerPartnerFragment();
                    selectCustomerPartnerFragment.setSelectCustomerPartner(new SelectCustomerPartner() {
                        @Override
                        public void selectPartner(PartnerRedisBo partnerRedisBo) {
                            partnerEditText.setText(partnerRedisBo.getPartnerName());
                            // Picking the customer already on the order only rewrites the text; a
                            // different code updates the factory and starts a price query.
                            if(!StringUtils.equalString(partnerRedisBo.getPartnerCode(),  addSaleBackOrderFactory.getPartnerCode())){
                                addSaleBackOrderFactory.putPartnerRedisBo(partnerRedisBo);
                                callOnePartnerPrice(partnerRedisBo);
                            };
                        }
                    });
                    startFragment(selectCustomerPartnerFragment);
                }
            });
        }

    }

    /**
     * With lines on the order, the user first decides whether to reprice them; with none, the
     * price query is sent directly.
     */
    private void callOnePartnerPrice(final PartnerRedisBo partnerRedisBo){
        if(CollectionUtils.isNotEmpty(dateList)){
            createChangePartnerDialog(partnerRedisBo);
        }else{
            queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(), partnerRedisBo.getPartnerCode());
        }

    }


    /**
     * Both buttons send the same price query and differ only in the repricing flag read later by
     * putPartnerOnePrice.
     */
    private void createChangePartnerDialog(final PartnerRedisBo partnerRedisBo){
        QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(getActivity())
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
                })
                .addAction(0, "刷新", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        refreshPrice = true;
                        queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(), partnerRedisBo.getPartnerCode());
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog);
        qmuiDialog.show();
    }

    /**
     * Back closes the page, the overflow icon shows the clear/payment popup, and the text button
     * opens the order list page.
     */
    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });


        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sideMoreButtonPopup != null)
                    sideMoreButtonPopup.show(view);
            }
        });

        mTopBar.addRightTextButton("查看",QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesBackOrderLisFragment salesBackOrderLisFragment = new SalesBackOrderLisFragment();
                startFragment(salesBackOrderLisFragment);
            }
        });

        mTopBar.setTitle("退货单");
    }

    /**
     * Builds a name array parallel to warehouseDetails so the tapped index maps back to the same
     * warehouse, e.g. if the current code matches the second entry, index 1 is shown checked; no
     * match leaves nothing checked.
     */
    private void showSingleChoiceDialog() {
        // A null list becomes empty so the dialog still opens, just with no items.
        if(warehouseDetails == null){
            warehouseDetails = new ArrayList<WarehouseDetail>();
        }
        String[]  warehouseArray = new String[warehouseDetails.size()];
        int i = 0;
        String warehouseCode = addSaleBackOrderFactory.getWarehouseCode();
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        for(WarehouseDetail warehouseDetail : warehouseDetails){
            if(StringUtils.isNotNullAndEmpty(warehouseCode) &&   StringUtils.equalString(warehouseCode, warehouseDetail.getWarehouseCode())){
                builder.setCheckedIndex(i);
            }
            warehouseArray[i] = warehouseDetail.getWarehouseName();
            i++;
        }

        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(warehouseArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WarehouseDetail warehouseDetail = warehouseDetails.get(which);
                        warehouseEditText.setText(warehouseDetail.getWarehouseName());

                        addSaleBackOrderFactory.putWarehouse(warehouseDetail);

                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Opens a date picker on the stored order time, defaulting to today and storing that when none
     * is set.
     */
    private void showDateTimeOrder(){
        Calendar calendar=Calendar.getInstance();
        Date orderTime = addSaleBackOrderFactory.getOrderTime();
        if(orderTime == null){
            orderTime = DateUtils.getCurrentDate();
            addSaleBackOrderFactory.setOrderTime(orderTime);
        }
        calendar.setTime(orderTime);
        int year =calendar.get(Calendar.YEAR);
        int month =calendar.get(Calendar.MONTH);
        int day =calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog=new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // Starts from the current moment, so only year, month and day are replaced and the
                // time of day is the time of picking.
                Calendar  orderTime = Calendar.getInstance();
                orderTime.set(Calendar.YEAR, year);
                orderTime.set(Calendar.MONTH, month);
                orderTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Calendar months are zero-based, so month 2 is shown as 3; this text has no zero
                // padding, unlike the yyyy-MM-dd text set at initialisation.
                String orderTimeString =year+"-"+(month + 1)+"-"+dayOfMonth + " ";
                addSaleBackOrderFactory.setOrderTime(orderTime.getTime());
                orderTimeEditText.setText(orderTimeString);
            }
        },year,month,day);
        dialog.show();
    }

    /**
     * Rebuilds the line list from the factory; called from onStart and after clearing, so lines
     * added on the product page appear when this page returns.
     */
    private void addConfigList(){
        dateList = addSaleBackOrderFactory.getSalesBackOrderInfoDetailList();

        // An empty order only clears an existing adapter and skips the total update.
        if(CollectionUtils.isEmpty(dateList)){
            if(adapter != null){
                adapter.resetData(new ArrayList<SalesBackOrderInfoDetail>());
                adapter.notifyDataSetChanged();
            }
            return;
        }

        updateTotalPrice();

        RecyclerView.LayoutManager layoutManager = createLayoutManager();

        recyclerView.setLayoutManager(layoutManager);
        // Dividers and the scroll bar are added only the first time, detected by an empty
        // decoration list, so repeated onStart calls do not stack them.
        boolean firstSetup = recyclerView.getItemDecorationCount() == 0;
        if(firstSetup){
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.addItemDecoration(new DefaultItemDecoration());
        }
        // A new adapter is built on each call; tapping a line opens the edit page with the units
        // that line's product offers.
        adapter=new SalesBackOrderSelectProductAdapter(dateList,null,this, new ClickProductSelectItemForSalesBackListener() {
            @Override
            public void clickOneCell(SalesBackOrderInfoDetail selectProductDetail) {
                EditSalesBackOrderItemFragment editSelectItemFragment =  new EditSalesBackOrderItemFragment();

                editSelectItemFragment.setSalesBackOrderInfoDetail(selectProductDetail);
                editSelectItemFragment.setUnitDefs(buildUnitDef(selectProductDetail));
                editSelectItemFragment.setEditOKListener(new EditSalesBackOrderItemFragment.EditOKListener() {
                    @Override
                    public void editOK(SalesBackOrderInfoDetail selectProductDetail, String salePrice, String total, String remark) {
                        updateSalesBackDetail(selectProductDetail.getId(), total, salePrice, remark);
                    }

                    @Override
                    public void delete(SalesBackOrderInfoDetail selectProductDetail, String salePrice, String total, String remark) {
                        deletionProduct(selectProductDetail);
                    }
                });
                startFragment(editSelectItemFragment);
            }
        });

        recyclerView.setAdapter(adapter);

        if(firstSetup){
            QMUIRVDraggableScrollBar qmuirvDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
            qmuirvDraggableScrollBar.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Rows fill the list width and take their content's height.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {

            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
            }
        };
    }

    /**
     * Keeps every line whose id differs from the deleted one, so all lines sharing that id are
     * removed, then hands the new list to the factory and the adapter before updating the total.
     */
    private void deletionProduct(SalesBackOrderInfoDetail deletedDetail){
        List<SalesBackOrderInfoDetail> list = new ArrayList<SalesBackOrderInfoDetail>();
        CollectionUtils.iterator(dateList, (c,d,i)-> {
            if(!StringUtils.equalString(d.getId(), deletedDetail.getId())){
                list.add(d);
            }
        });
        dateList = list;
        addSaleBackOrderFactory.resetSalesBackOrderInfoDetailList(list);
        adapter.resetData(dateList);
        adapter.notifyDataSetChanged();
        updateTotalPrice();
    }


    /**
     * Product adding is allowed only once warehouse, customer and order time are set, checked in
     * that order; the product page gets the factory itself so lines it adds land in the shared
     * state.
     */
    private void initProductStep(){
        stepToProductList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isNullOrEmpty(addSaleBackOrderFactory.getWarehouseCode())){
                    MessageUtils.showErrorInformation(getActivity(), "请选择仓库");
                    return;
                }
                if(StringUtils.isNullOrEmpty(addSaleBackOrderFactory.getPartnerCode())){
                    MessageUtils.showErrorInformation(getActivity(), "请选择客户");
                    return;
                }
                if(addSaleBackOrderFactory.getOrderTime() == null){
                    MessageUtils.showErrorInformation(getActivity(), "请选择订单时间");
                    return;
                }
                remarkEditText.getText();
                SalesBackProductViewPageFragment salesOrderProductViewPageFragment = new SalesBackProductViewPageFragment();
                salesOrderProductViewPageFragment.setAddSaleBackOrderFactory(addSaleBackOrderFactory);
                salesOrderProductViewPageFragment.setPartnerCode(addSaleBackOrderFactory.getPartnerCode());
                salesOrderProductViewPageFragment.setWarehouseCode(addSaleBackOrderFactory.getWarehouseCode());
                salesOrderProductViewPageFragment.setWarehouseName(addSaleBackOrderFactory.getWarehouseName());
                startFragment(salesOrderProductViewPageFragment);
            }
        });
    }

    /**
     * Applies an edit to every line with the given id; price and quantity arrive as strings and
     * are converted through CalculateNumber, e.g. quantity "3" and price "2.5" give a line total
     * of 7.5.
     */
    private void updateSalesBackDetail(String id, String total, String salePrice, String remark){
        if(dateList != null){
            for(SalesBackOrderInfoDetail  salesBackOrderInfoDetail : dateList){
                if(StringUtils.equalString(id, salesBackOrderInfoDetail.getId())){
                    salesBackOrderInfoDetail.setSalePrice(CalculateNumber.getInstance().add(salePrice).getDouble());
                    salesBackOrderInfoDetail.setTotal(CalculateNumber.getInstance().add(total).getDouble());
                    salesBackOrderInfoDetail.setTotalSalePrice(CalculateNumber.getInstance().add(total).multiply(salePrice).getDouble());
                    // A zero price with a blank remark gets a fixed label as its remark; any other
                    // case stores the remark as typed.
                    if(StringUtils.isNullOrEmpty(remark) &&  salesBackOrderInfoDetail.getSalePrice() == 0){
                        salesBackOrderInfoDetail.setRemark("赠品");
                    }else{
                        salesBackOrderInfoDetail.setRemark(remark);
                    }
                }
            }
            // Total and list are refreshed once after the loop; the adapter is non-null here
            // because edits start from its rows.
            updateTotalPrice();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills only blank warehouse or delivery staff from the stored defaults written after the last
     * saved order; values already in the factory are kept.
     */
    private void putMemeInfo(){
        if(StringUtils.isNullOrEmpty(addSaleBackOrderFactory.getWarehouseCode())){
            String warehouseCode = StoreUtils.getWarehouseCode(getActivity());
            String warehouseName = StoreUtils.getWarehouseName(getActivity());
            addSaleBackOrderFactory.setWarehouseCode(warehouseCode);
            addSaleBackOrderFactory.setWarehouseName(warehouseName);
        }
        if(StringUtils.isNullOrEmpty(addSaleBackOrderFactory.getSendStaffCode())){
            String sendStaffCode = StoreUtils.getSendStaffCode(getActivity());
            String sendStaffName = StoreUtils.getSendStaffName(getActivity());
            addSaleBackOrderFactory.setSendStaffCode(sendStaffCode);
            addSaleBackOrderFactory.setSendStaffName(sendStaffName);
        }
    }

    /**
     * Empties only the displayed list; dateList and the factory keep their lines.
     */
    public void refreshFrame() {
        if(adapter != null){
            adapter.resetData(new ArrayList<SalesBackOrderInfoDetail>());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the units the product defines, in small, big, large order: the small unit has factor 1
     * and the others use their target amount; no product detail gives an empty list.
     */
    private List<EditSalesBackOrderItemFragment.UnitDef> buildUnitDef(SalesBackOrderInfoDetail  selectProductDetail){
        List<EditSalesBackOrderItemFragment.UnitDef> list =  new ArrayList<EditSalesBackOrderItemFragment.UnitDef>();

        if(selectProductDetail != null && selectProductDetail.getProductDetail() != null){
            ProductDetail productDetail = selectProductDetail.getProductDetail();
            if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())){
                list.add(new EditSalesBackOrderItemFragment.UnitDef( "a", productDetail.getProductSmallUnitDefinedName(), 1D,  productDetail.getProductSmallUnitSalePrice()));
            }
            if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())){
                list.add(new EditSalesBackOrderItemFragment.UnitDef( "b", productDetail.getProductBigUnitDefinedName(), productDetail.getProductBigTargetUnitDefinedAmount(), productDetail.getProductBigUnitSalePrice()));
            }
            if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())){
                list.add(new EditSalesBackOrderItemFragment.UnitDef( "c", productDetail.getProductLargeUnitDefinedName(), productDetail.getProductLargeTargetUnitDefinedAmount(), productDetail.getProductLargeUnitSalePrice()));
            }
        }
        return list;
    }

    /**
     * Runs each time the page becomes visible, picking up lines added on other pages.
     */
    @Override
    public void onStart() {
        super.onStart();
        addConfigList();
    }

    /**
     * Wraps the adapter in a list view capped at the given height and places it in a popup of the
     * given width.
     */
    public QMUIPopup listPopup(Context context,
                                            int menuWidth,
                                            int menuMaxHeight,
                                            BaseAdapter adapter,
                                            AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new QMUIWrapContentListView(context, menuMaxHeight);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(false);
        return QMUIPopups.popup(context,
                menuWidth)
                .view(listView);
    }

    /**
     * True only when a locked customer is set.
     */
    private boolean checkLockPartner(){
        return lockCustomerPartner != null;
    }
}
