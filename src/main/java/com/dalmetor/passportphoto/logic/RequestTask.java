/*
 * Sends one JSON POST to the server on the shared executor and keeps the parsed answer. A failure
 * leaves response null. send() stores the path and serialized body, then queues run(). run() does
 * the network call and then calls onComplete(). Subclasses override onComplete to read response
 * before calling super, which posts the runnable to the handler.
 */
package com.dalmetor.passportphoto.logic;

import android.os.Handler;

import com.dalmetor.passportphoto.R;

import org.json.JSONObject;


import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One POST of a JSON body to the server, run on the task executor. The JSON answer goes into
 * response (null when the request failed), then onComplete() runs on that executor thread.
 */
public class RequestTask implements Runnable {
    private Handler handler;
    private Runnable runnable;
    private String path;
    private String body;
    public JSONObject response;

    public RequestTask(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    public void send(String path, JSONObject body) {
        this.path = path;
        // The body is serialized here, so changes made to the JSONObject after send() are not
        // sent.
        this.body = body.toString();
        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void run() {
        try {
            // The path is appended as is: for "login" the address is server_url followed directly
            // by "login", so server_url must already end with the separator.
            URL url = new URL(PhotoApp.getContext().getString(R.string.server_url) + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A connect taking over 5 s or a read taking over 30 s throws, which lands in the
            // catch and yields a null response.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on HTTP error statuses, and a non-JSON body makes the
            // JSONObject constructor throw. Both end as a null response, like network failures.
            try (InputStream in = connection.getInputStream()) {
                response = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        // Runs on success and on failure, on the executor thread; overriders must check response
        // for null.
        onComplete();
    }

    public void onComplete() {
        // Nothing is posted when either handler or runnable is missing.
        if (handler != null && runnable != null) {
            handler.post(runnable);
        }
    }
}
