package com.quavania.app.android.osp.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value storage (login, staff, drafts, cached lists), kept in one SharedPreferences
 * file. StoreUtils names the keys.
 */
public class StorageSharedPreferences {

    private static final String STORE_NAME = "osp_storage";

    private final SharedPreferences sharedPreferences;

    private StorageSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static StorageSharedPreferences getInstance(Activity activity) {
        return new StorageSharedPreferences(activity);
    }

    /**
     * The stored text, or "" when nothing is stored under the key.
     */
    public String getFromCache(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * Stores the value; a null value removes the key.
     */
    public void putToCache(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void removeFromCache(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
