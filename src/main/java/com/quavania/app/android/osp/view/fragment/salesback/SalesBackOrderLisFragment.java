/*
 * Shows a paged list of sales-return records that loads more records as the user scrolls.
 * onCreateView registers a result handler on the query action before requesting page 1, so the
 * first response always has a receiver. The first successful response creates the RecyclerView
 * setup and adapter; later responses append to the list, or replace it when refresh is set. The
 * loadDataFlag field blocks overlapping requests, and the paging numbers read back from the action
 * after each response decide which page is requested next.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.http.salesback.QueryAllSalesBackOrderAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class SalesBackOrderLisFragment  extends BaseFragment {

    /**
     * Created once per onCreateView; besides running queries, it reports the current and total
     * page after each response.
     */
    private QueryAllSalesBackOrderAction queryAllSalesBackOrderAction;

    private RecyclerView recyclerView;

    /**
     * Stays false until the first response has built the list. While false, loadData shows the
     * loading dialog.
     */
    private boolean initAlready = false;

    /**
     * When true, the next response replaces the adapter's list instead of appending, and the flag
     * is then cleared.
     */
    private boolean refresh = false;

    /**
     * True while a request is in flight; it is cleared on an error or once a response has been
     * applied.
     */
    private boolean loadDataFlag = false;

    private SalesBackOrderLisAdapter salesBackOrderLisAdapter;

    private QMUITopBarLayout mTopBar;

    /**
     * 当前页码
     * */
    private Integer currentPage;

    /**
     * Together with currentPage, stays null until the first response, which makes the first
     * request ask for page 1.
     */
    private Integer totalPage;

    @Override
    protected View onCreateView() {
        final View backOrderRoot = LayoutInflater.from(getActivity()).inflate(R.layout.sales_order_list_page, null);
        this.queryAllSalesBackOrderAction = new QueryAllSalesBackOrderAction();
        registerAPI();
        mTopBar = backOrderRoot.findViewById(R.id.sales_order_list_page);
        recyclerView = (RecyclerView) backOrderRoot.findViewById(R.id.query_all_order_list);
        initTopBar();
        initData();
        return backOrderRoot;
    }

    private void registerAPI(){
        this.queryAllSalesBackOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 2 takes the error path and re-enables loading. Any other value is
                // treated as a page of records carried in msg.obj.
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                    loadDataFlag = false;
                } else {
                    List<SalesBackOrderDetail> salesBackOrderList = (List<SalesBackOrderDetail>) msg.obj;
                    putOrderList(salesBackOrderList);
                }
                // Runs after either branch, so the loading dialog closes even on error.
                MessageUtils.closeLoading();
            }
        });
    }

    private void initData(){
        // 第一次进入加载数据
        loadData();
    }

    /**
     * Requests the next page of 20. Examples: currentPage 3 and totalPage 5 request page 4; 5 and
     * 5 stop without a request; 0 and 0 pass the stop check because of the currentPage!=0 test, so
     * page 1 is requested.
     */
    private void loadData(){
        if(!this.initAlready){
            MessageUtils.showLoading(getActivity(),"正在加载");
        }
        if(loadDataFlag){
            return ;
        }
        loadDataFlag = true;
        int startPage = 1;
        if(currentPage!=null && totalPage!=null){
            if(currentPage>=totalPage && currentPage!=0){
                return;
            }
            startPage = currentPage+1;
        }
        this.queryAllSalesBackOrderAction.queryProductByPage(getActivity(),null,startPage,20,null,null);
    }

    /**
     * The paging state is read before anything else so that the next loadData call computes its
     * page from this response.
     */
    private void putOrderList(List<SalesBackOrderDetail> salesBackOrderList){
        this.totalPage = this.queryAllSalesBackOrderAction.getTotalPage();
        this.currentPage = this.queryAllSalesBackOrderAction.getCurrentPage();
        if(this.initAlready){
            if(refresh){
                this.salesBackOrderLisAdapter.resetData(salesBackOrderList);
                refresh = false;
            }else{
                this.salesBackOrderLisAdapter.addData(salesBackOrderList);
            }
            loadDataFlag = false;
            MessageUtils.closeLoading();
            return ;
        }
        // 初始化
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        // First-response path: it wires the layout manager, divider, adapter, scroll listener and
        // scroll bar exactly once, guarded by initAlready.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));

        // A tap opens a detail fragment carrying both the order code and the whole record.
        salesBackOrderLisAdapter = new SalesBackOrderLisAdapter(salesBackOrderList, this, new ClickSalesBackOrderListener() {
            @Override
            public void clickSalesBackOrder(SalesBackOrderDetail salesBackOrderDetail) {
                SalesBackOrderListItemFragment salesBackOrderListItemFragment = new SalesBackOrderListItemFragment();
                salesBackOrderListItemFragment.setOrderCode(salesBackOrderDetail.getSalesBackOrderCode());
                salesBackOrderListItemFragment.setSalesBackOrderDetail(salesBackOrderDetail);
                startFragment(salesBackOrderListItemFragment);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (dy > 0) {
                    // Fires only while scrolling down, once the last fully visible position
                    // reaches count minus 2. With 20 rows, that is position 18.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >= salesBackOrderLisAdapter.getItemCount() - 2) {
                        loadData();
                    }
                }
            }
        });
        // Cleared here because this path returns before the flag reset done on the later-response
        // path.
        loadDataFlag = false;
        this.initAlready = true;
        recyclerView.setAdapter(salesBackOrderLisAdapter);

        // Fading is disabled so the draggable scroll bar stays visible.
        QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0,0,0);
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToRecyclerView(recyclerView);
    }


    /**
     * Rows created without explicit params fill the width and wrap their height.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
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
                popBackStack();
            }
        });
        mTopBar.setTitle("查看退货单");
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the fragment becomes visible again, for example after returning from the detail
        // page, all rows are rebound. Before the first response the adapter is still null, so this
        // step is skipped.
        if(this.salesBackOrderLisAdapter!=null){
            this.salesBackOrderLisAdapter.notifyDataSetChanged();
        }
    }
}
