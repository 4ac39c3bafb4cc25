/*
 * Runs the screen for creating a purchase order. The user picks a warehouse, a supplier, an order
 * date and a remark, adds products in a separate picker fragment, can enter cash and discount
 * amounts, and then submits. All draft state lives in an AddPurchaseOrderFactory stored under the
 * key "PurchaseOrderFragment_EDIT", first looked up in StoreObject's memory store and then on
 * disk. onStart rebuilds the product list and totals from that factory each time the fragment
 * starts. After a successful save the page is reset, and when a Bluetooth printer setting exists,
 * printing runs as a chain: connect the printer, query the order lines, query the print settings,
 * then print.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;
import com.quavania.app.android.osp.bo.supplier.SupplierDetail;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.warehouse.WarehousePermissionData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.purchase.AddPurchaseOrderRequest;
import com.quavania.app.android.osp.http.purchase.QuerySinglePurchaseOrderAction;
import com.quavania.app.android.osp.http.purchase.SavePurchaseOrderAction;
import com.quavania.app.android.osp.http.purchase.printer.PrintAppPurchaseOrderAction;
import com.quavania.app.android.osp.http.purchase.printer.PrintAppPurchaseOrderActionResponse;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.common.supplier.SelectSupplier;
import com.quavania.app.android.osp.view.common.supplier.SelectSupplierFragment;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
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
import java.util.List;
import java.util.Map;

/**
 * Also implements EmptyInterface. Its refreshFrame method clears the visible product rows without
 * touching the draft.
 */
public class PurchaseOrderFragment extends BaseFragment implements EmptyInterface {
    private QMUITopBarLayout mTopBar;
    private EditText warehouseEditText;
    private EditText partnerEditText;
    private EditText orderTimeEditText;
    private EditText remarkEditText;
    private RecyclerView recyclerView;
    private QMUIRoundButton submitButton;
    private QMUIRoundButton stepToProductList;
    /**
     * Stays null until addConfigList first finds a non-empty product list, which is why
     * refreshFrame and addConfigList check it before use.
     */
    private PurchaseOrderSelectProductAdapter adapter;
    private TextView totalPurchasePriceTextView;
    /**
     * Overflow menu built in initRightButton. The top-bar button and the item listener both do
     * nothing while it is null.
     */
    private QMUIPopup mNormalPopup;
    private TextView cashInfoArea;
    private TextView preInfoArea;
    private TextView debtInfoArea;
    private LinearLayout paymentInfoArea;
    /**
     * Warehouses allowed for purchasing, read under the "purchase" key of WarehousePermissionData.
     * Positions in this list map one-to-one to the rows of the warehouse choice dialog.
     */
    private List<WarehouseDetail> warehouseDetails;
    /**
     * Current product lines shown in the list, taken from the factory in addConfigList. The total
     * label, the payment screen and the delete step all iterate this list.
     */
    private List<PurchaseOrderInfoDetail> dateList;
    private int mCurrentDialogStyle;

    /**
     * The draft being edited. cleanCurrentPage replaces it with a fresh instance and registers
     * that instance under the same StoreObject key, so later lookups find the new draft.
     */
    private AddPurchaseOrderFactory addPurchaseOrderFactory;

    private QuerySinglePurchaseOrderAction querySinglePurchaseOrderAction;
    private SavePurchaseOrderAction savePurchaseOrderAction;
    private PrintAppPurchaseOrderAction printAppPurchaseOrderAction;

    private QMUIDialog submitDialog;

    /**
     * Read once in onCreateView. When it is null, submitResult skips the print prompt and leaves
     * the page instead.
     */
    private BlueToothStore blueToothStore;

