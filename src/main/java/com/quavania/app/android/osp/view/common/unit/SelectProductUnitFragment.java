/*
 * Shows a filtered list of unit definitions so the user can pick one, and reports the pick back
 * through a SelectUnitData callback. The caller hands over the full list and the unit type before
 * the fragment shows. Each onResume rebuilds the list from them, keeping only entries whose unit
 * definition type equals unitType. A row tap goes through the adapter and a SelectUnitPoint, pops
 * this fragment and then passes the chosen entry on. The top bar's clear button pops and passes
 * null instead.
 */
package com.quavania.app.android.osp.view.common.unit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectProductUnitFragment extends BaseFragment {

    private View rootView;
    private QMUITopBarLayout mTopBar;
    private QMUIPullRefreshLayout mPullRefreshLayout;
    private RecyclerView listRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SelectUnitListItemAdapter adapter;
    private SelectUnitData selectUnitData;
    private List<UnitDefinedDetail> unitDefinedDetails;
    /**
     * Entries whose getUnitDefinedType() differs from this value are left out of the list. Replace
     * it through setUnitType before the fragment resumes.
     */
    private String unitType = "a";

    protected View onCreateView() {
        this.rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_unit_list, null);
        mTopBar = rootView.findViewById(R.id.topbar);
        mPullRefreshLayout = rootView.findViewById(R.id.pull_to_refresh);
        // The lookup runs only while the field is null, so a later onCreateView keeps the
        // RecyclerView it found first.
        if (listRecyclerView == null) {
            listRecyclerView = rootView.findViewById(R.id.query_list_recycler_view_by_customer);
        }
        initTopBar();
        initRefreshLayout();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here means that changes made through setUnitDefinedDetails or setUnitType
        // appear each time the fragment comes back to the front.
        buildUnitData();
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
                // The pull gesture reloads nothing; the spinner is simply closed after 2000 ms.
                mPullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });
    }

    protected void buildUnitData() {
        mLayoutManager = createLayoutManager();
        this.listRecyclerView.setLayoutManager(mLayoutManager);
        // This is true only on the first build into this RecyclerView, so the divider and the
        // scroll bar are attached once even though onResume calls this method again and again. The
        // value is read before the divider is added, so the later check still sees it.
        final boolean needsDecorations = this.listRecyclerView.getItemDecorationCount() == 0;
        if (needsDecorations) {
            this.listRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        final SelectUnitPoint unitPoint = new SelectUnitPoint() {
            @Override
            public void selectUnit(UnitDefinedDetail unitDefinedDetail) {
                // The fragment is popped before the callback runs, so the receiver gets the unit
                // after this screen has been left. A missing callback still pops.
                popBackStack();
                if (selectUnitData != null) {
                    selectUnitData.selectUnit(unitDefinedDetail);
                }
            }
        };

        // A fresh list is made on each build. For example, with unitType X and entries of type X
        // and Y, the list holds one row, the X entry.
        List<UnitDefinedDetail> list = new ArrayList<>();
        CollectionUtils.iterator(unitDefinedDetails, (index, unitDefinedDetail, data) -> {
            if (StringUtils.equalString(unitDefinedDetail.getUnitDefinedType(), unitType)) list.add(unitDefinedDetail);
        });
        adapter = new SelectUnitListItemAdapter(list, this, unitPoint);
        listRecyclerView.setAdapter(adapter);
        if (needsDecorations) {
            QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            scrollBar.setEnableScrollBarFadeInOut(false);
            scrollBar.attachToRecyclerView(listRecyclerView);
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows fill the list's width and take their own height.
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
        mTopBar.addRightTextButton("清除", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the clear button does nothing at all, not even leave the
                // screen. With one, null is passed as the selection.
                if (selectUnitData != null) {
                    popBackStack();
                    selectUnitData.selectUnit(null);
                }
            }
        });
        mTopBar.setTitle("单位");
    }

    public void setSelectUnitData(SelectUnitData selectUnitData) {
        this.selectUnitData = selectUnitData;
    }

    public List<UnitDefinedDetail> getUnitDefinedDetails() {
        return unitDefinedDetails;
    }

    public void setUnitDefinedDetails(List<UnitDefinedDetail> unitDefinedDetails) {
        this.unitDefinedDetails = unitDefinedDetails;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }
}
