/*
 * Runs GET requests off the UI thread and hands each reply to its callback on the main thread:
 * result code 0 and the body for HTTP 200, else the HTTP status (or -1 where no answer came) and
 * the error. A callback passed to disconnect before its reply arrives is not called.
 */
package com.lanbebex.sdk.Util;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LTHttpHandler
{
    private static final Set<LTUtil.HttpCallback> s_pending = Collections.synchronizedSet(new HashSet<LTUtil.HttpCallback>());

    public static void request(final int requestType, final String url, final LTUtil.HttpCallback callback)
    {
        s_pending.add(callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int status = connection.getResponseCode();
                    code = status == 200 ? 0 : status;
                    InputStream in = code == 0 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? connection.getResponseMessage() : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    connection.disconnect();
                } catch (Exception e) {
                    code = -1;
                    body = e.toString();
                }
                final int resultCode = code;
                final String resultStr = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (s_pending.remove(callback)) {
                            callback.httpCallback(requestType, resultCode, resultStr);
                        }
                    }
                });
            }
        }).start();
    }

    public static void disconnect(LTUtil.HttpCallback callback)
    {
        s_pending.remove(callback);
    }
}
