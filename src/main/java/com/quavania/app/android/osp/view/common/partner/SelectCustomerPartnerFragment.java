/*
 * Shows a searchable list of customer partners and passes the one the user picks to a
 * caller-supplied SelectCustomerPartner. onCreateView builds the top bar with an inline search
 * box, the pull-to-refresh handler and the optional clear button, then shows a loading indicator;
 * onStart triggers the first load. Every load goes through tidyPartnerData, which queries
 * PartnerCache with the current searchName and hands the result to buildPartnerData.
 * buildPartnerData closes the indicator, then either creates the adapter on the first result or
 * swaps the data into the existing one. A row tap pops this page and forwards the partner; the
 * clear button pops it and calls selectEmpty.
 */
package com.quavania.app.android.osp.view.common.partner;

import android.graphics.Point;
import android.os.Build;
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
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.cache.partner.PartnerCache;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.LocationThread;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadData;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadDataAdapter;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/**
 * 选择客户的列表界面
 * 这里是一个公共组件,其他界面需要客户选择的时候直接调用即可
 *
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class SelectCustomerPartnerFragment extends BaseFragment {

    private View rootView;
    private QMUITopBarLayout mTopBar;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mPullRefreshLayout;
    private RecyclerView listRecyclerView;
    private SelectCustomerPartnerListItemAdapter adapter;
    /**
     * Holds the most recently tapped partner, set by the row handler created in buildPartnerData.
     */
    private FlagObject<PartnerRedisBo> customerPartnerDetailFlagObject;
    /**
     * Filter text for PartnerCache; starts empty and is replaced by every edit or search action in
     * the top-bar box.
     */
    private String searchName = "";
    /**
     * Counter bumped by each tidyPartnerData call; a finished load applies its result only if the
     * value it captured still equals this one, so results that arrive out of order are dropped.
     */
    private int loadGeneration = 0;
    /**
     * Screen size in pixels, read in onCreateView; x sizes the search box in initTopBar.
     */
    private int x, y;
    /**
     * Read once by initCleanButton during onCreateView, so setNeedCleanButton only takes effect if
     * it is called before the view is created.
     */
    private boolean needCleanButton = false;
    private LinearLayout cleanLinearLayout;
    private TextView cleanTextView;
    /**
     * Caller's callback, which may be null; a row tap then still pops the page, but the clear
     * button does nothing.
     */
    private SelectCustomerPartner selectCustomerPartner;

    @Override
    protected View onCreateView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_customer_list_for_select, null);

        mTopBar = rootView.findViewById(R.id.topbar);

        mPullRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperRefreshHome);
        mPullRefreshLayout.setColorSchemeColors(rootView.getResources().getColor(R.color.app_color_theme_5));
        listRecyclerView = (RecyclerView) rootView.findViewById(R.id.query_list_recycler_view_by_customer);

        cleanLinearLayout = (LinearLayout) rootView.findViewById(R.id.cleanSelectionForNull);
        cleanTextView = (TextView) rootView.findViewById(R.id.cleanTextView);

        customerPartnerDetailFlagObject = new FlagObject<>();

        LocationThread.getInstance(getActivity());

        // The display size must be known before initTopBar runs, because the search box width is
        // derived from x.
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        x = p.x;
        y = p.y;

        // Order matters: initTopBar needs x, and initCleanButton needs the views looked up above.
        initTopBar();
        initLoadMore();
        initCleanButton();

        // The indicator stays up until buildPartnerData runs for the load started in onStart.
        MessageUtils.showLoading(getContext(), "正在加载");
        return rootView;
    }

    private void initLoadMore() {
        mPullRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a fresh load, and the next line hides the spinner at once instead of
                // waiting; the list updates whenever the result arrives.
                tidyPartnerData();
                mPullRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 将列表数据装配入客户
     *
     * @param partnerRedisBoList
     */
    protected void buildPartnerData(List<PartnerRedisBo> partnerRedisBoList) {
        // Closed before either branch, so the indicator is dismissed even when the context check
        // below returns early.
        MessageUtils.closeLoading();
        // 这里的适配器是可以重用的
        if (adapter != null) {
            // The new list replaces the old reference instead of being merged, so a search result
            // shows only its own matches.
            adapter.resetData(partnerRedisBoList);
            //处理列表界面
            adapter.notifyDataSetChanged();
            return;
        }
        // The page may have been left while the list was loading.
        if (getContext() == null) {
            return;
        }
        // Everything from here runs only on the first result: the layout manager, divider, adapter
        // and scroll bar are attached once, and later calls take the reuse branch above, so no
        // second divider is added.
        mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);
        // 添加分割线
        listRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // Row-tap handler handed to the adapter: it records the partner, pops this page, then
        // notifies the caller's callback if one was set.
        SelectCustomerPoint selectCustomerPoint = new SelectCustomerPoint() {

            @Override
            public void selectPartner(PartnerRedisBo partnerRedisBo) {
                customerPartnerDetailFlagObject.setValue(partnerRedisBo);
                popBackStack();
                if (selectCustomerPartner != null) {
                    selectCustomerPartner.selectPartner(partnerRedisBo);
                }
            }
        };

        adapter = new SelectCustomerPartnerListItemAdapter(partnerRedisBoList, SelectCustomerPartnerFragment.this, selectCustomerPoint);

        listRecyclerView.setAdapter(adapter);
        // 添加快速定位器
        QMUIRVDraggableScrollBar mQMUIRVDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        // 当点击位置时是否显示动画
        mQMUIRVDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        // 将快速定位器设置到列表上
        mQMUIRVDraggableScrollBar.attachToRecyclerView(listRecyclerView);
    }

    /**
     * 新建一个布局管理器
     *
     * @return
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Overrides the default params so each row spans the full list width and wraps its height;
        // the method is protected, so a subclass can supply a different manager.
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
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
        // The search box takes three fifths of the screen width: x = 1080 gives (1080 / 5) * 3 =
        // 648 px, and integer division rounds down first, so x = 1084 also gives 648. A fixed 700
        // px is used if the width was read as 0.
        int searchWidth = 0;
        if (x != 0) {
            searchWidth = (x / 5) * 3;
        } else {
            searchWidth = 700;
        }
        // The container and the EditText are both 30 sp tall, converted to pixels for the current
        // density.
        int textHeight = DensityUtil.sp2px(getContext(), 30);
        LinearLayout linearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(searchWidth, textHeight);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        EditText editText = new EditText(getContext());
        // Zero width with weight 4 makes the EditText, the container's only child, fill the whole
        // container width.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
                textHeight, 4);
        editText.setLayoutParams(params1);
        editText.setTextSize(14);
        editText.setPadding(0, 0, 0, 0);
        // This changes the params object already given to the EditText, so the bottom gravity
        // still applies at layout time.
        params1.gravity = Gravity.BOTTOM;
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        //键盘显示搜索按钮
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //只能单行
        editText.setSingleLine();
        // Clearing the background removes the default EditText background, so only the container
        // colour shows.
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
                // Every edit reloads, so fast typing starts several loads; loadGeneration ensures
                // only the last one replaces the list.
                searchName = s.toString();
                tidyPartnerData();
            }
        });
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key re-runs the query with the current box text even if it has
                    // not changed; returning true marks the action as handled.
                    String selectString = StringUtils.getString(editText.getText());
                    searchName = selectString;
                    tidyPartnerData();
                    return true;
                }
                return false;
            }
        });
        linearLayout.addView(editText);
        mTopBar.setCenterView(linearLayout);
        mTopBar.setTitle("选择客户");
    }

    /**
     * 如果是需要显示清除按钮，那么显示，并且添加事件
     */
    private void initCleanButton() {
        if (needCleanButton) {
            cleanLinearLayout.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button stays hidden; with no callback set, a
        // click does nothing and the page stays open.
        cleanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCustomerPartner != null) {
                    // Pops before notifying, the same order as a row selection.
                    popBackStack();
                    selectCustomerPartner.selectEmpty();
                }
            }
        });
    }

    /**
     * 装配回调函数
     *
     * @param selectCustomerPartner
     */
    public void setSelectCustomerPartner(SelectCustomerPartner selectCustomerPartner) {
        // Read only when a row or the clear button is clicked, so it can be set at any time before
        // the user taps.
        this.selectCustomerPartner = selectCustomerPartner;
    }


    /**
     * 是否需要显示清除按钮
     *
     * @param needCleanButton
     */
    public void setNeedCleanButton(boolean needCleanButton) {
        this.needCleanButton = needCleanButton;
    }

    /**
     * 整理列表数据
     */
    private void tidyPartnerData() {
        // 首先初始化创建线程
        final int generation = ++loadGeneration;
        // Captures this call's generation. For example, typing "a" then "ab" starts loads 1 and 2;
        // if load 1 finishes last, 1 != 2 and its result is dropped.
        NewThreadLoadData<List<PartnerRedisBo>> newThreadLoadData = new NewThreadLoadData<>(new NewThreadLoadDataAdapter<List<PartnerRedisBo>>() {
            @Override
            public List<PartnerRedisBo> asyncRun() {
                // Reads searchName when the query runs, not when the load was started, so it may
                // already see text typed after this call.
                return PartnerCache.queryPartnerByConditionByLocation(getActivity(), searchName);
            }

            @Override
            public void mainThreadRun(List<PartnerRedisBo> partnerRedisBoList) {
                // Only the most recently started load may replace the list.
                if (generation != loadGeneration) {
                    return;
                }
                buildPartnerData(partnerRedisBoList);
            }
        });
        newThreadLoadData.load(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, so returning to the page re-queries with the current search text;
        // the result of this load is what dismisses the indicator shown in onCreateView.
        tidyPartnerData();
    }
}
