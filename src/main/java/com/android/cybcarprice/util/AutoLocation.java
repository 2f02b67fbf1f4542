package com.android.cybcarprice.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Asks the AMap location SDK for one fix and passes its answer to the listener.
 */
public class AutoLocation implements AMapLocationListener {

	public interface AutoLocationListener {
		/** errorCode is the SDK's: 0 means the location holds a fix. */
		void onFinish(AMapLocation location, int errorCode);
	}

	private final AMapLocationClient mLocationClient;
	private final AutoLocationListener mListener;

	public AutoLocation(Context context, AutoLocationListener listener) {
		mListener = listener;
		mLocationClient = new AMapLocationClient(context.getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setOnceLocation(true);
		mLocationClient.setLocationOption(option);
		mLocationClient.setLocationListener(this);
	}

	public void startLocation() {
		mLocationClient.startLocation();
	}

	/** The SDK's answer: the client is stopped, then the listener gets the answer. */
	@Override
	public void onLocationChanged(AMapLocation location) {
		mLocationClient.stopLocation();
		if (location != null && mListener != null) {
			mListener.onFinish(location, location.getErrorCode());
		}
	}
}
