/*
 * Lists one partner's outstanding debt orders page by page, lets the user tick orders, and hands
 * the ticked set back through a callback. onCreateView wires the views, registers a response
 * handler on the query action, builds the date-range filter popup and asks for the first page.
 * Each response goes to buildReceiveDebtData: the first one builds the RecyclerView and adapter,
 * and later ones replace or append rows. loadDataFlag allows one request at a time, and
 * currentPage and totalPage drive paging; a filter choice nulls both so the next load starts at
 * page 1. The selection map, keyed by order code, is given to the adapter and is what the OK
 * button passes on.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.receive.CustomerPartnerDebtViewDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.receive.QueryCustomerPartnerDebtOrderAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderListItemFragment;
import com.quavania.app.android.osp.view.fragment.salesback.SalesBackOrderListItemFragment;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择客户欠款单
 */
public class ChoosePartnerDebtOrdersFragment extends BaseFragment {

    /**
     * Page count reported by the query action after each response. It starts at 0, and a filter
     * choice sets it to null.
     */
    private Integer totalPage = 0;

    /**
     * Last page loaded, as reported by the query action. loadData adds one to it for the next
     * request.
     */
    private Integer currentPage = 0;

    /**
     * Set once the first response has built the list and adapter. After that, responses only
     * change the adapter's rows.
     */
    private boolean initAlready = false;

    /**
     * True while handling a page-1 response, so buildReceiveDebtData replaces the rows instead of
     * appending them. It is reset after every build.
     */
    private boolean refresh = false;

    /**
     * True while a request is outstanding, and loadData returns at once while it is set. It is
     * cleared on an error response, after each build, and when the last page was already loaded.
     */
    private boolean loadDataFlag = false;

    /**
     * True when a filter was chosen while a page request was pending. The pending response is
     * then dropped and page 1 is requested for the new range.
     */
    private boolean reloadPending = false;

    /**
     * Total record count from the last response. It is only updated when the action reports a
     * non-null total.
     */
    private long totalCount = 0;

    private RecyclerView recyclerView;

    private ReceiveOrderChooseDebtOrderListItemAdapter adapter;

    /**
     * Selected orders keyed by order code. It is created only if none exists yet, filled from
     * orderCodes as pages arrive, and given to the adapter and then to the callback.
     */
    private Map<String, CustomerPartnerDebtViewDetail> customerPartnerDebtViewDetailMap;

    private QueryCustomerPartnerDebtOrderAction queryCustomerPartnerDebtOrderAction;

    /**
     * Start of the filter range sent with every query. It is null until a filter is chosen and
     * after the last option.
     */
    private Date startTime;

    private Date endTime;

    private String paidPartnerName;

    private String paidPartnerCode;

    private QMUIRoundButton selectDebtOkButton;

    private ChoosePartnerDebtOrdersCallBack choosePartnerDebtOrdersCallBack;

    private TextView selectAllDebtOrder;

    private TextView selectAllDebtPrice;

    /**
     * Codes of orders to put in the selection map as their rows arrive. An empty list is used if
     * none was set before view creation.
     */
    private List<String> orderCodes;

    private QMUITopBarLayout topBar;

    private View root;

    private QMUIPopup sideMoreButtonPopup;

    @Override
    protected View onCreateView() {
        // registerAPI runs before loadData so the handler is in place for the first response. The
        // popup is built before the top bar so the filter button has something to show.
        root = LayoutInflater.from(getActivity()).inflate(R.layout.receive_order_select_debt_order, null);
        topBar = root.findViewById(R.id.receive_order_select_debt_order_topbar);
        recyclerView = root.findViewById(R.id.partner_all_debt_order_for_select);
        selectDebtOkButton = root.findViewById(R.id.select_debt_order_ok);
        selectAllDebtOrder = root.findViewById(R.id.select_all_debt_order);
        selectAllDebtPrice = root.findViewById(R.id.select_debt_all_price);
        this.queryCustomerPartnerDebtOrderAction = new QueryCustomerPartnerDebtOrderAction();
        // An existing map is kept, so selections survive when the view is created again.
        if (this.customerPartnerDebtViewDetailMap == null) {
            this.customerPartnerDebtViewDetailMap = new HashMap<>();
        }
        if (this.orderCodes == null) {
            this.orderCodes = new ArrayList<>();
        }
        this.registerAPI();
        this.initRightButton();
        this.initTopBar();
        this.loadData();
        this.initSelectOkButton();
        this.initSelectAllButton();
        return root;
    }

