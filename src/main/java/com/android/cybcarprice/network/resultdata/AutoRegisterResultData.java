/*
 * Reads the register reply and saves its uid, so a later getUid check finds the device registered.
 */
package com.android.cybcarprice.network.resultdata;

import android.content.Context;

import com.android.cybcarprice.Models.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The register reply: {"errorCode":0,"data":{"uid":"..."}}; the uid is stored in UserInfo.
 */
public class AutoRegisterResultData extends BaseResultData {

    private Context mContext;

    public AutoRegisterResultData(Context context) {
        super("register");
        // Keeps the application context because this object outlives the caller's request.
        mContext = context.getApplicationContext();
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // If data or uid is missing, a JSONException is thrown and nothing is saved.
        UserInfo.setUid(mContext, json.getJSONObject("data").getString("uid"));
    }
}
