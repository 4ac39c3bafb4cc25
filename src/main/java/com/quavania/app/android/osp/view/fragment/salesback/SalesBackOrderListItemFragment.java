/*
 * Shows one sales-back order as a header card of order fields, a RecyclerView of its product lines
 * with a running total, and a top bar and popup menu whose actions depend on the order's status.
 * onCreateView registers handlers on three network actions, then sends the single-order query for
 * orderCode. That query's handler copies the returned header into salesBackOrderDetail, rebuilds
 * the status-dependent views through reload, and rebuilds the list through putOrderList. Editing
 * or deleting a line, or adding products, sets editFlag, which turns the submit button from audit
 * into saving the lines. A successful save, audit or red push reloads the view and reports the old
 * and new net price through NotifyChange, while printing runs Bluetooth connect, then a print-info
 * fetch, then SalesBackOrderPrintCommon.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.backorder.AddSalesBackOrderRequest;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderInfoDetail;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerUnitPrice;
import com.quavania.app.android.osp.cache.common.OnePartnerPriceCache;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.order.remark.QueryOrderRemarkAction;
import com.quavania.app.android.osp.http.salesback.QuerySingleSalesBackOrderAction;
import com.quavania.app.android.osp.http.salesback.SaveSalesBackOrderAction;
import com.quavania.app.android.osp.http.salesback.printer.PrintAppSalesBackOrderAction;
import com.quavania.app.android.osp.http.salesback.printer.PrintAppSalesBackOrderActionResponse;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;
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
 * Holds one order's state across callbacks: salesBackOrderDetail is the header handed to the
 * adapter, dialog and printer, dateList holds the product lines, and editFlag records whether
 * lines changed since the last load or save.
 */
public class SalesBackOrderListItemFragment extends BaseFragment implements EmptyInterface {
    private RecyclerView recyclerView;
    /**
     * Recreated on every putOrderList call, so it stays null until the first query response
     * arrives; reload skips the list refresh while it is null.
     */
    private SalesBackOrderSelectProductAdapter adapter;
    private QMUITopBar mTopBar;
    private QMUICollapsingTopBarLayout mCollapsingTopBarLayout;
    private SaveSalesBackOrderAction saveSalesBackOrderAction;
    private QuerySingleSalesBackOrderAction querySingleSalesBackOrderAction;
    private PrintAppSalesBackOrderAction printAppSalesBackOrderAction;
    /**
     * Optional listener; when it is null, save results are simply not reported upward and oldPrice
     * is not advanced.
     */
    private NotifyChange notifyChange;
    /**
     * Keeps its own reference to the line list. putOrderList, deletionProduct and
     * updateSalesBackDetail all push the current list into it, and reload reads it back, so both
     * sides stay in step.
     */
    private AddSaleBackOrderFactory addSaleBackOrderFactory;
    /**
     * Maps a menu row position to an operation key such as "audit" or "redpush". Row order must
     * match the order of the put calls, because click handlers look up the clicked position here.
     */
    private Map<Integer, String> operatorMap;
    //打印的时候进行回调处理
    private SalesBackOrderPrintCommon salesBackOrderPrintCommon;
    /**
     * Read once in onCreateView; when it is null, initTopBar adds no print button at all.
     */
    private BlueToothStore blueToothStore;
    //是否数据已经被操作修改过
    private boolean editFlag = false;

    /**
     * Receives the header after a successful save together with the net price before and after,
     * each computed as totalPrice minus prePrice.
     */
    public interface NotifyChange {
        void changeSalesBackOrder(SalesBackOrderDetail salesBackOrderDetail,
                                       Double oldPrice, Double currentPrice);
    }

    /**
     * Product lines shown in the list, summed into the total and sent on save. deletionProduct
     * replaces the list with a new one rather than removing from it.
     */
    private List<SalesBackOrderInfoDetail> dateList;
    /**
     * Rebuilt on every initListBottomTop call, so its rows always follow the current status.
     */
    private QMUIPopup sideMoreButtonPopup;
    private QMUIBottomSheet bottomSheet;
    private TextView totalSalesBackPriceTextView;
    private QMUIRoundButton submitButton;
    /**
     * Header of the order. copySalesOrderDetail writes fields into this same object instead of
     * replacing it, so the adapter, dialog and printer that were handed it read the new values.
     */
    private SalesBackOrderDetail salesBackOrderDetail;
    /**
     * Used for the initial load and for the audit and red-push requests; the save request takes
     * the code from salesBackOrderDetail instead.
     */
    private String orderCode;
    private SalesBackOrderInfoDetailDialog salesBackOrderInfoDetailDialog;
    private QMUIAppBarLayout showOrderCommonInfoBar;
    private QMUILinearLayout commonInformation;
    /**
     * Net price last reported through NotifyChange, so each save can send the before and after
     * values.
     */
    private double oldPrice;
    //获取价格
    private Map<String, CustomerPartnerUnitPrice> customerPartnerPriceMap;
    private boolean readOnePriceAlready = false;

