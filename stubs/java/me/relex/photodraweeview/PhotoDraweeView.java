/*
 * Stand-in for PhotoDraweeView (me.relex.photodraweeview, not served by any registry): a Fresco
 * SimpleDraweeView that shows its picture fitted and centred and reports single taps on the
 * picture, at the tap's place relative to the picture. Zooming is not rebuilt.
 */
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows a picture fitted into the view and tells its OnPhotoTapListener of taps on it.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private int mImageWidth;
    private int mImageHeight;
    private OnPhotoTapListener mOnPhotoTapListener;
    private GestureDetector mGestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return reportPhotoTap(e.getX(), e.getY());
            }
        });
    }

    /**
     * Gives the size of the loaded picture, which places the picture inside the view.
     */
    public void update(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        invalidate();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mOnPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    /**
     * Reports a tap that falls on the picture; before the picture's size is known the whole view
     * counts as the picture.
     */
    private boolean reportPhotoTap(float x, float y) {
        if (mOnPhotoTapListener == null) {
            return false;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mImageWidth > 0 && mImageHeight > 0) {
            float scale = Math.min(width / mImageWidth, height / mImageHeight);
            left += (width - mImageWidth * scale) / 2;
            top += (height - mImageHeight * scale) / 2;
            width = mImageWidth * scale;
            height = mImageHeight * scale;
        }
        if (width <= 0 || height <= 0 || x < left || x > left + width || y < top || y > top + height) {
            return false;
        }
        mOnPhotoTapListener.onPhotoTap(this, (x - left) / width, (y - top) / height);
        return true;
    }
}
