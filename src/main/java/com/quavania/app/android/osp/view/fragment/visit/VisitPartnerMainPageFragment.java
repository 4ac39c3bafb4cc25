/*
 * Shows partners from the local partner cache, queried by location and filtered by the search box,
 * with today's visit status on each row and a banner for the visit in progress. Each load fires
 * the today-visit and current-visit requests, then waits for firstLoadFinish, which the
 * today-visit callback sets. tidyPartnerData then tags cached partners from partnerVisitInfoMap on
 * a worker thread, and buildPartnerData shows them. A row or banner tap requests that partner's
 * visit info, and the reply opens VisitPartnerWorkBenchFragment with this fragment as its
 * ChangeVisitInfoNotify, so a changed visit reloads the list.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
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

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.cache.partner.PartnerCache;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.visit.GetCurrentVisitInfoAction;
import com.quavania.app.android.osp.http.visit.GetVisitInfoAction;
import com.quavania.app.android.osp.http.visit.QueryOnePartnerVisitInfoAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadData;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadDataAdapter;
import com.quavania.app.android.osp.view.fragment.customer.PartnerItemFragment;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拜访客户列表
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class VisitPartnerMainPageFragment extends BaseFragment implements ChangeVisitInfoNotify {
    QMUITopBarLayout mTopBar;
    RecyclerView listRecyclerView;
    private QMUIRoundButton addNewButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shows the partner count that setCountNumber builds.
     */
    private TextView countTextView;
    /**
     * Banner for the visit in progress; it is visible only while currentVisitDetail is non-null.
     */
    private LinearLayout whoVisitLinearLayout;
    private TextView nowVisitTextView;

    private RecyclerView.LayoutManager mLayoutManager;
    private DistancePartnerAdapter adapter;
    /**
     * Subtracted from totalCount in the count label.
     */
    private int deleteCount = 0;
    /**
     * Size of the list last given to buildPartnerData; a null list on a later load counts as 0.
     */
    private int totalCount = 0;
    /**
     * Display width and height in pixels, read once in onCreateView; x sets the search box width.
     */
    private int x, y;
    /**
     * Maps a partner code to today's visit record. It is replaced by the today-visit callback and
     * read on the background thread in tidyPartnerData.
     */
    volatile Map<String, CustomerVisitRecordDetail> partnerVisitInfoMap;
    /**
     * Current search text. The text watcher sets it on the main thread, and the worker thread in
     * tidyPartnerData reads it.
     */
    String searchName = "";
    /**
     * Raised on the main thread for each load started; a finished load whose captured number
     * differs is dropped.
     */
    private int loadGeneration = 0;
    /**
     * False at the start of each load cycle. The today-visit callback sets it true on success or
     * failure, which releases the waiting load.
     */
    boolean firstLoadFinish = false;
    private QueryOnePartnerVisitInfoAction queryOnePartnerVisitInfoAction;
    private GetCurrentVisitInfoAction getCurrentVisitInfoAction;
    private GetVisitInfoAction getVisitInfoAction;
    /**
     * Latest visit in progress from the server, or null when there is none; it drives the banner.
     */
    private CustomerVisitRecordDetail currentVisitDetail;


    @Override
    protected View onCreateView() {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.visit_partner_main_list, null);

        // The top bar is looked up only if it is not already set.
        if(mTopBar == null){
            mTopBar = root.findViewById(R.id.topbar);
        }
        listRecyclerView = (RecyclerView)root.findViewById(R.id.query_list_recycler_view_by_customer);
        addNewButton = root.findViewById(R.id.addNewCustomerButton);
        swipeRefreshLayout = root.findViewById(R.id.swiperRefreshHome);
        swipeRefreshLayout.setColorSchemeColors(root.getResources().getColor(R.color.app_color_theme_5));
        countTextView = (TextView)root.findViewById(R.id.countCustomerNumber);
        whoVisitLinearLayout = (LinearLayout)root.findViewById(R.id.notification_who_visit);
        nowVisitTextView = (TextView)root.findViewById(R.id.visit_info_partner_info);
        // Starts empty so a list built before the first today-visit reply shows no badges instead
        // of failing on a null map.
        partnerVisitInfoMap = new HashMap<>();
        queryOnePartnerVisitInfoAction = new QueryOnePartnerVisitInfoAction();
        getCurrentVisitInfoAction = new GetCurrentVisitInfoAction();
        getVisitInfoAction = new GetVisitInfoAction();

        // The display size feeds initTopBar, so it has to be read before initTopBar runs.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.x = size.x;
        this.y = size.y;
        initTopBar();

        // Callbacks are registered before any request is sent; the first requests come from
        // onStart, which runs after the view is created.
        registerAPI();
        initLoadMore();
        initFloatButton();
        return root;
    }

    private void initLoadMore() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag makes the reload wait for fresh today-visit data. The swipe
                // spinner is hidden at once rather than when the data arrives.
                firstLoadFinish = false;
                loadPartnerDataAndDistance();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Both requests run asynchronously. Only the today-visit reply gates the list; the
     * current-visit reply updates the banner on its own.
     */
    private void loadPartnerDataAndDistance(){
        getVisitInfoAction.getTodayVisitPartnerInfo(getActivity());
        getCurrentVisitInfoAction.getCurrentVisitPartnerInfo(getActivity());
        tidyPartnerDataAndWaiting();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitPartnerMainPageFragment.this.popBackStack();
            }
        });

        // The width defaults to 700 px when the display width is 0; otherwise it is three fifths
        // of that width, with the division done first: x = 1082 gives (1082 / 5) * 3 = 216 * 3 =
        // 648.
        int editWidth = 700;
        if(x != 0){
            editWidth = (x / 5) * 3;
        }

        // 30 sp converted to pixels; the container and the edit text share this height.
        int editHeight = DensityUtil.sp2px(getContext(), 30);

        LinearLayout searchEditTextLinearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(editWidth, editHeight);
        searchEditTextLinearLayout.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        searchEditTextLinearLayout.setLayoutParams(layoutParams);
        searchEditTextLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        final EditText editText = new EditText(getContext());
        // Zero width with weight 4 lets the horizontal container give the edit text, its only
        // child, the full box width.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0,
                editHeight, 4);
        editText.setLayoutParams(layoutParams1);
        editText.setTextSize(14);
        editText.setPadding(0, 0, 0, 0);
        editText.setHint("请输入客户名称");
        layoutParams1.gravity = Gravity.BOTTOM;
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setSingleLine();
        editText.setBackground(null);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A reload starts only when the text really changed. Every changed keystroke
                // starts one, and loadGeneration discards all but the newest result.
                String searchName = StringUtils.getString(s);
                if(!StringUtils.equalString(searchName, VisitPartnerMainPageFragment.this.searchName)){
                    VisitPartnerMainPageFragment.this.searchName = searchName;
                    tidyPartnerData();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key; the list already follows the text
                // through the watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    StringUtils.getString(editText.getText());
                    return true;
                }
                return false;
            }
        });
        searchEditTextLinearLayout.addView(editText);
        mTopBar.setCenterView(searchEditTextLinearLayout);

        // The right button opens the visit record list.
        mTopBar.addRightTextButton("查询", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitRecordListFragment visitRecordListFragment = new VisitRecordListFragment();
                VisitPartnerMainPageFragment.this.startFragment(visitRecordListFragment);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts again, including on return from a pushed screen, so
        // every start reloads both visit sources and the list.
        firstLoadFinish = false;
        loadPartnerDataAndDistance();
    }

    /**
     * 整理客户数据,等待异步加载的
     */
    private void tidyPartnerDataAndWaiting() {
        // Once today's visits have arrived in this cycle, the list is rebuilt at once without
        // waiting.
        if(firstLoadFinish) {
            tidyPartnerData();
            return;
        }
        // Created on the main thread, so handleMessage runs there and may touch views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                tidyPartnerData();
                //隐藏Loading
                MessageUtils.closeLoading();
            }
        };
        // The waiting page reads firstLoadFinish through this status reader. The handler above
        // rebuilds the list and closes the loading view when it receives a message.
        LoadThreadWaitingPage loadThreadWaitingPage = new LoadThreadWaitingPage(new LoadThreadWaitingPage.ReadStatus() {
            @Override
            public boolean getStatus() {
                return VisitPartnerMainPageFragment.this.firstLoadFinish;
            }
        });
        loadThreadWaitingPage.start(getContext(), handler);
    }

    private void tidyPartnerData(){
        // Each call captures a new generation number; its result is shown only if no later call
        // started before it finished.
        final int generation = ++loadGeneration;
        NewThreadLoadData newThreadLoadData = new NewThreadLoadData<List<PartnerRedisBo>>(new NewThreadLoadDataAdapter<List<PartnerRedisBo>>() {
            @Override
            public List<PartnerRedisBo> asyncRun() {
                // Runs off the main thread and reads searchName and partnerVisitInfoMap as they
                // are at that moment.
                List<PartnerRedisBo> partnerRedisBoList = PartnerCache.queryPartnerByConditionByLocation(getActivity(), searchName);
                CollectionUtils.iterator(partnerRedisBoList, (collection, partnerRedisBo, actionCount) -> {
                    // Only partners visited today get a status name and the status the adapter's
                    // badge also needs; the cached item of a cancelled visit loses them.
                    CustomerVisitRecordDetail customerVisitRecordDetail = partnerVisitInfoMap.get(partnerRedisBo.getPartnerCode());
                    partnerRedisBo.setVisitStatusName(customerVisitRecordDetail == null ? null : customerVisitRecordDetail.getStatusName());
                    partnerRedisBo.setVisitStatus(customerVisitRecordDetail == null ? null : customerVisitRecordDetail.getStatus());
                });
                return partnerRedisBoList;
            }

            @Override
            public void mainThreadRun(List<PartnerRedisBo> partnerList) {
                // Only the most recently started load may replace the list.
                if (generation != loadGeneration) {
                    return;
                }
                buildPartnerData(partnerList);
            }

        });
        newThreadLoadData.load(getContext());
    }

    protected void buildPartnerData(List<PartnerRedisBo> partnerBoList) {
        // Later loads only swap the list, update the count text and redraw. The layout manager,
        // divider and scroll bar are set up only on the first load.
        if(adapter != null){
            adapter.setDataList(partnerBoList);
            adapter.notifyDataSetChanged();
            // A null list from a later load gives a count of 0.
            totalCount = partnerBoList == null ? 0 : partnerBoList.size();
            setCountNumber();
            return;
        }
        mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);
        listRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Tapping a row with a non-empty partner code shows the loading view and asks for that
        // partner's visit info. The registered callback then opens the workbench and closes the
        // loading view.
        adapter = new DistancePartnerAdapter(partnerBoList, VisitPartnerMainPageFragment.this, new DistancePartnerAdapter.ClickOneCellCallback() {
            @Override
            public void callback(PartnerRedisBo partnerRedisBo) {
                if(partnerRedisBo != null && StringUtils.isNotNullAndEmpty(partnerRedisBo.getPartnerCode())){
                    MessageUtils.showLoading(getContext(), "正在加载");
                    queryOnePartnerVisitInfoAction.queryOnePartnerVisitInfo(getActivity(), partnerRedisBo.getPartnerCode());
                }
            }
        });
        listRecyclerView.setAdapter(adapter);

        // The first list must not be null.
        totalCount = partnerBoList.size();
        setCountNumber();
        // Scroll bar with zero margins that stays visible because fading in and out is turned off.
        QMUIRVDraggableScrollBar bar = new QMUIRVDraggableScrollBar(0, 0, 0);
        bar.setEnableScrollBarFadeInOut(false);
        bar.attachToRecyclerView(listRecyclerView);
        // 关闭loading界面
        MessageUtils.closeLoading();
    }

    /**
     * 构建布局管理器。
     * 子类重写此方法，根据实际情况构建合适的布局管理器。此处默认采用线性垂直布局。
     *
     * @return 返回布局管理器
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            /**
             * 子项宽度撑满、高度自适应
             * @return RecyclerView.LayoutParams
             */
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
    }



    private void initFloatButton() {
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the partner editor in new-partner mode.
                PartnerItemFragment newCustomerFragment = new PartnerItemFragment();
                newCustomerFragment.setNew(true);
                VisitPartnerMainPageFragment.this.startFragment(newCustomerFragment);
            }
        });
    }


    private void setCountNumber() {
        StringBuffer stringBuffer = new StringBuffer();
        // The count is totalCount minus deleteCount: 12 partners with deleteCount 0 give 共12客户.
        long count = totalCount - deleteCount;
        stringBuffer.append("共").append(count).append("客户");
        countTextView.setText(stringBuffer.toString());
    }

    private void registerAPI(){
        // Handles replies for both row taps and banner taps, with what 2 as the failure case. On
        // success the workbench opens only if the action's extra object is a
        // CustomerPartnerDetail. The loading view closes in every case.
        queryOnePartnerVisitInfoAction.registerDataNotification(message -> {
            if(message.what == 2) {
                MessageUtils.showErrorHandler(getContext(), message);
            } else {
                CustomerVisitRecordDetail customerVisitRecordDetail = (CustomerVisitRecordDetail) message.obj;
                Object object = queryOnePartnerVisitInfoAction.getExt();
                if(object instanceof  CustomerPartnerDetail){
                    CustomerPartnerDetail customerPartnerDetail = (CustomerPartnerDetail) object;
                    VisitPartnerWorkBenchFragment visitPartnerWorkBenchFragment = new VisitPartnerWorkBenchFragment();
                    visitPartnerWorkBenchFragment.setCustomerPartnerDetail(customerPartnerDetail);
                    visitPartnerWorkBenchFragment.setCustomerVisitRecordDetail(customerVisitRecordDetail);
                    // The lambda's this is the fragment, so after a visit change the workbench
                    // calls back notificationResult here.
                    visitPartnerWorkBenchFragment.setChangeVisitInfoNotify(this);
                    this.startFragment(visitPartnerWorkBenchFragment);
                }
            }
            MessageUtils.closeLoading();
        });
        // On success the map is rebuilt from the reply keyed by partner code, keeping one record
        // per code.
        getVisitInfoAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                // 失败
                if(message.what == 2) {
                    //隐藏Loading
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    // A new map replaces the old one so partners no longer visited today lose
                    // their badge. On failure the previous map is kept.
                    Map<String, CustomerVisitRecordDetail> visitMap = new HashMap<>();
                    List<CustomerVisitRecordDetail> customerVisitRecordDetailList = (List<CustomerVisitRecordDetail>) message.obj;
                    if(CollectionUtils.isNotEmpty(customerVisitRecordDetailList)){
                        CollectionUtils.iterator(customerVisitRecordDetailList, (collection, customerVisitRecordDetail, actionCount) -> {
                            visitMap.put(customerVisitRecordDetail.getPartnerCode(), customerVisitRecordDetail);
                        });
                    }
                    partnerVisitInfoMap = visitMap;
                }
                // Set after success and failure alike, so a failed request still ends the waiting
                // load, which then uses the previous map.
                VisitPartnerMainPageFragment.this.firstLoadFinish = true;
            }
        });
        // On success the reply, which may be null, replaces currentVisitDetail and the banner is
        // redrawn; on failure the banner stays as it was.
        getCurrentVisitInfoAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                // 失败
                if(message.what == 2) {
                    //隐藏Loading
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    CustomerVisitRecordDetail customerVisitRecordDetail = (CustomerVisitRecordDetail) message.obj;
                    currentVisitDetail = customerVisitRecordDetail;
                    checkBannerNotification();
                }
            }
        });
    }

    /**
     * 检查通知状态
     */
    private void checkBannerNotification(){
        // The click reads currentVisitDetail when tapped, so it uses the latest visit in progress.
        if(currentVisitDetail != null){
            whoVisitLinearLayout.setVisibility(View.VISIBLE);

            StringBuffer info = new StringBuffer();
            info.append("当前正在拜访:").append(currentVisitDetail.getPartnerName());
            nowVisitTextView.setText(info.toString());

            whoVisitLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageUtils.showLoading(getContext(), "正在加载");
                    queryOnePartnerVisitInfoAction.queryOnePartnerVisitInfo(getActivity(), currentVisitDetail.getPartnerCode());
                }
            });
        }else{
            whoVisitLinearLayout.setVisibility(View.GONE);
            // The listener is cleared so the hidden banner holds no old partner.
            whoVisitLinearLayout.setOnClickListener(null);
        }
    }


    @Override
    public void notificationResult() {
        firstLoadFinish = false;
        getVisitInfoAction.getTodayVisitPartnerInfo(getActivity());
        tidyPartnerDataAndWaiting();
    }
}
