package com.quavania.app.android.osp.util.model;

import com.quavania.app.android.osp.util.annotation.Group;
import com.quavania.app.android.osp.util.annotation.Widget;
import com.quavania.app.android.osp.util.base.BaseFragment;

import java.lang.annotation.Annotation;

/**
 * One entry of the home grid: the page class it opens, its label, its icon and a doc link. It is
 * the Widget description held as an object, so it implements Widget and its getters read the same
 * values; every entry belongs to Widget's default group, the workstation.
 */
public class QDItemDescription implements Widget {
    private final Class<? extends BaseFragment> mKitDemoClass;
    private final String mKitName;
    private final int mIconRes;
    private final String mDocUrl;

    public QDItemDescription(Class<? extends BaseFragment> kitDemoClass, String kitName, int iconRes, String docUrl) {
        mKitDemoClass = kitDemoClass;
        mKitName = kitName;
        mIconRes = iconRes;
        mDocUrl = docUrl;
    }

    public Class<? extends BaseFragment> getDemoClass() {
        return mKitDemoClass;
    }

    public String getName() {
        return name();
    }

    public int getIconRes() {
        return iconRes();
    }

    public String getDocUrl() {
        return docUrl();
    }

    @Override
    public String name() {
        return mKitName;
    }

    @Override
    public String docUrl() {
        return mDocUrl;
    }

    @Override
    public int iconRes() {
        return mIconRes;
    }

    @Override
    public Group group() {
        return Group.WorkStation;
    }

    @Override
    public Class widgetClass() {
        return mKitDemoClass;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Widget.class;
    }
}
