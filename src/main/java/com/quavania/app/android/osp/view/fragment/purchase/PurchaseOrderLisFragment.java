/*
 * Shows purchase orders as a list that loads 20 records per page and fetches the next page when
 * the user scrolls near the end. onCreateView creates the query action, registers the result
 * handler, finds the views and then requests the first page. Each result arrives in the handler;
 * on success the handler passes the list to putOrderList. The first successful result builds the
 * RecyclerView setup and the adapter, and later results append to or replace the adapter's data.
 * loadDataFlag marks a request in flight, while currentPage and totalPage, copied from the action
 * after each result, decide which page is requested next.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.http.purchase.QueryAllPurchaseOrderAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class PurchaseOrderLisFragment extends BaseFragment {

    private QMUITopBarLayout mTopBar;

    private RecyclerView recyclerView;

    private PurchaseOrderLisAdapter purchaseOrderLisAdapter;

    /**
     * False until the first result has built the adapter. putOrderList uses it to choose between
     * building the list and extending it, and loadData uses it to decide whether to show the
     * loading dialog.
     */
    private boolean initAlready = false;

    private QueryAllPurchaseOrderAction queryAllPurchaseOrderAction;

    /**
     * Both stay null until the first result arrives, which makes loadData request page 1.
     */
    private Integer currentPage;

    private Integer totalPage;

    /**
     * When true, the next result replaces the adapter's data instead of being appended, and the
     * flag is then cleared.
     */
    private boolean refresh = false;

    /**
     * True while a page request is outstanding. It is set in loadData and cleared when a result or
     * an error comes back, so further scroll events do not send duplicate requests.
     */
    private boolean loadDataFlag = false;

    @Override
    protected View onCreateView() {
        View salesOrderListPage = LayoutInflater.from(getActivity()).inflate(R.layout.sales_order_list_page,null);
        queryAllPurchaseOrderAction = new QueryAllPurchaseOrderAction();
        // Registration must come before initData, because the first request's result is delivered
        // only to the handler set here.
        this.registerAPI();
        mTopBar = (QMUITopBarLayout) salesOrderListPage.findViewById(R.id.sales_order_list_page);
        recyclerView = (RecyclerView) salesOrderListPage.findViewById(R.id.query_all_order_list);
        initTopBar();
        initData();
        return salesOrderListPage;
    }

    private void registerAPI(){
        this.queryAllPurchaseOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                // what == 2 signals an error
                if(message.what==2){
                    MessageUtils.showErrorHandler(getContext(), message);
                    loadDataFlag = false;
                }else{
                    // The success payload is treated as the list of order details; the page
                    // numbers are read separately from the action in putOrderList.
                    List<PurchaseOrderDetail> purchaseOrderList = (List<PurchaseOrderDetail>)message.obj;
                    putOrderList(purchaseOrderList);
                }
                // The loading dialog is closed on both the error path and the success path.
                MessageUtils.closeLoading();
            }
        });
    }

    private void initData() {
        loadData();

    }

    private void loadData() {
        if(!initAlready){
            MessageUtils.showLoading(this.getActivity(),"正在加载");
        }
        if(loadDataFlag){
            return;
        }
        loadDataFlag = true;
        // Example: after a result with currentPage 3 and totalPage 5, page 4 is requested, and
        // with 5 of 5 nothing is sent. currentPage 0 passes the check, so a result reporting page
        // 0 of 0 leads to a request for page 1.
        int targetPage = 1;
        if(currentPage!=null && totalPage!=null){
            if(currentPage>=totalPage&&currentPage
                    !=0){
                return;
            }
            targetPage = currentPage+1;
        }
        // The page size is fixed at 20 records.
        this.queryAllPurchaseOrderAction.queryProductByPage(this.getActivity(),targetPage,20);
    }

    private void putOrderList(List<PurchaseOrderDetail> purchaseOrderList) {
        // Paging state is updated from the action before the data is applied, so the next loadData
        // call starts from this result's page numbers.
        this.totalPage = this.queryAllPurchaseOrderAction.getTotalPage();
        this.currentPage = this.queryAllPurchaseOrderAction.getCurrentPage();
        if(initAlready){
            //刷新全部
            if(refresh){
                this.purchaseOrderLisAdapter.resetData(purchaseOrderList);
                refresh = false;
            }else{
                //追加数据
                this.purchaseOrderLisAdapter.addData(purchaseOrderList);
            }
            loadDataFlag = false;
            MessageUtils.closeLoading();
            return;
        }
        // Runs for the first result only. It sets up the layout manager, dividers, adapter, scroll
        // paging and scroll bar once, and the adapter keeps this result list as its own backing
        // list.
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
        // Tapping a row opens a detail fragment, which is given both the order code and the whole
        // record.
        this.purchaseOrderLisAdapter = new PurchaseOrderLisAdapter(purchaseOrderList,this,new ClickPurchaseOrderListener(){

            @Override
            public void clickPurchaseOrder(PurchaseOrderDetail purchaseOrderDetail) {
                PurchaseOrderListItemFragment purchaseOrderListItemFragment = new PurchaseOrderListItemFragment();
                purchaseOrderListItemFragment.setOrderCode(purchaseOrderDetail.getPurchaseOrderCode());
                purchaseOrderListItemFragment.setPurchaseOrderDetail(purchaseOrderDetail);
                startFragment(purchaseOrderListItemFragment);;
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // This cast requires createLayoutManager to return a LinearLayoutManager or a
                // subclass of it.
                LinearLayoutManager localLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (dy > 0) {
                    // 大于0表示正在向下滚动
                    int lastVisibleItem = localLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Example: with 20 rows, when position 18 or 19 is fully visible during a
                    // downward scroll, the next page is requested. loadDataFlag and the page check
                    // in loadData limit this to one request at a time.
                    if (lastVisibleItem >= purchaseOrderLisAdapter.getItemCount() - 2) {
                        loadData();
                    }
                }
            }
        });
        loadDataFlag = false;
        initAlready = true;
        recyclerView.setAdapter(PurchaseOrderLisFragment.this.purchaseOrderLisAdapter);
        QMUIRVDraggableScrollBar mQMUIRVDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        mQMUIRVDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        mQMUIRVDraggableScrollBar.attachToRecyclerView(recyclerView);
    }


    /**
     * Every default layout params object this manager creates fills the parent's width and wraps
     * its content's height, so rows span the full list width.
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
        mTopBar.setTitle("查看采购单");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds all rows each time the fragment starts once the adapter exists, so the rows
        // reflect the current state of the records they hold.
        if(purchaseOrderLisAdapter!=null){
            purchaseOrderLisAdapter.notifyDataSetChanged();
        }
    }
}
