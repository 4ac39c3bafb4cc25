/*
 * Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch, not served by any registry): the
 * annotation naming the fragment a QMUIFragmentActivity shows first.
 */
package com.qmuiteam.qmui.arch.annotation;

import com.qmuiteam.qmui.arch.QMUIFragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the fragment that a QMUIFragmentActivity creates and shows when it starts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultFirstFragment {
    Class<? extends QMUIFragment> value();
}
