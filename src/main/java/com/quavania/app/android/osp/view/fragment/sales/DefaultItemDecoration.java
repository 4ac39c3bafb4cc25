/*
 * Leaves a 1-pixel gap below every item and no other offset, and draws nothing itself, so whatever
 * lies behind the list shows through as a divider.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * OSP <br>
 * 分割线
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //设置itemView的尺寸
        // left top right bottom
        outRect.set(0, 0, 0, 1);
    }
}
