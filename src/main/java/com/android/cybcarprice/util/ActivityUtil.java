package com.android.cybcarprice.util;

import android.content.Context;

import com.android.cybcarprice.network.engine.BaseNetEngine;
import com.android.cybcarprice.network.task.NetTask;

public class ActivityUtil {

    /**
     * Runs the engine's request on a new thread; the listener hears of it on the main thread.
     */
    public static void requestData(Context context, BaseNetEngine engine,
            NetTask.NetTaskListener listener) {
        NetTask netTask = new NetTask(context, engine, 0);
        netTask.setListener(listener);
        new Thread(netTask).start();
    }
}
