/*
 * Stand-in for PhotoDraweeView (me.relex.photodraweeview, not served by any registry): the
 * listener told of taps on the picture.
 */
package me.relex.photodraweeview;

import android.view.View;

/**
 * Told of a tap on the shown picture.
 */
public interface OnPhotoTapListener {

    /**
     * @param x where the tap fell, from 0 (left edge of the picture) to 1 (right edge)
     * @param y where the tap fell, from 0 (top edge of the picture) to 1 (bottom edge)
     */
    void onPhotoTap(View view, float x, float y);
}
