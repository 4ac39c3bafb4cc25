package com.quavania.app.android.osp.util.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

/**
 * Draws one-pixel separator lines between the cells of a grid of spanCount columns: a line on the
 * right of every cell but the last column, and a line under every cell but those of the last row.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint;
    private final int mSpanCount;

    public GridDividerItemDecoration(Context context, int spanCount) {
        mSpanCount = spanCount;
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.qmui_config_color_separator));
        mPaint.setStrokeWidth(1);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int lastRowStart = itemCount - ((itemCount - 1) % mSpanCount + 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            float right = child.getRight() + child.getTranslationX() - 1;
            float bottom = child.getBottom() + child.getTranslationY() - 1;
            if (position % mSpanCount < mSpanCount - 1) {
                c.drawLine(right, top, right, bottom, mPaint);
            }
            if (position < lastRowStart) {
                c.drawLine(left, bottom, right, bottom, mPaint);
            }
        }
    }
}
