/*
 * Runs one engine's blocking request, so it is started on its own thread. Every exception is
 * caught and reported as an error, never rethrown. The result is posted to the main looper, where
 * the listener is read. setListener must therefore come before the thread starts; a task without a
 * listener just runs the request and parse.
 */
package com.android.cybcarprice.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.cybcarprice.network.engine.BaseNetEngine;
import com.android.cybcarprice.util.LogUtil;

/**
 * Runs one engine's request and reports to its listener on the main thread.
 */
public class NetTask implements Runnable {

    private Context mContext;
    private BaseNetEngine mEngine;
    /**
     * Passed back unchanged so that one listener can tell its requests apart.
     */
    private int mTag;
    private NetTaskListener mListener;

    public NetTask(Context context, BaseNetEngine engine, int tag) {
        mContext = context;
        mEngine = engine;
        mTag = tag;
    }

    public void setListener(NetTaskListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        boolean successful;
        try {
            mEngine.request(mContext);
            successful = true;
        } catch (Exception e) {
            LogUtil.w("NetTask", "request failed: " + e);
            successful = false;
        }
        final boolean done = successful;
        // The post makes listener calls happen on the UI thread, whatever thread ran the request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no listener, nothing is reported, but any data the parse stored has already
                // been saved.
                if (mListener == null) {
                    return;
                }
                if (done) {
                    mListener.onTaskRunSuccessful(mTag, mEngine);
                } else {
                    mListener.onTaskRunError(mTag);
                }
            }
        });
    }

    public interface NetTaskListener {
        void onTaskRunSuccessful(int tag, BaseNetEngine engine);

        void onTaskRunError(int tag);

        void onTaskRunCanceled(int tag);
    }
}
