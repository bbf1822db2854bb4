/*
 * Stand-in for xUtils' HTTP manager: post() sends the params as a form-encoded UTF-8 POST with
 * HttpURLConnection on a background thread, then calls back on the main looper: onSuccess with
 * the body on HTTP 200, else onError; then onFinished.
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void post(final RequestParams params, final Callback.CommonCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                String body = null;
                try {
                    body = send(params);
                } catch (IOException e) {
                    error = e;
                }
                final String result = body;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess((T) result);
                        } else {
                            callback.onError(failure, false);
                        }
                        callback.onFinished();
                    }
                });
            }
        });
    }

    private static String send(RequestParams params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (String[] pair : params.bodyParams) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(params.getUri()).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + params.getUri());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
