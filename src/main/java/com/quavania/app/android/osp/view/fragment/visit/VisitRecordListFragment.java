/*
 * Shows a paged list of visit records for a chosen date range and opens one record for work.
 * onCreateView creates the two network actions, registers their handlers, sets the range to the
 * current day and requests page 1. Each response reaches putOrderList, which builds the
 * RecyclerView on the first response and later replaces or appends rows. Scrolling near the end
 * asks for the next page. A tap fetches that visit by code and opens
 * VisitPartnerWorkBenchFragment, which calls back into notificationResult to reload page 1. The
 * fields currentPage, totalPage, loadDataFlag, refresh and initAlready carry paging state between
 * requests and responses.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.http.visit.GetOneVisitInfoByVisitCodeAction;
import com.quavania.app.android.osp.http.visit.GetVisitInfoAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.quavania.app.android.osp.view.fragment.query.collection.ChooseStartAndEndDataBuilder;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VisitRecordListFragment extends BaseFragment implements ChangeVisitInfoNotify {


    /**
     * Never assigned in this class, so every list request sends null as the condition.
     */
    private CustomerVisitRecordDetail condition;

    private RecyclerView recyclerView;

    private VisitRecordListAdapter visitRecordListAdapter;

    /**
     * Copied from the action after each response; null until the first one arrives, which makes
     * loadData ask for page 1.
     */
    private Integer totalPage;

    private Integer currentPage;

    /**
     * False until the first response has set up the RecyclerView and adapter. It also decides
     * whether loadData shows the loading indicator.
     */
    private boolean initAlready = false;

    /**
     * Set by resetData so the next response replaces the rows even if the action reports a page
     * above 1.
     */
    private boolean refresh = false;

    /**
     * True while a paged request from loadData is in flight, so repeated scroll events send it
     * only once. It is cleared when a response is handled or an error arrives.
     */
    private boolean loadDataFlag = false;

    private QMUITopBarLayout mTopBar;

    private QMUIPopup timeSelect;

    /**
     * Label of the top bar's right button, kept in step with which range was picked.
     */
    private String dateString = "今天";

    /**
     * Inclusive bounds of the requested range, from the first to the last time of a day or from
     * the custom dialog.
     */
    private Date start;

    private Date end;

    private GetVisitInfoAction getVisitInfoAction;

    private GetOneVisitInfoByVisitCodeAction getOneVisitInfoByVisitCodeAction;

    @Override
    protected View onCreateView() {
        // Handlers are registered before initData sends the first request, so its response has
        // somewhere to go. The popup is built before the top bar whose button shows it.
        View page = LayoutInflater.from(getActivity()).inflate(R.layout.sales_order_list_page, null);
        getVisitInfoAction = new GetVisitInfoAction();
        getOneVisitInfoByVisitCodeAction = new GetOneVisitInfoByVisitCodeAction();
        registerAPI();
        mTopBar = (QMUITopBarLayout) page.findViewById(R.id.sales_order_list_page);
        recyclerView = (RecyclerView) page.findViewById(R.id.query_all_order_list);
        Date currentDate = DateUtils.getCurrentDate();
        start = DateUtils.getFirstTimeOfDate(currentDate);
        end = DateUtils.getLastTimeOfDate(currentDate);
        initDataTimeSelectButton();
        initTopBar();
        initData();
        return page;
    }

    /**
     * Both handlers treat a message whose what is 2 as failure and show it. Anything else is a
     * result in message.obj. Each closes the loading indicator at the end.
     */
    private void registerAPI() {
        getVisitInfoAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 2) {
                    // Clearing the flag on error lets a later scroll retry. On success,
                    // putOrderList clears it instead.
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    List<CustomerVisitRecordDetail> customerVisitRecordDetails = (List<CustomerVisitRecordDetail>) message.obj;
                    putOrderList(customerVisitRecordDetails);
                }
                MessageUtils.closeLoading();
            }
        });
        getOneVisitInfoByVisitCodeAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    CustomerVisitRecordDetail customerVisitRecordDetail = (CustomerVisitRecordDetail) message.obj;
                    // The action's extra value must be a CustomerPartnerDetail; otherwise no
                    // screen opens and an error message is shown.
                    Object ext = getOneVisitInfoByVisitCodeAction.getExt();
                    CustomerPartnerDetail customerPartnerDetail = null;
                    if (ext instanceof CustomerPartnerDetail) {
                        customerPartnerDetail = (CustomerPartnerDetail) ext;
                    }
                    if (customerPartnerDetail != null) {
                        gotoOneVisitCode(customerVisitRecordDetail, customerPartnerDetail);
                    } else {
                        MessageUtils.showErrorInformation(getContext(), "门店数据异常");
                    }
                }
                MessageUtils.closeLoading();
            }
        });
    }

    /**
     * Passing this as the change notifier lets the workbench fragment trigger notificationResult,
     * which reloads the list.
     */
    private void gotoOneVisitCode(CustomerVisitRecordDetail customerVisitRecordDetail, CustomerPartnerDetail customerPartnerDetail) {
        VisitPartnerWorkBenchFragment visitPartnerWorkBenchFragment = new VisitPartnerWorkBenchFragment();
        visitPartnerWorkBenchFragment.setCustomerPartnerDetail(customerPartnerDetail);
        visitPartnerWorkBenchFragment.setCustomerVisitRecordDetail(customerVisitRecordDetail);
        visitPartnerWorkBenchFragment.setChangeVisitInfoNotify(this);
        startFragment(visitPartnerWorkBenchFragment);
    }

    private void initData() {
        loadData();
    }

    /**
     * The indicator is shown before the in-flight check, so a first call made while a request is
     * pending still shows it.
     */
    private void loadData() {
        if (!initAlready) {
            MessageUtils.showLoading(getActivity(), "正在加载");
        }
        if (loadDataFlag) {
            return;
        }
        loadDataFlag = true;
        int page = 1;
        // Example: currentPage 2 and totalPage 5 request page 3. currentPage 5 and totalPage 5
        // send nothing and leave loadDataFlag set. currentPage 0 with totalPage 0 skips the stop
        // because of the zero check and requests page 1.
        if ((currentPage == null) || (totalPage == null)) {
            page = 1;
        } else if (currentPage >= totalPage && currentPage != 0) {
            return;
        } else {
            page = currentPage + 1;
        }
        getVisitInfoAction.getAllVisitPartnerInfo(getActivity(), condition, start, end, null, page, 30);
    }

    /**
     * Reads paging numbers from the action before deciding whether to replace or append. A missing
     * current page is treated as page 1.
     */
    private void putOrderList(List<CustomerVisitRecordDetail> customerVisitRecordDetails) {
        this.totalPage = getVisitInfoAction.getTotalPage();
        this.currentPage = getVisitInfoAction.getCurrentPage();
        int page = 1;
        if (currentPage != null) {
            page = currentPage;
        }
        if (initAlready) {
            // A refresh or page 1 replaces the rows; any later page is appended to the existing
            // rows.
            if (refresh || page == 1) {
                visitRecordListAdapter.resetData(customerVisitRecordDetails);
                refresh = false;
            } else {
                visitRecordListAdapter.addData(customerVisitRecordDetails);
            }
            loadDataFlag = false;
            MessageUtils.closeLoading();
            return;
        }
        // Runs only on the first response. The layout manager, divider, click callback, scroll
        // listener and scroll bar are attached once here.
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        visitRecordListAdapter = new VisitRecordListAdapter(customerVisitRecordDetails, this, new VisitRecordListAdapter.ClickVisitRecord() {
            @Override
            public void clickVisitRecord(CustomerVisitRecordDetail detail) {
                // Asks only for the visit code; the result arrives in the second handler
                // registered in registerAPI.
                getOneVisitInfoByVisitCodeAction.getCurrentVisitPartnerInfo(getActivity(), detail.getVisitCode());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads on downward scrolls once the last fully visible row is within two of the
                // end. Example: with 30 rows, reaching position 28 calls loadData.
                if (dy > 0 && layoutManager.findLastCompletelyVisibleItemPosition() >= (visitRecordListAdapter.getItemCount() - 2)) {
                    loadData();
                }
            }
        });
        // Both flags are set before the adapter is attached, so later responses take the
        // replace-or-append branch above.
        loadDataFlag = false;
        this.initAlready = true;
        recyclerView.setAdapter(visitRecordListAdapter);
        // Adds a draggable scroll bar with zero margins whose fade in and out is turned off.
        QMUIRVDraggableScrollBar mRecyclerViewScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        mRecyclerViewScrollBar.setEnableScrollBarFadeInOut(false);
        mRecyclerViewScrollBar.attachToRecyclerView(recyclerView);
    }

    /**
     * Default item params fill the list's width and wrap their content's height.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("拜访记录");
        // The right button opens the range popup; it stays inert if the popup has not been built.
        mTopBar.addRightTextButton(dateString, QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeSelect != null)
                    timeSelect.show(view);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (visitRecordListAdapter != null) {
            visitRecordListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a list popup with three range choices: position 0 for the current day, 1 for the
     * previous day and 2 for a custom range.
     */
    private void initDataTimeSelectButton() {
        timeSelect = null;
        List<String> data = new ArrayList<>();
        data.add("今天");
        data.add("昨天");
        data.add("其它");
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (timeSelect != null) {
                    // The first two positions set start and end, relabel the right button and
                    // reload page 1.
                    if (position == 0) {
                        Date currentDate = DateUtils.getCurrentDate();
                        start = DateUtils.getFirstTimeOfDate(currentDate);
                        end = DateUtils.getLastTimeOfDate(currentDate);
                        dateString = "今天";
                        resetRightMenu();
                        resetData();
                    }
                    if (position == 1) {
                        Date currentDate = DateUtils.modifyDays(DateUtils.getCurrentDate(), -1);
                        start = DateUtils.getFirstTimeOfDate(currentDate);
                        end = DateUtils.getLastTimeOfDate(currentDate);
                        dateString = "昨天";
                        resetRightMenu();
                        resetData();
                    } else if (position == 2) {
                        // The custom range only applies once the dialog is confirmed.
                        showAutoDialog();
                    }
                    // The popup closes after any choice, including before the custom dialog is
                    // answered.
                    timeSelect.dismiss();
                }
            }
        };
        // Popup size is 215 by 300 dp, converted to pixels for this screen.
        timeSelect = ViewFactory.listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300), adapter, onItemClickListener);
        timeSelect.animStyle(3).preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));

    }

    /**
     * Removes every right view and adds a new button so the label shows the current dateString.
     * The click behaviour stays the same.
     */
    private void resetRightMenu() {
        mTopBar.removeAllRightViews();
        mTopBar.addRightTextButton(dateString, QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeSelect != null)
                    timeSelect.show(view);
            }
        });
    }

    /**
     * Dialog for a custom range. Cancel changes nothing; confirm copies the builder's start and
     * end, relabels the button and reloads.
     */
    private void showAutoDialog() {
        final ChooseStartAndEndDataBuilder dateRangeDialogBuilder = new ChooseStartAndEndDataBuilder(getActivity());
        dateRangeDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        VisitRecordListFragment.this.start = dateRangeDialogBuilder.getStart();
                        VisitRecordListFragment.this.end = dateRangeDialogBuilder.getEnd();
                        dateString = "其它";
                        resetRightMenu();
                        resetData();
                        dialog.dismiss();
                    }
                });
        dateRangeDialogBuilder.create(R.style.OSUI_Dialog).show();
    }

    private void resetData() {
        // Always requests page 1 of the current range, bypassing loadDataFlag and the loading
        // indicator. The response replaces the list.
        refresh = true;
        getVisitInfoAction.getAllVisitPartnerInfo(getActivity(), condition, start, end, null, 1, 30);
    }

    @Override
    public void notificationResult() {
        resetData();
    }
}
