/*
 * Shows a searchable list of customer partners with pull-to-refresh, a count label, an add button
 * and tap-to-open detail. onCreateView wires the views and handlers. onStart, pull-to-refresh and
 * each search edit call tidyPartnerDataAndWaiting, which queries PartnerCache on a background
 * thread and passes the list to buildPartnerData on the main thread. A generation counter drops
 * results from loads that a newer load has replaced. The first accepted result builds the
 * RecyclerView and adapter, and later results only swap the adapter's data. Tapping a row queries
 * that partner over HTTP and opens PartnerItemFragment with the reply.
 */
package com.quavania.app.android.osp.view.fragment.customer;

import android.graphics.Point;
import android.os.Build;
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

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.cache.partner.PartnerCache;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.partner.onepartner.QueryCustomerOnePartnerAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadData;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadDataAdapter;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.N)
public class PartnerManagerFragment extends BaseFragment {

    /**
     * Created in initHttpData and used by gotoOnePartner, so it has to be set before any row can
     * be tapped.
     */
    private QueryCustomerOnePartnerAction queryCustomerOnePartnerAction;

    @Override
    protected View onCreateView() {
        final View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_customer_list, null);
        // The top bar is looked up only if it is not already set.
        if(mTopBar == null) {
            mTopBar = root.findViewById(R.id.topbar);
        }
        listRecyclerView = root.findViewById(R.id.query_list_recycler_view_by_customer);
        addNewButton = root.findViewById(R.id.addNewCustomerButton);
        swipeRefreshLayout = root.findViewById(R.id.swiperRefreshHome);
        swipeRefreshLayout.setColorSchemeColors(root.getResources().getColor(R.color.app_color_theme_5));
        countTextView = root.findViewById(R.id.countCustomerNumber);
        condition = new CustomerPartnerDetail();
        // The screen size is read before initTopBar because initTopBar uses x to size the search
        // field.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        x = point.x;
        y = point.y;
        initTopBar();
        try {
            initFloatButton();
            initLoadMore();
            initHttpData();
            // This loading indicator stays up until buildPartnerData builds the list for the first
            // time and closes it.
            MessageUtils.showLoading(getActivity(), "加载中");
        } catch (Exception e) {

        }
        return root;
    }
    /**
     * Registers one handler for every single-partner query started by gotoOnePartner.
     */
    private void initHttpData() {
        queryCustomerOnePartnerAction = new QueryCustomerOnePartnerAction();
        queryCustomerOnePartnerAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 2 is handled as a failure. Any other value is expected to carry a
                // CustomerPartnerDetail in obj. Both branches close the indicator that
                // gotoOnePartner opened.
                if (msg.what == 2) {
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(PartnerManagerFragment.this.getContext(), msg);
                } else {
                    MessageUtils.closeLoading();
                    CustomerPartnerDetail tem = (CustomerPartnerDetail) msg.obj;
                    // A null detail only closes the indicator and does not navigate.
                    if (tem == null) {
                        return;
                    }
                    PartnerItemFragment partnerItemFragment = new PartnerItemFragment();
                    partnerItemFragment.setCustomerPartnerDetail(tem);
                    // Passes false for an existing partner, while the add button passes true.
                    partnerItemFragment.setNew(false);
                    startFragment(partnerItemFragment);
                }
            }
        });
    }
    private void initLoadMore() {
        // 初始化下拉更新界面
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than when the load ends, and the list
                // changes later when the background result arrives.
                PartnerManagerFragment.this.tidyPartnerDataAndWaiting();
                refresh = true;
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Without a width the field is 700 px. Otherwise it is three fifths of the screen width,
        // divided first. For example, x = 1080 gives 1080 / 5 = 216, and 216 * 3 = 648.
        int td = 700;
        if(x != 0) {
            td = x / 5 * 3;
        }
        // The bar height is 30 sp, converted to pixels so it scales with the font setting.
        int textViewHigh = DensityUtil.sp2px(getContext(), 30);
        LinearLayout titleView = new LinearLayout(getContext());
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(td, textViewHigh);
        titleView.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        titleView.setLayoutParams(ll);
        titleView.setOrientation(LinearLayout.HORIZONTAL);
        final EditText ed = new EditText(getContext());
        // A zero width with weight 4 lets the field fill the row.
        LinearLayout.LayoutParams titleLL = new LinearLayout.LayoutParams(0, textViewHigh, 4);
        ed.setLayoutParams(titleLL);
        ed.setTextSize(14);
        ed.setPadding(0 , 0, 0, 0);
        ed.setHint("请输入客户名称");
        // titleLL is the object already given to ed, so setting gravity after setLayoutParams
        // still takes effect at layout.
        titleLL.gravity = Gravity.BOTTOM;
        ed.setTextColor(this.getResources().getColor(R.color.qmui_config_color_gray_2));
        ed.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ed.setSingleLine();
        ed.setBackground(null);
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String st = StringUtils.getString(s);
                searchName = st;
                tidyPartnerDataAndWaiting();
            }
        });
        ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key reloads with the current text. Returning true consumes the
                // action, and other actions fall through to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String str = StringUtils.getString(ed.getText());
                    searchName = str;
                    tidyPartnerDataAndWaiting();
                    return true;
                }
                return false;
            }
        });
        titleView.addView(ed);
        mTopBar.setCenterView(titleView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is rebuilt on every start, so coming back from the detail or add screen reloads
        // the list.
        refresh = true;
        tidyPartnerDataAndWaiting();
    }

    /**
     * Runs on the main thread with each accepted load. The first call builds the layout manager,
     * divider, adapter and scroll bar, and later calls only replace the data.
     */
    protected void buildPartnerData(List<PartnerRedisBo> plist) {
        // The page may have been left while the list was loading.
        if(getContext() == null) {
            return;
        }
        // Reusing the adapter keeps a second divider decoration and scroll bar from being added on
        // each reload.
        if(adapter != null) {
            adapter.resetData(plist);
            adapter.notifyDataSetChanged();
            loadDataFlag = false;
            // countRecord is null only before any load has been accepted.
            if(countRecord != null) {
                totalCount = countRecord;
                setCountNumber();
            }
            refresh = false;
            return ;
        }
        refresh = false;
        mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);
        listRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter = new PartnerListItemAdapter(plist, this);
        adapter.setClickOneCustomerPartner(new PartnerListItemAdapter.ClickOneCustomerPartner() {
            @Override
            public void clickOnePartner(PartnerRedisBo partnerRedisBo) {
                // Rows open through the partner code, which triggers the HTTP query handled in
                // initHttpData.
                PartnerManagerFragment.this.gotoOnePartner(partnerRedisBo.getPartnerCode());
            }
        });
        listRecyclerView.setAdapter(adapter);
        if(countRecord != null) {
            totalCount = countRecord;
            setCountNumber();
        }
        QMUIRVDraggableScrollBar bar = new QMUIRVDraggableScrollBar(0, 0, 0);
        bar.setEnableScrollBarFadeInOut(false);
        bar.attachToRecyclerView(listRecyclerView);
        loadDataFlag = false;
        initAlready = true;
        // Closes the indicator shown in onCreateView.
        MessageUtils.closeLoading();
    }

    /**
     * Rows get full width and content height, so each item spans the list.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        return mLayoutManager;
    }

    private CustomerPartnerDetail condition;

    /**
     * The size of the last accepted list as a Long. It is copied into totalCount before the label
     * is updated.
     */
    private Long countRecord;

    private String searchName;

    /**
     * Only touched on the main thread. Suppose load 1 starts and load 2 starts before load 1
     * returns: load 1 then sees 1 != 2 and is dropped.
     */
    private int loadGeneration = 0;

    private void gotoOnePartner(String partnerCode) {
        // The indicator is closed by the handler in initHttpData on both success and error.
        MessageUtils.showLoading(getActivity(), "正在加载");
        queryCustomerOnePartnerAction.queryPartnerByPage(getActivity(), partnerCode);
    }

    private void initFloatButton() {
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartnerItemFragment partnerItemFragment = new PartnerItemFragment();
                partnerItemFragment.setNew(true);
                startFragment(partnerItemFragment);
            }
        });
    }
    /**
     * Shows totalCount minus deleteCount. deleteCount stays 0 in this class, so 12 partners give
     * "共12客户".
     */
    private void setCountNumber() {
        StringBuffer str = new StringBuffer();
        long countNumber = totalCount - deleteCount;
        str.append("共").append(countNumber).append("客户");
        countTextView.setText(str.toString());
    }

    private TextView countTextView;

    private int x;
    private int y;

    RecyclerView listRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;

    private SwipeRefreshLayout swipeRefreshLayout;

    private QMUIRoundButton addNewButton;

    private PartnerListItemAdapter adapter;

    private Integer totalPage;

    private Integer currentPage;

    private int deleteCount = 0;

    private long totalCount = 0;

    private boolean initAlready = false;

    private boolean refresh = false;

    private boolean loadDataFlag = false;

    QMUITopBarLayout mTopBar;

    /**
     * 异步加载客户列表
     */
    private void tidyPartnerDataAndWaiting() {
        // An exception while starting a load shows a "too fast" message instead of propagating.
        try {
            tidyPartnerData();
        } catch (Exception e) {
            MessageUtils.showErrorInformation(getActivity(), "操作太快，请稍后再试！");
        }
    }

    private void tidyPartnerData() {
        // The generation is captured when the load starts and compared when its result arrives.
        final int generation = ++loadGeneration;
        // asyncRun reads searchName when it runs on the worker thread, so it uses the text current
        // at that moment.
        NewThreadLoadData<List<PartnerRedisBo>> loadData = new NewThreadLoadData<>(new NewThreadLoadDataAdapter<List<PartnerRedisBo>>() {
            // 异步执行 start

            @Override
            public List<PartnerRedisBo> asyncRun() {
                // 查询数据
                return PartnerCache.queryPartnerByConditionByLocation(PartnerManagerFragment.this.getActivity(),searchName);
            }

            // 异步执行 end


            ////// 主线程 执行 start ///////

            @Override
            public void mainThreadRun(List<PartnerRedisBo> plist) {
                // Only the most recently started load may replace the list.
                if (generation != loadGeneration) {
                    // A stale result leaves both the list and countRecord untouched.
                    return;
                }
                // 设置总数量
                countRecord = CalculateNumber.getInstance().add(Integer.valueOf(plist.size())).getLong();
                // 利用得到的结果 渲染UI
                PartnerManagerFragment.this.buildPartnerData(plist);
            }
            ///// 主线程 执行 end ///////
        });
        // Starts the background query. The result comes back through mainThreadRun.
        loadData.load(getContext());
    }


}
