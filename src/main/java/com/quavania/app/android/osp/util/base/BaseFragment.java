package com.quavania.app.android.osp.util.base;

import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * Common base of the app's pages. Each page builds its view in onCreateView() and moves between
 * pages with startFragment and popBackStack, all inherited from QMUIFragment.
 */
public abstract class BaseFragment extends QMUIFragment {
}
