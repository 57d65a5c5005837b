package com.renlefen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named SharedPreferences file. Values are stored and read by their Java
 * type: Boolean, else as a String (any other value as its toString()).
 */
public class SharedPreferencesHelper {
    private final SharedPreferences mPreferences;

    public SharedPreferencesHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores the value by its type and commits at once. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /** Reads the key by the default's type; the default comes back when the key is unset. */
    public Object getSharedPreference(String key, Object defaultValue) {
        if (!mPreferences.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Boolean) {
            return mPreferences.getBoolean(key, (Boolean) defaultValue);
        }
        return mPreferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
