/*
 * Gives static access to one private SharedPreferences file for reading and writing string and
 * boolean values.
 */
package com.jalnorix.connect_mp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnorix.connect_mp.application.MyApplication;

public class SharedPreferenceUtils {
    /**
     * Captured when the class loads, so MyApplication.getInstance() must already return the
     * application before this class is first used.
     */
    private static final Context context = MyApplication.getInstance();
    private static SharedPreferences preferences;
    private static String prefName = "myapplicationpref";

    public static SharedPreferences getPreferences() {
        // The file is opened on first use, and the same instance is reused afterwards.
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded, and each put opens
        // a fresh editor.
        return getPreferences().edit().putString(key, value).commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        return getPreferences().edit().putBoolean(key, value).commit();
    }
}