    /**
     * The partner code is sent with every page request, so it must be set before the view is
     * created, because loadData first runs there.
     */
    public String getPaidPartnerCode() {
        return paidPartnerCode;
    }

    public void setPaidPartnerCode(String paidPartnerCode) {
        this.paidPartnerCode = paidPartnerCode;
    }

    public String getPaidPartnerName() {
        return paidPartnerName;
    }

    public void setPaidPartnerName(String paidPartnerName) {
        this.paidPartnerName = paidPartnerName;
    }

    private void initTopBar() {
        if (topBar != null) {
            topBar.setTitle("选择欠款单");
            topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBackStack();
                }
            });
            topBar.addRightTextButton("筛选", R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sideMoreButtonPopup != null) {
                        sideMoreButtonPopup.show(v);
                    }
                }
            });
        }
    }

    /**
     * Builds the filter popup with four ranges. The position picked sets startTime and endTime,
     * then page 1 is requested again.
     */
    private void initRightButton() {
        sideMoreButtonPopup = null;
        List<String> data = new ArrayList<>();
        data.add("本月");
        data.add("上月");
        data.add("近三月");
        data.add("全部");
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (sideMoreButtonPopup != null) {
                    // Each range comes from DateUtils. For example, position 1 sets the start to
                    // the first day of last month and the end to the last day of last month.
                    // Position 3 clears both dates.
                    if (position == 0) {
                        Date today = DateUtils.getCurrentDate();
                        startTime = DateUtils.getFirstMonthDate(today);
                        endTime = DateUtils.getCurrentDate();
                    } else if (position == 1) {
                        Date today = DateUtils.getCurrentDate();
                        endTime = DateUtils.getCurrentDate();
                        startTime = DateUtils.getLastMonthFirstDate(today);
                        endTime = DateUtils.getLastMonthLastDate(endTime);
                    } else if (position == 2) {
                        Date today = DateUtils.getCurrentDate();
                        startTime = DateUtils.getThreeMonthStart(today);
                        endTime = DateUtils.getCurrentDate();
                    } else if (position == 3) {
                        startTime = null;
                        endTime = null;
                    }
                    // With both page fields null, loadData takes its branch that requests page 1.
                    currentPage = null;
                    totalPage = null;
                    // loadData would return at once while a request is in flight. The flag makes
                    // the handler drop that response and request page 1 for the new range instead.
                    if (loadDataFlag) {
                        reloadPending = true;
                    } else {
                        loadData();
                    }
                    sideMoreButtonPopup.dismiss();
                }
            }
        };
        sideMoreButtonPopup = listPopup(getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter,
                itemClickListener).animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * Puts the adapter in a list view that grows with its content up to maxHeight, inside a popup
     * of the given width.
     */
    public QMUIPopup listPopup(
            @NonNull Context context,
            int width,
            int maxHeight,
            @NonNull BaseAdapter adapter,
            AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new QMUIWrapContentListView(context, maxHeight);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(false);
        return QMUIPopups.popup(context, width)
                .view(listView);
    }

    private void registerAPI() {
        this.queryCustomerPartnerDebtOrderAction.registerDataNotification(
                new HandlerProxy() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A response for the old range is discarded. loadDataFlag is cleared
                        // first, because loadData returns early while it is set.
                        if (reloadPending) {
                            reloadPending = false;
                            loadDataFlag = false;
                            MessageUtils.closeLoading();
                            loadData();
                            return;
                        }
                        // A message code of 2 is treated as a failure. Clearing the flag lets a
                        // later scroll or filter choice request again.
                        if (msg.what == 2) {
                            loadDataFlag = false;
                            MessageUtils.showErrorHandler(getContext(), msg);
                        } else {
                            // Otherwise the message object is the list of rows for this page.
                            List<CustomerPartnerDebtViewDetail> data = (List<CustomerPartnerDebtViewDetail>) msg.obj;
                            Integer currentPage =
                                    queryCustomerPartnerDebtOrderAction.getCurrentPage();
                            // A page-1 response, such as the first load or a new filter, makes the
                            // build replace the rows.
                            if (currentPage.equals(1)) {
                                refresh = true;
                            }
                            buildReceiveDebtData(data);
                            MessageUtils.closeLoading();
                        }
                        MessageUtils.closeLoading();
                    }
                }
        );
    }

    /**
     * Merges chosen orders from a page into the selection map, updates the total label and the
     * paging state, then either updates the adapter or, on the first response, sets up the list.
     */
    protected void buildReceiveDebtData(List<CustomerPartnerDebtViewDetail> data) {
        // 更新总欠款额度
        CalculateNumber totalDebtPriceAmount = CalculateNumber.getInstance();
        // Only orders whose code is in orderCodes go into the selection map. Their remaining
        // amounts are summed for the label together with the rest of the selection.
        CollectionUtils.iterator(data, (list, customerPartnerDebtViewDetail, integer) -> {
            if (orderCodes.contains(customerPartnerDebtViewDetail.getOrderCode())) {
                customerPartnerDebtViewDetailMap.put(customerPartnerDebtViewDetail.getOrderCode(), customerPartnerDebtViewDetail);
            }
        });
        // The sum covers the whole map, including orders added from earlier pages, not just this
        // page.
        MapUtils.iterator(customerPartnerDebtViewDetailMap, (map, key, value) -> totalDebtPriceAmount.add(value.getRemainPrice()));
        updateTotalDebtPriceAmount(totalDebtPriceAmount.getDouble());
        totalPage = queryCustomerPartnerDebtOrderAction.getTotalPage();
        currentPage = queryCustomerPartnerDebtOrderAction.getCurrentPage();
        Long total = queryCustomerPartnerDebtOrderAction.getTotal();
        // Later responses only swap or extend the adapter's rows and release the load flag.
        if (initAlready) {
            if (refresh) {
                adapter.resetData(data);
            } else {
                adapter.addData(data);
            }
            adapter.notifyDataSetChanged();
            loadDataFlag = false;
            if (total != null) {
                totalCount = total;
            }
            refresh = false;
            return;
        }
        // First response: creates the layout manager, divider, adapter, row callbacks, scroll
        // paging and scrollbar once.
        refresh = false;
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter gets the same map instance that the OK button later passes to the callback.
        this.adapter = new ReceiveOrderChooseDebtOrderListItemAdapter(data, this, customerPartnerDebtViewDetailMap);
        adapter.setClickOneDebtOrder(new ReceiveOrderChooseDebtOrderListItemAdapter.ClickOneDebtOrder() {
            @Override
            public void clickOneDebtOrder(CustomerPartnerDebtViewDetail customerPartnerDebtViewDetail) {
                // Order type XS opens the sales order detail and TH the sales-back order detail.
                // Any other type only shows a message.
                if (StringUtils.equalString(customerPartnerDebtViewDetail.getOrderType(), "XS")) {
                    SalesOrderListItemFragment salesOrderListItemFragment = new SalesOrderListItemFragment();
                    salesOrderListItemFragment.setOrderCode(customerPartnerDebtViewDetail.getOrderCode());
                    startFragment(salesOrderListItemFragment);
                } else if (StringUtils.equalString(customerPartnerDebtViewDetail.getOrderType(), "TH")) {
                    SalesBackOrderListItemFragment salesBackOrderListItemFragment = new SalesBackOrderListItemFragment();
                    salesBackOrderListItemFragment.setOrderCode(customerPartnerDebtViewDetail.getOrderCode());
                    startFragment(salesBackOrderListItemFragment);
                } else {
                    MessageUtils.showSuccessInformation(getActivity(), "暂不支持该单据详情");
                }
            }

            @Override
            public void countOfAllPrice(Double aDouble) {
                updateTotalDebtPriceAmount(aDouble);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                // The next page is requested only while scrolling down and when the last fully
                // visible row is the second to last or a later one. For example, with 20 rows it
                // triggers at position 18 or more.
                if (dy > 0 &&
                        layoutManager.findLastCompletelyVisibleItemPosition() >=
                                adapter.getItemCount() - 2) {
                    loadData();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        if (total != null) {
            totalCount = total;
        }
        // All three scrollbar colors are transparent and fading is off.
        QMUIRVDraggableScrollBar scrollbar =
                new QMUIRVDraggableScrollBar(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT);
        scrollbar.setEnableScrollBarFadeInOut(false);
        scrollbar.attachToRecyclerView(recyclerView);
        // Releasing the flag and marking the list as built lets scrolling request the next page.
        loadDataFlag = false;
        initAlready = true;
        MessageUtils.closeLoading();
    }

    /**
     * Formats the amount with CalculateNumber's getYunString and shows it as the selected-debt
     * text.
     */
    private void updateTotalDebtPriceAmount(Double totalDebtPriceAmount) {
        String yunString = CalculateNumber.getInstance().add(totalDebtPriceAmount).getYunString();
        selectAllDebtPrice.setText("已选择" + yunString + "元欠款");
    }

    /**
     * Picks the page to request. At first both fields are 0, so the last-page check fails because
     * currentPage is 0, and page 0 + 1 = 1 is requested. With currentPage 2 and totalPage 5 it
     * requests page 3. With 3 and 3 it clears the flag and returns.
     */
    private void loadData() {
        if (this.loadDataFlag) {
            return;
        }
        loadDataFlag = true;
        int loadPage = 1;
        if (currentPage != null && totalPage != null && currentPage >= totalPage && currentPage != 0) {
            // 已是最后一页，释放加载标记以便之后筛选能重新加载
            loadDataFlag = false;
            return;
        } else if (currentPage == null || totalPage == null) {
            loadPage = 1;
        } else {
            loadPage = currentPage + 1;
        }
        MessageUtils.showLoading(getActivity(), "正在加载");
        // Pages hold 20 rows, so the scroll check near the end of each page triggers the next one.
        this.queryCustomerPartnerDebtOrderAction.queryAllDebtOrder(getActivity(),
                loadPage,
                20,
                paidPartnerCode, startTime, endTime);
    }

    /**
     * Rows are full width and as tall as their content.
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
     * Closes the fragment and, if a callback is set, gives each selected order without a paid
     * amount the remaining price minus the pre-amount before passing on the map. For example,
     * remaining 500 and pre-amount 120 gives 380.
     */
    private void initSelectOkButton() {
        selectDebtOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
                if (choosePartnerDebtOrdersCallBack != null) {
                    MapUtils.iterator(customerPartnerDebtViewDetailMap,
                            (map, key, value) -> {
                                if (value.getNowPaidAmount() == null) {
                                    value.setNowPaidAmount(CalculateNumber.getInstance()
                                            .add(value.getRemainPrice())
                                            .subtract(value.getNowPreAmount())
                                            .getDouble());
                                }
                            });
                    choosePartnerDebtOrdersCallBack.chooseDebtOrder(customerPartnerDebtViewDetailMap);
                }
            }
        });
    }

    public ChoosePartnerDebtOrdersCallBack getChoosePartnerDebtOrdersCallBack() {
        return choosePartnerDebtOrdersCallBack;
    }

    /**
     * The callback is only used when OK is pressed. If it is null, OK just closes the fragment.
     */
    public void setChoosePartnerDebtOrdersCallBack(ChoosePartnerDebtOrdersCallBack choosePartnerDebtOrdersCallBack) {
        this.choosePartnerDebtOrdersCallBack = choosePartnerDebtOrdersCallBack;
    }

    /**
     * Shows an underlined select-all text. Clicking it does nothing until the first response has
     * created the adapter.
     */
    private void initSelectAllButton() {
        UnderlineSpan underlineSpan = new UnderlineSpan();
        SpannableString spannableString = new SpannableString("全选");
        spannableString.setSpan(underlineSpan, 0, "全选".length(), 0);
        selectAllDebtOrder.setText(spannableString);
        selectAllDebtOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.selectAllOrder();
                }
            }
        });
    }

    /**
     * The list is read each time a page arrives, so codes set after loading affect only later
     * pages.
     */
    public void setOrderCodes(List<String> orderCodes) {
        this.orderCodes = orderCodes;
    }
}
