/*
 * Shows a pull-to-refresh list of customer staff fetched through a shared search action and
 * reports the chosen entry back to a caller-supplied SelectCustomerStaff. The caller sets the
 * title, the clear-button flag and the callback before the view is created, because onCreateView
 * reads them once when it builds the top bar and the clear row. Each load registers a result
 * handler with the action and starts the query. On success, the handler rebuilds the layout
 * manager and adapter from the returned list. Picking a row or the clear row pops this fragment
 * first and then notifies the callback.
 */
package com.quavania.app.android.osp.view.common.staff;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.http.staff.search.QueryCustomerStaffSearchAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.List;

public class SelectCustomerStaffFragment extends BaseFragment {

  private View rootView;



  private SelectCustomerStaff selectCustomerStaff;
  private QMUITopBarLayout mTopBar;
  private RecyclerView listRecyclerView;
  private RecyclerView.LayoutManager mLayoutManager;
  private QMUIPullRefreshLayout mPullRefreshLayout;



  private SelectCustomerStaffListItemAdapter adapter;
  private QMUIRVDraggableScrollBar scrollBar;
  /**
   * Records the last picked detail. It is replaced with a fresh empty holder every time the view
   * is created.
   */
  private FlagObject<CustomerStaffDetail> customerStaffDetailFlagObject;
  private String title;
  private LinearLayout cleanLinearLayout;
  private TextView cleanTextView;
  /**
   * Only read in initCleanButton during view creation, so it must be set before the fragment is
   * shown.
   */
  private boolean needCleanButton = false;

  @Override
  protected View onCreateView() {
    rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_staff_list, null);
    mTopBar = rootView.findViewById(R.id.topbar);
    mPullRefreshLayout = rootView.findViewById(R.id.pull_to_refresh);

    //员工列表
    if (listRecyclerView == null) {
      listRecyclerView = rootView.findViewById(R.id.query_list_recycler_view_by_customer);
    }

    cleanLinearLayout = rootView.findViewById(R.id.cleanSelectionForNull);
    cleanTextView = rootView.findViewById(R.id.cleanTextView);

    customerStaffDetailFlagObject = new FlagObject<>();

    // Must run after the two clean-row lookups above, since it dereferences both views.
    initCleanButton();

    this.initStaffData();
    this.initTopBar();
    this.initRefreshLayout();

    return rootView;
  }

  private void initRefreshLayout() {
    mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
      @Override
      public void onMoveTarget(int offset) {

      }

      @Override
      public void onMoveRefreshView(int offset) {

      }

      @Override
      public void onRefresh() {
        // Re-registers the handler and re-queries. The spinner is closed after a fixed 2000 ms,
        // whether or not the data has arrived by then.
        initStaffData();
        mPullRefreshLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            mPullRefreshLayout.finishRefresh();
          }
        }, 2000);
      }
    });
  }


  private void initStaffData() {
    QueryCustomerStaffSearchAction.getInstance().registerDataNotification(new HandlerProxy() {
      @Override
      public void handleMessage(Message msg) {
        // Code 2 is routed to the shared error helper. Any other code is treated as success, with
        // msg.obj cast unchecked to a list of staff details.
        if (msg.what == 2) {
          MessageUtils.showErrorHandler(getContext(), msg);
        } else {
          List<CustomerStaffDetail> customerStaffDetails = (List<CustomerStaffDetail>) msg.obj;
          buildStaffData(customerStaffDetails);
        }
      }
    });
    QueryCustomerStaffSearchAction.getInstance().queryStaffSearch(getActivity());
  }

  private void initCleanButton() {
    // Only switches the row on; with the flag false the row keeps whatever visibility the layout
    // gives it.
    if (needCleanButton) {
      cleanLinearLayout.setVisibility(View.VISIBLE);
    }

    cleanTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no callback set, the tap does nothing, not even closing the screen.
        if (selectCustomerStaff != null) {
          popBackStack();
          selectCustomerStaff.selectEmpty();
        }
      }
    });
  }


  protected void buildStaffData(List<CustomerStaffDetail> customerStaffDetails) {
    // A new layout manager and adapter are built on every load, so a refresh replaces the whole
    // list and drops any selection marks.
    mLayoutManager = createLayoutManager();
    listRecyclerView.setLayoutManager(mLayoutManager);
    // The divider is added only on the first load; the same RecyclerView is reused by later loads,
    // which would otherwise stack extra dividers.
    if (listRecyclerView.getItemDecorationCount() == 0) {
      listRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    SelectStaffPoint staffPoint = new SelectStaffPoint() {
      @Override
      public void selectStaff(CustomerStaffDetail detail) {
        customerStaffDetailFlagObject.setValue(detail);
        // The fragment is popped before the callback runs, so the callback acts after this screen
        // is gone.
        popBackStack();

        if (selectCustomerStaff != null) {
          selectCustomerStaff.selectStaff(detail);
        }

      }
    };

    adapter = new SelectCustomerStaffListItemAdapter(customerStaffDetails, this, staffPoint);
    listRecyclerView.setAdapter(adapter);


    // Created and attached only on the first load, because later loads reuse the same
    // RecyclerView.
    if (scrollBar == null) {
      scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
      scrollBar.setEnableScrollBarFadeInOut(false);
      scrollBar.attachToRecyclerView(listRecyclerView);
    }
  }

  /**
   * Protected so a subclass can supply another manager; the default gives each row full width and
   * wrapped height.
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
    // The title is read only here, once, when the view is built, so later setTitle calls don't
    // change the bar.
    mTopBar.setTitle("选择" + this.title);
  }


  public SelectCustomerStaff getSelectCustomerStaff() {
    return selectCustomerStaff;
  }

  public void setSelectCustomerStaff(SelectCustomerStaff selectCustomerStaff) {
    this.selectCustomerStaff = selectCustomerStaff;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isNeedCleanButton() {
    return needCleanButton;
  }

  public void setNeedCleanButton(boolean needCleanButton) {
    this.needCleanButton = needCleanButton;
  }
}
