/*
 * Gives every RecyclerView item a one-pixel bottom offset and no other spacing, leaving a thin gap
 * under each row.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 上下左右分别设置分割线的宽度
        outRect.set(0, 0, 0, 1);
    }
}
