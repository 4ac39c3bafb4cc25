/*
 * Shows all inventory transfer orders as a paged list that loads more as the user scrolls down,
 * and opens a detail fragment when a row is tapped. onCreateView creates the query action and
 * registers its result handler before initData sends the first request, so the first response has
 * a receiver. Each response goes to putOrderList, which on its first call builds the adapter,
 * divider, scroll listener and scroll bar, and on later calls appends or replaces data.
 * currentPage and totalPage are read from the action after each response and decide which page
 * loadData asks for next.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.http.warehouse.transfer.QueryAllInventoryTransferAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class InventoryTransferLisFragment extends BaseFragment {
    private QMUITopBarLayout mTopBar;
    private RecyclerView recyclerView;
    private InventoryTransferLisAdapter inventoryTransferLisAdapter;
    private QueryAllInventoryTransferAction queryAllInventoryTransferAction;
    /**
     * Becomes true once the first response has built the list. Until then, loadData shows a
     * loading dialog and putOrderList takes its setup path.
     */
    private boolean initAlready = false;
    /**
     * When set, the next response replaces the adapter data instead of appending to it, and then
     * the flag clears itself.
     */
    private boolean refresh = false;
    private boolean loadDataFlag = false;
    /**
     * Both stay null until the first response, so the first request always asks for page 1.
     */
    private Integer currentPage;
    private Integer totalPage;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.inventory_transfer_order_list_page, null);
        queryAllInventoryTransferAction = new QueryAllInventoryTransferAction();
        registerAPI();
        mTopBar = root.findViewById(R.id.inventory_transfer_order_list_page);
        recyclerView = root.findViewById(R.id.query_all_inventory_transfer_order_list);
        initTopBar();
        initData();
        return root;
    }

    private void registerAPI() {
        queryAllInventoryTransferAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // what 2 is the failure case, and clearing loadDataFlag lets a later scroll retry.
                // Any other what is taken as success, with the page's list in obj. The loading
                // dialog closes in both cases.
                if (msg.what == 2) {
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    List<InventoryTransferOrderDetail> list = (List<InventoryTransferOrderDetail>) msg.obj;
                    putOrderList(list);
                }
                MessageUtils.closeLoading();
            }
        });
    }

    private void initData() {
        loadData();
    }

    //用于刷新显示
    private void loadData() {
        if (!initAlready) {
            MessageUtils.showLoading(getActivity(), "正在加载");
        }
        // Allows only one request at a time; the flag stays set until a response, successful or
        // failed, clears it.
        if (loadDataFlag) {
            MessageUtils.closeLoading();
            return;
        } else {
            loadDataFlag = true;
        }
        // Example: currentPage 2 and totalPage 5 request page 3, while currentPage 5 and totalPage
        // 5 return here without a request. currentPage 0 always moves on to page 1, whatever
        // totalPage is.
        Integer page = 1;
        if (currentPage != null && totalPage != null) {
            if (currentPage < totalPage || currentPage == 0) {
                page = (currentPage + 1);
            } else {
                return;
            }
        }
        // Each request asks for 20 orders per page.
        queryAllInventoryTransferAction.queryInventoryTransferByPage(getActivity(), null, page, 20, null, null);
    }

    private void putOrderList(List<InventoryTransferOrderDetail> list) {
        //设置显示的参数
        totalPage = queryAllInventoryTransferAction.getTotalPage();
        currentPage = queryAllInventoryTransferAction.getCurrentPage();
        if (initAlready) {
            if (refresh) {
                inventoryTransferLisAdapter.resetData(list);
                refresh = false;
            } else {
                inventoryTransferLisAdapter.addData(list);
            }
            loadDataFlag = false;
            MessageUtils.closeLoading();
        } else {
            //设置布局显示管理器
            RecyclerView.LayoutManager layoutManager = createLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            // The adapter keeps the first page's list as its backing list, and later pages are
            // appended into it through addData.
            inventoryTransferLisAdapter = new InventoryTransferLisAdapter(list, this, new ClickInventoryTransferListener() {
                @Override
                public void clickInventoryTransfer(InventoryTransferOrderDetail inventoryTransferOrderDetail) {
                    // A tap opens the detail fragment, passing it both the order code and the
                    // whole order object.
                    InventoryTransferOrderListItemFragment inventoryTransferOrderListItemFragment = new InventoryTransferOrderListItemFragment();
                    inventoryTransferOrderListItemFragment.setOrderCode(inventoryTransferOrderDetail.getInventoryTransferOrderCode());
                    inventoryTransferOrderListItemFragment.setInventoryTransferOrderDetail(inventoryTransferOrderDetail);
                    startFragment(inventoryTransferOrderListItemFragment);
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // This cast holds because createLayoutManager returns a LinearLayoutManager.
                    // An override that returns another manager type would fail here.
                    LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //获取最后一个完全显示的itme位置
                    int lastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
                    int itemCount = inventoryTransferLisAdapter.getItemCount();
                    // The list counts as at the bottom when the second-to-last or last row is
                    // fully visible: with 40 rows, index 38 or 39. The dy check limits loading to
                    // downward scrolls.
                    boolean isBottom = lastVisibleItemPosition >= itemCount - 1 - 1;
                    if (isBottom && dy > 0) {
                        loadData();
                    }
                }
            });
            // Clearing the flag lets the next page be requested. Setting initAlready sends all
            // later responses down the append or replace path.
            loadDataFlag = false;
            initAlready = true;
            //设置adpater
            recyclerView.setAdapter(inventoryTransferLisAdapter);
            //设置侧滑条
            QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            scrollBar.setEnableScrollBarFadeInOut(false);
            scrollBar.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Rows get full width and content height by default. A subclass may override this, but it must
     * still return a LinearLayoutManager because of the cast in the scroll listener.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        return linearLayoutManager;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("查看调拨单");
    }

    @Override
    public void onStart() {
        super.onStart();
        //需要设置用于刷新数据
        if (inventoryTransferLisAdapter != null) {
            inventoryTransferLisAdapter.notifyDataSetChanged();
        }
    }
}
