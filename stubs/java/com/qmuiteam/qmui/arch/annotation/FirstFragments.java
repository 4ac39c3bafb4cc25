/*
 * Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch, not served by any registry): the
 * annotation listing the fragments an activity may open with.
 */
package com.qmuiteam.qmui.arch.annotation;

import com.qmuiteam.qmui.arch.QMUIFragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lists the fragments a QMUIFragmentActivity may show as its first page.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FirstFragments {
    Class<? extends QMUIFragment>[] value();
}
