/*
 * Annotation for types that carries display metadata: name, doc link, icon resource, group and a
 * related class; it stays in class files but cannot be read by reflection at runtime.
 */
package com.quavania.app.android.osp.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Widget {
    String name() default "";

    String docUrl() default "";

    int iconRes() default 0;

    Group group() default Group.WorkStation;

    // void.class is the default when no class is given.
    Class widgetClass() default void.class;
}
