/*
 * Shows a five-tab summary screen of orders for one date range: sales, transfer, receive,
 * pre-receive and sales-back orders. Each tab holds a paged list, a bold totals footer and a tab
 * title that carries the record count. onCreateView wires everything in a fixed order: views, top
 * bar, date range, query actions, filter popups, response handlers, pager and tabs, and finally a
 * page-1 fetch for all five types. Each action answers through the HandlerProxy that registerAPI
 * gives it, which pushes rows into the matching put*DataToViewPager method and then reads the
 * action's total and summary to refresh the tab title and footer. Filter codes, page counters,
 * running totals and in-flight flags are fields shared by the fetch, response and edit-callback
 * paths.
 */
package com.quavania.app.android.osp.view.fragment.query.collection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.bo.partner.recharge.CollectionPreBalanceOrderData;
import com.quavania.app.android.osp.bo.partner.recharge.CustomerPreBalanceOrderDetail;
import com.quavania.app.android.osp.bo.receive.ReceiveOrderDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderCollectionView;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderCollectionData;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.cache.warehouse.WarehousePermissionData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.partner.recharge.QueryCustomerPreReceiveOrderAction;
import com.quavania.app.android.osp.http.receive.CollectionReceiveOrderData;
import com.quavania.app.android.osp.http.receive.QueryPartnerReceiveOrderAction;
import com.quavania.app.android.osp.http.report.ordercount.OrderCollectionQueryAction;
import com.quavania.app.android.osp.http.sales.QueryAllSalesOrderAction;
import com.quavania.app.android.osp.http.salesback.QueryAllSalesBackOrderAction;
import com.quavania.app.android.osp.http.warehouse.transfer.QueryAllInventoryTransferAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartner;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartnerFragment;
import com.quavania.app.android.osp.view.common.staff.SelectCustomerStaff;
import com.quavania.app.android.osp.view.common.staff.SelectCustomerStaffFragment;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.quavania.app.android.osp.view.fragment.inventory.transfer.ClickInventoryTransferListener;
import com.quavania.app.android.osp.view.fragment.inventory.transfer.InventoryTransferLisAdapter;
import com.quavania.app.android.osp.view.fragment.inventory.transfer.InventoryTransferOrderListItemFragment;
import com.quavania.app.android.osp.view.fragment.prereceive.PrBalanceRechargeFragment;
import com.quavania.app.android.osp.view.fragment.prereceive.PreReceiveOrderLisAdapter;
import com.quavania.app.android.osp.view.fragment.receive.ReceivePartnerEditOrderFragment;
import com.quavania.app.android.osp.view.fragment.receive.ViewAllReceiveOrderListAdapter;
import com.quavania.app.android.osp.view.fragment.sales.ClickSalesOrderListener;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderLisAdapter;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderListItemFragment;
import com.quavania.app.android.osp.view.fragment.salesback.ClickSalesBackOrderListener;
import com.quavania.app.android.osp.view.fragment.salesback.SalesBackOrderLisAdapter;
import com.quavania.app.android.osp.view.fragment.salesback.SalesBackOrderListItemFragment;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看订单汇总
 */
public class QueryOrderCollectionFragment extends BaseFragment {
    ///////////////////////////////////////////////////////////////////////////
    // 视图对象 Start
    ///////////////////////////////////////////////////////////////////////////
    // 根布局
    private View root;
    // 顶部视图
    private QMUITopBarLayout mTopBar;
    // 内容布局
    private ViewPager mContentViewPager;
    // 标题
    private QMUITabSegment mTabSegment;
    // 销售单上面的信息
    private TextView salesCommonInfoTextView;
    // 退货单上面的信息
    private TextView salesBackCommonInfoTextView;
    // 调拨单上面的信息
    private TextView transferCommonInfoTextView;
    // 收款单上面的信息
    private TextView receiveCommonInfoTextView;
    // 预收款单上面的信息
    private TextView preReceiveCommonInfoTextView;
    // 存放销售单的View
    private LinearLayout parentView;
    // 存放退货单的VIew
    private LinearLayout salesBackParentView;
    // 存放预收款单的View
    private LinearLayout parentPreReceiveOrderRecycleView;
    // 预收款单通用信息的view
    private LinearLayout preReceiveOrderCommonMessageView;
    // 存放调拨单的View
    private LinearLayout parentTransferInventoryRecycleView;
    // 存放收款单的View
    private LinearLayout parentReceiveOrderRecycleView;
    // 销售单的RecyclerView
    private RecyclerView recyclerView;
    // 退货单的RecyclerView
    private RecyclerView salesBackRecyclerView;
    // 预收款单的RecyclerView
    private RecyclerView preReceiveOrderRecycleView;
    // 调拨单的RecyclerView
    private RecyclerView transferInventoryRecycleView;
    // 收款单的RecyclerView
    private RecyclerView receiveOrderRecycleView;
    // 销售单的筛选列表
    private QMUIPopup saleConditionSelect;
    // 退货单的筛选框
    private QMUIPopup saleBackConditionSelect;
    // 调拨单的筛选框
    private QMUIPopup transferConditionSelect;
    // 收款单的筛选框
    private QMUIPopup receiveOrderConditionSelect;
    // 预收款单的筛选框
    private QMUIPopup preReceiveOrderConditionSelect;
    // 日期选择框
    private QMUIPopup timeSelect;
    ///////////////////////////////////////////////////////////////////////////
    // 视图对象 End
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // 变量 Start
    ///////////////////////////////////////////////////////////////////////////
    // 预收款单有数据
    private List<CustomerPreBalanceOrderDetail> preReceiveOrderDetails;
    // 销售单业务员编码
    private String salesBusinessStaffCode;
    // 销售单金额
    private Double totalSalesPrice = new Double(0);
    // 退货单业务员编码
    private String salesBackBusinessStaffCode;
    // 退货单金额
    private Double totalSalesBackPrice = new Double(0);
    // 收款单业务员编码
    private String receiveOrderBusinessStaffCode;
    // 收款单金额
    private Double totalReceivePrice = new Double(0);
    // 预收款单业务员编码
    private String preReceiveOrderBusinessStaffCode;
    // 预收款单金额
    private Double preReceivePrice = new Double(0);
    // 销售单客户编码
    private String salesPartnerCode;
    // 退货单客户编码
    private String salesBackPartnerCode;
    // 销售单状态
    private String salesOrderStatus;
    // 退货单状态
    private String salesBackOrderStatus;
    // 收款单客户编码
    private String receiveOrderPartnerCode;
    // 预收款单客户编码
    private String preReceiveOrderPartnerCode;
    // 收款单状态
    private String receiveOrderStatus;
    // 预收款单状态
    private String preReceiveOrderStatus;
    // 调拨单状态
    private String transferOrderStatus;
    // 调出仓库编码
    private String sourceWarehouseCode;
    // 调入仓库编码
    private String destWarehouseCode;
    // 开始时间
    private Date start;
    // 结束时间
    private Date end;
    /**
     * Label of the date button on the top bar; it is one of the three entries of the date popup.
     * resetRightMenu reads it when it rebuilds the bar, so every date change must assign it before
     * calling resetRightMenu, or the button keeps the old label.
     */
    private String dateString = "今天";

    // 销售单
    // loading 开关
    private boolean loadSalesDataFlag;
    // 销售单当前页
    private Integer currentPage;
    // 销售单总页数
    private Integer totalPage;
    // 退货单当前页
    private Integer salesBackCurrentPage;
    // 退货单总页数
    private Integer salesBackTotalPage;
    // 调拨单当前页
    private Integer inventoryCurrentPage;
    // 调拨单总页数
    private Integer inventoryTotalPage;
    // 收款单当前页
    private Integer receiveOrderCurrentPage;
    // 收款单总页数
    private Integer receiveOrderTotalPage;
    // 预收款申请单当前页
    private Integer preReceiveOrderCurrentPage;
    // 预收款申请单总页数
    private Integer preReceiveOrderTotalPage;
    // 销售单适配器
    private SalesOrderLisAdapter salesOrderLisAdapter;
    // 退货单适配器
    private SalesBackOrderLisAdapter salesBackOrderLisAdapter;
    // 调拨单适配器
    private InventoryTransferLisAdapter inventoryTransferLisAdapter;
    // 收款单适配器
    private ViewAllReceiveOrderListAdapter viewAllReceiveOrderListAdapter;
    // 预收款单适配器
    private PreReceiveOrderLisAdapter viewAllPreReceiveOrderListAdapter;

    // 销售订单Action
    private QueryAllSalesOrderAction queryAllSalesOrderAction;
    // 综合查询订单金额Action
    private OrderCollectionQueryAction orderCollectionQueryAction;
    // 退货订单
    private QueryAllSalesBackOrderAction queryAllSalesBackOrderAction;
    // 调拨单有数据
    private List<InventoryTransferOrderDetail> transferOrderDetails;
    // 可调拨的仓库
    private List<WarehouseDetail> inventoryWarehouseDetails;

    // 销售单有数据
    private List<SalesOrderDetail> salesOrderDetails;
    // 退货单有数据
    private List<SalesBackOrderDetail> salesBackOrderDetails;

    // 收款单有数据
    private List<ReceiveOrderDetail> receiveOrderDetails;
    // 查询所有收款单
    private QueryPartnerReceiveOrderAction queryPartnerReceiveOrderAction;
    // 查询所有调拨单
    private QueryAllInventoryTransferAction queryAllInventoryTransferAction;
    // 查询客户预收款申请单
    private QueryCustomerPreReceiveOrderAction queryCustomerPreReceiveOrderAction;
    // 当前选择的滑动界面
    private int currentPosition = 0;

    /**
     * Set by loadTransferOrderData while a page request is pending and cleared by
     * putTransferInventoryDataToViewPager or by the failure branch of the transfer handler, so
     * scroll events cannot stack requests for the same page.
     */
    private boolean loadTransferInventoryDataFlag;

    /**
     * Same in-flight guard for receive orders: set in loadReceiveOrderData, cleared when
     * putReceiveOrderDataToViewPager handles a response or when the receive handler reports a
     * failure.
     */
    private boolean loadReceiveOrderDataFlag;

    /**
     * Same in-flight guard for sales-back orders: set in loadSalesBackOrderData, cleared by
     * putSalesBackDataToViewPager or by the failure branch of the sales-back handler.
     */
    private boolean loadSalesBackDataFlag;

    /**
     * In-flight guard for pre-receive orders. The failure handler does not clear it directly; it
     * passes an empty list to putPreReceiveOrderDataToViewPager, which clears it in its reuse
     * branch once the list view exists.
     */
    private boolean loadPreReceiveOrderDataFlag;
    ///////////////////////////////////////////////////////////////////////////
    // 变量 End
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected View onCreateView() {
        // 创建视图
        root = LayoutInflater.from(getActivity()).inflate(R.layout.query_order_collection_page, null);
        // 查找控件
        findView();
        // 初始化顶部栏
        initTopBar();
        // 初始化日期
        initDate();
        // 初始化Action
        initAction();
        // 初始化
        init();
        // 注册API
        registerAPI();
        // 初始化标签与数据绑定
        initTabAndPager();
        // 填充数据
        initData();
        // 初始化右边按钮
        initRightButton();
        // 初始化数据
        resetData();
        // The call order above matters. initAction must run before initData and initTabAndPager,
        // because both reach put*DataToViewPager, which read page counters from the actions.
        // registerAPI must run before resetData so the first five responses find their handlers.
        // resetData comes last so the popups, tabs and footer views exist when the answers arrive.
        return root;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds the receive page ahead of time with an empty list, so its RecyclerView, adapter
        // and footer text view exist before any response. When the pager later asks for position
        // 2, getPageView calls the same method again, takes the reuse branch and gets this same
        // parent view back.
        putReceiveOrderDataToViewPager(new ArrayList<ReceiveOrderDetail>());
        // Same early build for the pre-receive page. It also creates preReceiveCommonInfoTextView,
        // which the pre-receive failure handler and buildPreReceiveCommonInfoTextView write into,
        // and it sets preReceiveOrderDetails to the empty list.
        putPreReceiveOrderDataToViewPager(new ArrayList<CustomerPreBalanceOrderDetail>());
    }

