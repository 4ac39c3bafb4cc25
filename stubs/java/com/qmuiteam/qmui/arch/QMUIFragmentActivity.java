/*
 * Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch, not served by any registry): the
 * activity that hosts QMUIFragments. It fills its window with a fragment container, shows the
 * @DefaultFirstFragment fragment, and keeps the back stack that startFragment and popBackStack
 * (and the back key) move; popping the last page finishes the activity. While started it is
 * registered with QMUI's default skin, as the real one is.
 */
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;
import com.qmuiteam.qmui.arch.effect.MapEffect;
import com.qmuiteam.qmui.arch.effect.QMUIFragmentMapEffectHandler;
import com.qmuiteam.qmui.skin.QMUISkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose pages are QMUIFragments shown one at a time in a container it creates.
 */
public class QMUIFragmentActivity extends AppCompatActivity {
    private static final String KEY_CONTAINER_ID = "qmui_fragment_container_id";

    private int mContainerId = View.NO_ID;
    private final List<QMUIFragmentMapEffectHandler> mEffectHandlers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity keeps the container id, so restored fragments find their container.
        if (savedInstanceState != null) {
            mContainerId = savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID);
        }
        if (mContainerId == View.NO_ID) {
            mContainerId = View.generateViewId();
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(mContainerId);
        setContentView(container);

        // Registered after the fragment manager's own callback, so the back key comes here first.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                popBackStack();
            }
        });

        DefaultFirstFragment first = getClass().getAnnotation(DefaultFirstFragment.class);
        if (savedInstanceState == null && first != null) {
            QMUIFragment fragment;
            try {
                fragment = first.value().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create " + first.value().getName(), e);
            }
            String tag = fragment.getClass().getSimpleName();
            // commit, not commitNow: the view is built after the subclass's onCreate has run.
            getSupportFragmentManager().beginTransaction()
                    .add(mContainerId, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    // While started, the activity is in QMUI's skin, which tints the top bar's icons.
    @Override
    protected void onStart() {
        super.onStart();
        QMUISkinManager.defaultInstance(this).register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QMUISkinManager.defaultInstance(this).unRegister(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    /**
     * Shows the fragment in place of the current one and puts it on the back stack.
     */
    public void startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(mContainerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * The page shown now, or null before the first one is shown.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(mContainerId);
    }

    /**
     * Goes back one page; with one page or none left, finishes the activity.
     */
    public void popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Goes back to the newest page of the given class, which stays shown.
     */
    void popBackStack(Class<? extends QMUIFragment> cls) {
        getSupportFragmentManager().popBackStack(cls.getSimpleName(), 0);
    }

    void registerEffect(LifecycleOwner owner, QMUIFragmentMapEffectHandler handler) {
        mEffectHandlers.add(handler);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                mEffectHandlers.remove(handler);
            }
        });
    }

    void notifyEffect(MapEffect effect) {
        for (QMUIFragmentMapEffectHandler handler : new ArrayList<>(mEffectHandlers)) {
            if (handler.shouldHandleEffect(effect)) {
                handler.handleEffect(effect);
            }
        }
    }
}
