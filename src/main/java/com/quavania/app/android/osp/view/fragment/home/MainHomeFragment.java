/*
 * Main screen fragment with two tabs ("Workstation" and "About") linked to a ViewPager. Each page
 * is a HomeController view created once in initPagers and kept in mPages, keyed by Pager. Both
 * controllers share one listener that forwards navigation requests to this fragment's
 * startFragment. onAttach also registers a map-effect handler that turns string values into short
 * toasts. Tab order has to match Pager positions: tab 0 is the workstation and tab 1 is about.
 */
package com.quavania.app.android.osp.view.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.effect.MapEffect;
import com.qmuiteam.qmui.arch.effect.QMUIFragmentMapEffectHandler;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.HashMap;

/**
 * 主界面
 */
public class MainHomeFragment extends QMUIFragment {
    private QMUITabSegment mTabSegment;
    private ViewPager mViewPager;

    /**
     * Pages are keyed by Pager, and the adapter's page count is this map's size, two after
     * initPagers.
     */
    private HashMap<Pager, HomeController> mPages;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Accepts any effect that carries interested_type_key, but shows a toast only when
        // interested_value_key holds a String.
        registerEffect(this, new QMUIFragmentMapEffectHandler() {
            @Override
            public boolean shouldHandleEffect(@NonNull MapEffect effect) {
                Object key = effect.getValue("interested_type_key");
                return key != null;
            }

            @Override
            public void handleEffect(@NonNull MapEffect effect) {
                Object tip = effect.getValue("interested_value_key");
                if (tip instanceof String) {
                    Toast.makeText(context, (String) tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected View onCreateView() {

        // Inflated without a parent; the fragment framework attaches the returned root.
        FrameLayout root = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        mTabSegment = root.findViewById(R.id.tabs);
        mViewPager = root.findViewById(R.id.pager);
        initTabs();
        initPagers();
        return root;
    }

    private void initTabs() {
        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();
        // Selected tabs scale their icon by 1.2 and their text from 13 sp to 15 sp. Icons keep
        // their own drawable colors rather than being tinted.
        tabBuilder.setSelectedIconScale(1.2f)
                .setTextSize(QMUIDisplayHelper.sp2px(getContext(), 13), QMUIDisplayHelper.sp2px(getContext(), 15)).setDynamicChangeIconColor(false);

        QMUITab tab2 = tabBuilder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_workstation))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_work_select))
                .setText("工作台").build(getContext());
        QMUITab tab3 = tabBuilder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_about))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_about_select))
                .setText("关于")
                .build(getContext());

        // The first tab added must be the workstation page and the second the about page, matching
        // Pager.getPagerFromPositon.
        mTabSegment.addTab(tab2)
                .addTab(tab3);
        mTabSegment.notifyDataChanged();
    }

    private void initPagers() {

        HomeController.HomeControlListener controlListener = new HomeController.HomeControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                MainHomeFragment.this.startFragment(fragment);
            }
        };

        mPages = new HashMap<>();

        HomeComponentsController componentsController = new HomeComponentsController(getActivity());
        componentsController.setHomeControlListener(controlListener);
        mPages.put(Pager.WORKSTATION, componentsController);

        HomeUtilController utilController = new HomeUtilController(getActivity());
        utilController.setHomeControlListener(controlListener);
        mPages.put(Pager.ABOUT, utilController);

        // The adapter is attached only after mPages is filled, because getCount reads mPages and
        // the map is null before this method runs.
        mViewPager.setAdapter(mPagerAdapter);
        mTabSegment.setupWithViewPager(mViewPager, false);
    }

    /**
     * Created with the fragment; it serves the controller views held in mPages rather than
     * building new pages.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        // Recorded in notifyDataSetChanged; while it is 0, getItemPosition returns POSITION_NONE
        // so the pager rebuilds every page.
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Pager pagerType = Pager.getPagerFromPositon(position);
            HomeController homeController = mPages.get(pagerType);
            container.addView(homeController, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return homeController;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the controller stays in mPages and is added again when its
            // position is instantiated.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount == 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }
    };

    enum Pager {
        WORKSTATION, ABOUT;

        /**
         * Maps 0 to WORKSTATION and 1 to ABOUT; any other position falls back to WORKSTATION.
         */
        public static Pager getPagerFromPositon(int pos) {
            switch (pos) {
                case 0:
                    return WORKSTATION;
                case 1:
                    return ABOUT;
            }
            return WORKSTATION;
        }
    }

}
