/*
 * Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch, not served by any registry): the marker
 * asking QMUI to remember the last page visited. The stand-in records nothing.
 */
package com.qmuiteam.qmui.arch.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or fragment whose visit QMUI would record.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LatestVisitRecord {
}
