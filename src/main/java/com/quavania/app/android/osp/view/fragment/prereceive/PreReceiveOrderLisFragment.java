/*
 * Lists the pre-receive orders of one customer, 20 per page, loads more as the user scrolls, and
 * opens a recharge screen for a tapped order. It owns its own query action, whose handler is
 * registered in onCreateView before the first loadData call, so the first reply has a handler to
 * reach. loadData turns currentPage and totalPage into the next page number and uses loadDataFlag
 * to allow one request at a time. putOrderList builds the list from the first reply and appends or
 * replaces rows for later ones. The customer is set through setCustomerPartnerDetail, and its code
 * becomes the query filter.
 */
package com.quavania.app.android.osp.view.fragment.prereceive;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.partner.recharge.CustomerPreBalanceOrderDetail;
import com.quavania.app.android.osp.http.partner.recharge.QueryCustomerPreReceiveOrderAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class PreReceiveOrderLisFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private QMUITopBarLayout mTopBar;

    /**
     * The customer whose orders are listed; without one, the query condition carries no partner
     * code.
     */
    private CustomerPartnerDetail customerPartnerDetail;

    private PreReceiveOrderLisAdapter preReceiveOrderLisAdapter;
    private QueryCustomerPreReceiveOrderAction queryCustomerPreReceiveOrderAction;

    private Integer currentPage;
    private Integer totalPage;
    
    private boolean initAlready = false;
    private boolean refresh = false;
    private boolean loadDataFlag = false;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pre_receive_order_list_page, null);
        // A new action for each fragment; registerAPI must run before initData so that replies
        // have a handler.
        queryCustomerPreReceiveOrderAction = new QueryCustomerPreReceiveOrderAction();

        registerAPI();

        mTopBar = view.findViewById(R.id.sales_order_list_page);
        recyclerView = view.findViewById(R.id.query_all_order_list);

        initTopBar();

        initData();

        return view;
    }

    private void registerAPI(){
        queryCustomerPreReceiveOrderAction.registerDataNotification(new HandlerProxy() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // A what value of 2 is an error; any other value carries the page rows in msg.obj.
                // The loading dialog is closed in both cases.
                if (msg.what == 2) {
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    List<CustomerPreBalanceOrderDetail> customerSummarySalesDetails = (List<CustomerPreBalanceOrderDetail>) msg.obj;
                    putOrderList(customerSummarySalesDetails);
                }
                MessageUtils.closeLoading();
            }
        });
    }

    private void initData() {
        // 加载第一页
        loadData();
    }

    private void loadData() {
        // The dialog is shown only until the list is first built.
        if (!initAlready) {
            MessageUtils.showLoading(getActivity(), "正在加载");
        }
        if (loadDataFlag){
            return;
        }
        loadDataFlag = true;
        // The page number is currentPage + 1, or 1 before any reply. With currentPage 3 and
        // totalPage 3, nothing is requested and the flag is cleared.
        int pageStart = 1;
        if (currentPage != null && totalPage != null){
            if (currentPage >= totalPage && currentPage != 0)
            {
                loadDataFlag = false;
                return;
            }
            pageStart += currentPage;
        }

        // Asks for 20 rows for this customer; the reply reaches putOrderList through the
        // registered handler.
        queryCustomerPreReceiveOrderAction.queryPartnerByPage(getActivity(), createCondition(), pageStart, 20, null, null);
    }

    private void putOrderList(List<CustomerPreBalanceOrderDetail> datas) {

        // Paging state comes from the action after each reply, so the next scroll load continues
        // from here.
        totalPage = queryCustomerPreReceiveOrderAction.getTotalPage();
        currentPage = queryCustomerPreReceiveOrderAction.getCurrentPage();

        // The list is already built, so refresh replaces the rows and any other reply appends
        // them; both adapter calls redraw the list.
        if (initAlready)
        {
            if (refresh)
            {
                preReceiveOrderLisAdapter.resetData(datas);
                refresh = false;
            }else {
                preReceiveOrderLisAdapter.addData(datas);
            }
            loadDataFlag = false;
            MessageUtils.closeLoading();
            return;
        }

        // First reply: the layout, divider, adapter, scroll listener and scroll bar are set up
        // once here.
        RecyclerView.LayoutManager mLayoutManager = createLayoutManager();

        // 设置布局
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        //创建适配器
        preReceiveOrderLisAdapter = new PreReceiveOrderLisAdapter(datas, this, new PreReceiveOrderLisAdapter.ClickPreReceiveOrderListener() {
            @Override
            public void clickPreReceiveOrder(CustomerPreBalanceOrderDetail customerPreBalanceOrderDetail) {
                // Tapping an order opens the recharge screen for that order.
                PrBalanceRechargeFragment prBalanceRechargeFragment = new PrBalanceRechargeFragment();
                prBalanceRechargeFragment.setCustomerPreBalanceOrderDetail(customerPreBalanceOrderDetail);
                startFragment(prBalanceRechargeFragment);
            }
        });

        //设置滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 获取最后显示的条目
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 向上滑动
                if(dy > 0 && layoutManager.findLastCompletelyVisibleItemPosition() >= preReceiveOrderLisAdapter.getItemCount() - 2){
                    // Loads more once the last fully visible row reaches the second-to-last
                    // position while scrolling down; loadData's flag and page checks prevent
                    // repeat requests and stop at the last page.
                    loadData();
                }

            }
        });

        // Cleared before the adapter is attached, so scroll events can start the next load.
        loadDataFlag = false;
        initAlready = true;
        recyclerView.setAdapter(preReceiveOrderLisAdapter);

        QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToRecyclerView(recyclerView);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("查看预收款单");
    }

    @Override
    public void onStart() {
        super.onStart();
        // 刷新列表显示
        if (preReceiveOrderLisAdapter != null) {
            // Redraws rows from the current list when the fragment starts again; no request is
            // made.
            preReceiveOrderLisAdapter.notifyDataSetChanged();
        }
    }

    public CustomerPartnerDetail getCustomerPartnerDetail() {
        return customerPartnerDetail;
    }

    public void setCustomerPartnerDetail(CustomerPartnerDetail customerPartnerDetail) {
        this.customerPartnerDetail = customerPartnerDetail;
    }

    private CustomerPreBalanceOrderDetail createCondition(){
        CustomerPreBalanceOrderDetail customerPreBalanceOrderDetail = new CustomerPreBalanceOrderDetail();
        // Each call builds a fresh condition that carries only the partner code.
        if (customerPartnerDetail != null) {
            customerPreBalanceOrderDetail.setPartnerCode(customerPartnerDetail.getCustomerPartnerCode());
        }
        return customerPreBalanceOrderDetail;
    }
}
