/*
 * clearAllCache recursively deletes everything inside the internal and external cache directories,
 * but leaves each directory itself in place.
 */
package com.ly.shoujishandai.utils;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache directories.
 */
public class DataCleanManager {
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null external cache, or a plain file reached by the recursion, stops here.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Each child is emptied before delete, because File.delete removes a directory only when
        // it is empty. Failed deletions are ignored.
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
