/*
 * Stand-in for the TalkingData analytics SDK, which is not served by any registry. It only logs
 * the page and event calls that the app makes.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void onPageStart(Context context, String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.i(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String eventId, String label, Map map) {
        Log.i(TAG, "event " + eventId + " " + label + " " + map);
    }
}
