/*
 * Displays one sales order, lets the user edit its product lines and payment figures, and drives
 * the server actions that save, audit, reverse, reassign delivery staff, print, remote-print and
 * share it. Each request goes through an action object. Its result comes back to a HandlerProxy
 * registered in registerAPI, so that method runs before any request is sent. The header lives in
 * salesOrderDetail and the lines in dateList, and the list adapter, totals, header panel, menu and
 * submit button are all rebuilt from these two. On load, the customer's unit-price query and the
 * order query are chained by flags, so prices are applied to the lines once both have arrived.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.izettle.html2bitmap.Html2Bitmap;
import com.izettle.html2bitmap.content.WebViewContent;
import com.quavania.app.android.osp.PermissionCallBackFragmentAdapter;
import com.quavania.app.android.osp.PermissionCallBackInFragment;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerPriceDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerUnitPrice;
import com.quavania.app.android.osp.bo.order.CustomerOrderRemarkDetail;
import com.quavania.app.android.osp.bo.printer.PrintCommandResponse;
import com.quavania.app.android.osp.bo.sales.AddSalesOrderRequest;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.cache.common.OnePartnerPriceCache;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.oneprice.QueryOnePriceByCustomerPartnerAction;
import com.quavania.app.android.osp.http.order.remark.QueryOrderRemarkAction;
import com.quavania.app.android.osp.http.printer.GetPrintOnShopHtmlStringAction;
import com.quavania.app.android.osp.http.sales.QuerySingleSalesOrderAction;
import com.quavania.app.android.osp.http.sales.SaveSalesOrderAction;
import com.quavania.app.android.osp.http.sales.printer.PrintAppSalesOrderAction;
import com.quavania.app.android.osp.http.sales.printer.PrintAppSalesOrderActionResponse;
import com.quavania.app.android.osp.http.sales.remote.RemotePrintAction;
import com.quavania.app.android.osp.http.sales.remote.RemotePrintRequest;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.activity.wxshare.WeChatShareUtil;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.common.staff.SelectCustomerStaff;
import com.quavania.app.android.osp.view.common.staff.SelectCustomerStaffFragment;
import com.quavania.app.android.osp.view.fragment.common.ClickProductSelectItemListener;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;
import com.quavania.app.android.osp.view.fragment.common.ImageUtils;
import com.quavania.app.android.osp.view.fragment.common.RequestPermission;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUIAppBarLayout;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers give the order code, and optionally a prefilled header, through the setters before the
 * view is created. A header that already carries a customer code makes the price list load before
 * the order itself.
 */
@TargetApi(24)
public class SalesOrderListItemFragment extends BaseFragment implements EmptyInterface {

    /**
     * Code of the order to show. loadData does nothing while it is null or empty, and audit,
     * reversal and remote print send this value rather than the header's code.
     */
    private String orderCode;
    /**
     * Header of the order being shown. Server results are copied into this instance field by
     * field, and updateTotalPrice and changeTotalPriceAndNewPrice write the total and cash back
     * into it before a save sends them.
     */
    private SalesOrderDetail salesOrderDetail;

    /**
     * Shared with the product picker opened from the top bar: the picker leaves chosen lines in
     * it, and onStart moves them into dateList.
     */
    private AddSalesOrderFactory addSalesOrderFactory;

    private QMUITopBar mTopBar;

    /**
     * Bluetooth printer settings read in onCreateView; the print button is only added to the top
     * bar when this is non-null.
     */
    private BlueToothStore blueToothStore;

    /**
     * Created anew on each print tap. It holds the printer connection between the connect callback
     * and the print callback, and it is closed when fetching print data fails.
     */
    private SalesOrderPrintCommon salesOrderPrintCommon;

    private TextView totalSalesPriceTextView;

    private RecyclerView recyclerView;
    private QMUIRoundButton submitButton;
    private QMUIBottomSheet bottomSheet;
    /**
     * Listener told the old and new amounts after each successful save; it may stay null, in which
     * case nothing is told.
     */
    private NotifyChange notifyChange;
    /**
     * The order's total minus its discount at creation or at the last save, reported to notifyChange
     * as the old amount after a save.
     */
    private double oldPrice;
    /**
     * Set once the customer price query has been sent, so the order-query handler does not send it
     * a second time.
     */
    private boolean loadOnePartnerPrice = false;
    /**
     * Set once the order query has been sent or is about to be. The price handler uses it to
     * decide whether it must still start that query or only apply the prices to lines already
     * shown.
     */
    private boolean loadSalesOrder = false;
    /**
     * True when lines or payment figures changed locally. It turns the submit button from audit
     * into submitting the changes, and a successful save or order load clears it.
     */
    private boolean editFlag = false;
    /**
     * Set after the first price result of any kind; from then on the price handler ignores further
     * results.
     */
    private boolean readOnePriceAlready = false;
    private SaveSalesOrderAction saveSalesOrderAction;
    private QuerySingleSalesOrderAction querySingleSalesOrderAction;
    private QueryOnePriceByCustomerPartnerAction queryOnePriceByCustomerPartnerAction;
    /**
     * Current order lines. The adapter, totals, save request and printing all read this list, and
     * deleting a line replaces it with a new list.
     */
    private List<SalesOrderInfoDetail> dateList;
    private SalesOrderInfoDetailDialog salesOrderInfoDetailDialog;
    /**
     * Popup behind the overflow button, rebuilt by initListBottomTop for the current status.
     */
    private QMUIPopup sideMoreButtonPopup;
    private int x, y;
    private GetPrintOnShopHtmlStringAction getPrintOnShopHtmlStringAction;
    /**
     * Share target for the next print-HTML result. The bottom sheet sets it and printImage reads
     * it when the HTML arrives, so a later choice replaces an earlier one still in flight.
     */
    private String imageShareType = "";
    private RemotePrintAction remotePrintAction;
    private PrintAppSalesOrderAction printAppSalesOrderAction;
    /**
     * Maps a row position in the more-actions popup to an operation key. It is filled alongside
     * the popup's label list, so both use the same positions.
     */
    private Map<Integer, String> operatorMap;

    /**
     * Customer unit prices keyed by product code, used by putOrderList to override the lines'
     * default prices; null until a price result arrives.
     */
    private Map<String, CustomerPartnerUnitPrice> customerPartnerPriceMap;
    /**
     * Customer payment method. When it is "1", changeTotalPriceAndNewPrice recomputes the cash
     * amount on each total update, and an empty value from the server becomes "1".
     */
    private String partnerPaymentMethod;
    private QMUILinearLayout commonInformation;

    private QMUICollapsingTopBarLayout mCollapsingTopBarLayout;

    private QMUIAppBarLayout showOrderCommonInfoBar;

    /**
     * Payment summary area, made visible by editPaymentInfo after the payment page returns.
     */
    private LinearLayout paymentInfoArea;
    private TextView cashInfoArea;
    private TextView preInfoArea;
    private TextView debtInfoArea;
    private TextView preBalanceArea;

    /**
     * Created anew by each putOrderList call and null until the first lines arrive, which onStart
     * checks before adding picked products.
     */
    private SalesOrderSelectProductAdapter adapter;

    @Override
    protected boolean translucentFull() {
        return true;
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.sales_order_info_page, null);
        addSalesOrderFactory = new AddSalesOrderFactory(this);
        getPrintOnShopHtmlStringAction = new GetPrintOnShopHtmlStringAction();
        // The action objects are created or fetched, and registerAPI attaches their handlers,
        // before initData sends the first query, so its result reaches this page.
        queryOnePriceByCustomerPartnerAction = new QueryOnePriceByCustomerPartnerAction();
        // 注册各种API
        registerAPI();
        mTopBar = (QMUITopBar) root.findViewById(R.id.sales_order_list_page);
        recyclerView = (RecyclerView) root.findViewById(R.id.one_order_detail_info);
        totalSalesPriceTextView = (TextView) root.findViewById(R.id.count_total_sales_price);
        submitButton = (QMUIRoundButton) root.findViewById(R.id.submit_sales_order);
        commonInformation = (QMUILinearLayout) root.findViewById(R.id.common_information);

