/*
 * Shows a searchable, paged list of customer partners. Each request asks the shared
 * QueryCustomerPartnerAction for 20 rows, and the reply comes back through the handler registered
 * in onCreateView to buildPartnerData. Pull-to-refresh, onStart, the search box and scrolling near
 * the end all go through loadData, which uses currentPage and totalPage to pick the next page and
 * loadDataFlag to hold back new requests while one is in flight. The first reply after a reset
 * builds the list views and adapter, and later replies either replace the rows (refresh) or append
 * them. The count line shows the reported total minus deleteCount, and the floating button opens a
 * partner form in new mode.
 */
package com.quavania.app.android.osp.view.fragment.prereceive;

import android.graphics.Point;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.partner.info.QueryCustomerPartnerAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.customer.PartnerItemFragment;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class PreReceiveOrderFragment extends BaseFragment {

    /**
     * Search filter sent with every page request; the search box changes only its customer name.
     */
    private CustomerPartnerDetail condition;

    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView listRecyclerView;
    private PartnerPreBalanceItemAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    QMUITopBarLayout mTopBar;
    private TextView countTextView;
    private QMUIRoundButton addNewButton;

    /**
     * Last page reported by the action. It is null until the first reply, and set to 0 to make the
     * next loadData ask for page 1.
     */
    private Integer currentPage;
    /**
     * Page count reported by the action; together with currentPage it stops loading past the last
     * page.
     */
    private Integer totalPage;
    private int x;//手机屏幕的宽度
    private int y;//手机屏幕的高度
    /**
     * Subtracted from totalCount when the count line is drawn.
     */
    private int deleteCount = 0;
    private long totalCount = 0l;
    /**
     * False until the list views and adapter are built from a reply; a search sets it back to
     * false so the next reply rebuilds them.
     */
    private boolean initAlready = false;
    /**
     * True when the next reply starts again at page 1, so it replaces the rows rather than
     * appending them.
     */
    private boolean refresh = false;
    /**
     * True while a page request is in flight; further loadData calls return early until a reply or
     * an error clears it.
     */
    private boolean loadDataFlag = false;
    /**
     * Set when a reload from page 1 is asked for while a request is in flight. The in-flight
     * response is then dropped and page 1 is requested again.
     */
    private boolean reloadPending = false;

    @Override
    protected View onCreateView() {

        final View root = LayoutInflater.from(getActivity()).inflate(R.layout.pre_receive_main_list, null);

        if (mTopBar == null)
        {
            mTopBar = root.findViewById(R.id.topbar);
        }

        listRecyclerView = root.findViewById(R.id.query_list_recycler_view_by_customer);

        addNewButton = root.findViewById(R.id.addNewCustomerButton);

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swiperRefreshHome);
        swipeRefreshLayout.setColorSchemeColors(root.getResources().getColor(R.color.app_color_theme_5));
        countTextView = (TextView) root.findViewById(R.id.countCustomerNumber);
        condition = new CustomerPartnerDetail();

        // Replies for every page arrive here. A what value of 2 is handled as an error and clears
        // the in-flight flag, and any other value carries the page rows in msg.obj.
        QueryCustomerPartnerAction.getInstance().registerDataNotification(new HandlerProxy() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    loadDataFlag = false;
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    List<CustomerPartnerDetail> pagingCustomerDetail = (List<CustomerPartnerDetail>) msg.obj;
                    buildPartnerData(pagingCustomerDetail);
                }
            }
        });

        // The screen width sets the search box width in initTopBar, so it must be read before that
        // call.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        //计算屏幕尺寸
        Point point = new Point();
        //把屏幕尺寸放入到point对象中
        defaultDisplay.getSize(point);
        x = point.x;
        y = point.y;

        initTopBar();

        initLoadMore();

        initFloatButton();

        return root;
    }

    private void initLoadMore() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 makes loadData request page 1. The swipe spinner is turned off right
                // away, not when the reply arrives.
                currentPage = 0;
                refresh = true;
                loadData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void loadData() {
        loadData(true);
    }

    private void loadData(boolean isLoading) {
        // The loading dialog shows only before the list is built and only when the caller asks for
        // it.
        if (!initAlready && isLoading){
            MessageUtils.showLoading(getActivity(), "正在加载");
        }
        // A request is in flight. A refresh is remembered in reloadPending and rerun when the
        // reply arrives, while a scroll-triggered call is dropped.
        if (loadDataFlag){
            if (refresh) {
                reloadPending = true;
            }
            return;
        }
        loadDataFlag = true;
        // The next page is currentPage + 1, or page 1 before any reply. For example, currentPage 2
        // of totalPage 5 asks for page 3, while currentPage 5 of 5 stops here and clears the flag.
        // currentPage 0 always passes, so a reset reloads page 1 even when totalPage is 0.
        int curPage = 1;
        if (currentPage != null && totalPage != null)
        {
            if (currentPage >= totalPage && currentPage != 0)
            {
                loadDataFlag = false;
                return;
            }
            curPage += currentPage;
        }
        // Asks for 20 rows per page; the result arrives through the handler registered in
        // onCreateView.
        QueryCustomerPartnerAction.getInstance().queryPartnerByPage(getActivity(), condition, curPage, 20);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        // The search box is three fifths of the screen width, or 700 px when the width is 0. With
        // integer division, a 1080 px screen gives 1080 / 5 * 3 = 648.
        int topWidth = 700;
        if (x != 0){
            topWidth = x / 5 * 3;
        }
        // A height of 30 sp, converted to pixels by DensityUtil.
        int topHeight = DensityUtil.sp2px(getContext(), 30);
        final LinearLayout titleBar = new LinearLayout(getContext());
        RelativeLayout.LayoutParams paramsChild = new RelativeLayout.LayoutParams(topWidth, topHeight);
        titleBar.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        titleBar.setLayoutParams(paramsChild);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);

        //输入框
        final EditText editText = new EditText(getContext());
        // Zero width with weight 4 lets the box fill the row, since it is the row's only child.
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0, topHeight, 4f);
        editText.setLayoutParams(editParams);
        editText.setTextSize(14);
        editText.setPadding(0,0,0,0);
        editText.setHint("请输入客户名称");
        editParams.gravity = Gravity.BOTTOM;//底部对齐
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        // Shows a search key on the keyboard, which the editor action listener below handles.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setSingleLine();
        editText.setBackground(null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each keystroke stores the filter and restarts at page 1 without a dialog. If a
                // request is already in flight, this one is sent once that response arrives,
                // using the stored filter.
                String partnerName = StringUtils.getString(editable);
                // 修改筛选条件
                condition.setCustomerPartnerName(partnerName);
                // 重置加载
                initAlready = false;
                currentPage = 0;
                refresh = true;
                loadData(false);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Pressing search reruns the query with a loading dialog, unlike typing,
                    // because loadData() passes true and initAlready has just been cleared.
                    String partnerName = StringUtils.getString(editText.getText());
                    // 修改筛选条件
                    condition.setCustomerPartnerName(partnerName);
                    // 重置加载
                    initAlready = false;
                    currentPage = 0;
                    refresh = true;
                    loadData();
                    // 已经处理返回等操作
                    return true;
                }
                // Other actions return false, so their default handling still runs.
                return false;
            }
        });

        titleBar.addView(editText);

        mTopBar.setCenterView(titleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 1 every time the fragment starts, replacing whatever rows were shown.
        currentPage = 0;
        refresh = true;
        loadData();
    }

    protected void buildPartnerData(List<CustomerPartnerDetail> pagingCustomerDetail) {

        // A refresh was asked for during this request, so this reply may be stale. It is dropped,
        // the in-flight flag is cleared so loadData is not blocked, and page 1 is requested again
        // with the current filter.
        if (reloadPending) {
            reloadPending = false;
            loadDataFlag = false;
            currentPage = 0;
            refresh = true;
            loadData(false);
            return;
        }

        // Paging state is read from the action after each reply, so the next loadData continues
        // from the page just received.
        totalPage = QueryCustomerPartnerAction.getInstance().getTotalPage();
        currentPage = QueryCustomerPartnerAction.getInstance().getCurrentPage();

        Long totalCountTemp = QueryCustomerPartnerAction.getInstance().getTotal();

        // The views are already built. A refresh replaces the rows, a scroll load appends them,
        // and the count line is redrawn when a total is reported.
        if (initAlready)
        {
            if (refresh)
            {
                adapter.resetData(pagingCustomerDetail);
            }else {
                adapter.addData(pagingCustomerDetail);
            }
            adapter.notifyDataSetChanged();
            loadDataFlag = false;
            if (totalCountTemp != null) {
                totalCount = totalCountTemp;
                setCountNumber();
            }
            refresh = false;
            return;
        }

        // First build, or a rebuild after a search reset initAlready: a new layout manager and
        // adapter are made from this page.
        refresh = false;

        mLayoutManager = createLayoutManager();

        // 设置布局
        listRecyclerView.setLayoutManager(mLayoutManager);
        // The divider, scroll listener and scroll bar attach to the RecyclerView itself, so they
        // are added only on the first build; adding them on each rebuild would stack duplicates.
        boolean firstBuild = listRecyclerView.getItemDecorationCount() == 0;
        if (firstBuild) {
            listRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        //创建适配器
        adapter = new PartnerPreBalanceItemAdapter(pagingCustomerDetail, this);

        //设置滑动监听
        if (firstBuild) {
            // The listener reads the adapter field, so after a rebuild it checks the new adapter's
            // count. The cast holds because createLayoutManager returns a LinearLayoutManager.
            listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // 获取最后显示的条目
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 向上滑动
                    if(dy > 0 && layoutManager.findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 2){
                        // This fires once the last fully visible row is the second-to-last one or a
                        // later one. For example, with 20 rows that is position 18 or more. The
                        // in-flight flag stops repeat requests while scrolling.
                        loadData();

                    }

                }
            });
        }

        // 设置适配器
        listRecyclerView.setAdapter(adapter);

        if (totalCountTemp != null) {
            totalCount = totalCountTemp;
            setCountNumber();
        }

        if (firstBuild) {
            QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            scrollBar.setEnableScrollBarFadeInOut(false);
            scrollBar.attachToRecyclerView(listRecyclerView);
        }

        // Clears the in-flight flag and closes the dialog that loadData opened for the first
        // build.
        loadDataFlag = false;
        initAlready = true;
        MessageUtils.closeLoading();
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows default to full width and the height of their content.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    private void initFloatButton() {
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 新增客户
                PartnerItemFragment partnerItemFragment = new PartnerItemFragment();
                // Marks the form as a new entry before it is opened.
                partnerItemFragment.setNew(true);
                startFragment(partnerItemFragment);
            }
        });
    }

    private void setCountNumber(){
        StringBuffer sumCustomer = new StringBuffer();
        // For example, a total of 42 with deleteCount 0 shows 共42客户.
        long sum = totalCount - deleteCount;
        sumCustomer.append("共").append(sum).append("客户");
        countTextView.setText(sumCustomer.toString());
    }
}