    /**
     * Order matters here: the actions are created and their handlers registered before any
     * request, views are found before the init methods that touch them, and the header is given a
     * default before initListBottomTop reads its status. The query is sent near the end, so its
     * response finds everything ready.
     */
    @Override
    protected View onCreateView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.sales_order_info_page, null);
        addSaleBackOrderFactory = new AddSaleBackOrderFactory(this);
        //保存操作对象
        saveSalesBackOrderAction = new SaveSalesBackOrderAction();
        querySingleSalesBackOrderAction = new QuerySingleSalesBackOrderAction();
        printAppSalesBackOrderAction = new PrintAppSalesBackOrderAction();
        // Handlers are attached here, before loadSalesBackOrderDetail sends the first request
        // further down.
        registerAPI();
        mTopBar = (QMUITopBar) layout.findViewById(R.id.sales_order_list_page);
        recyclerView = (RecyclerView) layout.findViewById(R.id.one_order_detail_info);
        totalSalesBackPriceTextView = (TextView) layout.findViewById(R.id.count_total_sales_price);
        submitButton = (QMUIRoundButton) layout.findViewById(R.id.submit_sales_order);
        //预留的基本信息的地方
        commonInformation = (QMUILinearLayout) layout.findViewById(R.id.common_information);
        showOrderCommonInfoBar = (QMUIAppBarLayout) layout.findViewById(R.id.show_order_info_bar);

        // Guarantees a header object, because initListBottomTop, buildCommonInformation and the
        // other init steps call getStatus and other getters on it directly.
        if (salesBackOrderDetail == null) {
            salesBackOrderDetail = new SalesBackOrderDetail();
        }

        // Sets rounded corners and a shadow on the header card; the shadow elevation is 14dp
        // converted to pixels, and the radius is then set to 1.
        commonInformation.setRadiusAndShadow(10, QMUIDisplayHelper.dp2px(getContext(), 14), 0.3f);
        commonInformation.setRadius(1);
        // Fixes the collapsing app bar to 400dp, converted to pixels for the screen density, so
        // the header card has a set height to lay out in.
        showOrderCommonInfoBar.getLayoutParams().height = QMUIDisplayHelper.dp2px(getContext(), 400);
        // In the else branch the starting net price comes from the header passed in, for example a
        // total of 200 with a prePrice of 30 gives an oldPrice of 170.
        if (salesBackOrderDetail == null) {
            salesBackOrderDetail = new SalesBackOrderDetail();
            oldPrice = 0;
        } else {
            //在最开始的时候，从里面计算，这个是可以被修改的订单，只有这样才可以计算返回的时候传递的是什么
            oldPrice = CalculateNumber.getInstance()
                    .add(salesBackOrderDetail.getTotalPrice()).subtract(salesBackOrderDetail.getPrePrice()).getDouble();
        }
        // Looked up once; initTopBar decides from this value whether a print button exists.
        blueToothStore = StoreUtils.getBlueTooth(getActivity());
        operatorMap = new HashMap<>();
        // Same build sequence as reload, run once here against the header passed in before the
        // query returns.
        initListBottomTop();
        initTopBar();
        initDialog();
        //初始化提交按钮的数据
        initSubmitButton();
        // The line list is still empty at this point, so the total shows only the label and the
        // zero sum.
        updateTotalPrice();
        initOtherData();
        //再去加载详情数据
        loadSalesBackOrderDetail();
        // Colors the status bar for the hosting activity.
        setStatusColor();
        return layout;
    }

    /**
     * Fills the header card from the current header and fires a remark query; the remark result is
     * not handled in this class.
     */
    private void initOtherData() {
        buildCommonInformation();
        QueryOrderRemarkAction.getInstance().queryOrderRemark(getActivity());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusColor() {
        ViewFactory.setStatusBarColor(getActivity());
    }

    /**
     * Rebuilds every status-dependent part (popup menu, top bar buttons, info dialog, submit
     * button, total, header card) from the current salesBackOrderDetail. It runs from onStart and
     * after each query or save response, so a status change from an audit or red push shows
     * without recreating the fragment.
     */
    public void reload() {
        // A fresh map, so entries written for the previous status do not linger next to the new
        // ones.
        operatorMap = new HashMap<>();
        initListBottomTop();
        initTopBar();
        initDialog();
        //初始化提交按钮的数据
        initSubmitButton();
        // Sums the dateList held before the factory's list is pulled in below, which is why
        // callers recompute the total afterward.
        updateTotalPrice();
        // Until the first putOrderList the adapter does not exist, and the list refresh is
        // skipped.
        if (adapter != null) {
            // Takes the line list back from the shared factory, so changes made to the factory's
            // list, for example by the product picker it was handed, appear on return.
            this.dateList = addSaleBackOrderFactory.getSalesBackOrderInfoDetailList();
            adapter.resetData(dateList);
            adapter.notifyDataSetChanged();
        }
        // Header card last, after all status-dependent parts are rebuilt.
        buildCommonInformation();
    }

    /**
     * A new dialog on each reload, bound to the current header object.
     */
    private void initDialog() {
        salesBackOrderInfoDetailDialog = new SalesBackOrderInfoDetailDialog(getContext(), salesBackOrderDetail);
    }

    /**
     * Attaches response handlers to the query, save and print-info actions. Every later request is
     * handled by one of these three.
     */
    private void registerAPI() {
        // On a query response with what other than 2, the message's obj is the line list and the
        // action's getExt carries the header.
        querySingleSalesBackOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 2 takes the error path; any other value is treated as success.
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    //商品
                    List<SalesBackOrderInfoDetail> orderList = (List<SalesBackOrderInfoDetail>) msg.obj;
                    //将合适的信息传递到上面去
                    Object object = querySingleSalesBackOrderAction.getExt();
                    // Copies the header only when getExt returns one, so the lines still load if
                    // it does not.
                    if (object instanceof SalesBackOrderDetail) {
                        SalesBackOrderDetail detail = (SalesBackOrderDetail) object;
                        //然后显示在上面
                        copySalesOrderDetail(detail);
                    }
                    // Runs reload before putOrderList so menus, buttons and the card follow the
                    // copied status. putOrderList then replaces the adapter and its list.
                    reload();
                    // Freshly loaded lines match the server, so there are no pending edits.
                    editFlag = false;
                    putOrderList(orderList);
                    // Recomputed now that putOrderList has set the new dateList, because reload
                    // summed the previous one.
                    updateTotalPrice();
                }
            }
        });
        //保存方法，实现方法
        saveSalesBackOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // Unlike the other two handlers, success here is what equal to 1 and every other
                // value is an error. Audit and red-push requests go through this same action, so
                // they land here as well.
                if (msg.what == 1) {
                    // The saved header from the response; this local shadows the field, which is
                    // why the code further down names the field through the outer class.
                    SalesBackOrderDetail salesBackOrderDetail = (SalesBackOrderDetail) msg.obj;
                    //保存并且拷贝
                    editFlag = false;
                    // Clears pending edits and refreshes the header before the button, menu and
                    // price steps below read it.
                    copySalesOrderDetail(salesBackOrderDetail);
                    // Refreshes the cached data for the warehouse this order uses, identified by
                    // its warehouse code.
                    ReloadCommonData.refreshOneWarehouse(getActivity(),
                            salesBackOrderDetail.getSalesBackOrderWarehouseCode());
                    // With editFlag now false, this shows the audit button, or hides the button
                    // entirely when the new status is "2" or "5".
                    initSubmitButton();
                    // Lines sent in this save no longer keep their new flag.
                    resetOrderNew();
                    MessageUtils.showSuccessInformation(getActivity(), "操作成功");
                    reload();
                    if (notifyChange != null) {
                        // Computed after copySalesOrderDetail has refreshed the header fields. For
                        // example, a saved total of 150 with a prePrice of 20 sends 130 as the new
                        // price, next to the oldPrice taken in onCreateView or at the last save.
                        double currentPrice = CalculateNumber.getInstance()
                                .add(SalesBackOrderListItemFragment.this.salesBackOrderDetail.getTotalPrice())
                                .subtract(SalesBackOrderListItemFragment.this.salesBackOrderDetail.getPrePrice()).getDouble();
                        //将数据返回过去
                        notifyChange.changeSalesBackOrder(SalesBackOrderListItemFragment.this.salesBackOrderDetail,
                                oldPrice, currentPrice);
                        // The next save compares against the price just reported.
                        oldPrice = currentPrice;
                    }
                    // Only a status of "2" after the save refreshes the cached partner prices for
                    // this order's customer partner.
                    if (StringUtils.equalString(salesBackOrderDetail.getStatus(), "2")) {
                        OnePartnerPriceCache.refreshOnePartnerPrice(salesBackOrderDetail.getCustomerPartnerCode());
                    }
                } else {
                    MessageUtils.showErrorHandler(getContext(), msg);
                }
            }
        });
        printAppSalesBackOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // On a print-info failure, closes the Bluetooth print helper if one exists, ends
                // the loading indicator and shows an error.
                if (msg.what == 2) {
                    if (salesBackOrderPrintCommon != null) {
                        salesBackOrderPrintCommon.close();
                    }
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(getContext(),"获取打印信息失败");
                } else {
                    // On success, obj carries the printer settings and the count that print passes
                    // to the helper.
                    PrintAppSalesBackOrderActionResponse response = (PrintAppSalesBackOrderActionResponse) msg.obj;
                    print(response);
                }
            }
        });
    }

    /**
     * Closes the preparing indicator and, only when the print button created a helper, starts the
     * actual print with a fresh handler. The new handler reports what 2 as an error carrying a
     * message string, and any other value as finished.
     */
    private void print(PrintAppSalesBackOrderActionResponse response) {
        MessageUtils.closeLoading();
        // Without a helper nothing is printed and the indicator stays closed.
        if (salesBackOrderPrintCommon != null) {
            MessageUtils.showLoading(getContext(), "正在打印");
            Handler printHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        String message = (String) msg.obj;
                        MessageUtils.showErrorInformation(getContext(),message);
                    } else {
                        MessageUtils.closeLoading();
                        MessageUtils.showSuccessInformation(getContext(),"打印结束");
                    }
                }
            };
            //装配成功之后就进行打印
            salesBackOrderPrintCommon.putSetting(getActivity(), response.getAppPrinterSettingDetail(), salesBackOrderDetail,
                    dateList, response.getCount(), printHandler);
            //开始执行打印
            salesBackOrderPrintCommon.start();
        }
    }

    /**
     * Queries the server for this order's header and lines, using orderCode set through
     * setOrderCode.
     */
    private void loadSalesBackOrderDetail() {
        querySingleSalesBackOrderAction.querySingleSalesOrder(getActivity(), orderCode);
    }

    /**
     * Builds the overflow popup from the current status. Status "1" offers audit plus other
     * information, "2" offers red push plus other information, "5" only other information, and any
     * other status gives an empty popup. Each row's position is stored as its key in operatorMap.
     */
    private void initListBottomTop() {
        List<String> data = new ArrayList<>();
        String status = salesBackOrderDetail.getStatus();
        if (StringUtils.equalString("1", status)) {
            operatorMap.put(0, "audit");
            data.add("审核");
            operatorMap.put(1, "otherInformation");
            data.add("其它信息");
        } else if (StringUtils.equalString("2", status)) {
            operatorMap.put(0, "redpush");
            data.add("红冲");
            operatorMap.put(1, "otherInformation");
            data.add("其它信息");
        } else if (StringUtils.equalString("5", status)) {
            operatorMap.put(0, "otherInformation");
            data.add("其它信息");
        }
        //其实弹出来的是这个内容
        sideMoreButtonPopup = null;
        BaseAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item, data);
        // The field is set to null just above and only reassigned further down; a click arriving
        // while it is still null returns without acting.
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sideMoreButtonPopup == null) {
                    return;
                } else {
                    // The clicked position picks the operation key that was put under the same
                    // index while the rows were added.
                    String operate = operatorMap.get(position);
                    if (StringUtils.equalString(operate, "audit")) {
                        auditSalesBackOrder();
                    } else if (StringUtils.equalString(operate, "redpush")) {
                        redSalesBackOrder();
                    } else if (StringUtils.equalString(operate, "otherInformation")) {
                        viewOtherDetail();
                    } else if (StringUtils.equalString(operate, "share-command")) {
                        showSimpleBottomSheetGrid();
                    }
                    // Dismisses after any row, including one whose key matches no branch.
                    sideMoreButtonPopup.dismiss();
                }
            }
        };
        // 250dp wide with the list capped at 300dp high, shadowed and styled through the default
        // skin manager.
        sideMoreButtonPopup = listPopup(getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 250),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter,
                onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * Wraps the adapter in a QMUIWrapContentListView, which sizes to its content up to the given
     * height, and places it in a popup of the given width.
     */
    public QMUIPopup listPopup(Context context, int width, int height, BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        ListView listView = new QMUIWrapContentListView(context, height);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(listener);
        listView.setFooterDividersEnabled(false);
        return QMUIPopups.popup(context, width)
                .view(listView);
    }

    /**
     * After a successful save, marks every current line as not new. Does nothing if no lines were
     * loaded yet.
     */
    private void resetOrderNew() {
        if (dateList == null) {
            return;
        }
        CollectionUtils.iterator(dateList, (list,item,index)->{
            item.setNew(false);
        });
    }

    /**
     * The parameter shadows the field; the field becomes an empty list when the response has no
     * lines, and the adapter below is built from the field.
     */
    private void putOrderList(List<SalesBackOrderInfoDetail> dateList) {
        this.dateList = dateList;
        if (this.dateList == null) {
            this.dateList = new ArrayList<>();
        }
        //转换数据
        addSaleBackOrderFactory.exchangeTransferOneProductInfo(dateList);
        // Gives the factory the same list object, so reload and the product picker work on these
        // lines.
        addSaleBackOrderFactory.resetSalesBackOrderInfoDetailList(this.dateList);
        //获取数据之后更新数据
        if (MapUtils.isNotEmpty(customerPartnerPriceMap)) {
            CollectionUtils.iterator(dateList, (list,item,index)->{
                //重置数据
                CustomerPartnerUnitPrice customerPartnerUnitPrice =
                                customerPartnerPriceMap.get(item.getProductCode());
                List<UnitDefinedDetail> unitDefinedDetailList = item.getUnits();
                // Products without a partner price entry keep all their unit prices.
                if (customerPartnerUnitPrice != null) {
                    //修改金额
                    CollectionUtils.iterator(unitDefinedDetailList, (unitDetailList, unitItem,
                                                                     unitIndex) -> {
                        if (StringUtils.equalString(unitItem.getUnitDefinedType(), "a")
                                && customerPartnerUnitPrice.getSmall() != null
                                && 0 != customerPartnerUnitPrice.getSmall()) {
                            unitItem.setDefaultPrice(customerPartnerUnitPrice.getSmall());
                        } else if (StringUtils.equalString(unitItem.getUnitDefinedType(), "b")
                                && customerPartnerUnitPrice.getBig() != null
                                && 0 != customerPartnerUnitPrice.getBig()) {
                            unitItem.setDefaultPrice(customerPartnerUnitPrice.getBig());
                        } else if (StringUtils.equalString(unitItem.getUnitDefinedType(), "c")
                                && customerPartnerUnitPrice.getLarge() != null
                                && 0 != customerPartnerUnitPrice.getLarge()) {
                            unitItem.setDefaultPrice(customerPartnerUnitPrice.getLarge());
                        }
                    });

                }
            });
        }
        //清除子组件
        recyclerView.removeAllViews();
        //创建新的数组
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        // A new layout manager on each load; children were removed just before so the old views do
        // not stay attached.
        recyclerView.setLayoutManager(layoutManager);
        Context context = getContext();
        // getContext returns null when the fragment is detached, which can happen if the response
        // arrives after leaving the screen.
        if (context != null) {
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        // The adapter shares the header and line list. Tapping a line opens the line editor, whose
        // callbacks write back into dateList.
        adapter = new SalesBackOrderSelectProductAdapter(this.dateList, salesBackOrderDetail,
                this, new ClickProductSelectItemForSalesBackListener() {
                    @Override
                    public void clickOneCell(SalesBackOrderInfoDetail salesBackOrderInfoDetail) {
                        EditSalesBackOrderItemFragment editSalesOrderItemFragment = new EditSalesBackOrderItemFragment();
                        editSalesOrderItemFragment.setSalesBackOrderInfoDetail(salesBackOrderInfoDetail);
                        // The editor receives one entry per unit of the tapped line, in the line's
                        // own order.
                        editSalesOrderItemFragment.setUnitDefs(buildUnitDef(salesBackOrderInfoDetail));
                        editSalesOrderItemFragment.setEditOKListener(new EditSalesBackOrderItemFragment.EditOKListener() {
                            @Override
                            public void editOK(SalesBackOrderInfoDetail ser, String salePrice, String total, String remark) {
                                // Updates the line with the same id, then marks the order edited
                                // so the submit button switches to saving.
                                updateSalesBackDetail(ser.getId(), total, salePrice, remark);
                                // Set after the update, so the initSubmitButton call below sees
                                // it.
                                editFlag = true;
                                initSubmitButton();
                            }

                            @Override
                            public void delete(SalesBackOrderInfoDetail ser, String salePrice, String total, String remark) {
                                // Deletion happens only in statuses other than "2" and "5"; the
                                // flag and button are still set here afterward.
                                deletionProduct(ser);
                                editFlag = true;
                                initSubmitButton();
                            }
                        });
                        // Pushes the editor onto the fragment stack; onStart runs reload when this
                        // fragment shows again.
                        startFragment(editSalesOrderItemFragment);
                    }
                });
        recyclerView.setAdapter(adapter);
        // Adds a draggable scrollbar that stays visible, since fading is turned off.
        QMUIRVDraggableScrollBar mRvDraggableScrollBar1 = new QMUIRVDraggableScrollBar(0, 0, 0);
        mRvDraggableScrollBar1.setEnableScrollBarFadeInOut(false);
        //设置滚动条
        mRvDraggableScrollBar1.attachToRecyclerView(recyclerView);
    }

    //每一行的编辑选中内容编辑
    private List<EditSalesBackOrderItemFragment.UnitDef> buildUnitDef(SalesBackOrderInfoDetail salesBackOrderInfoDetail) {
        // Returns one UnitDef per unit of the line, carrying type, name, measure and default
        // price. An empty list comes back for a null line or a line without units, so the editor
        // always gets a list.
        List<EditSalesBackOrderItemFragment.UnitDef> unitDefList = new ArrayList<>();
        if (salesBackOrderInfoDetail == null) {
            return unitDefList;
        }
        if (CollectionUtils.isEmpty(salesBackOrderInfoDetail.getUnits())) {
            return unitDefList;
        }
        // Unit order is kept, so the editor lists units as the line stores them.
        CollectionUtils.iterator(salesBackOrderInfoDetail.getUnits(), (list,item,index)->{
            EditSalesBackOrderItemFragment.UnitDef unitDef = new EditSalesBackOrderItemFragment.UnitDef(item.getUnitDefinedType()
                    , item.getUnitDefinedName(), item.getMeasure(), item.getDefaultPrice());
            unitDefList.add(unitDef);
        });
        return unitDefList;
    }

    /**
     * create a {@link RecyclerView.LayoutManager} for the {@link RecyclerView} in this Fragment. Called
     * in {@link #putOrderList(List)} before
     * {@link RecyclerView#setAdapter(RecyclerView.Adapter)}.
     *
     * @return A new {@link RecyclerView.LayoutManager} instance.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A vertical LinearLayoutManager whose default child params are full width and content
        // height.
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
        };
    }

    /**
     * Rebuilds the top bar from scratch; both sides are cleared first because reload calls this
     * repeatedly, and without clearing the buttons would pile up.
     */
    private void initTopBar() {
        mTopBar.removeAllRightViews();
        mTopBar.removeAllLeftViews();
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Opens the status menu built by initListBottomTop, anchored to this button.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sideMoreButtonPopup != null) {
                    sideMoreButtonPopup.show(v);
                }
            }
        });
        // The print button exists only if a Bluetooth store was found when onCreateView ran.
        if (blueToothStore != null) {
            mTopBar.addRightTextButton("打印", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (blueToothStore == null) {
                        return;
                    }
                    // This loading indicator is closed by the connection error path, the
                    // print-info handler or print.
                    MessageUtils.showLoading(getContext(), "准备打印");
                    // A new helper on every click; the print-info handler and print both use this
                    // field.
                    SalesBackOrderListItemFragment.this.salesBackOrderPrintCommon = new SalesBackOrderPrintCommon();
                    // The connection handler treats what 2 as a failure carrying a message string.
                    // On any other value it requests print info for this order's code, whose
                    // response goes to the print handler in registerAPI.
                    SalesBackOrderListItemFragment.this.salesBackOrderPrintCommon.connection(blueToothStore, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Any exception while handling the result closes the indicator and
                            // reports a connection failure.
                            try {
                                if (msg.what == 2) {
                                    String message = (String) msg.obj;
                                    MessageUtils.closeLoading();
                                    MessageUtils.showErrorInformation(getContext(),message);
                                } else {
                                    //查询出购物小票的基本信息
                                    printAppSalesBackOrderAction.querySingleSalesBackOrder(getActivity(), salesBackOrderDetail.getSalesBackOrderCode());
                                }
                            } catch (Exception e) {
                                MessageUtils.closeLoading();
                                MessageUtils.showErrorInformation(getContext(),"打印机连接失败");
                            }
                        }
                    });

                }
            });
        }
        // Shows "add products" when the header or its status is missing or the status is not found
        // in "25". For example, status "1" shows the button, while "2" or "5" hides it.
        if (salesBackOrderDetail == null || !StringUtils.isNotNullAndEmpty(salesBackOrderDetail.getStatus())
                || !"25".contains(salesBackOrderDetail.getStatus())) {
            mTopBar.addRightTextButton("添加商品", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SalesBackProductViewPageFragment salesBackProductViewPageFragment = new SalesBackProductViewPageFragment();
                    // The picker gets the shared factory plus this order's partner, warehouse code
                    // and warehouse name.
                    salesBackProductViewPageFragment.setAddSaleBackOrderFactory(addSaleBackOrderFactory);
                    salesBackProductViewPageFragment.setPartnerCode(salesBackOrderDetail.getCustomerPartnerCode());
                    salesBackProductViewPageFragment.setWarehouseCode(salesBackOrderDetail.getSalesBackOrderWarehouseCode());
                    salesBackProductViewPageFragment.setWarehouseName(salesBackOrderDetail.getSalesBackOrderWarehouseName());
                    // The picker's notification marks the order edited, so the reload in onStart
                    // shows the save button on return.
                    salesBackProductViewPageFragment.setUpdateNotification(new SalesBackProductViewPageFragment.UpdateNotification() {
                        @Override
                        public void notification() {
                            editFlag = true;
                        }
                    });
                    startFragment(salesBackProductViewPageFragment);
                }
            });
        }

    }

    //审核写在这里
    private void auditSalesBackOrder() {
        // Refuses status "5" and "2" with a message. Any other status, including an unknown one,
        // gets a confirm dialog, and confirming sends an audit for orderCode whose result goes to
        // the save handler.
        if (StringUtils.equalString(salesBackOrderDetail.getStatus(), "5")) {
            MessageUtils.showErrorInformation(getActivity(), "当前状态不能审核");
            return;
        }
        if (StringUtils.equalString(salesBackOrderDetail.getStatus(), "2")) {
            MessageUtils.showErrorInformation(getActivity(), "退货单单已经审核通过");
            return;
        }
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("审核")
                .setMessage("审核完成？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "审核", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Only the order code is sent, not the line list held in this fragment.
                        saveSalesBackOrderAction.auditSave(getActivity(), orderCode);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog_Action).show();
    }

    //红冲功能
    private void redSalesBackOrder() {
        // Refuses status "1" and "5"; every other status gets a confirm dialog. Confirming sends a
        // red-push request for orderCode, and the result goes through the save handler.
        if (StringUtils.equalString(salesBackOrderDetail.getStatus(), "1")) {
            MessageUtils.showErrorInformation(getActivity(), "未审核的退货单不需要红冲");
            return;
        }
        if (StringUtils.equalString(salesBackOrderDetail.getStatus(), "5")) {
            MessageUtils.showErrorInformation(getActivity(),"该退货单已经红冲");
            return;
        }
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("红冲")
                .setMessage("确认退货单红冲？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "红冲", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Same action as save and audit, so a success reloads the view and reports
                        // prices like a save.
                        saveSalesBackOrderAction.redSave(getActivity(), orderCode);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog_Action).show();
    }

    /**
     * Shows the header dialog built in the last initDialog call, if any.
     */
    private void viewOtherDetail() {
        if (salesBackOrderInfoDetailDialog != null) {
            salesBackOrderInfoDetailDialog.show();
        }
    }

    private void deletionProduct(SalesBackOrderInfoDetail ser) {
        // Statuses "5" and "2" block deletion here; nothing changes in the list or the total.
        if (StringUtils.equalString(salesBackOrderDetail.getStatus(), "5")) {
            return;
        }
        if (StringUtils.equalString(salesBackOrderDetail.getStatus(), "2")) {
            return;
        }
        // Builds a new list without every line whose id equals the removed line's id. For example,
        // ids a, b, c with b removed give a, c.
        List<SalesBackOrderInfoDetail> salesBackOrderInfoDetailList = new ArrayList<>();
        CollectionUtils.iterator(dateList, (list,item,index)->{
            if (!StringUtils.equalString(item.getId(), ser.getId())) {
                //不相同，就让其添加
                salesBackOrderInfoDetailList.add(item);
            }
        });
        this.dateList = salesBackOrderInfoDetailList;
        // The factory, adapter and total must all see the new list, because the field now points
        // at a different object than they held.
        addSaleBackOrderFactory.exchangeTransferOneProductInfo(dateList);
        addSaleBackOrderFactory.resetSalesBackOrderInfoDetailList(dateList);
        adapter.resetData(dateList);
        adapter.notifyDataSetChanged();
        updateTotalPrice();
    }

    private void updateTotalPrice() {
        // Sums totalSalePrice over the current lines, for example 12.5 and 7.5 give 20, and shows
        // it between the total label and the currency unit.
        CalculateNumber calculateNumber = CalculateNumber.getInstance();
        CollectionUtils.iterator(dateList, (list,item,index)->{
            calculateNumber.add(item.getTotalSalePrice());
        });
        StringBuffer stringBuffer = new StringBuffer();
        //更新增加总价
        stringBuffer.append("总金额:").append(StringUtils.getString(calculateNumber.getDouble())).append("元");
        totalSalesBackPriceTextView.setText(stringBuffer.toString());
    }

    /**
     * Finds each line whose id matches and writes the new price, quantity and line total parsed
     * from the editor's strings. It then refreshes the factory, the total and the list; when
     * dateList is null, nothing happens.
     */
    private void updateSalesBackDetail(String id, String total, String salePrice, String remark) {
        //更新对应的金额
        if (dateList != null) {
            for (SalesBackOrderInfoDetail salesBackOrderInfoDetail : dateList) {
                if (StringUtils.equalString(id, salesBackOrderInfoDetail.getId())) {
                    salesBackOrderInfoDetail.setSalePrice(CalculateNumber.getInstance().add(salePrice).getDouble());
                    salesBackOrderInfoDetail.setTotal(CalculateNumber.getInstance().add(total).getDouble());
                    // Line total is quantity times price, for example total "3" and price "2.5"
                    // give 7.5.
                    salesBackOrderInfoDetail.setTotalSalePrice(CalculateNumber.getInstance().add(total)
                            .multiply(salePrice).getDouble());
                    // Reads the price just set above, so an empty remark on a zero-price line
                    // becomes the gift label, while any other case keeps the remark given.
                    if (StringUtils.isNullOrEmpty(remark) && salesBackOrderInfoDetail.getSalePrice().doubleValue() == 0){
                        salesBackOrderInfoDetail.setRemark("赠品");
                    } else {
                        salesBackOrderInfoDetail.setRemark(remark);
                    }
                }
            }
            // Pushes the changed list into the factory, so reload pulls back the edited values.
            addSaleBackOrderFactory.exchangeTransferOneProductInfo(dateList);
            addSaleBackOrderFactory.resetSalesBackOrderInfoDetailList(dateList);
            //重新计算总金额
            updateTotalPrice();
            //通知更新
            adapter.notifyDataSetChanged();
        }
    }

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Must be set before the fragment's view is created, since onCreateView sends the first query
     * with this code.
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public SalesBackOrderDetail getSalesBackOrderDetail() {
        return salesBackOrderDetail;
    }

    /**
     * Read by onCreateView to compute the starting oldPrice and the first menus. When this is not
     * set, a blank header is used until the query returns.
     */
    public void setSalesBackOrderDetail(SalesBackOrderDetail salesBackOrderDetail) {
        this.salesBackOrderDetail = salesBackOrderDetail;
    }

    /**
     * Builds the same status-based menu as initListBottomTop, but as a bottom sheet, writing its
     * keys into the same operatorMap.
     */
    private void showBottomSheet() {
        String status = salesBackOrderDetail.getStatus();
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getContext());
        if (StringUtils.equalString("1", status)) {
            operatorMap.put(0, "audit");
            builder.addItem("审核");
            operatorMap.put(1, "otherInformation");
            builder.addItem("其它信息");
        } else if (StringUtils.equalString("2", status)) {
            operatorMap.put(0, "redpush");
            builder.addItem("红冲");
            operatorMap.put(1, "otherInformation");
            builder.addItem("其它信息");
        } else if (StringUtils.equalString("5", status)) {
            operatorMap.put(0, "otherInformation");
            builder.addItem("其它信息");
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        String operate = operatorMap.get(position);
                        if (StringUtils.equalString(operate, "audit")) {
                            auditSalesBackOrder();
                        } else if (StringUtils.equalString(operate, "redpush")) {
                            redSalesBackOrder();
                        } else if (StringUtils.equalString(operate, "otherInformation")) {
                            viewOtherDetail();
                        }
                        dialog.dismiss();
                    }
                });
        bottomSheet = builder.build();
    }

    private void showInformation() {
        // Needs showBottomSheet to have run first, since bottomSheet is only assigned there.
        bottomSheet.show();
    }

    /**
     * Runs reload on every start, including return from the line editor or product picker, so
     * their changes appear.
     */
    @Override
    public void onStart() {
        super.onStart();
        reload();
        // Recomputed after reload, because reload summed the list held before it pulled the
        // factory's list.
        updateTotalPrice();
    }

    //保存
    private void saveSalesBackOrder() {
        // An empty or missing line list is refused with a message; otherwise the header's code and
        // the current lines are sent, and the result reaches the save handler.
        if (CollectionUtils.isEmpty(dateList)) {
            //弹出消息，表示需要保存数据
            MessageUtils.showErrorInformation(getActivity(),"商品列表不能为空!");
        } else {
            AddSalesBackOrderRequest addSalesBackOrderRequest = new AddSalesBackOrderRequest();
            addSalesBackOrderRequest.setSalesBackOrderCode(salesBackOrderDetail.getSalesBackOrderCode());
            addSalesBackOrderRequest.setDetails(dateList);
            saveSalesBackOrderAction.updateSalesOrder(getActivity(), addSalesBackOrderRequest);
        }
    }

    /**
     * A present status of "2" or "5" hides the button. Otherwise editFlag picks the action:
     * pending edits give a save button in the bridge color, and no edits give an audit button in
     * the theme color.
     */
    private void initSubmitButton() {
        if (salesBackOrderDetail != null && StringUtils.isNotNullAndEmpty(salesBackOrderDetail.getStatus())) {
            //存在状态
            if ("25".contains(salesBackOrderDetail.getStatus())) {
                submitButton.setVisibility(View.INVISIBLE);
                return;
            }
        }
        // The click listener is replaced on each call, so only the latest choice runs.
        if (editFlag) {
            submitButton.setText("提交修改");
            submitButton.setBackgroundColor(getResources().getColor(R.color.bridge_color));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSalesBackOrder();
                }
            });
        } else {
            submitButton.setText("审核");
            submitButton.setBackgroundColor(getResources().getColor(R.color.app_color_theme_5));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auditSalesBackOrder();
                }
            });
        }
    }

    //其它基本信息
    private void buildCommonInformation() {
        // The status value takes one color for "1", another for "2", and the border color for any
        // other status.
        int statusColor = R.color.radiusImageView_border_color;
        if (StringUtils.equalString(salesBackOrderDetail.getStatus(), "1")) {
            statusColor = R.color.colorHelper_square_from_ratio_background;
        } else if (StringUtils.equalString(salesBackOrderDetail.getStatus(), "2")) {
            statusColor = R.color.colorHelper_square_alpha_background;
        }
        // Cleared first, because reload calls this repeatedly and rows would otherwise stack up.
        commonInformation.removeAllViews();
        //显示每个信息
        commonInformation.addView(buildOneRow("单号>",salesBackOrderDetail.getSalesBackOrderCode(),
                0,"业务员>",salesBackOrderDetail.getBusinessStaffName(),
                0));
        commonInformation.addView(buildOneRow("客户>",salesBackOrderDetail.getCustomerPartnerName(),
                0,"老板>",salesBackOrderDetail.getCustomerPartnerBoosName(),
                0));
        commonInformation.addView(buildOneRow("下单时间>",
                DateUtils.dateToString(salesBackOrderDetail.getOrderTime(),"yyyy-MM-dd"),
                0,"仓库>",salesBackOrderDetail.getSalesBackOrderWarehouseName(),
                0));
        commonInformation.addView(buildOneRow("创建时间>",
                DateUtils.dateToString(salesBackOrderDetail.getCreateTime(),"yyyy-MM-dd HH:mm"),0,
                "状态>",salesBackOrderDetail.getStatusName(),
                statusColor));
        commonInformation.addView(buildOneRow("审核时间>",
                DateUtils.dateToString(salesBackOrderDetail.getAuditTime(),"yyyy-MM-dd HH:mm"),
                0,"金额>",StringUtils.getString(salesBackOrderDetail.getTotalPrice()) + "元",
                R.color.radiusImageView_border_color));
        commonInformation.addView(buildOneRow("送货员>",
                StringUtils.getString(salesBackOrderDetail.getSendStaffName()),
                0,"现金>",StringUtils.getString(salesBackOrderDetail.getPaymentPrice()) + "元",
                0));
        commonInformation.addView(buildOneRow("优惠>",
                StringUtils.getString(salesBackOrderDetail.getPrePrice()) + "元",
                0,"备注>",StringUtils.getString(salesBackOrderDetail.getRemark()),
                0));
        // Eight rows of two label/value pairs; this last row formats the balance through
        // CalculateNumber and leaves its right pair blank.
        commonInformation.addView(buildOneRow("预付款>",
                CalculateNumber.getInstance().add(salesBackOrderDetail.getBalanceAmount()).getNumberString() + "元",0,"",
                "",
                0));
    }

    /**
     * A full-width horizontal row that holds the two columns of buildOneRow.
     */
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout baseLayout = new LinearLayout(context);
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));
        baseLayout.setOrientation(LinearLayout.HORIZONTAL);
        return baseLayout;

    }

    /**
     * Builds one card row of two equal columns, each a grey label over a size 15 value. A value
     * color of 0 means the default tab_panel_bg color; any other value is used as a color resource
     * id.
     */
    private LinearLayout buildOneRow(String leftKey, String leftValue,
                                     int leftValueTextColor,
                                     String rightKey, String rightValue, int rightValueTextColor) {
        LinearLayout sonLinearLayout = createLabelLinearLayout(getContext());
        //构造左边
        LinearLayout sonLeftLinearLayout = createLabelLinearLayoutVertical(getContext());
        TextView leftKeyTextView = new TextView(getContext());
        LinearLayout.LayoutParams leftLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins here are set in pixels, not dp, so the indent varies with screen density.
        leftLinearLayout.leftMargin = 40;
        leftKeyTextView.setLayoutParams(leftLinearLayout);
        leftKeyTextView.setText(leftKey);
        leftKeyTextView.setGravity(Gravity.LEFT);
        leftKeyTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        sonLeftLinearLayout.addView(leftKeyTextView);
        //左边值
        TextView leftValueView = new TextView(getContext());
        LinearLayout.LayoutParams leftValueViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        leftValueViewLayout.leftMargin = 40;
        leftValueView.setLayoutParams(leftValueViewLayout);
        leftValueView.setText(leftValue);
        leftValueView.setGravity(Gravity.LEFT);
        leftValueView.setTextSize(15);
        if (leftValueTextColor != 0) {
            leftValueView.setTextColor(getResources().getColor(leftValueTextColor));
        } else {
            leftValueView.setTextColor(getResources().getColor(R.color.tab_panel_bg));
        }
        sonLeftLinearLayout.addView(leftValueView);

        //构造的是右侧
        LinearLayout sonRightLinearLayout = createLabelLinearLayoutVertical(getContext());
        TextView rightKeyTextView = new TextView(getContext());
        LinearLayout.LayoutParams rightLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        rightLinearLayout.leftMargin = 40;
        rightKeyTextView.setLayoutParams(rightLinearLayout);
        rightKeyTextView.setText(rightKey);
        rightKeyTextView.setGravity(Gravity.LEFT);
        rightKeyTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        sonRightLinearLayout.addView(rightKeyTextView);
        //右边值
        TextView rightValueView = new TextView(getContext());
        LinearLayout.LayoutParams rightValueViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        rightValueViewLayout.leftMargin = 40;
        rightValueView.setLayoutParams(rightValueViewLayout);
        rightValueView.setText(rightValue);
        rightValueView.setGravity(Gravity.LEFT);
        rightValueView.setTextSize(15);
        if (rightValueTextColor != 0) {
            rightValueView.setTextColor(getResources().getColor(rightValueTextColor));
        } else {
            rightValueView.setTextColor(getResources().getColor(R.color.tab_panel_bg));
        }
        sonRightLinearLayout.addView(rightValueView);
        //左右两个数值进行添加
        sonLinearLayout.addView(sonLeftLinearLayout);
        sonLinearLayout.addView(sonRightLinearLayout);
        return sonLinearLayout;
    }

    /**
     * Width 0 with weight 1, so the two columns in a row split its width equally.
     */
    private LinearLayout createLabelLinearLayoutVertical(Context context) {
        LinearLayout baseLayout = new LinearLayout(context);
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(0
                , LinearLayout.LayoutParams.WRAP_CONTENT,1));
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        return baseLayout;
    }

    private void showSimpleBottomSheetGrid() {
        // Offers three grid items tagged 0, 1 and 4 plus a cancel button. A click dismisses the
        // sheet and shows a toast for the item's tag.
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.mipmap.icon_more_operation_share_friend, "分享到微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.icon_more_operation_share_moment, "分享到朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.icon_more_operation_save, "保存到本地", 4, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
                .setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // Each item's tag is the int passed to its addItem call.
                        int tag = (int) itemView.getTag();
                        switch (tag){
                            case 0:
                                Toast.makeText(getActivity(), "分享到微信", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(getActivity(), "分享到朋友圈", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(getActivity(), "分享到微博", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(getActivity(), "分享到私信", Toast.LENGTH_SHORT).show();
                                break;
                            case 4:
                                Toast.makeText(getActivity(), "保存到本地", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    //将数据拷贝过来
    private void copySalesOrderDetail(SalesBackOrderDetail detail) {
        // A null detail leaves the current header untouched.
        if (detail == null) {
            return;
        }
        if (salesBackOrderDetail == null) {
            salesBackOrderDetail = new SalesBackOrderDetail();
        }
        // Copies field by field into the existing header, so holders of that object see the
        // change. Any field that is not listed here keeps its old value.
        salesBackOrderDetail.setPrePrice(detail.getPrePrice());
        salesBackOrderDetail.setBalanceAmount(detail.getBalanceAmount());
        salesBackOrderDetail.setPaymentPrice(detail.getPaymentPrice());
        salesBackOrderDetail.setStatus(detail.getStatus());
        salesBackOrderDetail.setBusinessStaffCode(detail.getBusinessStaffCode());
        salesBackOrderDetail.setCustomerPartnerCode(detail.getCustomerPartnerCode());
        salesBackOrderDetail.setSendStaffName(detail.getSendStaffName());
        salesBackOrderDetail.setSendStaffCode(detail.getSendStaffCode());
        salesBackOrderDetail.setTotalPrice(detail.getTotalPrice());
        salesBackOrderDetail.setStatusName(detail.getStatusName());
        salesBackOrderDetail.setAuditTime(detail.getAuditTime());
        salesBackOrderDetail.setAfterPrePrice(detail.getAfterPrePrice());
        salesBackOrderDetail.setBusinessStaffName(detail.getBusinessStaffName());
        salesBackOrderDetail.setBusinessStaffTel(detail.getBusinessStaffTel());
        salesBackOrderDetail.setRejectTime(detail.getRejectTime());
        salesBackOrderDetail.setCustomerPartnerTel(detail.getCustomerPartnerTel());
        salesBackOrderDetail.setCustomerPartnerBoosName(detail.getCustomerPartnerBoosName());
        salesBackOrderDetail.setCreateStaffCode(detail.getCreateStaffCode());
        salesBackOrderDetail.setCustomerPartnerName(detail.getCustomerPartnerName());
        salesBackOrderDetail.setCustomerPartnerAddress(detail.getCustomerPartnerAddress());
        salesBackOrderDetail.setCreateTime(detail.getCreateTime());
        salesBackOrderDetail.setSendStaffTel(detail.getSendStaffTel());
        salesBackOrderDetail.setSalesBackOrderWarehouseName(detail.getSalesBackOrderWarehouseName());
        salesBackOrderDetail.setSalesBackOrderRejectReason(detail.getSalesBackOrderRejectReason());
        salesBackOrderDetail.setRemark(detail.getRemark());
        salesBackOrderDetail.setCreateStaffName(detail.getCreateStaffName());
        salesBackOrderDetail.setPaymentMode(detail.getPaymentMode());
        salesBackOrderDetail.setPaymentMethodName(detail.getPaymentMethodName());
        salesBackOrderDetail.setPaymentMethod(detail.getPaymentMethod());
        salesBackOrderDetail.setFromType(detail.getFromType());
        salesBackOrderDetail.setDetails(detail.getDetails());
        salesBackOrderDetail.setSalesBackOrderCode(detail.getSalesBackOrderCode());
        salesBackOrderDetail.setNeedPaymentPrice(detail.getNeedPaymentPrice());
        salesBackOrderDetail.setOrderTime(detail.getOrderTime());
        salesBackOrderDetail.setFromTypeName(detail.getFromTypeName());
        salesBackOrderDetail.setSalesBackOrderWarehouseCode(detail.getSalesBackOrderWarehouseCode());
    }

    public NotifyChange getNotifyChange() {
        return notifyChange;
    }

    /**
     * Must be set before a save completes for that save's price change to be reported.
     */
    public void setNotifyChange(SalesBackOrderListItemFragment.NotifyChange notifyChange) {
        this.notifyChange = notifyChange;
    }
}
