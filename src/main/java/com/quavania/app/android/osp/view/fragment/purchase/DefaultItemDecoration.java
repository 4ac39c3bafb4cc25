/*
 * RecyclerView decoration that reserves one pixel below every item and no space on the other three
 * sides, giving a thin gap between rows.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    public DefaultItemDecoration() {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Arguments are left, top, right and bottom in pixels, and the offset is added outside
        // each item's own bounds.
        outRect.set(0, 0, 0, 1);
    }
}
