/*
 * Static helpers with no shared state. setSign joins a map into text and hashes it with md5. Other
 * helpers read the package name and label, build the analytics map from SPUtils, and query the
 * device and the network. The last group converts a seconds-since-epoch string to calendar fields
 * or formatted text, in the default time zone.
 */
package com.ly.shoujishandai.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0–255, so %02x prints two digits. For
                // example, byte -1 gives ff instead of ffffffff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so neither exception is expected;
            // they are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The request sign: md5 of the map's key=value pairs joined by "&amp;", in the map's order.
     */
    public static String setSign(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator goes before every pair except the first, so {a=1, b=2} is signed as
            // a=1&b=2.
            if (builder.length() > 0) {
                builder.append("&");
            }
            // Keys and values are appended raw, without URL encoding, and a null value appears as
            // the text null.
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return md5(builder.toString());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty name, not null, when the package lookup fails.
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The analytics event's map: the stored phone, ip and place.
     */
    public static Map<String, String> getMap(Context context) {
        Map<String, String> map = new HashMap<>();
        // The "" default makes SPUtils read each key as a String, so a missing key gives an empty
        // value rather than null.
        map.put("phone", SPUtils.get(context, "phone", ""));
        map.put("ip", SPUtils.get(context, "ip", ""));
        map.put("place", SPUtils.get(context, "place", ""));
        return map;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns null when there is no telephony service, or when the permission is missing
            // and getDeviceId throws SecurityException.
            return manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public static int getConnectedType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return info.getType();
        }
        // Returns a ConnectivityManager TYPE_* constant such as TYPE_WIFI, or -1 when there is no
        // available active network.
        return -1;
    }

    public static void setImageFromMipmap(Context context, ImageView imageView, int resId) {
        // Decodes the full-size bitmap on every call, with no sampling or caching.
        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    private static Calendar calendar(String seconds) {
        Calendar calendar = Calendar.getInstance();
        // The input is in seconds. Multiplying by 1000L in long arithmetic avoids int overflow, so
        // "60" becomes 60000 ms. Non-numeric text throws NumberFormatException.
        calendar.setTimeInMillis(Long.parseLong(seconds) * 1000L);
        return calendar;
    }

    public static int getSecondyear(String seconds) {
        return calendar(seconds).get(Calendar.YEAR);
    }

    public static int getSecondmonth(String seconds) {
        // Calendar.MONTH counts from 0, so adding 1 gives 1–12.
        return calendar(seconds).get(Calendar.MONTH) + 1;
    }

    public static int getSecondday(String seconds) {
        return calendar(seconds).get(Calendar.DAY_OF_MONTH);
    }

    public static int getSecondhour(String seconds) {
        // HOUR_OF_DAY gives 0–23 in the device's default time zone.
        return calendar(seconds).get(Calendar.HOUR_OF_DAY);
    }

    public static int getSecondminute(String seconds) {
        return calendar(seconds).get(Calendar.MINUTE);
    }

    public static String getSecondtwo(String seconds) {
        // A new formatter is made per call, and the pattern zero-pads both fields, giving 09:05
        // for five past nine.
        return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(seconds) * 1000L));
    }

    public static String getSecondthree(String seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000L));
    }
}
