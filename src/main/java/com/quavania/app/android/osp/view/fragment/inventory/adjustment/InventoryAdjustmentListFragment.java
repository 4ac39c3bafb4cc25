/*
 * Shows a paged, endlessly scrolling list of inventory adjustment orders and opens an editor for a
 * tapped order. onCreateView creates the query action, registers its reply handler, binds the
 * views and requests the first page; each successful reply goes through the handler to
 * putOrderList. The first reply builds the RecyclerView, adapter and scroll listener, and later
 * replies, requested when the user scrolls near the end, are appended to or replace the adapter's
 * data. loadDataFlag blocks a second request while one is outstanding, and totalPage and
 * currentPage, copied from the action after each reply, decide which page to ask for next.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;
import com.quavania.app.android.osp.http.warehouse.adjust.QueryAllInventoryAdjustAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class InventoryAdjustmentListFragment extends BaseFragment {

    private QMUITopBarLayout mTopBar;

    private RecyclerView recyclerView;

    private InventoryAdjustmentListAdapter inventoryAdjustmentListAdapter;

    /**
     * Set once the first reply has built the list. Until then putOrderList creates the adapter
     * instead of feeding it, and loadData shows the loading indicator.
     */
    private boolean initAlready = false;

    /**
     * When true, the next reply replaces the adapter contents instead of being appended;
     * putOrderList clears it after use.
     */
    private boolean refresh = false;

    private QueryAllInventoryAdjustAction queryAllInventoryAdjustAction;

    /**
     * Paging state copied from the query action after each successful reply. Both stay null until
     * the first reply, so the first request asks for page 1.
     */
    private Integer totalPage;

    private Integer currentPage;

    /**
     * True while a page request is outstanding. It is cleared on failure in the handler, and in
     * putOrderList once a reply is applied.
     */
    private boolean loadDataFlag = false;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.inventory_transfer_order_list_page, null);

        queryAllInventoryAdjustAction = new QueryAllInventoryAdjustAction();

        // The handler must be registered before initData sends the first request, so that the
        // reply has a receiver.
        registerAPI();

        this.mTopBar = root.findViewById(R.id.inventory_transfer_order_list_page);

        recyclerView = root.findViewById(R.id.query_all_inventory_transfer_order_list);

        initTopBar();

        initData();

        return root;
    }

    private void registerAPI() {
        // One callback serves every page request. what == 2 is handled as a failure; any other
        // message is treated as success, with msg.obj cast to the list of orders.
        this.queryAllInventoryAdjustAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // what == 2 marks a failed request
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(InventoryAdjustmentListFragment.this.getContext(), msg);
                    InventoryAdjustmentListFragment.this.loadDataFlag = false;
                } else {
                    List<InventoryAdjustmentOrderDetail> resultObj = (List<InventoryAdjustmentOrderDetail>) msg.obj;
                    putOrderList(resultObj);
                }
                // Runs on both paths, so the loading indicator is dismissed whether the request
                // failed or succeeded.
                MessageUtils.closeLoading();
            }
        });
    }

    private void initData() {
        loadData();
    }

    /**
     * Requests the next page of 20 orders. It does nothing if a request is already in flight or
     * the last page is already loaded.
     */
    private void loadData() {
        // The indicator appears only for the first load; pages triggered by scrolling load without
        // it.
        if (!initAlready) {
            MessageUtils.showLoading(getActivity(), "正在加载");
        }
        // A request is already running, so the indicator is closed and this call is dropped. This
        // stops repeated scroll events from firing duplicate requests.
        if (this.loadDataFlag) {
            MessageUtils.closeLoading();
            return;
        }
        this.loadDataFlag = true;
        int pageNo = 1;
        // Example: currentPage 2 and totalPage 5 give pageNo 3, while currentPage 5 and totalPage
        // 5 return without a request. Because of the currentPage != 0 check, a reply of page 0 of
        // 0 still leads to a request for page 1.
        if (currentPage != null && totalPage != null) {
            if (currentPage >= totalPage && currentPage != 0) {
                return;
            }
            pageNo = currentPage + 1;
        }
        // The reply comes back through the handler registered in registerAPI.
        this.queryAllInventoryAdjustAction.queryInventoryAdjustByPage(getActivity(), null, pageNo, 20);
    }

    private void putOrderList(List<InventoryAdjustmentOrderDetail> resultObj) {
        // The paging state is read from the action before the list is touched, so the next
        // loadData call computes the following page number.
        this.totalPage = queryAllInventoryAdjustAction.getTotalPage();
        this.currentPage = queryAllInventoryAdjustAction.getCurrentPage();
        if (initAlready) {
            if (refresh) {
                inventoryAdjustmentListAdapter.resetData(resultObj);
                refresh = false;
            } else {
                inventoryAdjustmentListAdapter.addData(resultObj);
            }
            this.loadDataFlag = false;
            MessageUtils.closeLoading();
            return;
        }
        // Runs only for the first reply: it sets up the layout, divider, adapter, click handling
        // and endless scrolling, all using the first page as the initial data.
        RecyclerView.LayoutManager layoutManager = this.createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        inventoryAdjustmentListAdapter = new InventoryAdjustmentListAdapter(resultObj, this, new ClickInventoryAdjustmentListener() {
            @Override
            public void clickInventoryAdjustment(InventoryAdjustmentOrderDetail inventoryTransferOrderDetail) {
                // A tap opens the adjustment editor on the tapped order with the view flag false
                // and the old-record-edit flag true.
                InventoryAdjustmentFragment inventoryAdjustmentFragment = new InventoryAdjustmentFragment();
                inventoryAdjustmentFragment.setInventoryAdjustmentOrderDetail(inventoryTransferOrderDetail);
                inventoryAdjustmentFragment.setView(Boolean.FALSE);
                inventoryAdjustmentFragment.setOldRecordEdit(Boolean.TRUE);
                inventoryAdjustmentFragment.setUpdateNotify(new InventoryAdjustmentFragment.UpdateNotify() {
                    @Override
                    public void changeStatus(InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail) {
                        // Copies the edited status back onto the list's own order object, so the
                        // notifyDataSetChanged in onStart shows the new status when the user comes
                        // back.
                        inventoryTransferOrderDetail.setStatus(inventoryAdjustmentOrderDetail.getStatus());
                        inventoryTransferOrderDetail.setStatusName(inventoryAdjustmentOrderDetail.getStatusName());
                    }
                });
                InventoryAdjustmentListFragment.this.startFragment(inventoryAdjustmentFragment);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only downward scrolls count. Once the last fully visible position is within two
                // of the end, the next page is requested; for example, with 20 items, position 18
                // triggers it.
                if (dy > 0) {
                    //获取对应的下标
                    int lastPposition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastPposition >=
                            inventoryAdjustmentListAdapter.getItemCount() - 2) {
                        loadData();
                    }
                }
            }
        });
        // The first page is now applied, so the in-flight flag is cleared and later replies take
        // the update path.
        this.loadDataFlag = false;
        this.initAlready = true;
        recyclerView.setAdapter(inventoryAdjustmentListAdapter);
        QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToRecyclerView(recyclerView);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Linear layout manager whose default child params are full width with wrapped height.
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryAdjustmentListFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("查看盘点单");
    }


    /**
     * Rebinds every row when the fragment becomes visible again, so that changes made in the
     * opened editor appear.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (inventoryAdjustmentListAdapter != null) {
            inventoryAdjustmentListAdapter.notifyDataSetChanged();
        }
    }
}
