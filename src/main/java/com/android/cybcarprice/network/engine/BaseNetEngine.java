/*
 * Subclasses set mHttpMethod and mResultData in their constructor, give the command, and may
 * extend getHttpUrl or getHttpPostData. request blocks until the whole reply is read, so NetTask
 * calls it off the main thread. Any network or JSON error is thrown to the caller.
 */
package com.android.cybcarprice.network.engine;

import android.content.Context;

import com.android.cybcarprice.network.resultdata.BaseResultData;
import com.android.cybcarprice.util.NetTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to the app's server: the command goes in m, the reply is read by mResultData.
 */
public abstract class BaseNetEngine {

    /** 0 GET, 1 POST */
    protected int mHttpMethod = 0;

    /**
     * When null, the reply is still read but then discarded.
     */
    protected BaseResultData mResultData;

    protected abstract String getCommand();

    /**
     * The server address with m=command appended after '?' or '&'.
     */
    protected String getHttpUrl(Context context) {
        String url = NetTools.getServerUrl();
        if (url == null) {
            // A null address leads request to fail with an exception when it builds the URL.
            return null;
        }
        if (url.indexOf("?") > 0) {
            return url + "&m=" + getCommand();
        } else {
            return url + "?m=" + getCommand();
        }
    }

    protected String getHttpPostData(Context context) {
        return null;
    }

    public BaseResultData getResultData() {
        return mResultData;
    }

    /**
     * GETs the URL, or POSTs getHttpPostData to it, and hands the reply to mResultData.
     */
    public void request(Context context) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(getHttpUrl(context)).openConnection();
        // Each wait is limited to 15 seconds; a timeout throws out of request.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (mHttpMethod == 1) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                String postData = getHttpPostData(context);
                OutputStream out = conn.getOutputStream();
                // Null post data still opens and closes the output stream, which sends an empty
                // body.
                if (postData != null) {
                    out.write(postData.getBytes("UTF-8"));
                }
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            if (mResultData != null) {
                // The reply is decoded only after the whole body is read; a JSONException from
                // parse reaches the caller.
                mResultData.parse(reply.toString("UTF-8"));
            }
        } finally {
            // Disconnects even when writing, reading or parsing threw.
            conn.disconnect();
        }
    }
}
