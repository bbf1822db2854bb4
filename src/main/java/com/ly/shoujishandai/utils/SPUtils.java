/*
 * Both methods open the same private preferences file and choose the typed SharedPreferences call
 * from the runtime class of a value: put uses the value it stores, get uses its default. A key
 * written as one type must be read with a default of that type, since SharedPreferences throws
 * ClassCastException on a mismatch.
 */
package com.ly.shoujishandai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. The stored type follows the value's type, and get returns the type
 * of its default value.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including null, is stored as its String.valueOf text. A null value
            // therefore becomes the text null, and it can be read back only as a String.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object value;
        if (defaultObject instanceof String) {
            value = sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            value = sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            value = sp.getLong(key, (Long) defaultObject);
        } else {
            // With a null default or an unlisted type, the key is read as a String with a null
            // default, so it returns the stored text or null.
            value = sp.getString(key, null);
        }
        // The cast is unchecked. If the caller assigns the result to a type other than the stored
        // one, the ClassCastException surfaces at the call site.
        return (T) value;
    }
}