    /**
     * 初始化与标签和滑动页的绑定
     */
    private void initTabAndPager() {
        // 配置provider, 数量与tab数量一致
        mContentViewPager.setAdapter(mPagerAdapter);
        // 关联tab
        mContentViewPager.setCurrentItem(currentPosition, false);
        // 配置模板
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // Five tabs, matching getCount of mPagerAdapter. The index order here is 0 sales, 1
        // transfer, 2 receive, 3 pre-receive, 4 sales back. The handlers pass the same index to
        // getTab, and getPageView and the overflow button switch on the same pager position, so
        // all four places must change together.
        int size = 5;
        // 设置文字
        for (int i = 0; i < size; i++) {
            // Every title starts with a zero count in brackets. The put*CommonData methods and the
            // pre-receive failure handler later replace the whole text once the action reports its
            // total.
            String text = null;
            switch (i) {
                case 0:
                    text = "销售单(0)";
                    break;
                case 1:
                    text = "调拨单(0)";
                    break;
                case 2:
                    text = "收款单(0)";
                    break;
                case 3:
                    text = "预收款单(0)";
                    break;
                case 4:
                    text = "退货单(0)";
                    break;
                default:
                    text = "销售单(0)";
                    break;
            }

            // The same builder is reused for all five tabs; setText just before build gives each
            // new tab its own title.
            mTabSegment.addTab(builder.setText(text).build(getContext()));
        }
        // 16 dp converted to pixels for the screen density. It is used both as the gap between
        // tabs in scrollable mode and as the left and right padding of the segment.
        int space = QMUIDisplayHelper.dp2px(getContext(), 16);
        // 设置指示器
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true));
        // 设置标题
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        // 关联
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);
    }

    /**
     * 注册API
     */
    private void registerAPI() {
        // 综合查询订单金额
        orderCollectionQueryAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // A message whose what is 2 is shown through the error handler. Every branch ends
                // by closing the loading indicator.
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    List orderCollectionViewList = (List) msg.obj;

                }
                // 取消loading
                MessageUtils.closeLoading();
            }
        });
        // 查询所有销售单
        queryAllSalesOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 2 is handled as a failed request. The prefix names the order type in
                // the error text, and loadSalesDataFlag is cleared so the next scroll can try
                // again. Any other message carries the page of rows in msg.obj.
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg, "销售单:");
                    loadSalesDataFlag = false;
                } else {
                    List<SalesOrderDetail> salesOrderDetails = (List<SalesOrderDetail>) msg.obj;
                    // The rows go into the list first. putSalesCommonData then reads the total
                    // count and summary the action kept from the same response, so the tab title
                    // and footer describe the rows just shown.
                    putSalesDataToViewPager(salesOrderDetails);
                    // 设置其他数据
                    putSalesCommonData();
                }
                // 取消loading
                MessageUtils.closeLoading();
            }
        });

        // 查询所有调拨单
        queryAllInventoryTransferAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // Transfer failure: the error is prefixed with the transfer label, and the
                    // flag is cleared so scrolling can retry.
                    MessageUtils.showErrorHandler(getContext(), msg, "调拨单:");
                    loadTransferInventoryDataFlag = false;
                } else {
                    List<InventoryTransferOrderDetail> inventoryTransferOrderDetails = (List<InventoryTransferOrderDetail>) msg.obj;
                    // Rows first, then the count and cost total from the action's summary, in the
                    // same order as for sales orders.
                    putTransferInventoryDataToViewPager(inventoryTransferOrderDetails);
                    // 设置其他数据
                    putInventoryTransferCommonData();
                }
                // 取消loading
                MessageUtils.closeLoading();
            }
        });
        // 查询所有收款单
        queryPartnerReceiveOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // Receive failure: the error is shown with its prefix, and
                    // loadReceiveOrderDataFlag is cleared for a later retry.
                    MessageUtils.showErrorHandler(getContext(), msg, "收款单:");
                    loadReceiveOrderDataFlag = false;
                } else {
                    List<ReceiveOrderDetail> orderDetails = (List<ReceiveOrderDetail>) msg.obj;
                    // Rows first, then putReceiveOrderCommonData resets totalReceivePrice from the
                    // summary and updates tab 2.
                    putReceiveOrderDataToViewPager(orderDetails);
                    // 设置其他数据
                    putReceiveOrderCommonData();
                }
                // 取消loading
                MessageUtils.closeLoading();
            }
        });
        // 预收款申请单
        queryCustomerPreReceiveOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // Unlike the other handlers, a failed pre-receive query empties the list, sets the
                // tab count to 0 and puts 0 in the footer, instead of keeping the previous page on
                // screen.
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg, "预收款单:");
                    // Passing an empty list makes the adapter drop its rows, and in the reuse
                    // branch it also clears loadPreReceiveOrderDataFlag.
                    putPreReceiveOrderDataToViewPager(new ArrayList<>());
                    // The count and total are set to 0 to match the emptied list.
                    preReceivePrice = new Double(0);
                    // Index 3 is the pre-receive tab in the order set up by initTabAndPager.
                    QMUITab tab = mTabSegment.getTab(3);
                    if (tab != null) {
                        tab.setText("预收款单(0)");
                        mTabSegment.notifyDataChanged();
                    }
                    buildPreReceiveCommonInfoTextView();
                } else {
                    // On success the rows go in first, then putPreReceiveOrderCommonData
                    // recomputes the total and count from the action's summary.
                    List<CustomerPreBalanceOrderDetail> orderDetails = (List<CustomerPreBalanceOrderDetail>) msg.obj;
                    putPreReceiveOrderDataToViewPager(orderDetails);
                    // 设置其他数据
                    putPreReceiveOrderCommonData();
                }
                // 取消loading
                MessageUtils.closeLoading();
            }
        });

        // 查询所有销售退货单
        queryAllSalesBackOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // Sales-back failure: the error is prefixed with the sales-back label, and
                // loadSalesBackDataFlag is cleared so scrolling can retry.
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg, "退货单:");
                    loadSalesBackDataFlag = false;
                } else {
                    List<SalesBackOrderDetail> salesBackOrderDetails = (List<SalesBackOrderDetail>) msg.obj;
                    // Rows first, then putSalesBackCommonData reads the count and total that the
                    // sales-back action kept.
                    putSalesBackDataToViewPager(salesBackOrderDetails);
                    // 设置其他数据
                    putSalesBackCommonData();
                }
                // 取消loading
                MessageUtils.closeLoading();
            }
        });
    }

    /**
     * 销售单列表 头部信息
     */
    private void putSalesCommonData() {
        // getExt holds the summary object the action kept from its last response. Anything that is
        // not a SalesOrderCollectionView, null included, leaves the tab title and footer as they
        // were.
        Object object = queryAllSalesOrderAction.getExt();
        if (object instanceof SalesOrderCollectionView) {
            SalesOrderCollectionView orderCollectionView = (SalesOrderCollectionView) object;
            Long totalNum = queryAllSalesOrderAction.getTotal();
            // When the summary has no total price, totalSalesPrice keeps whatever value it had
            // before, including any edits applied through the NotifyChange callback.
            if (orderCollectionView != null && orderCollectionView.getTotalTotalPrice() != null) {
                // The footer total is total price minus pre price, computed with CalculateNumber;
                // for example 1000.00 and 200.00 give 800.00. This value is also the base that the
                // sales edit callback later moves up or down.
                totalSalesPrice = CalculateNumber.getInstance().add(orderCollectionView.getTotalTotalPrice())
                        .subtract(orderCollectionView.getTotalPrePrice()).getDouble();
            }
            QMUITab tab = mTabSegment.getTab(0);
            if (tab != null) {
                // The count from getTotal() goes inside the brackets, formatted through
                // CalculateNumber; a total of 37 gives 销售单(37). notifyDataChanged makes the
                // segment redraw the changed title.
                tab.setText(new StringBuffer().append("销售单(").append(CalculateNumber.getInstance().add(totalNum).getNumberString()).append(")").toString());
                mTabSegment.notifyDataChanged();
            }
            changeSalesCommonInfoTextView();
        }
    }

    /**
     * 销售退货列表 头部信息
     */
    private void putSalesBackCommonData() {
        // Works like putSalesCommonData, except that the summary's total price is used as it is,
        // with no pre price subtracted.
        Object object = queryAllSalesBackOrderAction.getExt();
        if (object instanceof SalesOrderCollectionView) {
            SalesOrderCollectionView orderCollectionView = (SalesOrderCollectionView) object;
            Long totalNum = queryAllSalesBackOrderAction.getTotal();
            if (orderCollectionView != null && orderCollectionView.getTotalTotalPrice() != null) {
                // A summary without a total price keeps the previous totalSalesBackPrice.
                totalSalesBackPrice = orderCollectionView.getTotalTotalPrice();
            }
            // Index 4 is the sales-back tab.
            QMUITab tab = mTabSegment.getTab(4);
            if (tab != null) {
                tab.setText(new StringBuffer().append("退货单(")
                        .append(CalculateNumber.getInstance().add(totalNum).getNumberString()).append(")").toString());
                mTabSegment.notifyDataChanged();
            }
        }
        // Runs outside the instanceof block, so the footer is redrawn from the current
        // totalSalesBackPrice even when no summary came back.
        changeSalesBackCommonInfoTextView();
    }

    /**
     * 改变销售单信息
     */
    private void changeSalesCommonInfoTextView() {
        // The footer text view exists only after the sales page has been built, so earlier calls
        // do nothing. The current totalSalesPrice is formatted through CalculateNumber and
        // followed by 元.
        if (salesCommonInfoTextView != null) {
            salesCommonInfoTextView.setText(new StringBuffer().append("总销售额：")
                    .append(CalculateNumber.getInstance().add(totalSalesPrice).getNumberString()).append("元").toString());
        }
    }

    /**
     * 改变销售退货单信息
     */
    private void changeSalesBackCommonInfoTextView() {
        // Same footer update for sales-back orders, skipped until the sales-back page exists.
        if (salesBackCommonInfoTextView != null) {
            salesBackCommonInfoTextView.setText(new StringBuffer().append("总退货额：")
                    .append(CalculateNumber.getInstance().add(totalSalesBackPrice).getNumberString()).append("元").toString());
        }
    }

    /**
     * 调拨单的数据
     */
    private void putInventoryTransferCommonData() {
        // The cost total is kept in a local variable, not a field, so transfers have no running
        // total for an edit callback to adjust; a transfer edit instead re-queries the list
        // through refreshInventoryTransferOrder.
        Object object = queryAllInventoryTransferAction.getExt();
        if (object instanceof InventoryTransferOrderCollectionData) {
            InventoryTransferOrderCollectionData inventoryTransferOrderCollectionData = (InventoryTransferOrderCollectionData) object;
            Long totalNum = queryAllInventoryTransferAction.getTotal();
            // Starts at 0, so a summary without a cost total shows 0 in the footer.
            Double totalPrice = new Double(0);
            if (inventoryTransferOrderCollectionData != null && inventoryTransferOrderCollectionData.getTotalCostPrice() != null) {
                totalPrice = inventoryTransferOrderCollectionData.getTotalCostPrice();
            }
            QMUITab tab = mTabSegment.getTab(1);
            if (tab != null) {
                tab.setText(new StringBuffer().append("调拨单(").append(CalculateNumber.getInstance().add(totalNum).getNumberString()).append(")").toString());
                mTabSegment.notifyDataChanged();
            }
            // Written directly here rather than through a helper, and skipped until the transfer
            // page exists.
            if (transferCommonInfoTextView != null) {
                transferCommonInfoTextView.setText(new StringBuffer().append("总成本价：")
                        .append(CalculateNumber.getInstance().add(totalPrice).getNumberString()).append("元").toString());
            }
        }
    }

    /**
     * 数据放到收款单之后展示相关数据
     */
    private void putReceiveOrderCommonData() {
        // Only a CollectionReceiveOrderData summary updates the receive tab and footer; any other
        // ext value leaves both unchanged.
        Object object = queryPartnerReceiveOrderAction.getExt();
        if (object instanceof CollectionReceiveOrderData) {
            CollectionReceiveOrderData collectionReceiveOrderData = (CollectionReceiveOrderData) object;
            Long totalNum = queryPartnerReceiveOrderAction.getTotal();
            // totalReceivePrice is reset to 0 before the summary is read, so a response without a
            // total price shows 0 instead of the previous total. Sales orders behave differently
            // here.
            totalReceivePrice = new Double(0);
            if (collectionReceiveOrderData != null && collectionReceiveOrderData.getTotalPrice() != null) {
                totalReceivePrice = collectionReceiveOrderData.getTotalPrice();
            }
            // Index 2 is the receive tab.
            QMUITab tab = mTabSegment.getTab(2);
            if (tab != null) {
                tab.setText(new StringBuffer().append("收款单(").append(CalculateNumber.getInstance().add(totalNum).getNumberString()).append(")").toString());
                mTabSegment.notifyDataChanged();
            }
            // Rewrites the footer from the new totalReceivePrice. The receive edit callback uses
            // the same helper after it applies a price change.
            putReceiveCommonInfoTextView();
        }
    }

    /**
     * 收款单对象
     */
    private void putReceiveCommonInfoTextView() {
        // Skipped until the receive footer exists, which initData guarantees early in
        // onCreateView.
        if (receiveCommonInfoTextView != null) {
            receiveCommonInfoTextView.setText(new StringBuffer().append("总金额：").append(CalculateNumber.getInstance().add(totalReceivePrice).getNumberString()).append("元").toString());
        }
    }

    /**
     * 预收款单设置头部信息
     */
    private void putPreReceiveOrderCommonData() {
        // The pre-receive summary comes as CollectionPreBalanceOrderData; the count comes from the
        // action's getTotal.
        Object object = queryCustomerPreReceiveOrderAction.getExt();
        if (object instanceof CollectionPreBalanceOrderData) {
            CollectionPreBalanceOrderData collectionPreBalanceOrderData = (CollectionPreBalanceOrderData) object;
            Long totalNum = queryCustomerPreReceiveOrderAction.getTotal();
            // Reset to 0 first, so a summary without a total pre-receive amount shows 0 rather
            // than the previous value.
            preReceivePrice = new Double(0);
            if (collectionPreBalanceOrderData != null && collectionPreBalanceOrderData.getTotalPreReceiveAmount() != null) {
                // The shown total is total pre-receive amount minus total pre amount; for example
                // 500 and 120 give 380. The edit callback later shifts this same field.
                preReceivePrice = CalculateNumber.getInstance().add(collectionPreBalanceOrderData.getTotalPreReceiveAmount())
                        .subtract(collectionPreBalanceOrderData.getTotalPreAmount()).getDouble();
            }
            // Index 3 is the pre-receive tab, the same one the failure handler resets to 0.
            QMUITab tab = mTabSegment.getTab(3);
            if (tab != null) {
                tab.setText(new StringBuffer().append("预收款单(").append(CalculateNumber.getInstance().add(totalNum).getNumberString()).append(")").toString());
                mTabSegment.notifyDataChanged();
            }
        }
        // Runs outside the instanceof block, so the footer is rebuilt even when no new summary
        // arrived.
        buildPreReceiveCommonInfoTextView();
    }

    /**
     * 构造预收款单TextView
     */
    private void buildPreReceiveCommonInfoTextView() {
        // Also called by the failure handler right after preReceivePrice is set to 0, and by the
        // pre-receive edit callback after it shifts the total.
        if (preReceiveCommonInfoTextView != null) {
            preReceiveCommonInfoTextView.setText(new StringBuffer().append("预收款总额：").append(CalculateNumber.getInstance().add(preReceivePrice).getNumberString()).append("元").toString());
        }
    }

    /**
     * 初始化 Action
     */
    private void initAction() {
        // Each action must exist before registerAPI attaches its handler and before any
        // put*DataToViewPager call reads its page counters.
        orderCollectionQueryAction = new OrderCollectionQueryAction();

        // The detail lists start as empty lists rather than null. getPageView starts a load only
        // for a type whose list is null, so the first page of each type comes from resetData at
        // the end of onCreateView.
        salesOrderDetails = new ArrayList<>();
        // 销售单
        queryAllSalesOrderAction = new QueryAllSalesOrderAction();

        // 查询所有调拨单
        queryAllInventoryTransferAction = new QueryAllInventoryTransferAction();
        transferOrderDetails = new ArrayList<>();
        inventoryWarehouseDetails = new ArrayList<>();

        // Replaces the empty warehouse list just assigned with the transfer warehouses from the
        // permission cache. These are the choices offered by the source and destination filters.
        initWarehouseData();
        // 查询所有收款单
        queryPartnerReceiveOrderAction = new QueryPartnerReceiveOrderAction();
        receiveOrderDetails = new ArrayList<>();
        // 预收款单Action
        queryCustomerPreReceiveOrderAction = new QueryCustomerPreReceiveOrderAction();
        // Pre-receive rows start empty. initData then replaces this field again with its own empty
        // list.
        preReceiveOrderDetails = new ArrayList<>();

        // 退货单Action
        salesBackOrderDetails = new ArrayList<>();
        // The sales-back action is created last; registerAPI further down needs it in place.
        queryAllSalesBackOrderAction = new QueryAllSalesBackOrderAction();
    }

    /**
     * 初始化
     */
    private void init() {
        // 初始化 销售单筛选的按钮
        initSaleRightSelectButton();
        // 初始化收款单按钮
        initReceiveOrderRightSelectButton();
        // 初始化调拨单对应的按钮
        initTransferRightSelectButton();

        // Each init*RightSelectButton only builds a popup. None is shown until the overflow button
        // is tapped while its tab is selected.
        initPreReceiveOrderRightSelectButton();
        // 初始化退货单的按钮
        initSaleBackRightSelectButton();
    }

    /**
     * 查找控件
     */
    private void findView() {
        // root must already be inflated. Each lookup needs its id to exist in the
        // query_order_collection_page layout, or the later setup calls get null views.
        mTopBar = ((QMUITopBarLayout) root.findViewById(R.id.query_order_collection_page_topbar));
        mContentViewPager = root.findViewById(R.id.query_order_collection_page_view_pager);
        mTabSegment = (QMUITabSegment) root.findViewById(R.id.query_order_collection_page_view_pager_tab_segment);
    }

    /**
     * 初始化日期
     */
    private void initDate() {
        // 数据处理,进来默认设置当前时间
        Date current = DateUtils.getCurrentDate();
        // The first range covers all of today, from the first to the last time of the current date
        // as DateUtils defines them. This matches the initial dateString of 今天, so the button
        // label and the query agree.
        start = DateUtils.getFirstTimeOfDate(current);
        end = DateUtils.getLastTimeOfDate(current);
    }

    /**
     * 初始top bar
     */
    private void initTopBar() {
        // The back button leaves this screen through popBackStack.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // The right side gets the overflow filter button first, then the date button labelled with
        // dateString; resetRightMenu repeats the same order.
        addRightConditionMenu();
        mTopBar.addRightTextButton(dateString, QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeSelect stays null until initRightButton runs at the end of onCreateView, so
                // an earlier tap does nothing.
                if (timeSelect != null) {
                    timeSelect.show(v);
                }
            }
        });
        // Sets the fixed title of the summary screen.
        mTopBar.setTitle("查询汇总");
    }

    /**
     * 清空菜单按钮
     */
    private void resetRightMenu() {
        // A text button keeps the label it was given when added, so a new date range rebuilds both
        // right buttons. All right views are removed, the filter button is added back with its
        // fixed id, and a date button with a newly generated id shows the current dateString.
        mTopBar.removeAllRightViews();
        addRightConditionMenu();
        // Same click behaviour as the date button built in initTopBar: it opens the shared
        // timeSelect popup.
        mTopBar.addRightTextButton(dateString, QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSelect != null) {
                    timeSelect.show(v);
                }
            }
        });
    }

    /**
     * 增加查询菜单的条件
     */
    private void addRightConditionMenu() {
        // One overflow button serves all tabs; it is added with the fixed id
        // topbar_right_change_button both at first setup and on every rebuild.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The overflow button acts on whatever tab is showing when it is tapped,
                        // so one button serves several order types. Indices 0 to 4 each open their
                        // own filter popup.
                        int index = mContentViewPager.getCurrentItem();
                        // A popup is null only before its init*RightSelectButton has run. A pager
                        // index outside 0 to 4 matches no branch and opens nothing.
                        if (index == 0) {
                            if (saleConditionSelect != null) {
                                saleConditionSelect.show(v);
                            }
                        }
                        if (index == 1) {
                            if (transferConditionSelect != null) {
                                transferConditionSelect.show(v);
                            }
                        }
                        if (index == 2) {
                            if (receiveOrderConditionSelect != null) {
                                receiveOrderConditionSelect.show(v);
                            }
                        }
                        if (index == 3) {
                            if (preReceiveOrderConditionSelect != null) {
                                preReceiveOrderConditionSelect.show(v);
                            }
                        }
                        if (index == 4) {
                            if (saleBackConditionSelect != null) {
                                saleBackConditionSelect.show(v);
                            }
                        }
                    }
                });
    }

    /**
     * Page views cached by pager position. getPageView returns a cached view before building
     * anything, so each page's views are made once and are reused when the pager destroys and
     * instantiates pages again.
     */
    private Map<Integer, View> mPageMap = new HashMap<>();

    /**
     * Serves the five pages from getPageView. The page objects are the views themselves, which is
     * why isViewFromObject compares them by identity.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {

            // Must equal the number of tabs added in initTabAndPager for setupWithViewPager to
            // pair each tab with a page.
            return 5;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Tagging the view with its position lets getItemPosition later decide whether this
            // page has to be rebuilt.
            View itemView = getPageView(position);
            itemView.setTag(position);
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager. It stays in mPageMap and is added again on
            // the next instantiateItem for that position.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages tagged at or after currentPosition report POSITION_NONE and would be rebuilt
            // on notifyDataSetChanged; earlier pages report POSITION_UNCHANGED. With
            // currentPosition at 0, every page tagged 0 to 4 returns POSITION_NONE, and so does a
            // view with no Integer tag.
            Object tagPosition = ((View) object).getTag();
            if (tagPosition instanceof Integer) {//如果获取到的tag是有效的
                if ((Integer) tagPosition >= currentPosition) {
                    return POSITION_NONE;
                } else {
                    return POSITION_UNCHANGED;
                }
            } else {
                return POSITION_NONE;
            }
        }
    };

    /**
     * 获取分页对象
     */
    private View getPageView(Integer position) {
        // Returns the cached view when there is one. Otherwise it builds the page by handing the
        // type's current list to its put method, which creates the list view on first use, and
        // then caches the result.
        View view = mPageMap.get(position);
        if (view != null) {
            return view;
        }

        // Positions follow the tab order: 0 sales, 1 transfer, 2 receive, 3 pre-receive, 4 sales
        // back. Each branch starts a load only when that type's list is null.
        if (position == 0) {
            view = putSalesDataToViewPager(salesOrderDetails);
            if (salesOrderDetails == null) {
                loadSalesOrderData();
            }
        } else if (position == 1) {
            view = putTransferInventoryDataToViewPager(transferOrderDetails);
            if (transferOrderDetails == null) {
                loadTransferOrderData();
            }
        } else if (position == 2) {
            view = putReceiveOrderDataToViewPager(receiveOrderDetails);
            if (receiveOrderDetails == null) {
                loadReceiveOrderData();
            }
        } else if (position == 3) {
            view = putPreReceiveOrderDataToViewPager(preReceiveOrderDetails);
            if (preReceiveOrderDetails == null) {
                loadPreReceiveOrderData();
            }
        } else if (position == 4) {
            view = putSalesBackDataToViewPager(salesBackOrderDetails);
            if (salesBackOrderDetails == null) {
                loadSalesBackOrderData();
            }
        }
        mPageMap.put(position, view);
        return view;
    }

    /**
     * 把数据放到 销售单上
     *
     * @param data
     */
    private View putSalesDataToViewPager(List<SalesOrderDetail> data) {
        // Has two roles. The first call builds the sales page, with its list, scroll listener and
        // footer, and returns its parent. Each later call, from the response handler or from
        // getPageView, updates the existing adapter and returns the same parent.
        if (parentView == null) {
            parentView = ViewFactory.createLineLinearLayoutVerticalMatchParent(getActivity());
        }

        // Counters are copied from the action on every call, so after a response they describe the
        // page just received. loadSalesOrderData works out the next page from them.
        totalPage = queryAllSalesOrderAction.getTotalPage();
        currentPage = queryAllSalesOrderAction.getCurrentPage();
        // The field now refers to this call's list only. On pages after the first, the rows are
        // passed to addData rather than resetData.
        this.salesOrderDetails = data;

        // An empty or null page replaces the rows, so a filter that matches nothing clears the
        // list. Page 1 also replaces, and any later page is appended. For example, a response for
        // page 1 resets the adapter and one for page 3 adds to it.
        if (recyclerView != null) {
            // 存在这个视图之后从新设置值
            if (CollectionUtils.isEmpty(this.salesOrderDetails)) {
                salesOrderLisAdapter.resetData(this.salesOrderDetails);
            } else {
                if (currentPage == 1) {
                    salesOrderLisAdapter.resetData(this.salesOrderDetails);
                } else {
                    salesOrderLisAdapter.addData(this.salesOrderDetails);
                }
            }
            // Clearing the flag here lets the next scroll near the bottom request the following
            // page.
            loadSalesDataFlag = false;
            MessageUtils.closeLoading();
            return parentView;
        }

        recyclerView = createRecycleView(getContext());
        // Tapping a row opens SalesOrderListItemFragment for that order. Its NotifyChange callback
        // passes the order's old and new price, so the footer total can be adjusted without
        // fetching again.
        salesOrderLisAdapter = new SalesOrderLisAdapter(data, this, new ClickSalesOrderListener() {
            @Override
            public void clickSalesOrder(SalesOrderDetail order) {
                SalesOrderListItemFragment fragment = new SalesOrderListItemFragment();
                fragment.setOrderCode(order.getSalesOrderCode());
                fragment.setSalesOrderDetail(order);
                fragment.setNotifyChange(new SalesOrderListItemFragment.NotifyChange() {
                    @Override
                    public void changeSalesOrder(SalesOrderDetail order, Double oldPrice, Double newPrice) {
                        // Adds the change to the running total: a total of 800 with an order
                        // edited from 100 to 150 gives 800 + (150 − 100) = 850. The whole list is
                        // then redrawn so the edited row shows its new values.
                        CalculateNumber calculateNumber1 = CalculateNumber.getInstance().add(newPrice).subtract(oldPrice);
                        totalSalesPrice = CalculateNumber.getInstance().add(totalSalesPrice).add(calculateNumber1).getDouble();
                        // 构建文本显示
                        changeSalesCommonInfoTextView();
                        // 全局刷新
                        salesOrderLisAdapter.notifyDataSetChanged();
                    }
                });
                startFragment(fragment);
            }
        });
        // Paging is driven by scrolling. The listener reads the adapter field when it fires, so it
        // uses whatever adapter is current at that moment.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The cast holds only while createRecycleView installs a LinearLayoutManager
                // through ViewFactory.createLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastComPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Only downward scrolls count, and only once the last fully visible row is one of
                // the final two. With 20 rows, position 18 or 19 triggers a load; repeated
                // triggers are absorbed by the in-flight flag.
                if (dy > 0 && lastComPosition >= salesOrderLisAdapter.getItemCount() - 2) {
                    loadSalesOrderData();
                }
            }
        });
        recyclerView.setAdapter(salesOrderLisAdapter);
        // 放开一开始加载
        loadSalesDataFlag = false;

        // Attaches a draggable scroll bar to the sales list and keeps it shown instead of fading
        // in and out.
        QMUIRVDraggableScrollBar qmuirvDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        qmuirvDraggableScrollBar.attachToRecyclerView(recyclerView);

        // Footer row. It gets weight 1 from createLineLinearLayoutHorizontalMatchParent, against
        // weight 9 for the list from createRecycleView, so in a vertical parent the list takes
        // nine tenths of the height and the footer one tenth.
        LinearLayout commonMessageView = createLineLinearLayoutHorizontalMatchParent(getActivity());
        commonMessageView.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));

        // Kept in a field so that putSalesCommonData and the edit callback can rewrite the footer
        // later. It starts empty until a summary arrives.
        salesCommonInfoTextView = ViewFactory.createTextView(getContext(), "");
        salesCommonInfoTextView.setTextSize(16);
        salesCommonInfoTextView.setGravity(Gravity.CENTER);
        salesCommonInfoTextView.setTextColor(getResources().getColor(R.color.radiusImageView_selected_border_color));
        salesCommonInfoTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        commonMessageView.addView(salesCommonInfoTextView);
        // The list is added before the footer, so the footer sits below the rows.
        parentView.addView(recyclerView);
        parentView.addView(commonMessageView);
        return parentView;
    }

    /**
     * 把数据放到 退货单上
     *
     * @param data
     */
    private View putSalesBackDataToViewPager(List<SalesBackOrderDetail> data) {
        // Same two-role method as putSalesDataToViewPager, for sales-back orders, with its own
        // counters, adapter, flag and footer.
        if (salesBackParentView == null) {
            salesBackParentView = ViewFactory.createLineLinearLayoutVerticalMatchParent(getActivity());
        }

        // The sales-back counters come from the sales-back action; loadSalesBackOrderData uses
        // them for its next-page decision.
        salesBackTotalPage = queryAllSalesBackOrderAction.getTotalPage();
        salesBackCurrentPage = queryAllSalesBackOrderAction.getCurrentPage();
        this.salesBackOrderDetails = data;

        if (salesBackRecyclerView != null) {
            // 存在这个视图之后从新设置值
            if (CollectionUtils.isEmpty(this.salesBackOrderDetails)) {
                salesBackOrderLisAdapter.resetData(this.salesBackOrderDetails);
            } else {
                // A null current page counts like page 1 and replaces the rows; any other page
                // number appends.
                if (salesBackCurrentPage == null || salesBackCurrentPage == 1) {
                    salesBackOrderLisAdapter.resetData(this.salesBackOrderDetails);
                } else {
                    salesBackOrderLisAdapter.addData(this.salesBackOrderDetails);
                }
            }
            loadSalesBackDataFlag = false;
            MessageUtils.closeLoading();
            return salesBackParentView;
        }

        salesBackRecyclerView = createRecycleView(getContext());
        // Tapping a row opens SalesBackOrderListItemFragment with the order's code and detail. Its
        // callback reports the old and new price of the edited order.
        salesBackOrderLisAdapter = new SalesBackOrderLisAdapter(data, this, new ClickSalesBackOrderListener() {
            @Override
            public void clickSalesBackOrder(SalesBackOrderDetail order) {
                SalesBackOrderListItemFragment fragment = new SalesBackOrderListItemFragment();
                fragment.setOrderCode(order.getSalesBackOrderCode());
                fragment.setSalesBackOrderDetail(order);
                fragment.setNotifyChange(new SalesBackOrderListItemFragment.NotifyChange() {
                    @Override
                    public void changeSalesBackOrder(SalesBackOrderDetail order, Double oldPrice, Double newPrice) {
                        // Moves totalSalesBackPrice by new minus old: 300 with an order edited
                        // from 40 to 25 gives 300 + (25 − 40) = 285. The footer and all rows are
                        // then redrawn.
                        CalculateNumber calculateNumber1 = CalculateNumber.getInstance().add(newPrice).subtract(oldPrice);
                        totalSalesBackPrice = CalculateNumber.getInstance().add(totalSalesBackPrice).add(calculateNumber1).getDouble();
                        // 构建文本显示
                        changeSalesBackCommonInfoTextView();
                        // 全局刷新
                        salesBackOrderLisAdapter.notifyDataSetChanged();
                    }
                });
                startFragment(fragment);
            }
        });
        // Same bottom-of-list trigger as for sales orders: a downward scroll with the last fully
        // visible row within the final two loads the next sales-back page.
        salesBackRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastComPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (dy > 0 && lastComPosition >= salesBackOrderLisAdapter.getItemCount() - 2) {
                    loadSalesBackOrderData();
                }
            }
        });
        salesBackRecyclerView.setAdapter(salesBackOrderLisAdapter);
        // 放开一开始加载
        loadSalesBackDataFlag = false;

        QMUIRVDraggableScrollBar qmuirvDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        qmuirvDraggableScrollBar.attachToRecyclerView(salesBackRecyclerView);

        LinearLayout commonMessageView = createLineLinearLayoutHorizontalMatchParent(getActivity());
        commonMessageView.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));

        salesBackCommonInfoTextView = ViewFactory.createTextView(getContext(), "");
        salesBackCommonInfoTextView.setTextSize(16);
        salesBackCommonInfoTextView.setGravity(Gravity.CENTER);
        salesBackCommonInfoTextView.setTextColor(getResources().getColor(R.color.radiusImageView_selected_border_color));
        salesBackCommonInfoTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        commonMessageView.addView(salesBackCommonInfoTextView);
        salesBackParentView.addView(salesBackRecyclerView);
        salesBackParentView.addView(commonMessageView);
        return salesBackParentView;
    }

    /**
     * 异步加载销售单数据
     */
    private void loadSalesOrderData() {
        // This flag blocks a second request while one is in flight, since onScrolled fires many
        // times near the end of the list. It is cleared when putSalesDataToViewPager handles a
        // response or when the request fails.
        if (loadSalesDataFlag) {
            return;
        }
        loadSalesDataFlag = true;
        // nextPage stays 1 while the action has no counters yet. Otherwise it is currentPage + 1:
        // current 2 of 5 asks for page 3, and current 5 of 5 returns without a request. A current
        // page of 0 never counts as last, so 0 of 0 asks for page 1.
        int nextPage = 1;
        // 说明最后一页
        if (currentPage != null && totalPage != null) {
            if (currentPage >= totalPage && currentPage != 0) {
                return;
            } else {
                nextPage = currentPage + 1;
            }
        }
        // The loading indicator appears only when a request is actually sent; the response handler
        // closes it on success or failure.
        MessageUtils.showLoading(getActivity(), "正在加载");
        // The page size is fixed at 20, and the current filters and date range go with every page.
        // A change to them therefore has to restart at page 1, as the filter callbacks and refresh
        // methods do.
        queryAllSalesOrderAction.queryProductByPage(getActivity(), createSalesCondition(), nextPage, 20, start, end);
    }

    /**
     * 异步加载销售退货单据
     */
    private void loadSalesBackOrderData() {
        if (loadSalesBackDataFlag) {
            return;
        }
        loadSalesBackDataFlag = true;
        // Same page arithmetic as loadSalesOrderData, using the sales-back counters: current 1 of
        // 3 asks for page 2, and 3 of 3 sends nothing.
        int nextPage = 1;
        // 说明最后一页
        if (salesBackCurrentPage != null && salesBackTotalPage != null) {
            if (salesBackCurrentPage >= salesBackTotalPage && salesBackCurrentPage != 0) {
                return;
            } else {
                nextPage = salesBackCurrentPage + 1;
            }
        }
        MessageUtils.showLoading(getActivity(), "正在加载");
        // Sends the sales-back filters and the shared start and end dates, with 20 rows per page.
        queryAllSalesBackOrderAction.queryProductByPage(getActivity(), createSalesBackCondition(), nextPage, 20, start, end);
    }

    /**
     * 把调拨单的数据做一个加载
     *
     * @param data
     * @return
     */
    private View putTransferInventoryDataToViewPager(List<InventoryTransferOrderDetail> data) {
        // Two-role method for transfer orders, built like putSalesDataToViewPager: the first call
        // builds the page, and later calls reset or append rows in the existing adapter.
        if (parentTransferInventoryRecycleView == null) {
            parentTransferInventoryRecycleView = ViewFactory.createLineLinearLayoutVerticalMatchParent(getActivity());
        }

        inventoryTotalPage = queryAllInventoryTransferAction.getTotalPage();
        inventoryCurrentPage = queryAllInventoryTransferAction.getCurrentPage();
        this.transferOrderDetails = data;

        // Reuse requires both the list view and its adapter. An empty list or a null current page
        // replaces the rows, page 1 replaces, and later pages append.
        if (transferInventoryRecycleView != null && inventoryTransferLisAdapter != null) {
            // 存在这个视图之后从新设置值
            if (CollectionUtils.isEmpty(this.transferOrderDetails) || inventoryCurrentPage == null) {
                inventoryTransferLisAdapter.resetData(this.transferOrderDetails);
            } else {
                if (inventoryCurrentPage == 1) {
                    inventoryTransferLisAdapter.resetData(this.transferOrderDetails);
                } else {
                    inventoryTransferLisAdapter.addData(this.transferOrderDetails);
                }
            }
            loadTransferInventoryDataFlag = false;
            MessageUtils.closeLoading();
            return parentTransferInventoryRecycleView;
        }
        transferInventoryRecycleView = createRecycleView(getContext());
        // Built over this.transferOrderDetails, which was set to data just above. Tapping a row
        // opens the transfer detail fragment.
        inventoryTransferLisAdapter = new InventoryTransferLisAdapter(this.transferOrderDetails, this, new ClickInventoryTransferListener() {
            @Override
            public void clickInventoryTransfer(InventoryTransferOrderDetail detail) {
                // 查看调拨单详情
                InventoryTransferOrderListItemFragment fragment = new InventoryTransferOrderListItemFragment();
                fragment.setOrderCode(detail.getInventoryTransferOrderCode());
                fragment.setInventoryTransferOrderDetail(detail);
                // After an edit in the detail fragment, the transfer list is fetched again from
                // page 1, because no running total is kept for transfers.
                fragment.setNotifyChanged(new InventoryTransferOrderListItemFragment.NotifyChanged() {
                    @Override
                    public void notifyChanged() {
                        refreshInventoryTransferOrder();
                    }
                });
                startFragment(fragment);
            }
        });
        // Bottom-of-list trigger for transfers, with the same two-row threshold as the other
        // lists.
        transferInventoryRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastComPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (dy > 0 && lastComPosition >= inventoryTransferLisAdapter.getItemCount() - 2) {
                    loadTransferOrderData();
                }
            }
        });
        transferInventoryRecycleView.setAdapter(inventoryTransferLisAdapter);
        // 放开一开始加载
        loadTransferInventoryDataFlag = false;

        QMUIRVDraggableScrollBar qmuirvDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        qmuirvDraggableScrollBar.attachToRecyclerView(transferInventoryRecycleView);

        LinearLayout commonMessageView = createLineLinearLayoutHorizontalMatchParent(getActivity());
        commonMessageView.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));

        transferCommonInfoTextView = ViewFactory.createTextView(getContext(), "");
        transferCommonInfoTextView.setTextSize(16);
        transferCommonInfoTextView.setGravity(Gravity.CENTER);
        transferCommonInfoTextView.setTextColor(getResources().getColor(R.color.radiusImageView_selected_border_color));
        transferCommonInfoTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        commonMessageView.addView(transferCommonInfoTextView);

        parentTransferInventoryRecycleView.addView(transferInventoryRecycleView);
        parentTransferInventoryRecycleView.addView(commonMessageView);
        return parentTransferInventoryRecycleView;
    }

    /**
     * 加载调拨单
     */
    private void loadTransferOrderData() {
        // Guards against a second request for transfer orders while one is pending.
        if (loadTransferInventoryDataFlag) {
            return;
        }
        loadTransferInventoryDataFlag = true;
        // Same next-page rule as the sales loader: no counters means page 1, current 4 of 4 stops,
        // and current 1 of 4 asks for page 2.
        int nextPage = 1;
        // 说明最后一页
        if (inventoryCurrentPage != null && inventoryTotalPage != null) {
            if (inventoryCurrentPage >= inventoryTotalPage && inventoryCurrentPage != 0) {
                return;
            } else {
                nextPage = inventoryCurrentPage + 1;
            }
        }
        // No loading indicator is shown for transfer pages, but the response handler still calls
        // closeLoading.
        queryAllInventoryTransferAction.queryInventoryTransferByPage(getActivity(), createInventoryCondition(), nextPage, 20, start, end);
    }

    /**
     * Two-role method for receive orders: builds the receive page on first use, then resets or
     * appends rows. initData calls it first with an empty list, which is what creates the receive
     * views before any response arrives.
     */
    private View putReceiveOrderDataToViewPager(List<ReceiveOrderDetail> data) {
        if (parentReceiveOrderRecycleView == null) {
            parentReceiveOrderRecycleView = ViewFactory.createLineLinearLayoutVerticalMatchParent(getActivity());
        }

        receiveOrderTotalPage = queryPartnerReceiveOrderAction.getTotalPage();
        receiveOrderCurrentPage = queryPartnerReceiveOrderAction.getCurrentPage();
        this.receiveOrderDetails = data;

        // Reuse branch: an empty list or a null current page replaces the rows, page 1 replaces,
        // and later pages are appended.
        if (receiveOrderRecycleView != null && viewAllReceiveOrderListAdapter != null) {
            // 存在这个视图之后从新设置值
            if (CollectionUtils.isEmpty(this.receiveOrderDetails) || receiveOrderCurrentPage == null) {
                viewAllReceiveOrderListAdapter.resetData(this.receiveOrderDetails);
            } else {
                if (receiveOrderCurrentPage == 1) {
                    viewAllReceiveOrderListAdapter.resetData(this.receiveOrderDetails);
                } else {
                    viewAllReceiveOrderListAdapter.addData(this.receiveOrderDetails);
                }
            }
            loadReceiveOrderDataFlag = false;
            MessageUtils.closeLoading();
            return parentReceiveOrderRecycleView;
        }

        // Here the adapter is created before the RecyclerView, and its click callback is attached
        // afterwards through a setter instead of the constructor.
        viewAllReceiveOrderListAdapter = new ViewAllReceiveOrderListAdapter(this.receiveOrderDetails, this);
        receiveOrderRecycleView = createRecycleView(getContext());
        viewAllReceiveOrderListAdapter.setClickReceiveOrderCallBack(new ViewAllReceiveOrderListAdapter.ClickReceiveOrderCallBack() {
            @Override
            public void clickReceiveOrder(ReceiveOrderDetail receiveOrderDetail) {
                ReceivePartnerEditOrderFragment fragment = new ReceivePartnerEditOrderFragment();
                // Opens the receive order in edit mode with its code and source detail. On save,
                // the callback reports the order's old and new totals.
                fragment.setEdit(true);
                fragment.setReceiveOrderCode(receiveOrderDetail.getReceiveOrderCode());
                fragment.setSourceReceiveOrder(receiveOrderDetail);
                fragment.setNotifyChanged(new ReceivePartnerEditOrderFragment.NotifyChanged() {
                    @Override
                    public void notifyChanged(ReceiveOrderDetail detail, Double oldTotalPrice, Double newTotalPrice) {
                        // Shifts totalReceivePrice by the difference: 2000 with an order changed
                        // from 300 to 250 becomes 2000 + (250 − 300) = 1950. The footer and all
                        // rows are redrawn afterwards.
                        CalculateNumber calculateNumber1 = CalculateNumber.getInstance().add(newTotalPrice).subtract(oldTotalPrice);
                        totalReceivePrice = CalculateNumber.getInstance().add(totalReceivePrice).add(calculateNumber1).getDouble();
                        // 构建文本显示
                        putReceiveCommonInfoTextView();
                        // 全局刷新
                        viewAllReceiveOrderListAdapter.notifyDataSetChanged();
                    }
                });
                startFragment(fragment);
            }
        });
        receiveOrderRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastComPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (dy > 0 && lastComPosition >= viewAllReceiveOrderListAdapter.getItemCount() - 2) {
                    loadReceiveOrderData();
                }
            }
        });
        // The adapter is attached only after the scroll listener, which reads
        // viewAllReceiveOrderListAdapter each time it fires.
        receiveOrderRecycleView.setAdapter(viewAllReceiveOrderListAdapter);
        // 放开一开始加载
        loadReceiveOrderDataFlag = false;

        QMUIRVDraggableScrollBar qmuirvDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        qmuirvDraggableScrollBar.attachToRecyclerView(receiveOrderRecycleView);

        // Same weight-1 footer row as the other pages, holding receiveCommonInfoTextView.
        LinearLayout commonMessageView = createLineLinearLayoutHorizontalMatchParent(getActivity());
        commonMessageView.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));

        receiveCommonInfoTextView = ViewFactory.createTextView(getContext(), "");
        receiveCommonInfoTextView.setTextSize(16);
        receiveCommonInfoTextView.setGravity(Gravity.CENTER);
        receiveCommonInfoTextView.setTextColor(getResources().getColor(R.color.radiusImageView_selected_border_color));
        receiveCommonInfoTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        commonMessageView.addView(receiveCommonInfoTextView);

        parentReceiveOrderRecycleView.addView(receiveOrderRecycleView);
        parentReceiveOrderRecycleView.addView(commonMessageView);
        return parentReceiveOrderRecycleView;
    }


    /**
     * Two-role method for pre-receive orders, built in pieces: the list view and the footer are
     * each created only if they are missing. The first call, from initData, builds both, and every
     * later call takes the reuse branch.
     */
    private View putPreReceiveOrderDataToViewPager(List<CustomerPreBalanceOrderDetail> data) {
        if (parentPreReceiveOrderRecycleView == null) {
            parentPreReceiveOrderRecycleView = ViewFactory.createLineLinearLayoutVerticalMatchParent(getActivity());
        }

        preReceiveOrderTotalPage = queryCustomerPreReceiveOrderAction.getTotalPage();
        preReceiveOrderCurrentPage = queryCustomerPreReceiveOrderAction.getCurrentPage();
        // Holds this call's rows. On failure the handler passes an empty list here, which clears
        // what the user sees.
        this.preReceiveOrderDetails = data;

        // The reuse test checks only the list view. The adapter is created in the same pass that
        // creates the list, so it exists whenever the list does.
        if (preReceiveOrderRecycleView != null) {
            // 存在这个视图之后从新设置值
            if (CollectionUtils.isEmpty(this.preReceiveOrderDetails) || preReceiveOrderCurrentPage == null) {
                viewAllPreReceiveOrderListAdapter.resetData(this.preReceiveOrderDetails);
            } else {
                if (preReceiveOrderCurrentPage == 1) {
                    viewAllPreReceiveOrderListAdapter.resetData(this.preReceiveOrderDetails);
                } else {
                    viewAllPreReceiveOrderListAdapter.addData(this.preReceiveOrderDetails);
                }
            }
            loadPreReceiveOrderDataFlag = false;
            MessageUtils.closeLoading();
            return parentPreReceiveOrderRecycleView;
        }

        // Tapping a row opens PrBalanceRechargeFragment for that order. Its callback reports the
        // old and new pre-receive amount of the edited order.
        viewAllPreReceiveOrderListAdapter = new PreReceiveOrderLisAdapter(this.preReceiveOrderDetails, this, new PreReceiveOrderLisAdapter.ClickPreReceiveOrderListener() {
            @Override
            public void clickPreReceiveOrder(CustomerPreBalanceOrderDetail orderDetail) {
                PrBalanceRechargeFragment fragment = new PrBalanceRechargeFragment();
                fragment.setCustomerPreBalanceOrderDetail(orderDetail);
                fragment.setNotifyChanged(new PrBalanceRechargeFragment.NotifyChanged() {
                    @Override
                    public void notifyChanged(CustomerPreBalanceOrderDetail orderDetail, Double oldPreReceiveAmount, Double newPreReceiveAmount) {
                        // Moves preReceivePrice by new minus old: 380 with an amount changed from
                        // 50 to 80 gives 380 + (80 − 50) = 410. The footer and all rows are
                        // redrawn.
                        CalculateNumber calculateNumber1 = CalculateNumber.getInstance().add(newPreReceiveAmount).subtract(oldPreReceiveAmount);
                        preReceivePrice = CalculateNumber.getInstance().add(preReceivePrice).add(calculateNumber1).getDouble();
                        // 更新数据
                        buildPreReceiveCommonInfoTextView();
                        // 全局刷新
                        viewAllPreReceiveOrderListAdapter.notifyDataSetChanged();
                    }
                });
                startFragment(fragment);
            }
        });
        if (preReceiveOrderRecycleView == null) {
            preReceiveOrderRecycleView = createRecycleView(getContext());
            // Bottom-of-list trigger for pre-receive orders, with the same downward-scroll and
            // last-two-rows rule.
            preReceiveOrderRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastComPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (dy > 0 && lastComPosition >= viewAllPreReceiveOrderListAdapter.getItemCount() - 2) {
                        loadPreReceiveOrderData();
                    }
                }
            });
            preReceiveOrderRecycleView.setAdapter(viewAllPreReceiveOrderListAdapter);
            // 放开一开始加载
            loadPreReceiveOrderDataFlag = false;

            QMUIRVDraggableScrollBar qmuirvDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
            qmuirvDraggableScrollBar.attachToRecyclerView(preReceiveOrderRecycleView);

            parentPreReceiveOrderRecycleView.addView(preReceiveOrderRecycleView);
        }

        // The footer row and its text view are made once. preReceiveCommonInfoTextView is the view
        // that buildPreReceiveCommonInfoTextView writes to.
        if (preReceiveOrderCommonMessageView == null) {
            preReceiveOrderCommonMessageView = createLineLinearLayoutHorizontalMatchParent(getActivity());
            preReceiveOrderCommonMessageView.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));

            preReceiveCommonInfoTextView = ViewFactory.createTextView(getContext(), "");
            preReceiveCommonInfoTextView.setTextSize(16);
            preReceiveCommonInfoTextView.setGravity(Gravity.CENTER);
            preReceiveCommonInfoTextView.setTextColor(getResources().getColor(R.color.radiusImageView_selected_border_color));
            preReceiveCommonInfoTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            preReceiveOrderCommonMessageView.addView(preReceiveCommonInfoTextView);
            parentPreReceiveOrderRecycleView.addView(preReceiveOrderCommonMessageView);
        }

        return parentPreReceiveOrderRecycleView;
    }
    /**
     * 加载收款单
     */
    private void loadReceiveOrderData() {
        // Guards against a second receive request while one is pending.
        if (loadReceiveOrderDataFlag) {
            return;
        }
        loadReceiveOrderDataFlag = true;
        int nextPage = 1;
        // 说明最后一页
        if (receiveOrderCurrentPage != null && receiveOrderTotalPage != null) {
            if (receiveOrderCurrentPage >= receiveOrderTotalPage && receiveOrderCurrentPage != 0) {
                return;
            } else {
                nextPage = receiveOrderCurrentPage + 1;
            }
        }
        // Sends the filters from createReceiveOrderDetail with the shared start and end dates, 20
        // rows per page, for the page worked out above.
        queryPartnerReceiveOrderAction.queryReceiveOrder(getActivity(), createReceiveOrderDetail(), nextPage, 20, start, end);
    }

    /**
     * 加载预收款申请单
     */
    private void loadPreReceiveOrderData() {
        if (loadPreReceiveOrderDataFlag) {
            return;
        }
        loadPreReceiveOrderDataFlag = true;
        // Same next-page rule as the other loaders, using the pre-receive counters.
        int nextPage = 1;
        // 说明最后一页
        if (preReceiveOrderCurrentPage != null && preReceiveOrderTotalPage != null) {
            if (preReceiveOrderCurrentPage >= preReceiveOrderTotalPage && preReceiveOrderCurrentPage != 0) {
                return;
            } else {
                nextPage = preReceiveOrderCurrentPage + 1;
            }
        }
        // Pre-receive pages are fetched with the filters from createPreBalanceConditionDetail and
        // the shared date range.
        queryCustomerPreReceiveOrderAction.queryPartnerByPage(getActivity(), createPreBalanceConditionDetail(), nextPage, 20, start, end);
    }

    /**
     * 恢复数据
     */
    private void resetData() {
        // 启动销售单
        refreshSalesOrder();
        // 加载收款单数据
        refreshReceiveOrder();
        // 加载调拨单
        refreshInventoryTransferOrder();
        // 加载预收款申请单
        refreshPreReceiveOrder();
        // 刷新退货单
        refreshSalesBackOrder();
    }

    /**
     * 刷新销售单
     */
    private void refreshSalesOrder() {
        // Always asks for page 1 and goes past loadSalesDataFlag and the last-page check, so a new
        // date range restarts the list. If the action then reports page 1, putSalesDataToViewPager
        // replaces the rows.
        queryAllSalesOrderAction.queryProductByPage(getActivity(), createSalesCondition(), 1, 20, start, end);
    }

    /**
     * 刷新收款单
     */
    private void refreshReceiveOrder() {
        // Page 1 of receive orders with the current receive filters and date range.
        queryPartnerReceiveOrderAction.queryReceiveOrder(getActivity(), createReceiveOrderDetail(), 1, 20, start, end);
    }

    /**
     * 刷新调拨单
     */
    private void refreshInventoryTransferOrder() {
        // Page 1 of transfer orders. Also used by the transfer detail callback after an edit.
        queryAllInventoryTransferAction.queryInventoryTransferByPage(getActivity(), createInventoryCondition(),
                1, 20, start, end);
    }

    /**
     * 刷新预收款单
     */
    private void refreshPreReceiveOrder() {
        // Page 1 of pre-receive orders with the current pre-receive filters.
        queryCustomerPreReceiveOrderAction.queryPartnerByPage(getActivity(), createPreBalanceConditionDetail(), 1, 20, start, end);
    }

    /**
     * 刷新退货单
     */
    private void refreshSalesBackOrder() {
        // Page 1 of sales-back orders with the current sales-back filters.
        queryAllSalesBackOrderAction.queryProductByPage(getActivity(), createSalesBackCondition(), 1, 20, start, end);
    }

    /**
     * 初始化右边按钮
     */
    private void initRightButton() {
        // Builds the date popup, then builds the sales filter popup again; that method first sets
        // saleConditionSelect to null and then replaces it with a new popup.
        initDataTimeSelectButton();
        // 初始化销售单的
        initSaleRightSelectButton();
    }

    /**
     * 初始化日期查询按钮
     */
    private void initDataTimeSelectButton() {
        // timeSelect stays null until listPopup returns below, and the item listener does nothing
        // while it is null.
        timeSelect = null;
        List<String> data = new ArrayList<String>();
        data.add("今天");
        data.add("昨天");
        data.add("其它");

        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (timeSelect != null) {
                    // Position 0 sets today and position 1 sets yesterday, which is the current
                    // date moved back one day with DateUtils.modifyDays. dateString is set before
                    // resetRightMenu so the rebuilt button shows the new label, and resetData then
                    // fetches page 1 of all five types with the new start and end.
                    if (position == 0) {
                        Date currentDate = DateUtils.getCurrentDate();
                        start = DateUtils.getFirstTimeOfDate(currentDate);
                        end = DateUtils.getLastTimeOfDate(currentDate);
                        dateString = "今天";
                        // 恢复菜单数据
                        resetRightMenu();
                        resetData();
                    }
                    // Position 2 opens the custom range dialog, which applies its own dates only
                    // when confirmed.
                    if (position == 1) {
                        Date currentDate = DateUtils.getCurrentDate();
                        Date yesterday = DateUtils.modifyDays(currentDate, -1);
                        start = DateUtils.getFirstTimeOfDate(yesterday);
                        end = DateUtils.getLastTimeOfDate(yesterday);
                        dateString = "昨天";
                        // 恢复菜单数据
                        resetRightMenu();
                        resetData();
                    } else if (position == 2) {
                        // 这边需要选择数据时间
                        showAutoDialog();
                    }
                    // The popup closes for every choice. For position 2 the range dialog is
                    // already open by this point.
                    timeSelect.dismiss();
                }
            }
        };
        // Sizes are given in dp and converted to pixels for the screen before the popup is built.
        timeSelect = ViewFactory.listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300), adapter, onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * 展示dialog
     */
    private void showAutoDialog() {
        // builder is final so the confirm action can read the chosen dates from it. Cancel only
        // closes the dialog. Confirm copies start and end, labels the button 其它, rebuilds the top
        // bar and fetches all five lists again from page 1.
        final ChooseStartAndEndDataBuilder builder = new ChooseStartAndEndDataBuilder(getActivity());
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        start = builder.getStart();
                        end = builder.getEnd();
                        dateString = "其它";
                        // 恢复顶部栏
                        resetRightMenu();
                        resetData();
                        dialog.dismiss();
                    }
                });
        builder.create(R.style.OSUI_Dialog).show();
    }

    /**
     * 初始化筛选按钮
     */
    private void initSaleRightSelectButton() {
        // Three choices: 0 picks a staff member, 1 picks a customer and 2 picks a status. A choice
        // that changes a sales filter fetches sales orders again from page 1.
        saleConditionSelect = null;
        final List<String> data = new ArrayList<String>();
        data.add("业务员");
        data.add("客户");
        data.add("状态");

        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (saleConditionSelect != null) {
                    if (position == 0) {
                        // 查询所有业务员
                        SelectCustomerStaffFragment fragment = new SelectCustomerStaffFragment();
                        fragment.setTitle("业务员");
                        fragment.setNeedCleanButton(true);
                        fragment.setSelectCustomerStaff(new SelectCustomerStaff() {
                            @Override
                            public void selectStaff(CustomerStaffDetail detail) {
                                // A query is sent only when the picked code differs from the
                                // current one, so picking the same staff member again sends
                                // nothing. The request goes straight to the action at page 1, not
                                // through loadSalesOrderData.
                                if (!StringUtils.equalString(salesBusinessStaffCode, detail.getCustomerStaffCode())) {
                                    salesBusinessStaffCode = detail.getCustomerStaffCode();
                                    queryAllSalesOrderAction.queryProductByPage(getActivity(), createSalesCondition(), 1, 20, start, end);
                                }
                            }

                            @Override
                            public void selectEmpty() {
                                // Clearing sets the code to an empty string, not null, and fetches
                                // again only if a staff filter was actually set.
                                if (StringUtils.isNotNullAndEmpty(salesBusinessStaffCode)) {
                                    salesBusinessStaffCode = "";
                                    queryAllSalesOrderAction.queryProductByPage(getActivity(), createSalesCondition(), 1, 20, start, end);
                                }
                            }
                        });
                        startFragment(fragment);
                    }
                    // Customer filter for sales orders. A new partner code fetches page 1, and
                    // selectEmpty clears the code only when one is set.
                    if (position == 1) {
                        // 查询所有客户
                        SelectCustomerPartnerFragment fragment = new SelectCustomerPartnerFragment();
                        fragment.setNeedCleanButton(true);
                        fragment.setSelectCustomerPartner(new SelectCustomerPartner() {
                            @Override
                            public void selectPartner(PartnerRedisBo partnerRedisBo) {
                                // Compares partner codes, so choosing the customer already in use
                                // sends nothing.
                                if (!StringUtils.equalString(salesPartnerCode, partnerRedisBo.getPartnerCode())) {
                                    salesPartnerCode = partnerRedisBo.getPartnerCode();
                                    queryAllSalesOrderAction.queryProductByPage(getActivity(), createSalesCondition(), 1, 20, start, end);
                                }
                            }

                            @Override
                            public void selectEmpty() {
                                // An empty string marks a cleared customer filter, and the
                                // clearing sends a fresh page-1 request.
                                if (StringUtils.isNotNullAndEmpty(salesPartnerCode)) {
                                    salesPartnerCode = "";
                                    queryAllSalesOrderAction.queryProductByPage(getActivity(), createSalesCondition(), 1, 20, start, end);
                                }
                            }
                        });
                        startFragment(fragment);
                    } else if (position == 2) {
                        // The status choice opens its own dialog; the query is sent from that
                        // dialog's click handler.
                        showSalesStatusDialog();
                    }
                    // Closes the filter popup for every choice, after any picker fragment or
                    // dialog has been started.
                    saleConditionSelect.dismiss();
                }
            }
        };

        saleConditionSelect = ViewFactory.listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter, onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * 初始化退货单的筛选按钮
     */
    private void initSaleBackRightSelectButton() {
        // Same three filters as the sales popup, acting on the sales-back codes, status and
        // action.
        saleBackConditionSelect = null;
        final List<String> data = new ArrayList<String>();
        data.add("业务员");
        data.add("客户");
        data.add("状态");

        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (saleBackConditionSelect != null) {
                    if (position == 0) {
                        // 查询所有业务员
                        SelectCustomerStaffFragment fragment = new SelectCustomerStaffFragment();
                        fragment.setTitle("业务员");
                        fragment.setNeedCleanButton(true);
                        fragment.setSelectCustomerStaff(new SelectCustomerStaff() {
                            @Override
                            public void selectStaff(CustomerStaffDetail detail) {
                                // A new staff code fetches sales-back page 1. Picking the current
                                // staff member again sends nothing.
                                if (!StringUtils.equalString(salesBackBusinessStaffCode, detail.getCustomerStaffCode())) {
                                    salesBackBusinessStaffCode = detail.getCustomerStaffCode();
                                    queryAllSalesBackOrderAction.queryProductByPage(getActivity(), createSalesBackCondition(), 1, 20, start, end);
                                }
                            }

                            @Override
                            public void selectEmpty() {
                                if (StringUtils.isNotNullAndEmpty(salesBackBusinessStaffCode)) {
                                    salesBackBusinessStaffCode = "";
                                    queryAllSalesBackOrderAction.queryProductByPage(getActivity(), createSalesBackCondition(), 1, 20, start, end);
                                }
                            }
                        });
                        startFragment(fragment);
                    }
                    if (position == 1) {
                        // 查询所有客户
                        SelectCustomerPartnerFragment fragment = new SelectCustomerPartnerFragment();
                        fragment.setNeedCleanButton(true);
                        fragment.setSelectCustomerPartner(new SelectCustomerPartner() {
                            @Override
                            public void selectPartner(PartnerRedisBo partnerRedisBo) {
                                if (!StringUtils.equalString(salesBackPartnerCode, partnerRedisBo.getPartnerCode())) {
                                    salesBackPartnerCode = partnerRedisBo.getPartnerCode();
                                    queryAllSalesBackOrderAction.queryProductByPage(getActivity(), createSalesBackCondition(), 1, 20, start, end);
                                }
                            }

                            @Override
                            public void selectEmpty() {
                                if (StringUtils.isNotNullAndEmpty(salesBackPartnerCode)) {
                                    salesBackPartnerCode = "";
                                    queryAllSalesBackOrderAction.queryProductByPage(getActivity(), createSalesBackCondition(), 1, 20, start, end);
                                }
                            }
                        });
                        startFragment(fragment);
                    } else if (position == 2) {
                        // Opens the sales-back status dialog, which fetches again whatever status
                        // is chosen.
                        showSalesBackStatusDialog();
                    }
                    saleBackConditionSelect.dismiss();
                }
            }
        };

        saleBackConditionSelect = ViewFactory.listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter, onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * 初始化调拨单的筛选框
     */
    private void initTransferRightSelectButton() {
        // Two choices: 0 filters by source warehouse and 1 by destination warehouse. Both go
        // through showSourceWarehouse with the type string it compares against.
        transferConditionSelect = null;
        final List<String> data = new ArrayList<String>();
        data.add("出库");
        data.add("入库");

        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (transferConditionSelect != null) {
                    if (position == 0) {
                        // 选择调出仓库
                        showSourceWarehouse("source");
                    }
                    // Runs independently of the position 0 check, and passes dest as the type.
                    if (position == 1) {
                        showSourceWarehouse("dest");
                    }
                    transferConditionSelect.dismiss();
                }
            }
        };

        transferConditionSelect = ViewFactory.listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter, onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * 初始化收款单的筛选框
     */
    private void initReceiveOrderRightSelectButton() {
        // Same three filters as the sales popup, acting on the receive codes, status and action.
        receiveOrderConditionSelect = null;
        final List<String> data = new ArrayList<String>();
        data.add("业务员");
        data.add("客户");
        data.add("状态");

        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (receiveOrderConditionSelect != null) {
                    if (position == 0) {
                        // 查询所有业务员
                        SelectCustomerStaffFragment fragment = new SelectCustomerStaffFragment();
                        fragment.setTitle("业务员");
                        fragment.setNeedCleanButton(true);
                        fragment.setSelectCustomerStaff(new SelectCustomerStaff() {
                            @Override
                            public void selectStaff(CustomerStaffDetail detail) {
                                // A staff code that differs from the current one fetches receive
                                // page 1; the same code sends nothing.
                                if (!StringUtils.equalString(receiveOrderBusinessStaffCode, detail.getCustomerStaffCode())) {
                                    receiveOrderBusinessStaffCode = detail.getCustomerStaffCode();
                                    queryPartnerReceiveOrderAction.queryReceiveOrder(getActivity(), createReceiveOrderDetail(), 1, 20, start, end);
                                }
                            }

                            @Override
                            public void selectEmpty() {
                                if (StringUtils.isNotNullAndEmpty(receiveOrderBusinessStaffCode)) {
                                    receiveOrderBusinessStaffCode = "";
                                    queryPartnerReceiveOrderAction.queryReceiveOrder(getActivity(), createReceiveOrderDetail(), 1, 20, start, end);
                                }
                            }
                        });
                        startFragment(fragment);
                    } else if (position == 1) {
                        // 查询所有客户
                        SelectCustomerPartnerFragment fragment = new SelectCustomerPartnerFragment();
                        fragment.setNeedCleanButton(true);
                        fragment.setSelectCustomerPartner(new SelectCustomerPartner() {
                            @Override
                            public void selectPartner(PartnerRedisBo partnerRedisBo) {
                                if (!StringUtils.equalString(receiveOrderPartnerCode, partnerRedisBo.getPartnerCode())) {
                                    receiveOrderPartnerCode = partnerRedisBo.getPartnerCode();
                                    queryPartnerReceiveOrderAction.queryReceiveOrder(getActivity(), createReceiveOrderDetail(), 1, 20, start, end);
                                }
                            }

                            @Override
                            public void selectEmpty() {
                                if (StringUtils.isNotNullAndEmpty(receiveOrderPartnerCode)) {
                                    receiveOrderPartnerCode = "";
                                    queryPartnerReceiveOrderAction.queryReceiveOrder(getActivity(), createReceiveOrderDetail(), 1, 20, start, end);
                                }
                            }
                        });
                        startFragment(fragment);
                    } else if (position == 2) {
                        // Opens the receive status dialog.
                        showReceiveOrderStatusDialog();
                    }
                    receiveOrderConditionSelect.dismiss();
                }
            }
        };

        receiveOrderConditionSelect = ViewFactory.listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300), adapter, onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * 初始化预收款单的筛选框
     */
    private void initPreReceiveOrderRightSelectButton() {
        // Same three filters, acting on the pre-receive codes, status and action.
        preReceiveOrderConditionSelect = null;
        final List<String> data = new ArrayList<String>();
        data.add("业务员");
        data.add("客户");
        data.add("状态");

        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (preReceiveOrderConditionSelect != null) {
                    if (position == 0) {
                        // 查询所有业务员
                        SelectCustomerStaffFragment fragment = new SelectCustomerStaffFragment();
                        fragment.setTitle("业务员");
                        fragment.setNeedCleanButton(true);
                        fragment.setSelectCustomerStaff(new SelectCustomerStaff() {
                            @Override
                            public void selectStaff(CustomerStaffDetail detail) {
                                // A staff code that differs from the current one fetches
                                // pre-receive page 1.
                                if (!StringUtils.equalString(preReceiveOrderBusinessStaffCode, detail.getCustomerStaffCode())) {
                                    preReceiveOrderBusinessStaffCode = detail.getCustomerStaffCode();
                                    queryCustomerPreReceiveOrderAction.queryPartnerByPage(getActivity(), createPreBalanceConditionDetail(), 1, 20, start, end);
                                }
                            }

                            @Override
                            public void selectEmpty() {
                                if (StringUtils.isNotNullAndEmpty(preReceiveOrderBusinessStaffCode)) {
                                    preReceiveOrderBusinessStaffCode = "";
                                    queryCustomerPreReceiveOrderAction.queryPartnerByPage(getActivity(), createPreBalanceConditionDetail(), 1, 20, start, end);
                                }
                            }
                        });
                        startFragment(fragment);
                    } else if (position == 1) {
                        // 查询所有客户
                        SelectCustomerPartnerFragment fragment = new SelectCustomerPartnerFragment();
                        fragment.setNeedCleanButton(true);
                        fragment.setSelectCustomerPartner(new SelectCustomerPartner() {
                            @Override
                            public void selectPartner(PartnerRedisBo partnerRedisBo) {
                                if (!StringUtils.equalString(preReceiveOrderPartnerCode, partnerRedisBo.getPartnerCode())) {
                                    preReceiveOrderPartnerCode = partnerRedisBo.getPartnerCode();
                                    queryCustomerPreReceiveOrderAction.queryPartnerByPage(getActivity(), createPreBalanceConditionDetail(), 1, 20, start, end);
                                }
                            }

                            @Override
                            public void selectEmpty() {
                                if (StringUtils.isNotNullAndEmpty(preReceiveOrderPartnerCode)) {
                                    preReceiveOrderPartnerCode = "";
                                    queryCustomerPreReceiveOrderAction.queryPartnerByPage(getActivity(), createPreBalanceConditionDetail(), 1, 20, start, end);
                                }
                            }
                        });
                        startFragment(fragment);
                    } else if (position == 2) {
                        showPreReceiveOrderStatusDialog();
                    }
                    preReceiveOrderConditionSelect.dismiss();
                }
            }
        };

        preReceiveOrderConditionSelect = ViewFactory.listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300), adapter, onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    ////////////////////////////////
    // 静态方法
    ////////////////////////////////

    /**
     * 静态方法 绘制一个 横向的
     *
     * @param activity
     * @return
     */
    public static LinearLayout createLineLinearLayoutHorizontalMatchParent(Activity activity) {
        // Built on the application context, not the activity. Height 0 with weight 1 lets a parent
        // LinearLayout share out its spare height, which pairs with weight 9 from
        // createRecycleView.
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        LinearLayout.LayoutParams linearLayoutParams = null;
        // The 5 top and bottom margins are raw pixels, not dp. Children are centred both ways,
        // which keeps the bold total in the middle of the footer.
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        linearLayoutParams.topMargin = 5;
        linearLayoutParams.bottomMargin = 5;
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        return linearLayout;
    }

    /**
     * 构建一个recycleView 对象
     *
     * @return
     */
    public static RecyclerView createRecycleView(Context ctx) {
        // Height 0 with weight 9 pairs with the footer's weight 1, giving a 9:1 split inside a
        // vertical LinearLayout. The layout manager comes from ViewFactory, and the scroll
        // listeners cast it to LinearLayoutManager.
        RecyclerView recyclerView = new RecyclerView(ctx);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 9));
        RecyclerView.LayoutManager linearLayoutManager = null;
        linearLayoutManager = ViewFactory.createLayoutManager(ctx);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds a divider between rows in the vertical direction.
        recyclerView.addItemDecoration(new DividerItemDecoration
                (ctx, DividerItemDecoration.VERTICAL));
        return recyclerView;
    }

    /**
     * 展示销售单的状态
     */
    private void showSalesStatusDialog() {
        // Choice 0 sends status "1", choice 1 sends "2", and choice 2 (全部, all) sends an empty
        // string. Unlike the staff and customer filters, every choice fetches page 1 again, even
        // when the status has not changed.
        String[] items = new String[]{"末审核", "已审核", "全部"};
        new QMUIDialog.CheckableDialogBuilder(getActivity())
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            salesOrderStatus = "1";
                        } else if (which == 1) {
                            salesOrderStatus = "2";
                        } else if (which == 2) {
                            salesOrderStatus = "";
                        }
                        // 取最新
                        queryAllSalesOrderAction.queryProductByPage(getActivity(), createSalesCondition(), 1, 20, start, end);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 退货订单
     */
    private void showSalesBackStatusDialog() {
        // Same mapping for sales-back orders: "1", "2" or an empty string for all, then a fetch of
        // page 1.
        String[] items = new String[]{"末审核", "已审核", "全部"};
        new QMUIDialog.CheckableDialogBuilder(getActivity())
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            salesBackOrderStatus = "1";
                        } else if (which == 1) {
                            salesBackOrderStatus = "2";
                        } else if (which == 2) {
                            salesBackOrderStatus = "";
                        }
                        // 取最新
                        queryAllSalesBackOrderAction.queryProductByPage(getActivity(), createSalesBackCondition(), 1, 20, start, end);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 展示收款单状态
     */
    private void showReceiveOrderStatusDialog() {
        // Same status mapping for receive orders, then a fetch of receive page 1.
        String[] items = new String[]{"末审核", "已审核", "全部"};
        new QMUIDialog.CheckableDialogBuilder(getActivity())
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            receiveOrderStatus = "1";
                        } else if (which == 1) {
                            receiveOrderStatus = "2";
                        } else if (which == 2) {
                            receiveOrderStatus = "";
                        }
                        // 取最新
                        queryPartnerReceiveOrderAction.queryReceiveOrder(getActivity(), createReceiveOrderDetail(), 1, 20, start, end);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 显示预收款单状态
     */
    private void showPreReceiveOrderStatusDialog() {
        // Same status mapping for pre-receive orders, then a fetch of pre-receive page 1.
        String[] items = new String[]{"末审核", "已审核", "全部"};
        new QMUIDialog.CheckableDialogBuilder(getActivity())
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            preReceiveOrderStatus = "1";
                        } else if (which == 1) {
                            preReceiveOrderStatus = "2";
                        } else if (which == 2) {
                            preReceiveOrderStatus = "";
                        }
                        // 取最新
                        queryCustomerPreReceiveOrderAction.queryPartnerByPage(getActivity(), createPreBalanceConditionDetail(), 1, 20, start, end);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 展示调出和调入仓库
     */
    private void showSourceWarehouse(final String type) {
        // Lists warehouse names in the order of inventoryWarehouseDetails, so the index the dialog
        // returns is also an index into that list. A null list becomes an empty list, which gives
        // a dialog with no items.
        if (inventoryWarehouseDetails == null) {
            inventoryWarehouseDetails = new ArrayList<>();
        }
        // The array has one slot per warehouse, and the loop fills slot index with that
        // warehouse's name.
        String[] items = new String[inventoryWarehouseDetails.size()];
        int index = 0;
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        // The pre-checked item follows sourceWarehouseCode in the source dialog and
        // destWarehouseCode in the destination dialog.
        String checkedCode = StringUtils.equalString(type, "dest") ? destWarehouseCode : sourceWarehouseCode;
        for (WarehouseDetail warehouseDetail : inventoryWarehouseDetails) {
            // 选中一个
            if (StringUtils.isNotNullAndEmpty(checkedCode)
                    && StringUtils.equalString(checkedCode, warehouseDetail.getWarehouseCode())) {
                // If several warehouses had the matching code, the last match would be the one
                // left checked.
                builder.setCheckedIndex(index);
            }
            items[index] = warehouseDetail.getWarehouseName();
            index = index + 1;
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 根据点击的位置获取仓库
                        WarehouseDetail warehouseDetail = inventoryWarehouseDetails.get(which);
                        // type decides which code changes; any other type only closes the dialog.
                        // Picking the warehouse already in use sends no query, and a new one
                        // fetches page 1 with both warehouse codes.
                        if (StringUtils.equalString(type, "source")) {
                            if (!StringUtils.equalString(sourceWarehouseCode, warehouseDetail.getWarehouseCode())) {
                                sourceWarehouseCode = warehouseDetail.getWarehouseCode();
                                queryAllInventoryTransferAction.queryInventoryTransferByPage(getActivity(), createInventoryCondition(),
                                        1, 20, start, end);
                            }
                        } else if (StringUtils.equalString(type, "dest")) {
                            if (!StringUtils.equalString(destWarehouseCode, warehouseDetail.getWarehouseCode())) {
                                destWarehouseCode = warehouseDetail.getWarehouseCode();
                                queryAllInventoryTransferAction.queryInventoryTransferByPage(getActivity(),
                                        createInventoryCondition(), 1, 20, start, end);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 初始化仓库数据
     */
    private void initWarehouseData() {
        // Takes the transferwarehouse entry of the warehouse permission map. If that lookup gives
        // null, showSourceWarehouse substitutes an empty list.
        inventoryWarehouseDetails = MapUtils.getValue(WarehousePermissionData.getWarehouse(), "transferwarehouse");
    }

    /**
     * 创建调拨单查询条件
     *
     * @return
     */
    private InventoryTransferOrderDetail createInventoryCondition() {
        // Fields are read when the request is made, so a filter change has no effect until the
        // next query. Null fields are passed on as they are.
        InventoryTransferOrderDetail detail = new InventoryTransferOrderDetail();
        detail.setInventoryTransferSourceWarehouseCode(sourceWarehouseCode);
        detail.setInventoryTransferDestWarehouseCode(destWarehouseCode);
        detail.setStatus(transferOrderStatus);
        return detail;
    }

    /**
     * 生成销售单查询条件
     *
     * @return
     */
    private SalesOrderDetail createSalesCondition() {
        // An empty string here means the filter was cleared through selectEmpty or the all status,
        // while null means it was never set in this screen.
        SalesOrderDetail salesOrderDetail = new SalesOrderDetail();
        salesOrderDetail.setCustomerPartnerCode(salesPartnerCode);
        salesOrderDetail.setBusinessStaffCode(salesBusinessStaffCode);
        salesOrderDetail.setStatus(salesOrderStatus);
        return salesOrderDetail;
    }

    /**
     * 构件退货查询条件
     *
     * @return
     */
    private SalesBackOrderDetail createSalesBackCondition() {
        // Builds the sales-back filter from its own three fields, separate from the sales filter.
        SalesBackOrderDetail detail = new SalesBackOrderDetail();
        detail.setCustomerPartnerCode(salesBackPartnerCode);
        detail.setBusinessStaffCode(salesBackBusinessStaffCode);
        detail.setStatus(salesBackOrderStatus);
        return detail;
    }

    /**
     * 构件收款单查询条件
     *
     * @return
     */
    private ReceiveOrderDetail createReceiveOrderDetail() {
        // For receive orders, the staff filter is sent as the create staff code and the customer
        // filter as the paid partner code.
        ReceiveOrderDetail receiveOrderDetail = new ReceiveOrderDetail();
        receiveOrderDetail.setStatus(receiveOrderStatus);
        receiveOrderDetail.setPaidPartnerCode(receiveOrderPartnerCode);
        receiveOrderDetail.setCreateStaffCode(receiveOrderBusinessStaffCode);
        return receiveOrderDetail;
    }

    /**
     * 创建预收款申请单查询条件
     *
     * @return
     */
    private CustomerPreBalanceOrderDetail createPreBalanceConditionDetail() {
        // Pre-receive filter built from its own status, partner and staff fields.
        CustomerPreBalanceOrderDetail customerPreBalanceOrderDetail = new CustomerPreBalanceOrderDetail();
        customerPreBalanceOrderDetail.setStatus(preReceiveOrderStatus);
        customerPreBalanceOrderDetail.setPartnerCode(preReceiveOrderPartnerCode);
        customerPreBalanceOrderDetail.setBusinessStaffCode(preReceiveOrderBusinessStaffCode);
        return customerPreBalanceOrderDetail;
    }

    @Override
    public void onStart() {
        // Runs when the fragment becomes visible again, for example after a detail fragment
        // started from a row is closed.
        super.onStart();
        // Redraws the transfer, sales, receive and pre-receive lists, each only if its adapter has
        // been created, so rows edited in a detail fragment show their current values.
        if (inventoryTransferLisAdapter != null) {
            inventoryTransferLisAdapter.notifyDataSetChanged();
        }
        if (salesOrderLisAdapter != null) {
            salesOrderLisAdapter.notifyDataSetChanged();
        }
        if (viewAllReceiveOrderListAdapter != null) {
            viewAllReceiveOrderListAdapter.notifyDataSetChanged();
        }
        if (viewAllPreReceiveOrderListAdapter != null) {
            viewAllPreReceiveOrderListAdapter.notifyDataSetChanged();
        }
    }
}
