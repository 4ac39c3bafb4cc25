/*
 * Shows a searchable, paged list of suppliers and hands the picked one back through a
 * SelectSupplier callback before closing the screen. loadData asks QuerySupplierSearchAction for
 * pages of 20 rows. The reply comes back through the handler set up in registerAPI and goes on to
 * buildSupplierData, which either builds the list and adapter or appends to or replaces the
 * adapter's rows. Typing in the top-bar search box, pressing the search key and pull-to-refresh
 * all reset paging to page 0 and set refresh so that the next reply replaces the rows.
 * loadDataFlag allows only one request at a time, and reloadPending re-runs a search that was
 * asked for while a request was still out.
 */
package com.quavania.app.android.osp.view.common.supplier;

import android.graphics.Point;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.supplier.SupplierDetail;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.supplier.QuerySupplierSearchAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择供应商界面
 **/
public class SelectSupplierFragment extends BaseFragment {

    private View rootView;

    private QMUITopBarLayout mTopBar;

    private SwipeRefreshLayout mPullRefreshLayout;

    private RecyclerView listRecyclerView;

    private LinearLayout cleanLinearLayout;

    private TextView cleanTextView;

    /**
     * Paging state copied from the search action after each reply; it is null before the first
     * reply, which makes loadData ask for page 1.
     */
    private Integer totalPage;

    /**
     * Last page received; set to 0 to restart from page 1 on the next load.
     */
    private Integer currentPage;

    private RecyclerView.LayoutManager mLayoutManager;

    private SelectSupplierListAdapter adapter;

    private QuerySupplierSearchAction querySupplierSearchAction;

    /**
     * Search text sent with every query; it stays null until the search box changes.
     */
    private String supplierName;

    /**
     * Receiver of the final choice; when null, a tapped row still closes the screen but nobody is
     * told, and the clear row does nothing.
     */
    private SelectSupplier selectSupplier;

    /**
     * False until buildSupplierData has set an adapter; while false, the next reply rebuilds the
     * adapter instead of merging, and loadData may show the loading dialog. Each new search sets
     * it back to false.
     */
    private boolean initAlready = false;

    /**
     * Tells the next merged reply to replace the rows rather than append them, and makes loadData
     * queue a busy-time request through reloadPending.
     */
    private boolean refresh = false;

    /**
     * True while a query is outstanding; loadData returns early while it is set, and each path in
     * buildSupplierData clears it.
     */
    private boolean loadDataFlag=false;

    /**
     * Set when a search from page 1 is asked for while a request is outstanding. The outstanding
     * reply is then dropped and page 1 is requested again with the current text.
     */
    private boolean reloadPending=false;

    /**
     * Screen size in pixels, read in onCreateView before initTopBar, which uses x to size the
     * search box.
     */
    private int x;
    private int y;

    /**
     * Holds the last supplier picked from the list.
     */
    private FlagObject<SupplierDetail> supplierDetailFlagObject;

    /**
     * Read only once, by initCleanButton during onCreateView, so it has to be set before the view
     * is created.
     */
    private boolean needCleanButton=false;