        paymentInfoArea = (LinearLayout) root.findViewById(R.id.payment_info_area);
        cashInfoArea = (TextView) root.findViewById(R.id.payment_info_area_cash);
        preInfoArea = (TextView) root.findViewById(R.id.payment_info_area_pre);
        debtInfoArea = (TextView) root.findViewById(R.id.payment_info_area_debt);
        preBalanceArea = (TextView) root.findViewById(R.id.pre_balance_info_area_debt);

        mCollapsingTopBarLayout = (QMUICollapsingTopBarLayout) root.findViewById(R.id.collapsing_topbar_layout);
        showOrderCommonInfoBar = (QMUIAppBarLayout) root.findViewById(R.id.show_order_info_bar);
        // A header given through setSalesOrderDetail sets the starting oldPrice as total minus
        // discount: total 120 and discount 20 give 100. It is captured here because
        // updateTotalPrice below overwrites the header total with the sum of the loaded lines.
        if (salesOrderDetail == null) {
            salesOrderDetail = new SalesOrderDetail();
            oldPrice = 0D;
        } else {
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(salesOrderDetail.getTotalPrice()).subtract(salesOrderDetail.getPrePrice());
            oldPrice = calculateNumber.getDouble();
        }
        showOrderCommonInfoBar.getLayoutParams().height = QMUIDisplayHelper.dp2px(getContext(), 400);
        commonInformation.setRadiusAndShadow(10, QMUIDisplayHelper.dp2px(getContext(), 14), 0.3f);
        commonInformation.setRadius(1);
        blueToothStore = StoreUtils.getBlueTooth(getActivity());
        // Created before initListBottomTop, which fills it while building the menu.
        operatorMap = new HashMap<>();
        // Menu, top bar, dialog and button are built from the current header status; reload
        // repeats these steps after the status changes.
        initListBottomTop();
        initTopBar();
        initDialog();
        initData();
        initSubmitButton();
        updateTotalPrice();
        initOtherData();
        setStatusColor();
        return root;
    }

    @TargetApi(21)
    private void setStatusColor() {
        ViewFactory.setStatusBarColor(getActivity());
    }

    /**
     * Requests the order remark list; the result goes to the remark handler registered in
     * registerAPI.
     */
    private void initOtherData() {
        // 加载各种其他的数据。
        QueryOrderRemarkAction.getInstance().queryOrderRemark(getActivity());
    }

    /**
     * Rebuilds the status-dependent parts (menu, top bar, info dialog, submit button, totals)
     * after the header changes, and hands the current lines to the existing adapter. It sends no
     * request. A fresh operatorMap makes it hold only the new menu's entries.
     */
    public void reload() {
        operatorMap = new HashMap<>();
        initListBottomTop();
        initTopBar();
        initDialog();
        initSubmitButton();
        updateTotalPrice();
        if (null != adapter) {
            adapter.resetData(dateList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recreated on each reload so the dialog is built with the current header.
     */
    private void initDialog() {
        salesOrderInfoDetailDialog = new SalesOrderInfoDetailDialog(getContext(), salesOrderDetail);
    }

    /**
     * Registers a result handler on each action this page uses. In these handlers msg.what 2 marks
     * a failure, except in the save handler, which treats 1 as success and any other value as
     * failure.
     */
    private void registerAPI() {
        saveSalesOrderAction = SaveSalesOrderAction.getInstance();
        querySingleSalesOrderAction = QuerySingleSalesOrderAction.getInstance();
        querySingleSalesOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // 根据单号查询销售单。
                MessageUtils.closeLoading();
                if (msg.what == 2) {
                    // 发生异常
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    // On success msg.obj holds the order lines and the action's ext holds the
                    // order header.
                    List<SalesOrderInfoDetail> salesOrderInfoDetail = (List<SalesOrderInfoDetail>) msg.obj;
                    Object ext = querySingleSalesOrderAction.getExt();
                    // 先设定订货单。
                    if (null != ext && ext instanceof SalesOrderDetail) {
                        // The header is copied in first, because the price query below needs its
                        // customer code and reload reads its status.
                        SalesOrderDetail detail = (SalesOrderDetail) ext;
                        copySalesOrderDetail(detail);
                        // 加载一价清单
                        if (!loadOnePartnerPrice) {
                            // When loadData started with the order query, the customer code is
                            // only known now, so the price query is sent from here; the flag keeps
                            // it from being sent twice.
                            loadOnePartnerPrice = true;
                            queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(), salesOrderDetail.getCustomerPartnerCode());
                        }
                    }
                    // reload rebuilds the menu and buttons from the status just copied. The lines
                    // are then shown with any prices already loaded, and the header total is
                    // recomputed from them.
                    reload();
                    editFlag = false;
                    putOrderList(salesOrderInfoDetail);
                    updateTotalPrice();
                }
            }
        });
        // 保存单据。
        saveSalesOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // 保存销售单的返回结果
                MessageUtils.closeLoading();
                if (msg.what == 1) {
                    // 操作成功。
                    SalesOrderDetail detail = (SalesOrderDetail) msg.obj;
                    // On success msg.obj is the saved header.
                    editFlag = false;
                    copySalesOrderDetail(detail);
                    // 修改库存数据。
                    ReloadCommonData.refreshOneWarehouse(getActivity(), detail.getSalesOrderWarehouseCode());
                    initSubmitButton();
                    // Saved lines lose their new marker, and reload then rebuilds the menu and
                    // buttons for the saved status.
                    resetOrderNew();
                    MessageUtils.showSuccessInformation(getActivity(), "操作成功");
                    reload();
                    // The new price uses the same rule as oldPrice: the saved total minus the
                    // saved discount. oldPrice is the value captured in onCreateView or at the last save.
                    CalculateNumber salesOrder = CalculateNumber.getInstance();
                    salesOrder.add(salesOrderDetail.getTotalPrice()).subtract(salesOrderDetail.getPrePrice());
                    double newPrice = salesOrder.getDouble();
                    // 通知列表实现更新
                    if (null != notifyChange) {
                        notifyChange.changeSalesOrder(salesOrderDetail, oldPrice, newPrice);
                    }
                    // The new amount becomes the baseline for the next save. For example, with old
                    // 100 and a saved total of 150 with discount 10, the listener gets (100, 140)
                    // and oldPrice becomes 140.
                    oldPrice = newPrice;
                    // 如果审核了，则调用刷新的数据
                    if (StringUtils.equalString(detail.getStatus(), "2")) {
                        OnePartnerPriceCache.refreshOnePartnerPrice(detail.getCustomerPartnerCode());
                    }
                } else {
                    MessageUtils.showErrorHandler(getContext(), msg);
                }
            }
        });

        queryOnePriceByCustomerPartnerAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // 防止不断的调用
                if (!readOnePriceAlready) {
                    // Only the first result is acted on; readOnePriceAlready is set below whatever
                    // the outcome.
                    if (msg.what == 2) {
                        // On failure the order is still loaded, only without customer prices,
                        // provided the order query has not been started yet.
                        if (!loadSalesOrder) {
                            loadSalesOrder = true;
                            finishReadOnePrice(null);
                        }
                    } else {
                        CustomerPartnerPriceDetail partnerPriceDetail = (CustomerPartnerPriceDetail) msg.obj;
                        // Trace: with a prefilled customer code, loadData set loadSalesOrder
                        // false, so the first result stores the prices and only then starts the
                        // order query. Without one, loadSalesOrder was already true and the order
                        // is on screen, so the next branch applies the prices to the lines shown.
                        if (!loadSalesOrder) {
                            loadSalesOrder = true;
                            finishReadOnePrice(partnerPriceDetail);
                        } else if (null != partnerPriceDetail) {
                            // The order is already loaded, so the prices are stored and applied to the current lines.
                            customerPartnerPriceMap = partnerPriceDetail.getCustomerPartnerPriceMap();
                            // An empty payment method is treated as "1", the same default
                            // finishReadOnePrice uses.
                            partnerPaymentMethod = StringUtils.isNullOrEmpty(partnerPriceDetail.getPaymentMethod()) ? "1" : partnerPriceDetail.getPaymentMethod();
                            if (null != adapter) {
                                // Running putOrderList again on the current lines applies the new
                                // default prices and rebuilds the adapter.
                                putOrderList(dateList);
                                updateTotalPrice();
                            }
                        }
                    }
                }
                // Set even after a failure, so a later retry result is also ignored.
                readOnePriceAlready = true;
            }
        });

        // Either outcome passes through buildRemarkList, with null on failure, and the loading
        // indicator is closed afterwards.
        QueryOrderRemarkAction.getInstance().registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // 异常停止调用
                    buildRemarkList(null);
                } else {
                    List<CustomerOrderRemarkDetail> remarkDetails = (List<CustomerOrderRemarkDetail>) msg.obj;
                    buildRemarkList(remarkDetails);
                }
                MessageUtils.closeLoading();
            }
        });
        // Print data for Bluetooth printing arrives here after the printer connection made by the
        // print button succeeds.
        printAppSalesOrderAction = PrintAppSalesOrderAction.getInstance();
        printAppSalesOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // 读取失败
                    if (null != salesOrderPrintCommon) {
                        // The printer connection opened by the print button is closed when the
                        // print data cannot be fetched.
                        salesOrderPrintCommon.close();
                    }
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(getContext(), "获取打印信息失败");
                } else {
                    PrintAppSalesOrderActionResponse message = (PrintAppSalesOrderActionResponse) msg.obj;
                    print(message);
                }
            }
        });

        // Print HTML arrives here for sharing or saving as an image; printImage picks the target
        // from imageShareType.
        getPrintOnShopHtmlStringAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // 读取失败
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(getContext(), "获取打印信息失败");
                } else {
                    PrintCommandResponse message = (PrintCommandResponse) msg.obj;
                    printImage(message);
                }
            }
        });
        // Remote print only reports whether the request was accepted; both outcomes are shown
        // through the same error-style notice.
        remotePrintAction = new RemotePrintAction();
        remotePrintAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                MessageUtils.closeLoading();
                if (msg.what == 2) {
                    // 读取失败，则提示信息
                    MessageUtils.showErrorInformation(getContext(), "远程提交失败");
                } else {
                    MessageUtils.showErrorInformation(getContext(), "远程打印已提交");
                }
            }
        });
    }

    /**
     * Passes the fetched printer settings, the header, the current lines and the response's count
     * to the open printer connection and starts it. Its handler shows the message text on failure
     * or a finish notice on success. Nothing is printed when no connection object exists.
     */
    private void print(PrintAppSalesOrderActionResponse message) {
        MessageUtils.closeLoading();
        if (null != salesOrderPrintCommon) {
            MessageUtils.showLoading(getContext(), "正在打印");
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        String message = (String) msg.obj;
                        MessageUtils.showErrorInformation(getContext(), message);
                    } else {
                        MessageUtils.closeLoading();
                        MessageUtils.showSuccessInformation(getContext(), "打印结束");
                    }
                }
            };
            salesOrderPrintCommon.putSetting(getActivity(), message.getAppPrinterSettingDetail(), salesOrderDetail, dateList, message.getCount(),
                    handler);
            salesOrderPrintCommon.start();
        }
    }

    /**
     * Collects the remark names from the fetched details; null or empty input gives an empty list.
     */
    private void buildRemarkList(List<CustomerOrderRemarkDetail> remarkDetails) {
        List<String> names = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(remarkDetails)) {
            CollectionUtils.iterator(remarkDetails, (collection, bean, size) -> {
                names.add(bean.getCustomerOrderRemarkName());
            });
        }
    }

    private void initData() {
        loadData();
    }

    /**
     * Starts loading by one of two chains, chosen by whether the header already carries a customer
     * code. Without one, the order is queried first and its handler sends the price query. With
     * one, the price query goes first and finishReadOnePrice sends the order query. The two flags
     * record which query is under way, so neither is sent twice.
     */
    private void loadData() {
        // Without an order code nothing is loaded, and the page shows only the header supplied, if
        // any.
        if (StringUtils.isNullOrEmpty(this.orderCode)) {
            // 参数异常
            return;
        }
        if (StringUtils.isNullOrEmpty(salesOrderDetail.getCustomerPartnerCode())) {
            loadOnePartnerPrice = false;
            loadSalesOrder = true;
            querySingleSalesOrderAction.querySingleSalesOrder(getActivity(), this.orderCode);
        } else {
            loadOnePartnerPrice = true;
            loadSalesOrder = false;
            queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(), salesOrderDetail.getCustomerPartnerCode());
        }
    }

    /**
     * 读取一价数据后再查询销售单。
     * @param partnerPriceDetail
     */
    private void finishReadOnePrice(CustomerPartnerPriceDetail partnerPriceDetail) {
        // A null detail, as after a failed price query, leaves the stored prices and payment
        // method untouched but still loads the order.
        if (null != partnerPriceDetail) {
            this.customerPartnerPriceMap = partnerPriceDetail.getCustomerPartnerPriceMap();
            // 往来单位支付情况。
            partnerPaymentMethod = partnerPriceDetail.getPaymentMethod();
            if (StringUtils.isNullOrEmpty(partnerPaymentMethod)) {
                partnerPaymentMethod = "1";
            }
        }
        querySingleSalesOrderAction.querySingleSalesOrder(getActivity(), this.orderCode);
    }

    /**
     * Builds the more-actions popup for the current status. Status "1" gets six actions, "2" gets
     * four, "5" gets three, and any other status gets an empty list. Labels and operatorMap
     * entries are added in pairs, so a clicked position maps to its key.
     */
    private void initListBottomTop() {
        // 显示更多信息的控件数据
        List<String> stringList = new ArrayList<>();
        String status = salesOrderDetail.getStatus();
        if (StringUtils.equalString("1", status)) {
            operatorMap.put(0, "audit");
            stringList.add("审核");
            operatorMap.put(1, "payment");
            stringList.add("支付");
            operatorMap.put(2, "sendStaff");
            stringList.add("修改送货员");
            operatorMap.put(3, "otherInformation");
            stringList.add("其它信息");
            operatorMap.put(4, "share-command");
            stringList.add("分享");
            operatorMap.put(5, "remote-print");
            stringList.add("远程打印");
        } else if (StringUtils.equalString("2", status)) {
            operatorMap.put(0, "redpush");
            stringList.add("红冲");
            operatorMap.put(1, "otherInformation");
            stringList.add("其它信息");
            operatorMap.put(2, "share-command");
            stringList.add("分享");
            operatorMap.put(3, "remote-print");
            stringList.add("远程打印");
        } else if (StringUtils.equalString("5", status)) {
            operatorMap.put(0, "otherInformation");
            stringList.add("其它信息");
            operatorMap.put(1, "share-command");
            stringList.add("分享");
            operatorMap.put(2, "remote-print");
            stringList.add("远程打印");
        }
        // The listener below reads this field when clicked, so it acts on whichever popup is
        // current and does nothing if none is set.
        sideMoreButtonPopup = null;
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, stringList);
        AdapterView.OnItemClickListener onItemClickListener =
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (sideMoreButtonPopup == null) {
                            return;
                        }
                        // A key that matches no branch only dismisses the popup.
                        String operator = operatorMap.get(position);
                        if (StringUtils.equalString(operator, "audit")) {
                            auditSalesOrder();
                        } else if (StringUtils.equalString(operator, "sendStaff")) {
                            updateSendStaffInfo();
                        } else if (StringUtils.equalString(operator, "redpush")) {
                            redSalesOrder();
                        } else if (StringUtils.equalString(operator, "otherInformation")) {
                            viewOtherDetail();
                        } else if (StringUtils.equalString(operator, "share-command")) {
                            // 准备分享。
                            showSimpleBottomSheetGrid();
                        } else if (StringUtils.equalString(operator, "payment")) {
                            // 打开支付页面
                            openPaymentInfoPage();
                        } else if (StringUtils.equalString(operator, "remote-print")) {
                            remotePrintAction();
                        }
                        sideMoreButtonPopup.dismiss();
                    }
                };
        // Popup 250 dp wide whose list wraps its content up to 300 dp high, shown with shadow and
        // offset 5 dp when placed above the anchor.
        sideMoreButtonPopup = listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 250), QMUIDisplayHelper.dp2px(getContext(), 300), adapter,
                onItemClickListener)
                .animStyle(3).preferredDirection(0).shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5)).skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * Opens the payment page with the order amount taken as the sum of the line totals, plus the
     * header's current cash, discount and prepaid balance. When the user confirms, the page's
     * figures go to editPaymentInfo with editFlag set, so the submit button turns into a save.
     */
    private void openPaymentInfoPage() {
        PayCashFragment fragment = new PayCashFragment();
        CalculateNumber totalPriceCal = CalculateNumber.getInstance();
        // For example, lines of 30 and 45.5 give 75.5. The same accumulator is read again in the
        // callback, so the order amount passed on is this sum.
        CollectionUtils.iterator(dateList, (collection, bean, size) -> {
            totalPriceCal.add(bean.getTotalSalePrice());
        });
        // The payment page gets the line sum, not the stored header total.
        fragment.setOrderPrice(totalPriceCal.getDouble());
        fragment.setPayCashEditListener(new PayCashEditListener() {
            @Override
            public void paymentInformation(Double payCash, Double preIncome, Double preAreaBalance) {
                // 因为是支付,所以要进行提交修改,而不是审批
                editFlag = true;
                editPaymentInfo(totalPriceCal.getDouble(), payCash, preIncome, preAreaBalance);
            }
        });

        PaymentInformation information = new PaymentInformation();
        // The prepaid balance is passed twice, once inside the payment information and once as the
        // balance figure.
        information.setPreReceivePrice(salesOrderDetail.getBalanceAmount());
        information.setPrePrice(salesOrderDetail.getPrePrice());
        information.setCashPrice(salesOrderDetail.getPaymentPrice());
        fragment.setPaymentInformation(information);
        fragment.setPreBalance(salesOrderDetail.getBalanceAmount());
        startFragment(fragment);
    }

    /**
     * Writes the chosen cash, discount and prepaid amounts into the header and shows them. The
     * debt shown is the order amount minus all three: 200 - 120 - 10 - 30 = 40. It is only
     * displayed and not stored in the header.
     */
    private void editPaymentInfo(Double orderPrice, Double payCash, Double preIncome, Double preAreaBalance) {
        paymentInfoArea.setVisibility(View.VISIBLE);
        StringBuffer cashBuilder = new StringBuffer().append("现金：").append(CalculateNumber.getInstance().add(payCash).getYunString());
        salesOrderDetail.setPaymentPrice(payCash);
        cashInfoArea.setText(cashBuilder.toString());
        StringBuffer preIncomeInfo = new StringBuffer().append("优惠：").append(CalculateNumber.getInstance().add(preIncome).getYunString());
        salesOrderDetail.setPrePrice(preIncome);
        preInfoArea.setText(preIncomeInfo.toString());
        StringBuffer debtInfo = new StringBuffer().append("欠款：")
                .append(CalculateNumber.getInstance().add(orderPrice).subtract(payCash).subtract(preIncome).subtract(preAreaBalance).getYunString());
        debtInfoArea.setText(debtInfo.toString());
        StringBuffer preBalanceInfo = new StringBuffer().append("预收款：").append(CalculateNumber.getInstance().add(preAreaBalance).getYunString());
        salesOrderDetail.setBalanceAmount(preAreaBalance);
        preBalanceArea.setText(preBalanceInfo.toString());
        // 设定修改类型
        if (editFlag) {
            // With editFlag set the button saves, otherwise it audits, which is the same choice
            // initSubmitButton makes.
            submitButton.setText("提交修改");
            submitButton.setBackgroundColor(getResources().getColor(R.color.bridge_color));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSalesOrder();
                }
            });
        } else {
            submitButton.setText("审核");
            submitButton.setBackgroundColor(getResources().getColor(R.color.app_color_theme_5));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auditSalesOrder();
                }
            });
        }
    }

    /**
     * # region 显示更多信息 #
     **/

    public QMUIPopup listPopup(Context context, int width, int height, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        // Wraps the adapter in a list view with no scroll bar or footer dividers and puts it in a
        // popup of the given width; the caller sets the animation, direction and skin.
        ListView listView = new QMUIWrapContentListView(context, height);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(false);
        QMUIPopup listPopup = QMUIPopups.popup(context, width).view(listView);
        return listPopup;
    }

    /**
     * # endregion #
     **/

    private void resetOrderNew() {
        // Clears the new marker on every line after a save, and returns at once if no lines are
        // loaded.
        if (null == dateList) {
            return;
        }
        CollectionUtils.iterator(dateList, (collection, bean, size) -> {
            bean.setNew(false);
        });
    }

    /**
     * 销售下单列表
     * @param dateList
     */
    private void putOrderList(List<SalesOrderInfoDetail> dateList) {
        // A null list becomes an empty one, so later code can iterate over dateList and add to it.
        this.dateList = dateList;
        if (null == this.dateList) {
            this.dateList = new ArrayList<>();
        }
        // 设置一下默认的参数
        if (MapUtils.isNotEmpty(customerPartnerPriceMap)) {
            // For each line whose product has a customer price, each unit takes the price for its
            // size: type "a" the small price, "b" the big and "c" the large. A null or zero price
            // leaves that unit's default unchanged, so small 0 and big 12 set only the "b" unit to
            // 12.
            CollectionUtils.iterator(dateList, (collection, bean, size) -> {
                CustomerPartnerUnitPrice customerPartnerUnitPrice = customerPartnerPriceMap.get(bean.getProductCode());
                List<UnitDefinedDetail> units = bean.getUnits();
                if (null != customerPartnerUnitPrice) {
                    // 设定价格的数据。
                    CollectionUtils.iterator(units, (collection1, bean1, size1) -> {
                        // 设定大中小。
                        if (StringUtils.equalString(bean1.getUnitDefinedType(), "a") && customerPartnerUnitPrice.getSmall() != null
                                && 0D != customerPartnerUnitPrice.getSmall()) {
                            bean1.setDefaultPrice(customerPartnerUnitPrice.getSmall());
                        } else if (StringUtils.equalString(bean1.getUnitDefinedType(), "b") && customerPartnerUnitPrice.getBig() != null
                                && 0D != customerPartnerUnitPrice.getBig()) {
                            bean1.setDefaultPrice(customerPartnerUnitPrice.getBig());
                        } else if (StringUtils.equalString(bean1.getUnitDefinedType(), "c") && customerPartnerUnitPrice.getLarge() != null
                                && 0D != customerPartnerUnitPrice.getLarge()) {
                            bean1.setDefaultPrice(customerPartnerUnitPrice.getLarge());
                        }
                    });
                }
            });
        }
        // A new layout manager and adapter are created on each call, so the list is fully rebuilt
        // from the current lines.
        recyclerView.removeAllViews();
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        Context context = getContext();
        // The divider and scroll bar are added on the first load only, so later loads don't stack them.
        boolean firstSetup = recyclerView.getItemDecorationCount() == 0;
        if (context != null && firstSetup) {
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        // Tapping a line opens the item editor with that line and its unit choices. Confirming an
        // edit or a delete marks the order as edited and turns the submit button into a save.
        adapter = new SalesOrderSelectProductAdapter(this.dateList, this.salesOrderDetail, this, new ClickProductSelectItemListener() {
            @Override
            public void clickOneCell(SalesOrderInfoDetail selectItem) {
                EditSalesOrderItemFragment fragment = new EditSalesOrderItemFragment();
                fragment.setSalesOrderInfoDetail(selectItem);
                // 构建一下单位的数据。
                fragment.setUnitDefs(buildUnitDef(selectItem));
                fragment.setEditOKListener(new EditSalesOrderItemFragment.EditOKListener() {

                    @Override
                    public void editOK(SalesOrderInfoDetail selectItem, String salePrice, String saleQuantity, String remark, String unitCode) {
                        updateSalesDetail(selectItem.getId(), saleQuantity, salePrice, remark, unitCode);
                        // Edits stay local until the user submits them.
                        editFlag = true;
                        initSubmitButton();
                    }

                    @Override
                    public void delete(SalesOrderInfoDetail selectItem, String salePrice, String saleQuantity, String remark) {
                        deletionProduct(selectItem);
                        editFlag = true;
                        initSubmitButton();
                    }
                });
                startFragment(fragment);
            }
        });
        recyclerView.setAdapter(adapter);
        if (firstSetup) {
            QMUIRVDraggableScrollBar qmuirvDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
            qmuirvDraggableScrollBar.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Turns a line's units into the editor's unit options (type, name, measure, default price) in
     * the same order. A null line, or one without units, gives an empty list.
     */
    private List<EditSalesOrderItemFragment.UnitDef> buildUnitDef(SalesOrderInfoDetail selectItem) {
        List<EditSalesOrderItemFragment.UnitDef> unitDefs = new ArrayList<>();
        if (selectItem == null || CollectionUtils.isEmpty(selectItem.getUnits())) {
            return unitDefs;
        }
        CollectionUtils.iterator(selectItem.getUnits(), (collection, bean, size) -> {
            unitDefs.add(new EditSalesOrderItemFragment.UnitDef(bean.getUnitDefinedType(), bean.getUnitDefinedName(), bean.getMeasure(), bean.getDefaultPrice()));
        });
        return unitDefs;
    }

    /**
     * Rows span the full width and wrap their height.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    /**
     * Removes every existing bar button first, so a call from reload does not duplicate them. The
     * back button pops this page and the overflow button shows the more-actions popup. The print
     * button appears only with Bluetooth settings, and the add-product button is hidden for
     * statuses "2" and "5".
     */
    private void initTopBar() {
        mTopBar.removeAllRightViews();
        mTopBar.removeAllLeftViews();

        mCollapsingTopBarLayout.setScrimUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        mCollapsingTopBarLayout.addOnOffsetUpdateListener(new QMUICollapsingTopBarLayout.OnOffsetUpdateListener() {
            @Override
            public void onOffsetChanged(QMUICollapsingTopBarLayout layout, int verticalOffset, float progress) {
            }
        });
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sideMoreButtonPopup == null) {
                    return;
                }
                sideMoreButtonPopup.show(v);
            }
        });
        if (blueToothStore != null) {
            mTopBar.addRightTextButton("打印", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (blueToothStore == null) {
                        return;
                    }
                    // Printing is a chain: connect here, and on success this handler fetches the
                    // print data, whose result handler calls print. Each failure closes the
                    // loading indicator and shows a message.
                    MessageUtils.showLoading(getContext(), "准备打印");
                    // 获取蓝牙连接
                    salesOrderPrintCommon = new SalesOrderPrintCommon();
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Any exception inside the handler is reported as a printer connection
                            // failure.
                            try {
                                if (msg.what == 2) {
                                    // 连接失败提示信息。
                                    String message = (String) msg.obj;
                                    MessageUtils.closeLoading();
                                    MessageUtils.showErrorInformation(getContext(), message);
                                } else {
                                    // Print data is fetched for the header's order code.
                                    printAppSalesOrderAction.querySingleSalesOrder(getActivity(), salesOrderDetail.getSalesOrderCode());
                                }
                            } catch (Exception e) {
                                MessageUtils.closeLoading();
                                MessageUtils.showErrorInformation(getContext(), "打印机连接失败");
                            }
                        }
                    };
                    salesOrderPrintCommon.connection(blueToothStore, handler);
                }
            });
        }
        // "25".contains(status) is true for "2", "5" and "25", and a null or empty status shows
        // the button.
        if (!(salesOrderDetail != null && StringUtils.isNotNullAndEmpty(salesOrderDetail.getStatus()) && "25".contains(salesOrderDetail.getStatus()))) {
            mTopBar.addRightTextButton("添加商品", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductViewPageFragment productViewPageFragment = new ProductViewPageFragment();
                    // The picker writes chosen lines into the shared factory, and onStart collects
                    // them when this page comes back into view. The customer and warehouse codes
                    // and the factory's gid are passed on to the picker.
                    productViewPageFragment.setAddSalesOrderFactory(addSalesOrderFactory);
                    // 客户存量，需要往来单位Code,
                    productViewPageFragment.setPartnerCode(salesOrderDetail.getCustomerPartnerCode());
                    productViewPageFragment.setWarehouseCode(salesOrderDetail.getSalesOrderWarehouseCode());
                    productViewPageFragment.setGid(addSalesOrderFactory.getGid());
                    startFragment(productViewPageFragment);
                }
            });
        }
    }

    /**
     * Refuses statuses "5" and "2" with a message. Otherwise it asks for confirmation and sends an
     * audit for orderCode. The result comes back to the save handler, which reloads the page with
     * the new status.
     */
    private void auditSalesOrder() {
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "5")) {
            MessageUtils.showErrorInformation(getActivity(), "当前状态不能审核");
            return;
        }
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "2")) {
            MessageUtils.showErrorInformation(getActivity(), "销售单已经审核通过");
            return;
        }
        new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("审核").setMessage("审核完成？").setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "审核", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        MessageUtils.showLoading(getContext(), "正在保存");
                        saveSalesOrderAction.auditSave(getActivity(), orderCode);
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog_Action).show();
    }

    /**
     * Reversal is refused for statuses "1" and "5". Other statuses get a confirmation and then a
     * reversal request for orderCode, which the save handler answers.
     */
    private void redSalesOrder() {
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "1")) {
            MessageUtils.showErrorInformation(getActivity(), "未审核的销售单不需要红冲");
            return;
        }
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "5")) {
            MessageUtils.showErrorInformation(getActivity(), "该销售单已经红冲");
            return;
        }
        new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("红冲").setMessage("确认销售单红冲？").setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "红冲", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        MessageUtils.showLoading(getContext(), "正在保存");
                        saveSalesOrderAction.redSave(getActivity(), orderCode);
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog_Action).show();
    }

    /**
     * Shows the header info dialog that initDialog last built.
     */
    private void viewOtherDetail() {
        if (null != salesOrderInfoDetailDialog) {
            salesOrderInfoDetailDialog.show();
        }
    }

    /**
     * Does nothing for status "5" or "2". Otherwise it builds a new list without every line whose
     * id equals the selected one, so duplicate ids are all removed, and hands it to the adapter
     * before recomputing the total.
     */
    private void deletionProduct(final SalesOrderInfoDetail selectItem) {
        // 如果是红冲，则不能操作。
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "5")) {
            return;
        }
        // 如果已经审核，则不能操作。
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "2")) {
            return;
        }
        List<SalesOrderInfoDetail> old = new ArrayList<SalesOrderInfoDetail>();
        CollectionUtils.iterator(dateList, (collection, bean, size) -> {
            if (!StringUtils.equalString(bean.getId(), selectItem.getId())) {
                old.add(bean);
            }
        });
        dateList = old;
        adapter.resetData(dateList);
        adapter.notifyDataSetChanged();
        updateTotalPrice();
    }

    /**
     * 更新总金额
     */
    private void updateTotalPrice() {
        // Sums each line's total sale price; for example, 20 + 35.5 gives 55.5, which is shown and
        // stored as the header total. The cash recalculation and the header panel that follow read
        // this new total, so the store comes first.
        CalculateNumber calculateNumber = CalculateNumber.getInstance();
        CollectionUtils.iterator(dateList, (collection, bean, size) -> {
            calculateNumber.add(bean.getTotalSalePrice());
        });
        StringBuffer buffer = new StringBuffer();
        buffer.append("总金额:").append(StringUtils.getString(calculateNumber.getDouble())).append("元");
        totalSalesPriceTextView.setText(buffer.toString());
        salesOrderDetail.setTotalPrice(calculateNumber.getDouble());
        changeTotalPriceAndNewPrice();
    }

    /**
     * Applies an edit to each line with the given id. Price and quantity are parsed from text, the
     * line total is quantity × price (3 × 2.5 = 7.5), quantity is stored as an integer, and the
     * unit type is set with its display name taken from the matching unit option.
     */
    private void updateSalesDetail(String id, String saleQuantity, String salePrice, String remark, String unitCode) {
        if (null == dateList) {
            return;
        }
        for (SalesOrderInfoDetail bean : dateList) {
            if (StringUtils.equalString(id, bean.getId())) {
                bean.setSalePrice(CalculateNumber.getInstance().add(salePrice).getDouble());
                // The quantity text is converted through CalculateNumber to an integer for the
                // line's count.
                bean.setTotal(CalculateNumber.getInstance().add(saleQuantity).getInteger());
                bean.setTotalSalePrice(CalculateNumber.getInstance().add(saleQuantity).multiply(salePrice).getDouble());
                bean.setUnitDefinedType(unitCode);
                CollectionUtils.iterator(buildUnitDef(bean), (c, unit, index) -> {
                    if (StringUtils.equalString(unit.getType(), unitCode)) {
                        bean.setUnitDefinedName(unit.getName());
                    }
                });
                // 设定赠品。
                if (StringUtils.isNullOrEmpty(remark) && bean.getSalePrice().doubleValue() == 0D) {
                    // An empty remark on a zero-price line is filled in as a gift line; otherwise
                    // the typed remark is kept as given.
                    bean.setRemark("赠品");
                } else {
                    bean.setRemark(remark);
                }
            }
        }
        // The total and header are refreshed before the list, so both show the edited amounts.
        updateTotalPrice();
        adapter.notifyDataSetChanged();
    }

    /**
     * Refused for status "2" or "5". Otherwise it opens the staff picker. Choosing a staff member
     * sends an update with the new delivery staff code and the header's current prepaid, cash and
     * discount amounts, but no lines. The result goes to the save handler.
     */
    private void updateSendStaffInfo() {
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "2")) {
            MessageUtils.showErrorInformation(getActivity(), "销售单已经审核，不能修改");
            return;
        }
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "5")) {
            MessageUtils.showErrorInformation(getActivity(), "销售单已经红冲，不能修改");
            return;
        }

        // 修改送货员信息
        SelectCustomerStaffFragment selectCustomerStaffFragment = new SelectCustomerStaffFragment();
        selectCustomerStaffFragment.setTitle("送货员");
        selectCustomerStaffFragment.setSelectCustomerStaff(new SelectCustomerStaff() {
            @Override
            public void selectStaff(CustomerStaffDetail customerStaffDetail) {
                // 选中送货员
                AddSalesOrderRequest request = new AddSalesOrderRequest();
                request.setSalesOrderCode(orderCode);
                request.setSendStaffCode(customerStaffDetail.getCustomerStaffCode());
                request.setSalesOrderCode(salesOrderDetail.getSalesOrderCode());
                request.setBalanceAmount(salesOrderDetail.getBalanceAmount());
                request.setPaymentPrice(salesOrderDetail.getPaymentPrice());
                request.setPrePrice(salesOrderDetail.getPrePrice());
                MessageUtils.showLoading(getContext(), "正在保存");
                saveSalesOrderAction.updateSalesOrder(getActivity(), request);
            }
        });
        startFragment(selectCustomerStaffFragment);
    }

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Set this before the view is created, because onCreateView loads the order from it.
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public SalesOrderDetail getSalesOrderDetail() {
        return salesOrderDetail;
    }

    /**
     * Optional header given before the view is created. It fixes the starting oldPrice and, if it
     * has a customer code, makes the price list load before the order.
     */
    public void setSalesOrderDetail(SalesOrderDetail salesOrderDetail) {
        this.salesOrderDetail = salesOrderDetail;
    }

    /**
     * Collects lines added through the product picker. It returns early until the adapter exists,
     * leaving them in the factory. Added lines are marked new and appended, the factory list is
     * cleared so they are not added again on the next start, and the order is marked edited.
     */
    @Override
    public void onStart() {
        super.onStart();
        List<SalesOrderInfoDetail> newList = addSalesOrderFactory.getSalesOrderInfoDetailList();
        if (null == adapter) {
            return;
        }
        if (null == dateList) {
            dateList = new ArrayList<>();
        }
        // The flag object is set inside the lambda, which cannot assign a local variable; it is
        // true only when at least one line was added.
        FlagObject flagObject = new FlagObject<Boolean>();
        flagObject.setValue(false);
        if (CollectionUtils.isNotEmpty(newList)) {
            CollectionUtils.iterator(newList, (collection, bean, i) -> {
                bean.setNew(true);
                flagObject.setValue(true);
            });
            // Appended after the existing lines, so the total includes them once updateTotalPrice
            // runs.
            dateList.addAll(newList);
            adapter.notifyDataSetChanged();
            addSalesOrderFactory.removeAllNewList();
            updateTotalPrice();
        }
        if ((boolean) flagObject.getValue()) {
            editFlag = true;
            initSubmitButton();
        }
    }

    /**
     * # region 保存验证 #
     **/

    private void saveSalesOrder() {
        // An empty line list is rejected with a message before anything is sent. The request
        // carries the order code, all current lines and the header's prepaid, cash, discount and
        // delivery staff, and the result reaches the save handler.
        if (CollectionUtils.isEmpty(dateList)) {
            MessageUtils.showErrorInformation(getActivity(), "商品列表不能为空!");
            return;
        }
        MessageUtils.showLoading(getContext(), "正在保存");
        AddSalesOrderRequest request = new AddSalesOrderRequest();
        request.setSalesOrderCode(salesOrderDetail.getSalesOrderCode());
        request.setDetails(this.dateList);
        request.setBalanceAmount(salesOrderDetail.getBalanceAmount());
        request.setPaymentPrice(salesOrderDetail.getPaymentPrice());
        request.setPrePrice(salesOrderDetail.getPrePrice());
        request.setSendStaffCode(salesOrderDetail.getSendStaffCode());
        MessageUtils.showLoading(getContext(), "正在保存");
        saveSalesOrderAction.updateSalesOrder(getActivity(), request);
    }

    /**
     * # endregion #
     **/

    private void initSubmitButton() {
        // For status "2", "5" or "25" the button is hidden. Otherwise it submits changes when
        // editFlag is set and audits when it is not.
        if (!(salesOrderDetail != null && StringUtils.isNotNullAndEmpty(salesOrderDetail.getStatus()) && "25".contains(salesOrderDetail.getStatus()))) {
            if (editFlag) {
                submitButton.setText("提交修改");
                submitButton.setBackgroundColor(getResources().getColor(R.color.bridge_color));
                submitButton.setOnClickListener(v -> {
                    saveSalesOrder();
                });
            } else {
                if (!(salesOrderDetail != null && StringUtils.isNotNullAndEmpty(salesOrderDetail.getStatus()) && "25".contains(salesOrderDetail.getStatus()))) {
                    submitButton.setText("审核");
                    submitButton.setBackgroundColor(getResources().getColor(R.color.app_color_theme_5));
                    submitButton.setOnClickListener(v -> {
                        auditSalesOrder();
                    });
                }
            }
        } else {
            // 隐藏按钮
            submitButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the header panel from salesOrderDetail as eight rows of two label and value pairs.
     * Old rows are cleared first, so repeated calls from each total update do not stack them.
     */
    private void buildCommonInformation() {
        // The status value gets one color for "1", another for "2", and the border color for any
        // other status; the amount value always uses the border color.
        int textStatusColor = R.color.radiusImageView_border_color;
        if (StringUtils.equalString(salesOrderDetail.getStatus(), "1")) {
            textStatusColor = R.color.colorHelper_square_to_ratio_background;
        } else if (StringUtils.equalString(salesOrderDetail.getStatus(), "2")) {
            textStatusColor = R.color.colorHelper_square_alpha_background;
        }
        commonInformation.removeAllViews();
        commonInformation.addView(buildOneRow("单号>", salesOrderDetail.getSalesOrderCode(), 0, "业务员>", salesOrderDetail.getBusinessStaffName(), 0));
        commonInformation.addView(buildOneRow("客户>", salesOrderDetail.getCustomerPartnerName(), 0, "老板>", salesOrderDetail.getCustomerPartnerBoosName(), 0));
        commonInformation.addView(buildOneRow("下单时间>", DateUtils.dateToString(salesOrderDetail.getOrderTime(), "yyyy-MM-dd"), 0, "仓库>",
                salesOrderDetail.getSalesOrderWarehouseName(), 0));
        commonInformation.addView(buildOneRow("创建时间>", DateUtils.dateToString(salesOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm"), 0, "状态>",
                salesOrderDetail.getStatusName(), textStatusColor));
        commonInformation.addView(buildOneRow("审核时间>", DateUtils.dateToString(salesOrderDetail.getAuditTime(), "yyyy-MM-dd HH:mm"), 0, "金额>",
                StringUtils.getString(salesOrderDetail.getTotalPrice()) + "元", R.color.radiusImageView_border_color));
        commonInformation.addView(buildOneRow("送货员>", StringUtils.getString(salesOrderDetail.getSendStaffName()), 0, "现金>",
                StringUtils.getString(salesOrderDetail.getPaymentPrice()) + "元", 0));
        commonInformation.addView(buildOneRow("优惠>", StringUtils.getString(salesOrderDetail.getPrePrice()) + "元", 0, "欠款>",
                StringUtils.getString(salesOrderDetail.getNeedPaymentPrice()) + "元", 0));
        // The prepaid balance is formatted through CalculateNumber, while the other amounts use
        // StringUtils.getString.
        commonInformation.addView(buildOneRow("预收款>", CalculateNumber.getInstance().add(salesOrderDetail.getBalanceAmount()).getNumberString() + "元", 0, "备注>",
                StringUtils.getString(salesOrderDetail.getRemark()), 0));

    }

    /**
     * Full-width horizontal row with a 10 px bottom margin. The margin is set on the same params
     * object after it is attached, so it still applies.
     */
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayoutParams.bottomMargin = 10;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Zero width with weight 1, so two such columns split a row evenly.
     */
    private LinearLayout createLabelLinearLayoutVertical(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    /**
     * Builds one row of two equal columns, each a gray label above a 15 sp value. A value color of
     * 0 means the default value color; any other value is read as a color resource id.
     */
    private LinearLayout buildOneRow(String nameLeft, String valueLeft, int valueLeftColor, String nameRight, String valueRight,
            int valueRightColor) {
        LinearLayout leftLayout = createLabelLinearLayout(getContext());
        LinearLayout left = createLabelLinearLayoutVertical(getContext());

        // 左边名字
        TextView leftName = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 40;
        leftName.setLayoutParams(params);
        leftName.setText(nameLeft);
        leftName.setGravity(Gravity.LEFT);
        leftName.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        left.addView(leftName);

        // 左边属性
        TextView leftValue = new TextView(getContext());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = 40;
        leftValue.setLayoutParams(params2);
        leftValue.setText(valueLeft);
        leftValue.setGravity(Gravity.LEFT);
        leftValue.setTextSize(15f);
        if (valueLeftColor != 0) {
            leftValue.setTextColor(getResources().getColor(valueLeftColor));
        } else {
            leftValue.setTextColor(getResources().getColor(R.color.tab_panel_bg));
        }
        left.addView(leftValue);

        LinearLayout right = createLabelLinearLayoutVertical(getContext());

        // 右边名字
        TextView rightName = new TextView(getContext());
        LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rparams.leftMargin = 40;
        rightName.setLayoutParams(rparams);
        rightName.setText(nameRight);
        rightName.setGravity(Gravity.LEFT);
        rightName.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        right.addView(rightName);

        // 右边属性。
        TextView rightValue = new TextView(getContext());
        LinearLayout.LayoutParams rparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rparams2.leftMargin = 40;
        rightValue.setLayoutParams(rparams2);
        rightValue.setText(valueRight);
        rightValue.setGravity(Gravity.LEFT);
        rightValue.setTextSize(15f);
        if (valueRightColor != 0) {
            rightValue.setTextColor(getResources().getColor(valueRightColor));
        } else {
            rightValue.setTextColor(getResources().getColor(R.color.tab_panel_bg));
        }
        right.addView(rightValue);

        leftLayout.addView(left);
        leftLayout.addView(right);
        return leftLayout;
    }

    /**
     * Offers three targets with tags 0 (WeChat friend), 1 (moments) and 4 (save locally). Each
     * records its target in imageShareType and requests the order's print HTML, which the handler
     * then renders and routes.
     */
    private void showSimpleBottomSheetGrid() {
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
        builder.addItem(R.mipmap.icon_more_operation_share_friend, "分享到微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.icon_more_operation_share_moment, "分享到朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.icon_more_operation_save, "保存到本地", 4, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE).setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext())).setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView) {
                dialog.dismiss();
                // The tag is the value that was passed to addItem for the tapped item.
                int tag = (int) itemView.getTag();
                switch (tag) {
                    case 0:
                        imageShareType = "TAG_SHARE_WECHAT_FRIEND";
                        // The order type "sales" and the order code pick the document, and the
                        // third argument is null.
                        getPrintOnShopHtmlStringAction.getPrintInfo(getActivity(), "sales", null, salesOrderDetail.getSalesOrderCode());
                        break;
                    case 1:
                        imageShareType = "TAG_SHARE_WECHAT_MOMENT";
                        getPrintOnShopHtmlStringAction.getPrintInfo(getActivity(), "sales", null, salesOrderDetail.getSalesOrderCode());
                        break;
                    case 2:
                        Toast.makeText(getActivity(), "分享到微博", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getActivity(), "分享到私信", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        imageShareType = "TAG_SHARE_LOCAL";
                        getPrintOnShopHtmlStringAction.getPrintInfo(getActivity(), "sales", null, salesOrderDetail.getSalesOrderCode());
                        break;
                }
            }
        });
        builder.build().show();
    }

    /**
     * Renders the HTML to a bitmap on a background thread, then on the main thread shares it to
     * WeChat moments with scene 1 if WeChat is supported. A null bitmap or a failed share shows an
     * error.
     */
    private void shareMomentAction(final String html) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return buildBitMap(html);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (null != bitmap) {
                    WeChatShareUtil.weChatShareUtil = WeChatShareUtil.getInstance(getContext());
                    if (WeChatShareUtil.weChatShareUtil.isSupportWX()) {
                        // 分享到朋友圈
                        if (!WeChatShareUtil.weChatShareUtil.sharePic(bitmap, 1)) {
                            MessageUtils.showErrorInformation(getContext(), "分享失败");
                        }
                    } else {
                        MessageUtils.showErrorInformation(getContext(), "手机不支持分享");
                    }

                } else {
                    MessageUtils.showErrorInformation(getContext(), "分享失败");
                }

            }
        }.execute();
    }

    /**
     * Same flow as the moments share, but with scene 0 for a WeChat friend.
     */
    private void shareAction(final String html) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return buildBitMap(html);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // 分享
                if (null != bitmap) {
                    WeChatShareUtil.weChatShareUtil = WeChatShareUtil.getInstance(getContext());
                    if (WeChatShareUtil.weChatShareUtil.isSupportWX()) {
                        // 分享给微信好友
                        if (!WeChatShareUtil.weChatShareUtil.sharePic(bitmap, 0)) {
                            MessageUtils.showErrorInformation(getContext(), "分享失败");
                        }
                    } else {
                        MessageUtils.showErrorInformation(getContext(), "手机不支持分享");
                    }

                } else {
                    MessageUtils.showErrorInformation(getContext(), "分享失败");
                }
            }
        }.execute();
    }

    /**
     * Renders the HTML off the main thread, then saves the bitmap to the gallery and reports the
     * result; a null bitmap counts as a failure.
     */
    private void saveImage(final String html) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return buildBitMap(html);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // 保存图片
                if (null != bitmap) {
                    boolean saveSuccess = ImageUtils.saveImageToGallery(getContext(), bitmap);
                    if (saveSuccess) {
                        MessageUtils.showSuccessInformation(getContext(), "图片保存成功");
                    } else {
                        MessageUtils.showErrorInformation(getContext(), "图片保存失败");
                    }
                } else {
                    MessageUtils.showErrorInformation(getContext(), "图片保存失败");
                }
            }
        }.execute();
    }

    /**
     * Renders the HTML through a WebView into a bitmap. It is called from the background step of
     * the tasks above, so the main thread is not held while it renders.
     */
    private Bitmap buildBitMap(String html) {
        return new Html2Bitmap.Builder().setContext(getContext()).setContent(WebViewContent.html(html)).build().getBitmap();
    }

    /**
     * 远程打印
     */
    private void remotePrintAction() {
        // Sends a remote print request for orderCode with order type "XS". Nothing is sent when
        // the code is null or empty.
        if (StringUtils.isNotNullAndEmpty(this.orderCode)) {
            RemotePrintRequest remotePrintRequest = new RemotePrintRequest();
            remotePrintRequest.setOrderCode(this.orderCode);
            remotePrintRequest.setOrderType("XS");
            remotePrintAction.applyRemotePrint(getActivity(), remotePrintRequest);
        }
    }

    /**
     * Routes the fetched HTML by imageShareType; a null response or a type matching no branch does
     * nothing.
     */
    private void printImage(PrintCommandResponse message) {
        if (null == message) {
            return;
        }
        if (StringUtils.equalString(imageShareType, "TAG_SHARE_LOCAL")) {
            saveImageToLocalPermission(message.getHtml());
        } else if (StringUtils.equalString(imageShareType, "TAG_SHARE_WECHAT_FRIEND")) {
            shareAction(message.getHtml());
        } else if (StringUtils.equalString(imageShareType, "TAG_SHARE_WECHAT_MOMENT")) {
            shareMomentAction(message.getHtml());
        }
    }

    /**
     * Saving needs storage permission. If it is missing, a callback that saves is registered
     * before the permission request; otherwise the image is saved at once.
     */
    private void saveImageToLocalPermission(final String html) {
        if (RequestPermission.lacksPermission(getContext(), RequestPermission.CAMERA_PERMISSION_STORAGE)) {
            PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                @Override
                public void callback() {
                    saveImage(html);
                }
            });
            RequestPermission.requestPhoto(getActivity());
        } else {
            saveImage(html);
        }
    }

    public NotifyChange getNotifyChange() {
        return notifyChange;
    }

    public void setNotifyChange(NotifyChange notifyChange) {
        this.notifyChange = notifyChange;
    }

    /**
     * Receives the saved header with its previous and new amounts, each computed as total minus
     * discount, after every successful save.
     */
    public interface NotifyChange {
        void changeSalesOrder(SalesOrderDetail salesOrderDetail, Double oldPrice, Double newPrice);
    }

    /**
     * When the customer pays by method "1", cash is recomputed as total minus prepaid, discount
     * and debt: 100 - 10 - 5 - 20 = 65. Other values leave cash as it is, and the header panel is
     * redrawn either way.
     */
    private void changeTotalPriceAndNewPrice() {
        Double preAreaBalance = salesOrderDetail.getBalanceAmount();
        Double preIncome = salesOrderDetail.getPrePrice();
        Double debtPrice = salesOrderDetail.getNeedPaymentPrice();
        Double totalPrice = salesOrderDetail.getTotalPrice();
        // 如果是现金
        if (StringUtils.equalString(partnerPaymentMethod, "1")) {
            // The debt used here is the header's stored need-payment amount, not the debt shown by
            // editPaymentInfo.
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(totalPrice).subtract(preAreaBalance).subtract(preIncome)
                    .subtract(debtPrice);
            salesOrderDetail.setPaymentPrice(calculateNumber.getDouble());
        }
        buildCommonInformation();
    }

    /**
     * Copies the server header into the existing salesOrderDetail field by field rather than
     * replacing the reference handed to the adapter and info dialog. A null detail changes
     * nothing.
     */
    private void copySalesOrderDetail(final SalesOrderDetail detail) {
        if (null == detail) {
            return;
        }
        if (null == salesOrderDetail) {
            salesOrderDetail = new SalesOrderDetail();
        }
        salesOrderDetail.setPrePrice(detail.getPrePrice());
        salesOrderDetail.setBalanceAmount(detail.getBalanceAmount());
        salesOrderDetail.setPaymentPrice(detail.getPaymentPrice());
        salesOrderDetail.setStatus(detail.getStatus());
        salesOrderDetail.setBusinessStaffCode(detail.getBusinessStaffCode());
        salesOrderDetail.setCustomerPartnerCode(detail.getCustomerPartnerCode());
        salesOrderDetail.setSendStaffName(detail.getSendStaffName());
        salesOrderDetail.setSendStaffCode(detail.getSendStaffCode());
        salesOrderDetail.setTotalPrice(detail.getTotalPrice());
        salesOrderDetail.setStatusName(detail.getStatusName());
        salesOrderDetail.setAuditTime(detail.getAuditTime());
        salesOrderDetail.setAfterPrePrice(detail.getAfterPrePrice());
        salesOrderDetail.setBusinessStaffName(detail.getBusinessStaffName());
        salesOrderDetail.setBusinessStaffTel(detail.getBusinessStaffTel());
        salesOrderDetail.setRejectTime(detail.getRejectTime());
        salesOrderDetail.setCustomerPartnerTel(detail.getCustomerPartnerTel());
        salesOrderDetail.setCustomerPartnerBoosName(detail.getCustomerPartnerBoosName());
        salesOrderDetail.setCreateStaffCode(detail.getCreateStaffCode());
        salesOrderDetail.setCustomerPartnerName(detail.getCustomerPartnerName());
        salesOrderDetail.setCustomerPartnerAddress(detail.getCustomerPartnerAddress());
        salesOrderDetail.setCreateTime(detail.getCreateTime());
        salesOrderDetail.setSendStaffTel(detail.getSendStaffTel());
        salesOrderDetail.setSalesOrderWarehouseName(detail.getSalesOrderWarehouseName());
        salesOrderDetail.setSalesOrderRejectReason(detail.getSalesOrderRejectReason());
        salesOrderDetail.setRemark(detail.getRemark());
        salesOrderDetail.setCreateStaffName(detail.getCreateStaffName());
        salesOrderDetail.setPaymentMode(detail.getPaymentMode());
        salesOrderDetail.setPaymentMethodName(detail.getPaymentMethodName());
        salesOrderDetail.setPaymentMethod(detail.getPaymentMethod());
        salesOrderDetail.setFromType(detail.getFromType());
        salesOrderDetail.setDetails(detail.getDetails());
        salesOrderDetail.setSalesOrderCode(detail.getSalesOrderCode());
        salesOrderDetail.setNeedPaymentPrice(detail.getNeedPaymentPrice());
        salesOrderDetail.setOrderTime(detail.getOrderTime());
        salesOrderDetail.setFromTypeName(detail.getFromTypeName());
        salesOrderDetail.setSalesOrderWarehouseCode(detail.getSalesOrderWarehouseCode());
    }
}
