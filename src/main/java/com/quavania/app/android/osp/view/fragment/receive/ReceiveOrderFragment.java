/*
 * Shows customers' outstanding receivable debts as a list that pages in 20 rows at a time. The
 * rows come from CustomerPartnerTotalDebtAction and can be narrowed to one customer picked in a
 * separate fragment. loadData sends each request, and the answer comes back to the handler set in
 * registerAPI, which passes successful pages to buildReceiveDebtData. The first answer builds the
 * RecyclerView, adapter and scroll listener; later answers replace the rows when page 1 came back
 * and append them otherwise. loadDataFlag blocks a second request while one is pending, and
 * currentPage and totalPage, copied from the action after each answer, choose the next page.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.receive.CustomerPartnerTotalDebtDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.receive.CustomerPartnerTotalDebtAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartner;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartnerFragment;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.N)
public class ReceiveOrderFragment extends BaseFragment {
    /**
     * Sends the debt queries and keeps the paging state (current page, total pages, total) that
     * buildReceiveDebtData copies out after each answer.
     */
    private CustomerPartnerTotalDebtAction customerPartnerTotalDebtAction;
    private View root;
    private QMUITopBarLayout topBar;
    private RecyclerView recyclerView;
    private ReceiveOrderDebtListItemAdapter adapter;
    /**
     * Both counters start at 0 so the first loadData asks for page 1; a customer change sets them
     * to null for the same effect.
     */
    private Integer totalPage = 0;
    private Integer currentPage = 0;
    /**
     * Becomes true once the first answer has built the list; after that, answers only update the
     * adapter.
     */
    private boolean initAlready = false;
    /**
     * True while an answer for page 1 is being applied, which tells buildReceiveDebtData to
     * replace the rows rather than append them.
     */
    private boolean refresh = false;
    /**
     * Set while a request is in flight and cleared on success or error, so the next scroll can
     * load again.
     */
    private boolean loadDataFlag = false;
    private long totalCount = 0;
    /**
     * Customer code sent with every query; it is null at first and "" after the choice is cleared.
     */
    private String paidPartnerCode;
    private String paidPartnerName;
    private EditText selectPartnerEditText;
    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.receive_order_main_list, null);
        //应收欠款金额详情
        topBar = root.findViewById(R.id.query_all_customer_partner_receive_debt_price_tabar);
        recyclerView = root.findViewById(R.id.query_all_customer_partner_receive_debt_price_list);
        selectPartnerEditText = root.findViewById(R.id.select_partner_in_receive_order_debt);
        // registerAPI needs the action created first, and it runs before loadData so the handler
        // is in place when the first query is sent.
        customerPartnerTotalDebtAction = new CustomerPartnerTotalDebtAction();
        initTopBar();
        registerAPI();
        loadData();
        initSelectPartner();
        return root;
    }

    private void initTopBar() {
        if (topBar != null) {
            topBar.setTitle("客户应收款");
            topBar.addLeftBackImageButton().setOnClickListener(v -> {
                popBackStack();
            });
        }
    }

    private void registerAPI() {
        customerPartnerTotalDebtAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 2 is handled as a failure: the spinner closes and the flag is cleared,
                // the shown rows stay as they are, and a later scroll can retry.
                if (msg.what == 2) {
                    MessageUtils.closeLoading();
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    // Any other what is treated as success, with msg.obj holding the page of rows.
                    List<CustomerPartnerTotalDebtDetail> result = (List<CustomerPartnerTotalDebtDetail>) msg.obj;
                    // A page-1 answer, such as the one after picking another customer, sets
                    // refresh so the old rows are replaced.
                    if (customerPartnerTotalDebtAction.getCurrentPage().equals(1)) {
                        refresh = true;
                    }
                    buildReceiveDebtData(result);
                    //停掉刻度条
                    MessageUtils.closeLoading();
                }
            }
        });
    }

    /**
     * 构造欠款数据的列表
     */
    protected void buildReceiveDebtData(List<CustomerPartnerTotalDebtDetail> customerPartnerReceiveOrderDebts) {
        // The page counters are taken from the action so loadData can tell whether more pages
        // remain.
        this.totalPage = customerPartnerTotalDebtAction.getTotalPage();
        this.currentPage = customerPartnerTotalDebtAction.getCurrentPage();
        Long total = customerPartnerTotalDebtAction.getTotal();
        // After the first build only the adapter's data changes; the layout manager, divider and
        // listeners are not added again.
        if (this.initAlready) {
            if (refresh) {
                this.adapter.resetData(customerPartnerReceiveOrderDebts);
            } else {
                this.adapter.addData(customerPartnerReceiveOrderDebts);
            }
            // The whole list is rebound, since resetData swaps the list and addData appends any
            // number of rows.
            this.adapter.notifyDataSetChanged();
            this.loadDataFlag = false;
            if (total != null) {
                this.totalCount = total;
            }
            // Cleared on both paths so that the next page appends.
            refresh = false;
            return;
        }
        refresh = false;
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        // The first page's list becomes the adapter's backing list.
        this.adapter = new ReceiveOrderDebtListItemAdapter(customerPartnerReceiveOrderDebts, this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because createLayoutManager returns a LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (dy > 0) {
                    // Fires only while scrolling down, once the second-to-last row or a later one
                    // is fully visible. With 20 rows that is position 18 or more.
                    if (manager.findLastCompletelyVisibleItemPosition() >= (adapter.getItemCount() - 1) - 1) {
                        loadData();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        if (total != null) {
            this.totalCount = total;
        }
        QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        scrollBar.setEnableScrollBarFadeInOut(false);
        // Attached once, on the first build, with fading turned off.
        scrollBar.attachToRecyclerView(this.recyclerView);
        loadDataFlag = false;
        initAlready = true;
    }

    private void loadData() {
        // Ignores calls while a request is pending, such as repeated scroll events near the
        // bottom.
        if (loadDataFlag) {
            return;
        }
        //调用API方法
        loadDataFlag = true;
        Integer targetPage = 1;
        if (currentPage != null && totalPage != null) {
            // Stops at the last page: currentPage 3 with totalPage 3 returns without a request,
            // while 2 of 3 asks for page 3. Both being 0 before the first answer does not stop
            // here, so page 1 is requested.
            if (currentPage >= totalPage && currentPage != 0) {
                loadDataFlag = false;
                return;
            }
            targetPage = currentPage + 1;
        }
        // The handler closes this spinner on either outcome.
        MessageUtils.showLoading(getActivity(), "正在加载");
        // Requests 20 rows per page, filtered by paidPartnerCode.
        customerPartnerTotalDebtAction.queryAllCustomerPartnerDebt(getActivity(), targetPage, 20, paidPartnerCode);
    }
    /**
     * Rows get full-width, wrap-height default layout params.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext())
        {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    /**
     * 初始化选择客户的视图
     */
    private void initSelectPartner() {
        // Not focusable, so no text can be typed; a tap opens the customer picker instead.
        selectPartnerEditText.setFocusable(false);
        selectPartnerEditText.setHint("选择客户");
        selectPartnerEditText.setOnClickListener(v -> {
            SelectCustomerPartnerFragment selectOneCustomer = new SelectCustomerPartnerFragment();
            selectOneCustomer.setNeedCleanButton(true);
            selectOneCustomer.setSelectCustomerPartner(new SelectCustomerPartner() {
                @Override
                public void selectPartner(PartnerRedisBo partnerRedisBo) {
                    // The name is shown even when the same customer is picked again, but the list
                    // reloads only when the code changed.
                    selectPartnerEditText.setText(partnerRedisBo.getPartnerName());
                    if (!StringUtils.equalString(partnerRedisBo.getPartnerCode(), paidPartnerCode)) {
                        paidPartnerCode = partnerRedisBo.getPartnerCode();
                        paidPartnerName = partnerRedisBo.getPartnerName();
                        selectPartnerEditText.setText(paidPartnerName);
                        // Nulling both counters makes loadData ask for page 1, and that answer
                        // then replaces the rows.
                        currentPage = null;
                        totalPage = null;
                        loadData();
                    }
                }

                @Override
                public void selectEmpty() {
                    // Clearing the choice reloads from page 1 with an empty code.
                    paidPartnerCode = "";
                    paidPartnerName = "";
                    selectPartnerEditText.setText("");
                    currentPage = null;
                    totalPage = null;
                    loadData();
                }
            });
            startFragment(selectOneCustomer);
        });
    }
}
