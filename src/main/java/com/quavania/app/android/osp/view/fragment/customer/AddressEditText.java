/*
 * An EditText that reports taps on its right-hand compound drawable to a ClickDrawable listener.
 * setCompoundDrawables remembers the right drawable, and onTouchEvent tests each finger-up
 * position against that drawable's area before passing the event on.
 */
package com.quavania.app.android.osp.view.fragment.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class AddressEditText extends EditText {

    public interface ClickDrawable{
        void clickDrawable();
    }

    private Drawable dRight;
    private Rect rBounds;
    private ClickDrawable clickDrawable;
    public AddressEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public AddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressEditText(Context context) {
        super(context);
    }

    //这个方法最为关键，这里把EditText右边的drawableRight设置上去
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if( null != right) {
            // A null right drawable leaves the earlier one stored, so its area still counts as a
            // tap target.
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    //抬起手指时判断是否点击了右边的图片
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP && null != dRight) {
            // The hit box runs from the drawable's width in from the right edge to the right
            // padding, and vertically between the top and bottom padding. With width 600, drawable
            // width 48 and right padding 20, x must be 552 to 580.
            rBounds = dRight.getBounds();
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            //检测点击事件坐标是不是在右边图片的区域
            if(x >= (this.getWidth() - rBounds.width()) && x <= (this.getWidth() - this.getPaddingRight())
                    && y >= this.getPaddingTop() && y <= (this.getHeight() - this.getPaddingBottom()) ) {
                //判断区域，如果符合条件
                if(clickDrawable!=null) {
                    clickDrawable.clickDrawable();
                }
                // Turned into a cancel before it reaches EditText, so the tap on the icon is not
                // also handled as a normal touch release.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        dRight=null;
        rBounds=null;
        super.finalize();
    }

    public ClickDrawable getClickDrawable() {
        return clickDrawable;
    }

    public void setClickDrawable(ClickDrawable clickDrawable) {
        this.clickDrawable = clickDrawable;
    }
}
