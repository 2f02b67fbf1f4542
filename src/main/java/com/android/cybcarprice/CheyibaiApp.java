package com.android.cybcarprice;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.android.cybcarprice.Models.UserInfo;
import com.android.cybcarprice.network.engine.AutoRegisterNetEngine;
import com.android.cybcarprice.network.task.NetTask;

public class CheyibaiApp extends Application {

    /** The last known position; null until a location arrives. */
    public static AMapLocation currentPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the device once: the reply's uid is stored by AutoRegisterResultData.
        if (UserInfo.getUid(this) == null) {
            new Thread(new NetTask(this, new AutoRegisterNetEngine(this), 0)).start();
        }
    }
}
