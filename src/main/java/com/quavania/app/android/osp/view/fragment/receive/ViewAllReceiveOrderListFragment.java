/*
 * Shows one partner's receive orders as a list that loads 20 rows per page. onCreateView sets the
 * title, registers the reply handler on the query action and asks for page 1. A failed reply only
 * clears the in-flight flag. A successful reply goes to buildReceiveDebtData: the first one builds
 * the RecyclerView, and later ones replace the rows (page 1) or append them. Scrolling near the
 * end calls loadData for the next page, and tapping a row opens ReceivePartnerEditOrderFragment in
 * edit mode.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.receive.ReceiveOrderDetail;
import com.quavania.app.android.osp.http.receive.QueryPartnerReceiveOrderAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Date;
import java.util.List;

/**
 * OSP <br>
 * 机构 机构收款单
 */
public class ViewAllReceiveOrderListFragment extends BaseFragment {

    private View root;

    private QMUITopBarLayout topBar;

    private RecyclerView recyclerView;
    // 客户编码
    private String paidPartnerCode ;

    private String paidPartnerName;

    private QueryPartnerReceiveOrderAction queryPartnerReceiveOrderAction;

    /**
     * Date range passed unchanged to every page query.
     */
    private Date start, end;

    /**
     * True while a request is in flight; loadData returns early until a reply handler clears it.
     */
    private boolean loadDataFlag = false;

    private ViewAllReceiveOrderListAdapter adapter;

    /**
     * Set when a reply is for page 1, so the adapter replaces its rows instead of appending;
     * cleared after every build.
     */
    private boolean refresh = false ;

    /**
     * Copied from the query action after each successful reply; both start at 0, so the first
     * loadData asks for page 1.
     */
    private Integer totalPage = 0 ;

    private Integer currentPage = 0 ;


    /**
     * False until the first successful reply builds the RecyclerView; later replies only update
     * the adapter.
     */
    private boolean initAlready = false ;


