/*
 * Abstract home page view that shows a three-column grid. Its first six adapter positions are
 * fixed: three stat cells (net sales, order count and new stores, read from the static counters)
 * and a row of three spacer cells. The subclass's data items follow them. A subclass inflates its
 * layout in initPage, sets mTopBar and mRecyclerView, and then calls initTopBar and
 * initRecyclerView. A grid click goes through gotoItemColl, which waits until CommonData reports
 * loading finished. gotoBusniessPage then maps the position to a fragment and passes it to the
 * HomeControlListener. Saving and restoring state temporarily swap the RecyclerView's id.
 */
package com.quavania.app.android.osp.view.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.util.base.BaseRecyclerAdapter;
import com.quavania.app.android.osp.util.base.RecyclerViewHolder;
import com.quavania.app.android.osp.util.decorator.GridDividerItemDecoration;
import com.quavania.app.android.osp.util.model.QDItemDescription;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.quavania.app.android.osp.view.fragment.customer.PartnerManagerFragment;
import com.quavania.app.android.osp.view.fragment.query.collection.QueryOrderCollectionFragment;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.N)
public abstract class HomeController extends QMUIWindowInsetLayout {
    /**
     * Static counters shared by every controller instance. They are read each time positions 0 to
     * 2 are bound, so a new value appears only after those cells are bound again.
     */
    public static Integer salesOrderCount = 0;
    public static Double totalPriceCount = 0.0;
    public static Integer newPartnerCount = 0;

