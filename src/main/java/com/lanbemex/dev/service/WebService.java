/*
 * Sends form-encoded requests for three server actions and reports each reply through the
 * WebServiceResponse callback. Each public method passes an action name and alternating field
 * names and values to request. request starts a new thread for every call, writes the body to the
 * server URL with the action appended, reads the reply or the error text, and passes it to post.
 * post moves the result onto the main thread and chooses onSuccess or onFailure. Separate calls
 * run on separate threads, so their replies can arrive in any order.
 */
package com.lanbemex.dev.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanbemex.dev.util.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts each request's form fields to the server, off the main thread, and hands the reply to the
 * WebServiceResponse on the main thread.
 */
public class WebService {
    private final WebServiceResponse mResponse;
    /**
     * Because this is bound to the main looper, callbacks run on the main thread whichever thread
     * builds the service.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WebService(Context context, WebServiceResponse response) {
        mResponse = response;
    }

    public void requestGetMyCoins(String userId) {
        request("getMyCoins", "user_id", userId);
    }

    public void requestSetPurchased(String adsType, String userName, int reward) {
        request("setPurchasedFromAdvert", "ads_type", adsType, "user_name", userName, "reward", String.valueOf(reward));
    }

    public void requestLogin(String userName) {
        request("login", "user_name", userName);
    }

    /**
     * fields must hold an even number of entries, ordered as name, value, name, value.
     */
    private void request(final String action, final String... fields) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    // Only values are encoded, so ("user_name", "a b") becomes user_name=a+b;
                    // names are appended as given.
                    for (int i = 0; i < fields.length; i += 2)
                        body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));

                    // The action is appended with no separator of its own.
                    HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER_URL + action).openConnection();
                    // Turning on output makes HttpURLConnection send this request as a POST.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // Any status below 400 counts as success; 4xx and 5xx replies are read from
                    // the error stream instead.
                    boolean ok = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
                    try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                        String reply = new String(in.readAllBytes(), "UTF-8");
                        post(ok, reply, action);
                    }
                } catch (IOException e) {
                    // I/O failures reach onFailure with the exception message, which may be null.
                    post(false, e.getMessage(), action);
                }
            }
        }).start();
    }

    private void post(final boolean ok, final String reply, final String action) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok)
                    mResponse.onSuccess(reply, action);
                else
                    mResponse.onFailure(reply);
            }
        });
    }
}