    /**
     * Last non-null total reported by the query action; a null total keeps the previous value.
     */
    private long totalCount = 0;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.receive_order_query_all_list, null);

        topBar = (QMUITopBarLayout) root.findViewById(R.id.query_all_customer_partner_receive_order_list_topbar);

        recyclerView = (RecyclerView) root.findViewById(R.id.query_all_customer_partner_receive_order_list);

        // Must be created before registerAPI and loadData, which both use it.
        queryPartnerReceiveOrderAction = new QueryPartnerReceiveOrderAction();

        initTopBar();

        registerAPI();

        // The first request goes out before any reply exists, with currentPage and totalPage still
        // 0.
        loadData();

        return root;
    }

    private void registerAPI() {
        queryPartnerReceiveOrderAction.registerDataNotification(new HandlerProxy(){
            @Override
            public void handleMessage(Message msg) {
                // 2 表示请求失败
                if (msg.what == 2) {
                    // Clearing the flag lets a later scroll retry; currentPage is unchanged, so
                    // the retry asks for the same page.
                    MessageUtils.closeLoading();
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    // The query action delivers the page rows in msg.obj.
                    List<ReceiveOrderDetail> list = (List<ReceiveOrderDetail>) msg.obj;
                    if (queryPartnerReceiveOrderAction.getCurrentPage().equals(1)) {
                        refresh = true ;
                    }
                    buildReceiveDebtData(list);
                    MessageUtils.closeLoading();
                }
            }
        });
    }

    /**
     * Copies the paging state from the action, then either updates the existing adapter or, on the
     * first reply, builds the list with this page as its data.
     */
    protected void buildReceiveDebtData(List<ReceiveOrderDetail> list) {

        totalPage = queryPartnerReceiveOrderAction.getTotalPage();
        currentPage = queryPartnerReceiveOrderAction.getCurrentPage();
        Long total = queryPartnerReceiveOrderAction.getTotal();

        if (initAlready) {
            // 刷新数据
            if (refresh) {
                // A page-1 reply replaces all rows; any other page is appended after the rows
                // already shown.
                adapter.resetData(list);
            } else {
                adapter.addData(list);
            }
            adapter.notifyDataSetChanged();
            loadDataFlag = false;
            if(total!=null){
                totalCount = total;
            }
            refresh = false ;
            return;
        }else{
            // On the first build the adapter is created from this list directly, so the refresh
            // mark is not needed.
            refresh = false ;
        }
        RecyclerView.LayoutManager layoutManager = createLayoutManager();

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The adapter starts with the first page; the row click below opens the edit screen for
        // the tapped order.
        adapter = new ViewAllReceiveOrderListAdapter(list,this);
        adapter.setClickReceiveOrderCallBack(new ViewAllReceiveOrderListAdapter.ClickReceiveOrderCallBack() {
            @Override
            public void clickReceiveOrder(ReceiveOrderDetail bo) {
                final ReceivePartnerEditOrderFragment receivePartnerEditOrderFragment = new ReceivePartnerEditOrderFragment();

                receivePartnerEditOrderFragment.setEdit(true);
                receivePartnerEditOrderFragment.setSourceReceiveOrder(bo);
                receivePartnerEditOrderFragment.setReceiveOrderCode(bo.getReceiveOrderCode());

                startFragment(receivePartnerEditOrderFragment);
            }
        });
        // Added once, because this branch runs only on the first reply; loadData's own checks stop
        // repeated calls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page when scrolling down brings the second-to-last row or a later
                // one fully into view. Example: with 20 rows that is position 18 or more.
                if (dy > 0 && layoutManager.findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    // 最后倒数第二个
                    loadData();
                }
            }
        });
        recyclerView.setAdapter(adapter) ;
        if(total!=null){
            totalCount = total ;
        }
        // Adds a draggable scroll bar that stays visible, because fade in and out is off.
        QMUIRVDraggableScrollBar mQMUIRVDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        mQMUIRVDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        mQMUIRVDraggableScrollBar.attachToRecyclerView(recyclerView);
        // Clears the in-flight flag, so scrolling can now request page 2.
        loadDataFlag = false ;
        initAlready = true ;
    }


    /**
     * Asks for the page after currentPage unless a request is already running or the last page has
     * been loaded. Example: currentPage 2 and totalPage 5 give page 3; currentPage 5 and totalPage
     * 5 return with no request. The currentPage != 0 test lets the first call, with both values at
     * 0, through to ask for page 1.
     */
    private void loadData(){
        if (loadDataFlag) {
            return;
        }
        loadDataFlag = true;
        int pageNum = 1;

        if (currentPage != null && totalPage != null) {
            // 当前页 》= 总页数
            if(currentPage>=totalPage && currentPage != 0){
                return ;
            }
            pageNum =  1 + currentPage;
        }
        MessageUtils.showLoading(getActivity(),"正在加载");
        // Page size is fixed at 20 and filtered by the partner code and the date range.
        queryPartnerReceiveOrderAction.queryAllDebtOrder(this.getActivity(),pageNum,20,
                paidPartnerCode,start,end);
    }
    /**
     * Each row defaults to full width and the height of its content.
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
     * 初始化标题
     */
    private void initTopBar() {
        if (topBar != null) {
            // paidPartnerName is read here, so it must be set before the view is created.
            StringBuffer titleBf = new StringBuffer().append(paidPartnerName)
                    .append("收款单");
            topBar.setTitle(titleBf.toString());
            topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBackStack();
                }
            });
        }
    }

    public String getPaidPartnerCode() {
        return paidPartnerCode;
    }

    /**
     * Set before the view is created, because the first query in onCreateView uses it.
     */
    public void setPaidPartnerCode(String paidPartnerCode) {
        this.paidPartnerCode = paidPartnerCode;
    }

    public String getPaidPartnerName() {
        return paidPartnerName;
    }

    public void setPaidPartnerName(String paidPartnerName) {
        this.paidPartnerName = paidPartnerName;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