    /**
     * Callback that opens fragments; the hosting fragment supplies it so that controller views can
     * navigate without owning a fragment manager.
     */
    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);
    }

    /**
     * Number of fixed cells ahead of the data items: three stat cells plus three spacer cells. The
     * data item at adapter position p is list index p - SPAN, so position 7 maps to item 1.
     */
    private static final int SPAN = 6;
    private HomeControlListener mHomeControlListener;
    QMUITopBarLayout mTopBar;
    RecyclerView mRecyclerView;
    private ItemAdapter mItemAdapter;
    /**
     * Generated once per instance and used only as a temporary id while state is saved or
     * restored.
     */
    private int mDiffRecyclerViewSaveStateId = QMUIViewHelper.generateViewId();

    /**
     * initPage runs inside the superclass constructor, before any subclass field initializers.
     * Subclass fields set in initPage therefore survive only if they are declared without an
     * initializer.
     */
    public HomeController(Context context) {
        super(context);
        initPage(context);
    }

    /**
     * Does nothing until setHomeControlListener has been called, so clicks made before then are
     * dropped.
     */
    protected void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }

    public void setHomeControlListener(HomeControlListener controlListener) {
        mHomeControlListener = controlListener;
    }

    protected abstract void initPage(Context context);

    protected abstract ItemAdapter getItemAdapter();

    protected abstract String getTitle();

    protected void initTopBar() {
        if (mTopBar != null) {
            mTopBar.setTitle(getTitle());
        }
    }

    /**
     * Requires mRecyclerView to be assigned first. addHeader1 runs before the adapter is created
     * so a subclass can prepare header state.
     */
    protected void initRecyclerView() {
        addHeader1();
        mItemAdapter = getItemAdapter();
        mItemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, final int position) {
                gotoItemColl(position);
            }
        });

        mRecyclerView.setAdapter(mItemAdapter);
        // Three columns put the three stat cells on the first row and the three spacer cells on
        // the second, with data items starting on row three.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(getContext(), 3));

    }

    /**
     * Navigates at once if the key data is loaded. Otherwise it starts a waiting page that is
     * given the same loadFinish check and this handler; when the handler receives a message it
     * navigates with the captured position and closes the loading indicator.
     */
    private void gotoItemColl(int position) {
        //检查是否加载完成
        boolean loadFinish = CommonData.loadFinish(getActivity());
        if (loadFinish) {
            gotoBusniessPage(position);
        } else {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    gotoBusniessPage(position);
                    MessageUtils.closeLoading();
                }
            };
            LoadThreadWaitingPage waitingPage = new LoadThreadWaitingPage(() -> CommonData.loadFinish(getActivity()), "加载关键数据");
            waitingPage.start(getContext(), handler);
        }
    }

    /**
     * Positions 0 and 1 both open QueryOrderCollectionFragment, and position 2 opens
     * PartnerManagerFragment. Positions 3 to 5 (spacers) do nothing. From SPAN onward, the data
     * item's class is instantiated: position 8 reads item 2.
     */
    private void gotoBusniessPage(int position) {
        if (position == 0) {
            QueryOrderCollectionFragment collFragment = new QueryOrderCollectionFragment();
            startFragment(collFragment);
        } else if (position == 1) {
            QueryOrderCollectionFragment collFragment = new QueryOrderCollectionFragment();
            startFragment(collFragment);
        } else if (position == 2) {
            PartnerManagerFragment collFragment = new PartnerManagerFragment();
            startFragment(collFragment);

        } else if (position >= SPAN) {
            QDItemDescription item = mItemAdapter.getItem(position - SPAN);
            try {
                // Reflection needs a public no-argument constructor. Any failure, including a
                // class that is not a BaseFragment, is caught and printed, and nothing opens.
                startFragment((BaseFragment) item.getDemoClass().newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the view was built with a non-Activity context, and that null is what gets
     * passed to CommonData.loadFinish.
     */
    private android.app.Activity getActivity() {
        Context context = getContext();
        if(context instanceof Activity){
            return (Activity) context;
        }
        return null;
    }

    /**
     * Hook called at the start of initRecyclerView; empty by default.
     */
    protected void addHeader1() {

    }

    /**
     * Grid adapter that fills the six fixed cells itself and delegates the rest to the base
     * adapter with shifted positions. It keeps the controller only to reach its Context.
     */
    static class ItemAdapter extends BaseRecyclerAdapter<QDItemDescription> {
        private HomeController homeController;

        public ItemAdapter(Context context, List<QDItemDescription> dataList, HomeController homeController) {
            super(context, dataList);
            this.homeController = homeController;
        }

        /**
         * The icon is set only when the resource id is non-zero, so a 0 leaves the ImageView as it
         * already was.
         */
        @Override
        public void bindData(RecyclerViewHolder holder, int position, QDItemDescription item) {
            holder.getTextView(R.id.item_name).setText(item.getName());
            if (item.getIconRes() != 0) {
                holder.getImageView(R.id.item_icon).setImageResource(item.getIconRes());
            }
        }

        /**
         * Positions 0 to 2 show a label and a counter formatted by CalculateNumber, hide the icon,
         * and return without calling super. Positions 3 to 5 become 30 px spacer cells. Every
         * other position is passed to super minus SPAN, so the base adapter binds list item
         * position - SPAN.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
            if (position == 0) {
                TextView itemName = holder.getTextView(R.id.item_name);
                itemName.setText("销售净额");
                itemName.setTextSize(14);
                itemName.setTextColor(homeController.getContext().getColor(R.color.qmui_config_color_gray_2));

                ImageView imageView = holder.getImageView(R.id.item_icon);
                imageView.setVisibility(View.GONE);

                TextView numberTextView = holder.getTextView(R.id.number_appear);
                numberTextView.setVisibility(View.VISIBLE);
                String str = CalculateNumber.getInstance().add(totalPriceCount).getNumberString();
                numberTextView.setText(str);

                LinearLayout headerView = holder.getLinearLayout(R.id.item_parent);
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                // Height is in pixels and is written straight into the existing LayoutParams
                // object rather than through setLayoutParams.
                params.height = 280;
                holder.getLinearLayout(R.id.item_parent).setPadding(10, 50, 10, 0);
                return;
            } else if (position == 1) {
                TextView itemName = holder.getTextView(R.id.item_name);
                itemName.setText("开单数");
                itemName.setTextSize(14);
                itemName.setTextColor(homeController.getContext().getColor(R.color.qmui_config_color_gray_2));

                ImageView imageView = holder.getImageView(R.id.item_icon);
                imageView.setVisibility(View.GONE);

                TextView numberTextView = holder.getTextView(R.id.number_appear);
                numberTextView.setVisibility(View.VISIBLE);
                String str = CalculateNumber.getInstance().add(salesOrderCount).getNumberString();
                numberTextView.setText(str);

                LinearLayout headerView = holder.getLinearLayout(R.id.item_parent);
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                params.height = 280;
                holder.getLinearLayout(R.id.item_parent).setPadding(10, 50, 10, 0);
                return;
            } else if (position == 2) {
                TextView itemName = holder.getTextView(R.id.item_name);
                itemName.setText("新增门店");
                itemName.setTextSize(14);
                itemName.setTextColor(homeController.getContext().getColor(R.color.qmui_config_color_gray_2));

                ImageView imageView = holder.getImageView(R.id.item_icon);
                imageView.setVisibility(View.GONE);

                TextView numberTextView = holder.getTextView(R.id.number_appear);
                numberTextView.setVisibility(View.VISIBLE);
                String str = CalculateNumber.getInstance().add(newPartnerCount).getNumberString();
                numberTextView.setText(str);

                LinearLayout headerView = holder.getLinearLayout(R.id.item_parent);
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                params.height = 280;
                holder.getLinearLayout(R.id.item_parent).setPadding(10, 50, 10, 0);
                return;
            } else if (position >= 3 && position < SPAN) {
                TextView itemName = holder.getTextView(R.id.item_name);
                itemName.setText("");
                ImageView imageView = holder.getImageView(R.id.item_icon);
                imageView.setVisibility(View.GONE);
                TextView numberTextView = holder.getTextView(R.id.number_appear);
                numberTextView.setVisibility(View.GONE);
                LinearLayout swingBolder = holder.getLinearLayout(R.id.swing_bolder);
                swingBolder.setVisibility(View.VISIBLE);

                LinearLayout headerView = holder.getLinearLayout(R.id.item_parent);
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                params.height = 30;
                holder.getLinearLayout(R.id.item_parent).setBackgroundColor(homeController.getContext().getColor(R.color.DARK_WHITE));

                return;
            }

            super.onBindViewHolder(holder, position - SPAN);
        }

        private GridLayoutManager buildGridLayoutManager() {
            return new GridLayoutManager(homeController.getContext(), 3);
        }

        private RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(homeController.getContext()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                    );
                }
            };
        }

        @Override
        public int getItemLayoutId(int position) {
            // Every position uses the same layout, which is why onBindViewHolder shows or hides
            // its subviews per position.
            return R.layout.home_item_layout;
        }

        /**
         * Stat cells, spacer cells and data rows each get their own view type, so none reuses
         * another's styled view.
         */
        @Override
        public int getItemViewType(int position) {
            // Position 1 gives type 2, position 4 gives type 1, and position 7 gives type 0.
            return position < 3 ? 2 : position < SPAN ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Adds the six fixed cells to the list size, so an empty list still shows the stat row
            // and the spacer row.
            return super.getItemCount() + SPAN;
        }
    }


    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (mRecyclerView != null) {
            // fix the state diff
            int id = mRecyclerView.getId();
            mRecyclerView.setId(mDiffRecyclerViewSaveStateId);
            super.dispatchSaveInstanceState(container);
            mRecyclerView.setId(id);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (mRecyclerView != null) {
            int id = mRecyclerView.getId();
            mRecyclerView.setId(mDiffRecyclerViewSaveStateId);
            super.dispatchRestoreInstanceState(container);
            mRecyclerView.setId(id);
        }
    }
}
