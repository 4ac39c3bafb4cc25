/*
 * Shows all sales orders in a paged list that loads more as it scrolls, and opens a detail
 * fragment when an order is tapped. onCreateView registers a handler with the
 * QueryAllSalesOrderAction singleton and then sends the request for the first page. Each response
 * arrives in that handler, which passes the page to putOrderList. The first response sets up the
 * RecyclerView, adapter and scroll listener, and later responses are appended to or replace the
 * adapter's list. Paging state is read back from the action after each response.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.http.sales.QueryAllSalesOrderAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class SalesOrderLisFragment extends BaseFragment {
    private QMUITopBarLayout mTopBar;

    private RecyclerView recyclerView;

    private SalesOrderLisAdapter salesOrderLisAdapter;

    /**
     * False until the first page has built the adapter. While it is false, loadData shows the
     * loading dialog and putOrderList takes the setup path.
     */
    private boolean initAlready = false;

    /**
     * When true, the next page replaces the adapter's list instead of being appended, and the flag
     * is then reset.
     */
    private boolean refresh = false;

    /**
     * Set before a request is sent and cleared in putOrderList or on an error response, so scrolling
     * cannot start a second request while one is pending.
     */
    private boolean loadDataFlag = false;

    /**
     * Copied from the action after each response. Both stay null until the first response, which
     * makes loadData request page 1.
     */
    private Integer totalPage;

    private Integer currentPage;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.sales_order_list_page, null);
        // The handler is registered before initData sends the first request so that the response
        // has a receiver.
        registerAPI();
        mTopBar = (QMUITopBarLayout) root.findViewById(R.id.sales_order_list_page);
        recyclerView = (RecyclerView) root.findViewById(R.id.query_all_order_list);
        initTopBar();
        initData();
        return root;
    }

    private void registerAPI() {
        QueryAllSalesOrderAction.getInstance().registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // A message whose what equals 2 is handled as an error: it is shown, and the flag
                // is cleared so a later scroll can retry. Any other message is read as the list of
                // orders for the page.
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                    loadDataFlag = false;
                } else {
                    List<SalesOrderDetail> list = (List<SalesOrderDetail>) msg.obj;
                    putOrderList(list);
                }
                MessageUtils.closeLoading();
            }
        });
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        if (!initAlready) {
            MessageUtils.showLoading(getActivity(), "正在加载");
        }
        if (loadDataFlag) {
            return;
        }
        loadDataFlag = true;
        int startPage = 1;
        // The next page is currentPage + 1. With currentPage 2 and totalPage 5 the request is for
        // page 3, and currentPage 0 asks for page 1. Once currentPage reaches totalPage, the
        // method returns without sending a request.
        if (currentPage != null && totalPage != null) {
            if (currentPage < totalPage || currentPage == 0) {
                startPage = startPage + currentPage;
            } else {
                return;
            }
        }
        // Requests pages of 20 orders.
        QueryAllSalesOrderAction.getInstance().queryProductByPage(getActivity(), null, startPage, 20, null, null);
    }

    private void putOrderList(List<SalesOrderDetail> list) {
        totalPage = QueryAllSalesOrderAction.getInstance().getTotalPage();
        currentPage = QueryAllSalesOrderAction.getInstance().getCurrentPage();
        // After setup, each page is either swapped in or appended, and the flag is cleared so the
        // next scroll may load again.
        if (initAlready) {
            if (refresh) {
                salesOrderLisAdapter.resetData(list);
                refresh = false;
            } else {
                salesOrderLisAdapter.addData(list);
            }
            loadDataFlag = false;
            MessageUtils.closeLoading();
            return;
        }
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), LinearLayoutManager.VERTICAL));
        // The first page's list becomes the adapter's backing list, and later addData calls append
        // to it.
        salesOrderLisAdapter = new SalesOrderLisAdapter(list, this,
                new ClickSalesOrderListener() {
                    @Override
                    public void clickSalesOrder(SalesOrderDetail salesOrderDetail) {
                        // Tapping an order opens a detail fragment that is given both the order
                        // code and the full record.
                        SalesOrderListItemFragment salesOrderListItemFragment = new SalesOrderListItemFragment();
                        salesOrderListItemFragment.setOrderCode(salesOrderDetail.getSalesOrderCode());
                        salesOrderListItemFragment.setSalesOrderDetail(salesOrderDetail);
                        startFragment(salesOrderListItemFragment);
                    }
                });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int count = salesOrderLisAdapter.getItemCount();
                // Loads more only on a downward scroll that has brought one of the last two rows
                // fully into view. For example, with 20 rows, loading starts once row 18 is
                // completely visible.
                if (dy > 0 && lastPosition >= (count - 2)) {
                    loadData();
                }
            }
        });
        // The flag is cleared here because the setup path ends at this point rather than through
        // the earlier branch that clears it.
        loadDataFlag = false;
        initAlready = true;
        recyclerView.setAdapter(salesOrderLisAdapter);
        QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToRecyclerView(recyclerView);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Every row defaults to full width and to the height of its content.
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("查看销售单");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is null until the first page arrives. After that, each start rebinds every
        // row with the current data.
        if (salesOrderLisAdapter != null) {
            salesOrderLisAdapter.notifyDataSetChanged();
        }
    }
}