    /**
     * The saved order the user chose to print. It is set before startPrint and read later by
     * startPrintWithSetting and print, after the asynchronous replies arrive.
     */
    private PurchaseOrderDetail printPurchaseOrderDetail;
    /**
     * Printer session created anew in startPrint for each print. The error branches of the query
     * handlers close it when it exists.
     */
    private PurchaseOrderPrintCommon purchaseOrderPrintCommon;
    /**
     * Order lines returned by the single-order query, held until the print-settings reply arrives
     * and print passes them on.
     */
    private List<PurchaseOrderInfoDetail> purchaseOrderInfoDetails;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.purchase_order_main, null);
        mTopBar = view.findViewById(R.id.topbar);
        warehouseEditText = view.findViewById(R.id.sales_order_select_warehouse);
        partnerEditText = view.findViewById(R.id.sales_order_select_customer);
        orderTimeEditText = view.findViewById(R.id.sales_order_order_time);
        remarkEditText = view.findViewById(R.id.sales_order_remark);
        recyclerView = view.findViewById(R.id.select_product_list_in_sales_order);
        submitButton = view.findViewById(R.id.submit_sales_order);
        stepToProductList = view.findViewById(R.id.step_product_button);
        totalPurchasePriceTextView = view.findViewById(R.id.count_total_sales_price);

        paymentInfoArea = view.findViewById(R.id.payment_info_area);
        cashInfoArea = view.findViewById(R.id.payment_info_area_cash);
        preInfoArea = view.findViewById(R.id.payment_info_area_pre);
        debtInfoArea = view.findViewById(R.id.payment_info_area_debt);

        savePurchaseOrderAction = new SavePurchaseOrderAction();
        querySinglePurchaseOrderAction = new QuerySinglePurchaseOrderAction();

        // Registers handlers on savePurchaseOrderAction and querySinglePurchaseOrderAction, so
        // both must be constructed above before this call.
        registerAPI();
        blueToothStore = StoreUtils.getBlueTooth(getActivity());

        warehouseDetails = new ArrayList<>();
        mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
        //获取从里存储的对象
        addPurchaseOrderFactory = (AddPurchaseOrderFactory) StoreObject.getObject("PurchaseOrderFragment_EDIT");
        //如果对象为空去磁盘获取
        if (addPurchaseOrderFactory == null) {
            // A copy loaded from disk is put back into the memory store. If the disk has nothing,
            // a null is stored here and replaced by the new factory registered below.
            addPurchaseOrderFactory = StoreObject.getObjectFromMem(getActivity(), "PurchaseOrderFragment_EDIT", AddPurchaseOrderFactory.class);
            StoreObject.addObject("PurchaseOrderFragment_EDIT", addPurchaseOrderFactory);
        }
        //如果磁盘也没有则初始化
        if (addPurchaseOrderFactory == null) {
            addPurchaseOrderFactory = new AddPurchaseOrderFactory(this);
            StoreObject.addObject("PurchaseOrderFragment_EDIT", addPurchaseOrderFactory);
        }
        // The key and fragment are set on every path, including a restored draft, so the factory
        // always refers to this fragment instance.
        addPurchaseOrderFactory.setKey("PurchaseOrderFragment_EDIT");
        addPurchaseOrderFactory.setCurrentBaseFragment(this);
        // The order time is reset to today even when a draft was restored, so a stored date never
        // carries over.
        addPurchaseOrderFactory.setOrderTime(DateUtils.getCurrentDate());
        // Fills the warehouse and sending staff from saved defaults only where the draft is empty.
        // It must run before initEditTextForInput so the warehouse field shows the default name.
        putMemeInfo();
        initTopBar();
        initData();
        initRightButton();
        initEditTextForInput();
        initButton();
        initProductStep();
        initSubmitDialog();
        // Switched on only after every setup step has run; cleanCurrentPage repeats the same order
        // and sets it last as well.
        addPurchaseOrderFactory.openCache = true;
        return view;
    }

    /**
     * 用于支付
     */
    private void editPaymentInfo2(Double totalPrice) {
        PurchaseOrderInformation purchaseOrderInformation = addPurchaseOrderFactory.getPurchaseOrderInformation();
        PaymentInformation paymentInformation = purchaseOrderInformation.getPaymentInformation();
        if (paymentInformation == null) {
            return;
        }
        Double cashPrice = paymentInformation.getCashPrice();
        Double prePrice = paymentInformation.getPrePrice();
        paymentInfoArea.setVisibility(View.VISIBLE);
        StringBuffer cashBuffer = new StringBuffer();
        cashBuffer.append("现金:")
                .append(CalculateNumber.getInstance().add(cashPrice).getYunString())
                .append("元");
        cashInfoArea.setText(cashBuffer.toString());
        StringBuffer preBuffer = new StringBuffer();
        preBuffer.append("优惠:")
                .append(CalculateNumber.getInstance().add(prePrice).getYunString())
                .append("元");
        preInfoArea.setText(preBuffer.toString());
        StringBuffer debtBuffer = new StringBuffer();
        debtBuffer.append("欠款:")
                .append(CalculateNumber.getInstance().add(totalPrice).subtract(cashPrice).subtract(prePrice).getYunString())
                .append("元");
        debtInfoArea.setText(debtBuffer.toString());
    }

    /**
     * Removes the stored payment from the draft and writes the draft to the memory cache before
     * hiding and blanking the three labels. A later editPaymentInfo2 call then finds no payment
     * and leaves the area hidden.
     */
    private void cleanPaymentInfo() {
        PurchaseOrderInformation purchaseOrderInformation = addPurchaseOrderFactory.getPurchaseOrderInformation();
        if (purchaseOrderInformation != null) {
            purchaseOrderInformation.setPaymentInformation(null);
        }
        addPurchaseOrderFactory.storeInMemCache();
        paymentInfoArea.setVisibility(View.GONE);
        cashInfoArea.setText("");
        preInfoArea.setText("");
        debtInfoArea.setText("");
    }

    /**
     * 用户填写获取数据后展示数据
     */
    private void editPaymentInfo(Double totalPrice, Double cash, Double pre) {
        PurchaseOrderInformation salesOrderInformation = addPurchaseOrderFactory.getPurchaseOrderInformation();
        PaymentInformation paymentInformation = salesOrderInformation.getPaymentInformation();
        if (paymentInformation == null) {
            paymentInformation = new PaymentInformation();
            salesOrderInformation.setPaymentInformation(paymentInformation);
        }
        paymentInformation.setCashPrice(cash);
        paymentInformation.setPrePrice(pre);
        // Persisted before the views change, so leaving and re-entering the screen restores the
        // entered amounts.
        addPurchaseOrderFactory.storeInMemCache();
        paymentInfoArea.setVisibility(View.VISIBLE);
        StringBuffer cashBuffer = new StringBuffer();
        cashBuffer.append("现金：")
                .append(CalculateNumber.getInstance().add(cash).getYunString());
        cashInfoArea.setText(cashBuffer.toString());
        StringBuffer preBuffer = new StringBuffer();
        preBuffer.append("优惠：")
                .append(CalculateNumber.getInstance().add(pre).getYunString());
        preInfoArea.setText(preBuffer.toString());
        StringBuffer debtBuffer = new StringBuffer();
        debtBuffer.append("欠款：")
                .append(CalculateNumber.getInstance().add(totalPrice).subtract(cash).subtract(pre).getYunString());
        debtInfoArea.setText(debtBuffer.toString());
    }

    /**
     * Discards the draft. It clears the factory's cache, registers a new factory under the same
     * key, repeats the onCreateView setup sequence and redraws the fields. Used by the "清空" menu
     * item and after a successful save.
     */
    private void cleanCurrentPage() {
        addPurchaseOrderFactory.cleanMemCache();
        addPurchaseOrderFactory = new AddPurchaseOrderFactory(this);
        StoreObject.addObject("PurchaseOrderFragment_EDIT", addPurchaseOrderFactory);
        addPurchaseOrderFactory.setKey("PurchaseOrderFragment_EDIT");
        addPurchaseOrderFactory.setCurrentBaseFragment(this);
        addPurchaseOrderFactory.setOrderTime(DateUtils.getCurrentDate());
        putMemeInfo();
        initEditTextForInput();
        // The new factory has no product lines, so addConfigList only empties the adapter and
        // returns.
        addConfigList();
        cleanPaymentInfo();
        // Set by hand because addConfigList returns early on an empty list and never recomputes
        // the total.
        totalPurchasePriceTextView.setText("总金额:0元");
        addPurchaseOrderFactory.openCache = true;
    }

    /**
     * Built once and reused for every tap of the submit button. The "提交" action assembles the
     * request from the draft at the moment it is pressed.
     */
    private void initSubmitDialog() {
        submitDialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提交")
                .setMessage("确认提交采购单 ？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "提交", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Both the request and the line list come from the draft. If either is
                        // missing, an error is shown and the dialog stays open, because dismiss
                        // comes only after this check.
                        List<PurchaseOrderInfoDetail> purchaseOrderInfoDetailList = addPurchaseOrderFactory.getPurchaseOrderInfoDetailList();
                        AddPurchaseOrderRequest request = addPurchaseOrderFactory.getRequest();
                        if (request == null || purchaseOrderInfoDetailList == null) {
                            MessageUtils.showErrorInformation(getActivity(), "您还没有选择任何商品");
                            return;
                        }
                        dialog.dismiss();
                        // Copying the draft fields at submit time means any edits made before
                        // tapping submit are included.
                        request.setDetails(purchaseOrderInfoDetailList);
                        request.setOrderTime(addPurchaseOrderFactory.getOrderTime());
                        request.setSupplierCode(addPurchaseOrderFactory.getSupplierCode());
                        request.setPurchaseOrderWarehouseCode(addPurchaseOrderFactory.getWarehouseCode());
                        request.setRemark(addPurchaseOrderFactory.getRemark());
                        // The business staff code comes from CommonData, not from the draft.
                        request.setBusinessStaffCode(CommonData.getCurrentStaffCode());
                        PurchaseOrderInformation purchaseOrderInformation = addPurchaseOrderFactory.getPurchaseOrderInformation();
                        if (purchaseOrderInformation != null) {
                            PaymentInformation paymentInformation = purchaseOrderInformation.getPaymentInformation();
                            // Cash and discount are sent only when the user entered a payment;
                            // otherwise these two request fields are not set here.
                            if (paymentInformation != null) {
                                request.setCashPrice(paymentInformation.getCashPrice());
                                request.setPrePrice(paymentInformation.getPrePrice());
                            }
                        }
                        // A second check after copying: an empty line list is rejected even when
                        // the list object exists.
                        if (request.getDetails().size() <= 0) {
                            MessageUtils.showErrorInformation(getActivity(), "您还没有选择任何商品");
                            return;
                        }
                        // The loading indicator opened here is closed by the save handler in
                        // registerAPI.
                        MessageUtils.showLoading(getActivity(), "正在提交");
                        savePurchaseOrderAction.savePurchaseOrder(getActivity(), request);
                    }
                }).create(R.style.QMUI_Dialog);
    }


    private void initData() {
        initWarehouseData();
    }

    private void initButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.show();
            }
        });
    }

    /**
     * Registers the reply handlers for saving, for querying one order's lines and for fetching
     * print settings. In each handler a message with what equal to 2 takes the error branch, and
     * any other value is treated as success.
     */
    private void registerAPI() {
        querySinglePurchaseOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // On success this handler receives the saved order's lines, which are the
                    // second step of the print chain, and hands them to startPrintWithSetting.
                    if (msg.what == 2) {
                        if (purchaseOrderPrintCommon != null) {
                            purchaseOrderPrintCommon.close();
                        }
                        MessageUtils.closeLoading();
                        MessageUtils.showErrorHandler(getActivity(), msg);
                    } else {
                        List<PurchaseOrderInfoDetail> arrays = (List<PurchaseOrderInfoDetail>) msg.obj;
                        startPrintWithSetting(arrays);
                    }
                } catch (Exception e) {
                    // An exception while handling the reply only closes the loading indicator; no
                    // message is shown.
                    MessageUtils.closeLoading();
                }
            }
        });
        savePurchaseOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // The finally block closes the loading indicator on every outcome, including
                    // an exception in the success branch.
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        MessageUtils.showErrorHandler(getActivity(), msg);
                    } else {
                        MessageUtils.closeLoading();
                        PurchaseOrderDetail order = (PurchaseOrderDetail) msg.obj;
                        // Refreshes the cached data for the saved order's warehouse, then stores
                        // the draft's warehouse and sending staff as defaults that putMemeInfo
                        // reads for the next order. These reads must happen before submitResult,
                        // because cleanCurrentPage replaces the factory.
                        ReloadCommonData.refreshOneWarehouse(getActivity(), order.getPurchaseOrderWarehouseCode());
                        StoreUtils.putLastWarehouse(getActivity(), addPurchaseOrderFactory.getWarehouseCode(), addPurchaseOrderFactory.getWarehouseName());
                        StoreUtils.putLastSendStaff(getActivity(), addPurchaseOrderFactory.getSendStaffCode(), addPurchaseOrderFactory.getSendStaffName());
                        submitResult(order);
                    }
                } finally {
                    MessageUtils.closeLoading();
                }
            }
        });

        // Unlike the two actions above, this one comes from getInstance rather than a constructor.
        printAppPurchaseOrderAction = PrintAppPurchaseOrderAction.getInstance();
        printAppPurchaseOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 2) {
                        if (purchaseOrderPrintCommon != null) {
                            purchaseOrderPrintCommon.close();
                        }
                        MessageUtils.closeLoading();
                        MessageUtils.showErrorInformation(getContext(), "获取打印信息失败");
                    } else {
                        // On success the response carries the printer setting and count that print
                        // passes to the printer session.
                        PrintAppPurchaseOrderActionResponse response = (PrintAppPurchaseOrderActionResponse) msg.obj;
                        print(response);
                    }
                } catch (Exception e) {
                    MessageUtils.closeLoading();
                }
            }
        });
    }

    /**
     * Runs after a successful save. It closes the submit dialog, resets the page, reports success,
     * and then either asks whether to print or returns to the previous screen when no printer
     * setting exists.
     */
    private void submitResult(PurchaseOrderDetail order) {
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
        cleanCurrentPage();
        MessageUtils.showSuccessInformation(getActivity(), "创建成功");

        if (blueToothStore != null) {
            new QMUIDialog.MessageDialogBuilder(getActivity())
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
                            // Stored in a field because the later print steps run in asynchronous
                            // callbacks that need the saved order.
                            printPurchaseOrderDetail = order;
                            dialog.dismiss();
                            startPrint(order.getPurchaseOrderCode());
                        }
                    }).create(R.style.QMUI_Dialog).show();
        } else {
            popBackStack();
        }
    }

    /**
     * Second step of the print chain: it keeps the returned lines, then requests print settings
     * for the same order code. The third step arrives in the print-settings handler.
     */
    private void startPrintWithSetting(List<PurchaseOrderInfoDetail> arrays) {
        this.purchaseOrderInfoDetails = arrays;
        printAppPurchaseOrderAction.queryPurchaseOrderPrintInfo(getActivity(), printPurchaseOrderDetail.getPurchaseOrderCode());
    }

    /**
     * First step of the print chain. It opens a new printer session, and only when the connection
     * reports success does it query the order's lines by code. On failure the handler shows the
     * string carried in msg.obj.
     */
    private void startPrint(final String code) {
        MessageUtils.showLoading(getContext(), "准备打印");
        purchaseOrderPrintCommon = new PurchaseOrderPrintCommon();
        purchaseOrderPrintCommon.connection(blueToothStore, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 2) {
                    String message = (String) msg.obj;
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(getContext(), message);
                } else {
                    querySinglePurchaseOrderAction.queryPurchaseOrderInfos(getActivity(), code);
                }
            }
        });
    }

    /**
     * MapUtils.getValue can leave the field null; showSingleChoiceDialog replaces null with an
     * empty list before use.
     */
    private void initWarehouseData() {
        Map<String, List<WarehouseDetail>> records = WarehousePermissionData.getWarehouse();
        this.warehouseDetails = MapUtils.getValue(records, "purchase");
    }

    private void putWarehouseData(List<WarehouseDetail> warehouseDetails) {
        this.warehouseDetails = warehouseDetails;
        MessageUtils.closeLoading();
    }

    /**
     * Each call redraws the four inputs from the current draft. It runs both at creation and after
     * cleanCurrentPage.
     */
    private void initEditTextForInput() {
        initWarehouseEdit();
        initCustomerSelectEdit();
        initOrderTimeDialog();
        initRemark();
    }

    /**
     * The watcher is added before setText, so restoring the saved remark writes the same value
     * back. Each call adds another watcher, and each watcher writes to whichever factory the field
     * holds at that moment.
     */
    private void initRemark() {
        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                addPurchaseOrderFactory.setRemark(s.toString());
            }
        });
        remarkEditText.setText(addPurchaseOrderFactory.getRemark());
    }

    /**
     * The field is not focusable, so a tap opens the date picker instead of the keyboard. A null
     * order time is shown as today without being stored.
     */
    private void initOrderTimeDialog() {
        Date orderTime = addPurchaseOrderFactory.getOrderTime();
        orderTimeEditText.setFocusable(false);
        orderTime = orderTime == null ? DateUtils.getCurrentDate() : orderTime;
        String dateString = DateUtils.dateToString(orderTime, "yyyy-MM-dd");
        orderTimeEditText.setText(dateString);

        orderTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimeOrder();
            }
        });
    }

    /**
     * Not focusable, so a tap opens the warehouse choice dialog. The name shown comes from the
     * draft, which putMemeInfo may have filled from saved defaults.
     */
    private void initWarehouseEdit() {
        String warehouseName = addPurchaseOrderFactory.getWarehouseName();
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
     * Opens SelectSupplierFragment on tap. The chosen name is always shown, but the draft is
     * updated only when the supplier code differs, so choosing the same supplier again leaves the
     * draft untouched.
     */
    private void initCustomerSelectEdit() {
        String supplierName = addPurchaseOrderFactory.getSupplierName();
        partnerEditText.setFocusable(false);
        partnerEditText.setText(StringUtils.getString(supplierName));
        partnerEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSupplierFragment selectSupplierFragment = new SelectSupplierFragment();
                selectSupplierFragment.setSelectSupplier(new SelectSupplier() {
                    @Override
                    public void selectSupplier(SupplierDetail supplierDetail) {
                        partnerEditText.setText(supplierDetail.getSupplierName());
                        if (!StringUtils.equalString(supplierDetail.getSupplierCode(), addPurchaseOrderFactory.getSupplierCode())) {
                            addPurchaseOrderFactory.putSupplierDetail(supplierDetail);
                        }
                    }
                });
                startFragment(selectSupplierFragment);
            }
        });
    }

    /**
     * Builds the overflow menu: position 0 clears the page and position 1 opens payment entry. For
     * payment, the order total is summed from dateList at tap time, and the same CalculateNumber
     * feeds both PayCashFragment and the callback, so the debt uses that same total.
     */
    private void initRightButton() {
        mNormalPopup = null;
        List<String> data = new ArrayList<>();
        data.add("清空");
        data.add("支付");
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mNormalPopup != null) {
                    if (position == 0) {
                        cleanCurrentPage();
                    } else if (position == 1) {
                        PurchaseOrderInformation purchaseOrderInformation = addPurchaseOrderFactory.getPurchaseOrderInformation();
                        PayCashFragment editFragment = new PayCashFragment();
                        CalculateNumber totalPriceCal = CalculateNumber.getInstance();
                        CollectionUtils.iterator(dateList, (index, item, i) -> {
                            totalPriceCal.add(item.getTotalCostPrice());
                        });
                        editFragment.setOrderPrice(totalPriceCal.getDouble());
                        editFragment.setPayCashEditListener(new PayCashEditListener() {
                            @Override
                            public void paymentInformation(Double cash, Double pre) {
                                editPaymentInfo(totalPriceCal.getDouble(), cash, pre);
                            }
                        });
                        // The stored payment is passed in so PayCashFragment can start from the
                        // earlier amounts.
                        editFragment.setPaymentInformation(purchaseOrderInformation.getPaymentInformation());
                        startFragment(editFragment);
                    }
                    mNormalPopup.dismiss();
                }
            }
        };
        // The popup is 215dp wide, and 300dp is the list's maximum height.
        mNormalPopup = listPopup(
                getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter,
                onItemClickListener);
        mNormalPopup.animStyle(3);
        mNormalPopup.preferredDirection(0);
        mNormalPopup.shadow(true);
        mNormalPopup.offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5));
        mNormalPopup.skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * Back pops this fragment, the overflow button shows the menu built in initRightButton, and
     * "查看" opens PurchaseOrderLisFragment.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        QMUIAlphaImageButton changeButton = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNormalPopup != null) {
                    mNormalPopup.show(v);
                }
            }
        });

        mTopBar.addRightTextButton("查看", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseOrderLisFragment editFragment = new PurchaseOrderLisFragment();
                startFragment(editFragment);
            }
        });
        mTopBar.setTitle("采购单");
    }

    /**
     * Builds dialog rows in the same order as warehouseDetails and marks the row whose code
     * matches the draft's warehouse. For example, with warehouses A, B and C and the draft holding
     * B's code, index 1 is checked. No row is checked when the draft has no warehouse code.
     */
    private void showSingleChoiceDialog() {
        if (warehouseDetails == null) {
            warehouseDetails = new ArrayList<>();
        }
        final String[] items = new String[warehouseDetails.size()];
        //只要有一个对象的编码相等就认为是同一个对象
        int i = 0;
        String warehouseCode = addPurchaseOrderFactory.getWarehouseCode();
        final QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        for (WarehouseDetail warehouseDetail : warehouseDetails) {
            if (StringUtils.isNotNullAndEmpty(warehouseCode)) {
                if (StringUtils.equalString(warehouseCode, warehouseDetail.getWarehouseCode())) {
                    builder.setCheckedIndex(i);
                }
            }
            items[i++] = warehouseDetail.getWarehouseName();
        }

        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // The dialog index selects directly from warehouseDetails because the rows
                        // were built from it in the same order.
                        WarehouseDetail warehouseDetail = warehouseDetails.get(index);
                        warehouseEditText.setText(warehouseDetail.getWarehouseName());
                        addPurchaseOrderFactory.putWarehouse(warehouseDetail);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Opens a date picker preset to the draft's order time, storing today first when the time is
     * null. Calendar months start at 0, so the text adds 1; a picked month value of 2 is displayed
     * as 3.
     */
    private void showDateTimeOrder() {
        Calendar cal = Calendar.getInstance();
        Date date = addPurchaseOrderFactory.getOrderTime();
        if (date == null) {
            date = DateUtils.getCurrentDate();
            addPurchaseOrderFactory.setOrderTime(date);
        }
        cal.setTime(date);
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Calendar.getInstance starts at the current moment, so only year, month and day
                // are replaced and the current time of day is kept in the stored date.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);
                String dateString = year + "-" + (month + 1) + "-" + day + " ";
                addPurchaseOrderFactory.setOrderTime(c.getTime());
                orderTimeEditText.setText(dateString);
            }
        }, mYear, mMonth, mDay).show();
    }

    /**
     * Reloads the product lines from the draft. An empty list only clears an existing adapter and
     * returns, without recomputing the total. Otherwise it recomputes totals, sets a new layout
     * manager and a new adapter on each call. Dividers and the scroll bar are added only when the
     * list has no item decorations yet, so repeated onStart calls do not stack them.
     */
    private void addConfigList() {
        dateList = addPurchaseOrderFactory.getPurchaseOrderInfoDetailList();
        if (CollectionUtils.isEmpty(dateList)) {
            if (adapter != null) {
                adapter.resetData(new ArrayList<>());
                adapter.notifyDataSetChanged();
            }
            return;
        }
        this.updateTotalPrice();
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        boolean firstSetup = recyclerView.getItemDecorationCount() == 0;
        if (firstSetup) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.addItemDecoration(new DefaultItemDecoration());
        }
        // Tapping a row opens EditPurchaseOrderItemFragment with the row and its available units.
        // Saving updates the row by id, and delete removes it.
        adapter = new PurchaseOrderSelectProductAdapter(dateList, null, this, new ClickProductSelectItemForPurchaseListener() {
            @Override
            public void clickOneCell(PurchaseOrderInfoDetail productDetail) {
                EditPurchaseOrderItemFragment editFragment = new EditPurchaseOrderItemFragment();
                editFragment.setPurchaseOrderInfoDetail(productDetail);
                editFragment.setUnitDefs(buildUnitDef(productDetail));
                editFragment.setEditOKListener(new EditPurchaseOrderItemFragment.EditOKListener() {
                    @Override
                    public void editOK(PurchaseOrderInfoDetail productDetail, String totalPrice, String total, String remark) {
                        updatePurchaseDetail(productDetail.getId(), totalPrice, total, remark);
                    }

                    @Override
                    public void delete(PurchaseOrderInfoDetail product, String totalPrice, String total, String remark) {
                        deletionProduct(productDetail);
                    }
                });
                startFragment(editFragment);
            }
        });
        recyclerView.setAdapter(adapter);
        if (firstSetup) {
            QMUIRVDraggableScrollBar mScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            mScrollBar.setEnableScrollBarFadeInOut(false);
            mScrollBar.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Rows fill the list's width and wrap their content height.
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
     * Builds a new list without every line whose id matches, then pushes it into the draft and the
     * adapter and recomputes totals. The draft and the view therefore share the same filtered
     * list.
     */
    private void deletionProduct(PurchaseOrderInfoDetail productDetail) {
        List<PurchaseOrderInfoDetail> purchaseOrderInfoDetailList = new ArrayList<>();
        CollectionUtils.iterator(dateList, (index, item, i) -> {
            if (!StringUtils.equalString(item.getId(), productDetail.getId())) {
                purchaseOrderInfoDetailList.add(item);
            }
        });
        this.dateList = purchaseOrderInfoDetailList;
        addPurchaseOrderFactory.resetPurchaseOrderInfoDetailList(dateList);
        adapter.resetData(dateList);
        adapter.notifyDataSetChanged();
        this.updateTotalPrice();
    }

    /**
     * Requires a warehouse, a supplier and an order time, checked in that order; the first one
     * missing shows its message and stops.
     */
    private void initProductStep() {
        stepToProductList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String warehouseCode = addPurchaseOrderFactory.getWarehouseCode();
                if (StringUtils.isNullOrEmpty(warehouseCode)) {
                    MessageUtils.showErrorInformation(getActivity(), "请选择仓库");
                    return;
                }
                String supplierCode = addPurchaseOrderFactory.getSupplierCode();
                if (StringUtils.isNullOrEmpty(supplierCode)) {
                    MessageUtils.showErrorInformation(getActivity(), "请选择供应商");
                    return;
                }
                Date date = addPurchaseOrderFactory.getOrderTime();
                if (date == null) {
                    MessageUtils.showErrorInformation(getActivity(), "请选择订单时间");
                    return;
                }
                remarkEditText.getText();

                PurchaseProductViewPageFragment selectProductMainFragment = new PurchaseProductViewPageFragment();
                // The draft is passed by reference, so products added in the picker show up when
                // onStart calls addConfigList on return.
                selectProductMainFragment.setAddPurchaseOrderFactory(addPurchaseOrderFactory);
                selectProductMainFragment.setPartnerCode(supplierCode);
                selectProductMainFragment.setWarehouseCode(warehouseCode);
                selectProductMainFragment.setWarehouseName(addPurchaseOrderFactory.getWarehouseName());
                startFragment(selectProductMainFragment);
            }
        });
    }

    /**
     * Sums getTotalCostPrice over dateList for the total label, then passes the same sum to
     * editPaymentInfo2 so the debt stays consistent with the label.
     */
    private void updateTotalPrice() {
        CalculateNumber calculateNumber = CalculateNumber.getInstance();
        CollectionUtils.iterator(dateList, (index, item, i) -> {
            calculateNumber.add(item.getTotalCostPrice());
        });
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("总金额:")
                .append(calculateNumber.getLongString())
                .append("元");
        totalPurchasePriceTextView.setText(stringBuffer.toString());
        this.editPaymentInfo2(calculateNumber.getDouble());
    }

    /**
     * Applies an edit to each line with the given id. The totalPrice argument becomes the unit
     * cost, total becomes the quantity, and the line amount is quantity times cost; for example
     * total "3" with totalPrice "2.5" gives a line amount of 7.5.
     */
    private void updatePurchaseDetail(String id, String totalPrice, String total, String remark) {
        if (dateList != null) {
            for (PurchaseOrderInfoDetail salesOrderInfoDetail : dateList) {
                if (StringUtils.equalString(id, salesOrderInfoDetail.getId())) {
                    salesOrderInfoDetail.setCostPrice(CalculateNumber.getInstance().add(totalPrice).getDouble());
                    salesOrderInfoDetail.setTotal(CalculateNumber.getInstance().add(total).getDouble());
                    salesOrderInfoDetail.setTotalCostPrice(CalculateNumber.getInstance().add(total).multiply(totalPrice).getDouble());
                    // A line with zero cost and no remark is labeled "赠品" (gift); any other case
                    // keeps the remark as given.
                    if (StringUtils.isNullOrEmpty(remark) && salesOrderInfoDetail.getCostPrice() == 0.0) {
                        salesOrderInfoDetail.setRemark("赠品");
                    } else {
                        salesOrderInfoDetail.setRemark(remark);
                    }
                }
            }
            // Totals and the list are refreshed even when no id matched.
            this.updateTotalPrice();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the warehouse and sending staff from the defaults stored after the last successful
     * save, but only where the draft has no code yet, so a restored draft keeps its own values.
     */
    private void putMemeInfo() {
        if (StringUtils.isNullOrEmpty(addPurchaseOrderFactory.getWarehouseCode())) {
            String warehouseCode = StoreUtils.getWarehouseCode(getActivity());
            String warehouseName = StoreUtils.getWarehouseName(getActivity());
            addPurchaseOrderFactory.setWarehouseCode(warehouseCode);
            addPurchaseOrderFactory.setWarehouseName(warehouseName);
        }
        if (StringUtils.isNullOrEmpty(addPurchaseOrderFactory.getSendStaffCode())) {
            String code = StoreUtils.getSendStaffCode(getActivity());
            String name = StoreUtils.getSendStaffName(getActivity());
            addPurchaseOrderFactory.setSendStaffCode(code);
            addPurchaseOrderFactory.setSendStaffName(name);
        }
    }

    /**
     * Empties only the adapter's rows; dateList and the draft keep their lines, and the next
     * addConfigList restores them.
     */
    public void refreshFrame() {
        if (adapter != null) {
            adapter.resetData(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Offers up to three units, keyed "a", "b" and "c", for the product's small, big and large
     * units. Each is included only when its name is non-empty. The small unit uses factor 1.0, and
     * the others use the product's defined amounts and sale prices. It returns an empty list when
     * the line or its product detail is null.
     */
    private List<EditPurchaseOrderItemFragment.UnitDef> buildUnitDef(PurchaseOrderInfoDetail purchaseOrderInfoDetail) {
        List<EditPurchaseOrderItemFragment.UnitDef> unitDefList = new ArrayList<>();
        if (purchaseOrderInfoDetail == null || purchaseOrderInfoDetail.getProductDetail() == null) {
            return unitDefList;
        }
        ProductDetail productDetail = purchaseOrderInfoDetail.getProductDetail();
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            unitDefList.add(new EditPurchaseOrderItemFragment.UnitDef("a", productDetail.getProductSmallUnitDefinedName(), 1.0, productDetail.getProductSmallUnitSalePrice()));
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            unitDefList.add(new EditPurchaseOrderItemFragment.UnitDef("b", productDetail.getProductBigUnitDefinedName(),
                    productDetail.getProductBigTargetUnitDefinedAmount(), productDetail.getProductBigUnitSalePrice()));
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            unitDefList.add(new EditPurchaseOrderItemFragment.UnitDef("c", productDetail.getProductLargeUnitDefinedName(),
                    productDetail.getProductLargeTargetUnitDefinedAmount(), productDetail.getProductLargeUnitSalePrice()));
        }
        return unitDefList;
    }

    /**
     * Runs each time the fragment starts, including on return from the picker or edit fragments,
     * so their changes to the draft appear here.
     */
    @Override
    public void onStart() {
        super.onStart();
        addConfigList();
    }

    /**
     * Wraps the adapter in a QMUIWrapContentListView whose height stops at the given maximum, then
     * places it in a QMUI popup of the given width.
     */
    public QMUIPopup listPopup(Context context, int width, int height, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new QMUIWrapContentListView(context, height);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(false);
        return QMUIPopups.popup(context, width).view(listView);
    }

    /**
     * Last step of the print chain. It replaces the loading message and starts printing only when
     * a printer session exists. Both success and failure pop back to the previous screen, and a
     * failure also shows the message carried in msg.obj.
     */
    private void print(PrintAppPurchaseOrderActionResponse response) {
        MessageUtils.closeLoading();
        if (purchaseOrderPrintCommon != null) {
            MessageUtils.showLoading(getContext(), "正在打印");
            Handler handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        String message = (String) msg.obj;
                        popBackStack();
                        MessageUtils.showErrorInformation(getContext(), message);
                    } else {
                        MessageUtils.closeLoading();
                        //成功！
                        popBackStack();
                    }
                }
            };
            // The session receives the printer setting, the saved order, the queried lines and the
            // count from the response, all collected by the earlier steps.
            purchaseOrderPrintCommon.putSetting(getActivity(), response.getAppPrinterSettingDetail(),
                    printPurchaseOrderDetail, purchaseOrderInfoDetails, response.getCount(), handler);
            purchaseOrderPrintCommon.start();
        }
    }
}
