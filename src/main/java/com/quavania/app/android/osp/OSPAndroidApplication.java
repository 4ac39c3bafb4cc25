package com.quavania.app.android.osp;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the code that has no Activity at hand.
 */
public class OSPAndroidApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
