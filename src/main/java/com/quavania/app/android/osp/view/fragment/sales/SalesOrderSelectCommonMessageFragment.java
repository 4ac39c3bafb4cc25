/*
 * Declares a fragment whose onCreateView returns null, so it builds no view.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.view.View;

import com.quavania.app.android.osp.util.base.BaseFragment;

public class SalesOrderSelectCommonMessageFragment extends BaseFragment{

    @Override
    protected View onCreateView() {
        return null;
    }
}
