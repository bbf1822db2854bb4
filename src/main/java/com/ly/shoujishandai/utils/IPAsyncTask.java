/*
 * Runs one GET in doInBackground, reads the whole body into memory and returns it as UTF-8 text.
 * onPostExecute passes a non-null result to the stored CallBack. Any failure is logged and becomes
 * null, and then the callback is not called at all.
 */
package com.ly.shoujishandai.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the device's IP and address and hands the reply to the callback on the
 * main thread.
 */
public class IPAsyncTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "IPAsyncTask";
    private static final String IP_URL = "http://admin.example/api/ip/doIp.do";
    private CallBack mCallBack;

    public IPAsyncTask(Context context, CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(IP_URL).openConnection();
            // Each timeout is 5000 ms: one for connecting and one for each read that waits for
            // data.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies 1024-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            MyLog.e(TAG, "ip:" + e);
            // Every exception ends here with null. This includes the IOException that
            // getInputStream throws for an HTTP status of 400 or above.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Nothing is delivered after a failure or without a callback. An empty body is still
        // passed on.
        if (result != null && mCallBack != null) {
            mCallBack.sendStr(result);
        }
    }

    public interface CallBack {
        void sendStr(String result);
    }
}