    /**
     * Builds the view, wires the reply handler, then sets up the top bar, pull-to-refresh and the
     * clear row, and starts loading page 1.
     */
    @Override
    protected View onCreateView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_customer_list_for_select, null);
        mTopBar = rootView.findViewById(R.id.topbar);
        mPullRefreshLayout=rootView.findViewById(R.id.swiperRefreshHome);
        mPullRefreshLayout.setColorSchemeColors(rootView.getResources().getColor(R.color.app_color_theme_5));
        listRecyclerView=rootView.findViewById(R.id.query_list_recycler_view_by_customer);
        cleanLinearLayout=rootView.findViewById(R.id.cleanSelectionForNull);
        cleanTextView=rootView.findViewById(R.id.cleanTextView);
        querySupplierSearchAction=new QuerySupplierSearchAction();
        supplierDetailFlagObject=new FlagObject<>();

        // Done before loadData below, so that the first reply already has a handler.
        registerAPI();

        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        x=point.x;
        y=point.y;
        initTopBar();
        initLoadMore();
        initCleanButton();
        loadData();
        return rootView;
    }


    /**
     * Routes search replies: what==1 carries a supplier list, anything else an error text. The
     * error is shown and then treated as an empty page, so paging state and loadDataFlag still
     * move on. The loading dialog is closed in both cases.
     */
    private void registerAPI() {
        querySupplierSearchAction.registerDataNotification(new HandlerProxy(){
            @Override
            public void handleMessage(Message message) {
                if(message.what==1){
                    List<SupplierDetail> result=(List<SupplierDetail>)message.obj;
                    buildSupplierData(result);
                }else{
                    String errorMessage=(String)message.obj;
                    MessageUtils.showErrorInformation(getActivity(),errorMessage);
                    buildSupplierData(new ArrayList());
                }
                MessageUtils.closeLoading();
            }
        });
    }

    /**
     * Pull-to-refresh restarts at page 0 and replaces the rows; the spinner is stopped at once
     * rather than when the reply arrives.
     */
    private void initLoadMore() {
        mPullRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                refresh = true;
                loadData();
                mPullRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Handles every reply. If a new search was queued meanwhile, this reply is dropped and the
     * search is sent without a dialog. Otherwise paging state is taken from the action. Once the
     * list is built, rows are replaced or appended. Before that, a new layout manager and adapter
     * are set, and the divider, scroll listener and scroll bar are added only the first time, so
     * repeated searches don't stack them.
     */
    protected void buildSupplierData(List<SupplierDetail> data) {
        // This reply answers an older search. loadDataFlag is cleared first so that loadData can
        // send the new request. Since the search set currentPage to 0, loadData asks for page 1.
        if(reloadPending){
            reloadPending=false;
            loadDataFlag=false;
            loadData(false);
            return;
        }
        totalPage = querySupplierSearchAction.getTotalPage();
        currentPage = querySupplierSearchAction.getCurrentPage();
        querySupplierSearchAction.getTotal();

        // Merge path for later pages and pull-to-refresh once the adapter exists.
        if(initAlready){
            if (refresh) {
                adapter.resetData(data);
                refresh = false;
            } else {
                adapter.addData(data);
            }
            adapter.notifyDataSetChanged();
            loadDataFlag=false;
            return;
        }
        //设置布局层次--1.布局模式
        boolean firstBuild=(adapter==null);
        mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);
        //设置布局层次--2.增加分割线
        if(firstBuild){
            listRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        //3.增加适配器
        SelectSupplierPoint selectSupplierPoint=new SelectSupplierPoint() {
            @Override
            public void selectSupplier(SupplierDetail supplierDetail) {
                //将供应商信息回传
                supplierDetailFlagObject.setValue(supplierDetail);
                popBackStack();
                if(selectSupplier!=null){
                    selectSupplier.selectSupplier(supplierDetail);
                }
            }
        };
        adapter=new SelectSupplierListAdapter(data,this,selectSupplierPoint);
        if(firstBuild){
            // The listener reads the adapter field at scroll time, so it keeps working after a
            // search swaps in a new adapter.
            listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
                    // Only downward scrolls can trigger a next-page load.
                    if(dy>0){
                        int temp=layoutManager.findLastCompletelyVisibleItemPosition();
                        int itemCount=adapter.getItemCount();
                        // Loads the next page once the second-to-last row or a later one is fully
                        // visible, e.g. row 18 or more of 20. This fires repeatedly while
                        // scrolling, and loadDataFlag absorbs the repeats.
                        if(temp>=itemCount-2){
                            //上啦加载更多
                            loadData();
                        }
                    }
                }
            });
        }
        listRecyclerView.setAdapter(adapter);
        // Marks the list as built and frees loadDataFlag for the next page.
        loadDataFlag=false;
        initAlready=true;
        if(firstBuild){
            QMUIRVDraggableScrollBar qmuirvDraggableScrollBar=new QMUIRVDraggableScrollBar(0,0,0);
            qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
            qmuirvDraggableScrollBar.attachToRecyclerView(listRecyclerView);
        }
    }

    /**
     * Shows the loading dialog as long as the list is not yet built.
     */
    private void loadData() {
        loadData(true);
    }

    /**
     * Sends at most one query at a time. With no paging state yet it asks for page 1. If
     * currentPage < totalPage it asks for currentPage+1, e.g. page 2 of 5 leads to page 3.
     * currentPage 0 with totalPage 0 asks for page 1 again. Otherwise the last page was reached,
     * so the busy flag is released and nothing is sent.
     */
    private void loadData(boolean isShowExtra) {
        if(!initAlready&&isShowExtra){
            MessageUtils.showLoading(getActivity(),"正在加载");
        }
        // While busy, a refresh is queued through reloadPending, and a plain next-page request is
        // simply dropped.
        if(loadDataFlag){
            if(refresh){
                reloadPending=true;
            }
            return ;
        }else{
            loadDataFlag=true;
        }
        int currentPageForThis=1;
        if(currentPage==null||totalPage==null||(currentPage!=null&&totalPage!=null&&currentPage < totalPage)){
            currentPageForThis=(currentPage==null||totalPage==null)?1:1+currentPage.intValue();
            querySupplierSearchAction.querySupplierByPage(getActivity(),supplierName, currentPageForThis,20);
            return;
        }else if(currentPage>=totalPage&&currentPage==0){
            querySupplierSearchAction.querySupplierByPage(getActivity(), supplierName,1,20);
        }else{
            //没有更多数据,不再发起请求
            loadDataFlag=false;
            return;
        }
    }
    /**
     * 设置列表的显示样式,可以重用
     */
    protected RecyclerView.LayoutManager createLayoutManager(){
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
    }
    /**
     * 设置标题
     */
    private void initTopBar() {

        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // The search box takes three fifths of the screen width, e.g. 1080 px gives (1080/5)*3 =
        // 648; it falls back to 700 px when the width reads 0.
        int centerWidth=(x==0)?700:(x/5)*3;
        // Box height is 30sp converted to pixels, also used as the height of the edit field.
        int centerHeight= DensityUtil.sp2px(getContext(),30f);

        LinearLayout centerlayout=new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams=new  RelativeLayout.LayoutParams (centerWidth,centerHeight);

        centerlayout.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        centerlayout.setLayoutParams(layoutParams);
        centerlayout.setOrientation(LinearLayout.HORIZONTAL);

        EditText editText=new EditText(getContext());

        // Width 0 with weight 4 lets the field fill the row horizontally.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,centerHeight,4f);
        editText.setLayoutParams(params);
        editText.setTextSize(14.0f);
        editText.setPadding(0,0,0,0);
        params.gravity=Gravity.BOTTOM;
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        editText.setImeOptions(3);
        editText.setSingleLine();
        editText.setBackground(null);

        // Every edit restarts the search from page 0 without a dialog and rebuilds the list. If a
        // request is already out, the refresh flag makes loadData queue the search through
        // reloadPending.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String supplierName= StringUtils.getString(editText.getText());
                SelectSupplierFragment.this.supplierName=supplierName;
                SelectSupplierFragment.this.initAlready=false;
                SelectSupplierFragment.this.currentPage=0;
                SelectSupplierFragment.this.refresh=true;
                loadData(false);
            }
        });
        // The search key restarts the search the same way, but through loadData(), which shows the
        // loading dialog because initAlready was just cleared; other editor actions return false
        // and keep their default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled=false;
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    String supplierName= StringUtils.getString(editText.getText());
                    SelectSupplierFragment.this.supplierName=supplierName;
                    SelectSupplierFragment.this.initAlready=false;
                    SelectSupplierFragment.this.currentPage=0;
                    SelectSupplierFragment.this.refresh=true;
                    loadData();
                    handled=true;
                }
                return handled;
            }
        });
        centerlayout.addView(editText);
        mTopBar.setCenterView(centerlayout);
        mTopBar.setTitle("选择供应商");
    }

    /**
     * The clear row closes the screen and reports an empty choice, and it does so only when a
     * receiver is set.
     */
    private void initCleanButton(){
        if(needCleanButton){
            cleanLinearLayout.setVisibility(View.VISIBLE);
        }
        cleanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectSupplier!=null){
                    popBackStack();
                    selectSupplier.selectEmpty();
                }
            }
        });
    }

    /**
     * Read when a row or the clear row is tapped, so it can be set any time before then.
     */
    public void setSelectSupplier(SelectSupplier selectSupplier) {
        this.selectSupplier = selectSupplier;
    }

    /**
     * 设置是否展示清空按钮
     */
    public void setNeedCleanButton(boolean needCleanButton) {
        this.needCleanButton = needCleanButton;
    }
}
