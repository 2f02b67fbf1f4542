package com.android.cybcarprice.util;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps the listener registered with the SDK, so a test can deliver a fix where the SDK would. */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

    public static AMapLocationListener listener;

    @Implementation
    protected void setLocationListener(AMapLocationListener l) {
        listener = l;
    }
}
