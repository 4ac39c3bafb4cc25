/*
 * Supplies QMUIPullRefreshLayout with a custom indicator: a fixed-size image view that shows a
 * CircularProgressDrawable. While the user pulls, the layout passes offsets to onPull, which grows
 * the arc and turns it. doRefresh starts the spinning animation and stop ends it. While it spins,
 * pull events are ignored. The arc colour comes from a QMUI skin attribute, which is also given to
 * the skin system through a static map that every instance shares.
 */
package com.quavania.app.android.osp.view.fragment.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.quavania.app.android.osp.R;
import com.qmuiteam.qmui.skin.defaultAttr.IQMUISkinDefaultAttrProvider;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class OSPQMUIPullRefreshLayout extends QMUIPullRefreshLayout {

    public OSPQMUIPullRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public OSPQMUIPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OSPQMUIPullRefreshLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * QMUIPullRefreshLayout calls this to build its indicator; the view implements IRefreshView so
     * the layout can drive it through onPull, doRefresh and stop.
     */
    @Override
    protected View createRefreshView() {
        return new CustomerRefreshView(getContext());
    }

    public static class CustomerRefreshView extends AppCompatImageView implements QMUIPullRefreshLayout.IRefreshView,
            IQMUISkinDefaultAttrProvider {

        static final int CIRCLE_DIAMETER = 40;
        static final int CIRCLE_DIAMETER_LARGE = 56;

        private static final float TRIM_RATE = 0.85f;
        private static final float TRIM_OFFSET = 0.4f;
        private static final int MAX_ALPHA = 255;

        /**
         * One static map serves all instances; getDefaultSkinAttrs hands it out, so the
         * "bgTintColor" entry ties the view's tint to the same skin attribute the constructor
         * reads its colour from.
         */
        private static SimpleArrayMap<String, Integer> sDefaultSkinAttrs = new SimpleArrayMap<>(4);

        static {
            sDefaultSkinAttrs.put("bgTintColor", R.attr.qmui_skin_support_pull_refresh_view_color);
        }

        private CircularProgressDrawable mProgress;
        private int mCircleDiameter;


        @TargetApi(21)
        public CustomerRefreshView(@NonNull Context context) {
            super(context);
            mProgress = new CircularProgressDrawable(context);
            int color = QMUIResHelper.getAttrColor(context,R.attr.qmui_skin_support_pull_refresh_view_color);
			setColorSchemeColors(color);
            mProgress.setStyle(CircularProgressDrawable.LARGE);
            mProgress.setAlpha(MAX_ALPHA);
            mProgress.setArrowScale(0.8f);
            setImageDrawable(mProgress);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The diameter is 40 dp turned into pixels, e.g. density 2.75 gives 110 px; the cast
            // drops any fraction.
            mCircleDiameter = (int) (CIRCLE_DIAMETER * metrics.density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's measure specs, so the view is always a square of
            // mCircleDiameter pixels.
            setMeasuredDimension(mCircleDiameter, mCircleDiameter);
        }


        @Override
        public void onPull(int offset, int total,
                int overPull) {
            // While the drawable is spinning after doRefresh, pull events leave the arc as it is.
            if(mProgress.isRunning()){
                return;
            }
            // Both values scale with offset/total; e.g. offset 60 and total 120 give strokeEnd
            // 0.425 and rotation 0.2, and an overPull of 30 raises rotation to 0.3.
            float strokeEnd = TRIM_RATE * offset / (float) total;
            float rotation = offset * TRIM_OFFSET / (float) total;
            if (overPull > 0) {
                rotation += overPull * TRIM_OFFSET / (float) total;
            }

            mProgress.setArrowEnabled(true);
            mProgress.setStartEndTrim(0, strokeEnd);
            mProgress.setProgressRotation(rotation);
        }

        public void setSize(int size) {
            // Any size other than LARGE or DEFAULT is ignored, and the diameter and style stay as
            // they were.
            if (size != CircularProgressDrawable.LARGE && size != CircularProgressDrawable.DEFAULT) {
                return;
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            if(size == CircularProgressDrawable.LARGE){
                mCircleDiameter = (int) (CIRCLE_DIAMETER_LARGE * metrics.density);
            }else{
                mCircleDiameter = (int) (CIRCLE_DIAMETER * metrics.density);
            }
            // Clearing the drawable first makes the image view take the same drawable again, so it
            // picks up the size that the new style gives it.
            setImageDrawable(null);
            mProgress.setStyle(size);
            setImageDrawable(mProgress);
        }

        @Override
        public void stop() {
            mProgress.stop();
        }

        @Override
        public void doRefresh() {
            mProgress.start();
        }


        public void setColorSchemeResources(@ColorRes int... colorResIds) {
            final Context context = getContext();
            int[] colorRes = new int[colorResIds.length];
            for (int i = 0; i < colorResIds.length; i++) {
                // Each resource id is resolved to a colour int in the same order; empty input
                // passes an empty array on.
                colorRes[i] = ContextCompat.getColor(context, colorResIds[i]);
            }
            setColorSchemeColors(colorRes);
        }

        public void setColorSchemeColors(@ColorInt int... colors) {
            mProgress.setColorSchemeColors(colors);
        }


        @Override
        public SimpleArrayMap<String, Integer> getDefaultSkinAttrs() {
            return sDefaultSkinAttrs;
        }
    }
}
