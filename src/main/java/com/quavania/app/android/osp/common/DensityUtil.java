package com.quavania.app.android.osp.common;

import android.content.Context;

/**
 * Unit conversion for sizes set in code.
 */
public class DensityUtil {

    /**
     * Scaled pixels to pixels, rounded, with the display's font scale.
     */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
