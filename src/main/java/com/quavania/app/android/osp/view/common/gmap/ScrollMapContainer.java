/*
 * Wraps a map placed inside a ScrollView so that dragging inside it moves the map rather than
 * scrolling the page.
 */
package com.quavania.app.android.osp.view.common.gmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class ScrollMapContainer extends RelativeLayout {
    private ScrollView scrollView;

    public ScrollMapContainer(Context context) {
        super(context);
    }

    public ScrollMapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    // 手指按下期间阻止外层 ScrollView 拦截触摸事件，抬起后恢复
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // setScrollView must be called before the first touch, as scrollView is used without a
        // null check.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false lets child views such as the map still receive the events.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches no child handled, so they stop here.
        return true;
    }
}
