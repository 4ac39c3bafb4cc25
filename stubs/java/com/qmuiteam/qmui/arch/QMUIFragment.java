/*
 * Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch, not served by any registry): the page
 * fragment shown by QMUIFragmentActivity. Subclasses build their view in onCreateView(); pages are
 * opened with startFragment and closed with popBackStack, and effects reach registered handlers.
 */
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.qmuiteam.qmui.arch.effect.MapEffect;
import com.qmuiteam.qmui.arch.effect.QMUIFragmentMapEffectHandler;

/**
 * A page of a QMUIFragmentActivity.
 */
public abstract class QMUIFragment extends Fragment {
    // The view is built once; a page coming back from the back stack shows it again as it was left.
    private View mCacheRootView;
    // The kept view's own state when it is shown again, put back over the state the fragment
    // manager saved when the page was left (a picker's choice may have changed it since).
    private SparseArray<Parcelable> mCacheViewState;

    /**
     * Builds the page's view; called once per fragment.
     */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (mCacheRootView == null) {
            mCacheRootView = onCreateView();
        } else {
            if (mCacheRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCacheRootView.getParent()).removeView(mCacheRootView);
            }
            mCacheViewState = new SparseArray<>();
            mCacheRootView.saveHierarchyState(mCacheViewState);
        }
        return mCacheRootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (mCacheViewState != null) {
            mCacheRootView.restoreHierarchyState(mCacheViewState);
            mCacheViewState = null;
        }
    }

    /**
     * Whether the page lays out under the status bar; the stand-in lays out every page alike.
     */
    protected boolean translucentFull() {
        return false;
    }

    /**
     * Opens the fragment as the next page.
     */
    public void startFragment(QMUIFragment fragment) {
        ((QMUIFragmentActivity) requireActivity()).startFragment(fragment);
    }

    /**
     * Closes the current page; closing the last one finishes the activity.
     */
    protected void popBackStack() {
        ((QMUIFragmentActivity) requireActivity()).popBackStack();
    }

    /**
     * Goes back to the newest page of the given class.
     */
    protected void popBackStack(Class<? extends QMUIFragment> cls) {
        ((QMUIFragmentActivity) requireActivity()).popBackStack(cls);
    }

    /**
     * Lets the handler receive effects until the owner is destroyed.
     */
    public void registerEffect(LifecycleOwner owner, QMUIFragmentMapEffectHandler handler) {
        ((QMUIFragmentActivity) requireActivity()).registerEffect(owner, handler);
    }

    /**
     * Hands the effect to every registered handler that accepts it.
     */
    protected void notifyEffect(MapEffect effect) {
        ((QMUIFragmentActivity) requireActivity()).notifyEffect(effect);
    }
}
