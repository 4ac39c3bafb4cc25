/*
 * Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch, not served by any registry): the
 * receiver of MapEffects registered with QMUIFragment.registerEffect.
 */
package com.qmuiteam.qmui.arch.effect;

import androidx.annotation.NonNull;

/**
 * Receives the MapEffects it accepts in shouldHandleEffect.
 */
public abstract class QMUIFragmentMapEffectHandler {

    public abstract boolean shouldHandleEffect(@NonNull MapEffect effect);

    public abstract void handleEffect(@NonNull MapEffect effect);
}
