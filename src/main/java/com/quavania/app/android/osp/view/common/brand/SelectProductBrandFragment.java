/*
 * Shows a caller-supplied list of brands and lets the user pick one or clear the choice. The
 * caller sets the list and the SelectBrandData callback before the fragment is shown. onCreateView
 * finds the views and sets up the top bar and pull layout, then each onResume rebuilds the adapter
 * from the current list. Picking a row or pressing the clear button pops this fragment off the
 * back stack and then hands the brand, or null, to the callback.
 */
package com.quavania.app.android.osp.view.common.brand;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.product.brand.BrandDetail;
import com.quavania.app.android.osp.http.brand.QueryAllBrandAction;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.List;

/**
 * 从给定的品牌列表中选择商品品牌
 */
public class SelectProductBrandFragment extends BaseFragment {

    private QMUITopBarLayout mTopBar;
    private QMUIPullRefreshLayout mPullRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView listRecyclerView;
    private SelectBrandListItemAdapter adapter;
    private View rootView;
    private QueryAllBrandAction queryAllBrandAction;
    private String title;
    private List<BrandDetail> brandDetails;
    private SelectBrandData selectBrandData;


    @Override
    protected View onCreateView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_brand_list, null);

        mTopBar = rootView.findViewById(R.id.topbar);
        mPullRefreshLayout = rootView.findViewById(R.id.pull_to_refresh);
        if (listRecyclerView == null) {
            listRecyclerView = rootView.findViewById(R.id.query_list_recycler_view_by_customer);
        }
        this.queryAllBrandAction = new QueryAllBrandAction();
        initTopBar();
        initRefreshLayout();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here picks up any list set through setBrandDetails since the last resume.
        buildBrandData();
    }

    private void initRefreshLayout() {
        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // No data is loaded on refresh; the indicator just closes after 2000 ms.
                mPullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }
        });
    }

    protected void buildBrandData() {
        mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);
        // Decorations survive repeated resumes, so an empty decoration list marks the first build.
        // The divider and scroll bar are added only then, so they do not stack up on each resume.
        boolean firstBuild = listRecyclerView.getItemDecorationCount() == 0;
        if (firstBuild) {
            listRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        // Pops the picker first, then notifies; without a callback the tap still closes the
        // picker.
        SelectBrandPoint selectBrandPoint = new SelectBrandPoint() {
            @Override
            public void selectBrand(BrandDetail brandDetail) {
                popBackStack();
                if (selectBrandData != null) {
                    selectBrandData.selectBrand(brandDetail);
                }
            }
        };
        // Each new adapter holds the current brandDetails reference, and a null list shows no
        // rows.
        adapter = new SelectBrandListItemAdapter(brandDetails, this, selectBrandPoint);
        listRecyclerView.setAdapter(adapter);

        if (firstBuild) {
            QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            scrollBar.setEnableScrollBarFadeInOut(false);
            scrollBar.attachToRecyclerView(listRecyclerView);
        }
    }


    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows that lack their own layout params fill the list width and size to their
                // content height.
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
        // Unlike a row tap, clearing does nothing at all when no callback is set, leaving the
        // picker open.
        mTopBar.addRightTextButton("清除", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectBrandData != null) {
                    popBackStack();
                    selectBrandData.selectBrand(null);
                }
            }
        });
        mTopBar.setTitle("商品品牌");
    }


    public List<BrandDetail> getBrandDetails() {
        return brandDetails;
    }

    /**
     * Takes effect at the next onResume, when the adapter is rebuilt.
     */
    public void setBrandDetails(List<BrandDetail> brandDetails) {
        this.brandDetails = brandDetails;
    }

    /**
     * Must be set before the user picks or clears, or the choice is dropped.
     */
    public void setSelectBrandData(SelectBrandData selectBrandData) {
        this.selectBrandData = selectBrandData;
    }
}
