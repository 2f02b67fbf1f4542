package com.android.cybcarprice.util;

import android.content.Context;

/**
 * The located city, kept in the app's settings.
 */
public class CityDAO {

	public static final String KEY_LOCATION_CITY_NAME = "locationCityName";
	public static final String KEY_LOCATION_CITY_CODE = "locationCityCode";

	/** A null code leaves no code stored. */
	public static void setLocationCityInfo(Context context, String name, String code) {
		PrefTools.savePrefValueStringType(context, KEY_LOCATION_CITY_NAME, name);
		PrefTools.savePrefValueStringType(context, KEY_LOCATION_CITY_CODE, code);
	}
}
