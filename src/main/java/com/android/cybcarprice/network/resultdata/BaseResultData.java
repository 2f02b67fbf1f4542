/*
 * parse reads errorCode first and calls the subclass's parseData only when it is zero.
 */
package com.android.cybcarprice.network.resultdata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a server reply: {"errorCode":0,"errorMsg":"","data":...}. Subclasses read data.
 */
public class BaseResultData {

    protected String mCmd;

    /**
     * Stays -1 until a reply has been parsed.
     */
    protected int mErrorCode = -1;

    public BaseResultData(String cmd) {
        mCmd = cmd;
    }

    public void parse(String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        // A reply without an integer errorCode throws, so parseData never runs.
        mErrorCode = json.getInt("errorCode");
        if (mErrorCode == 0) {
            parseData(json);
        }
    }

    protected void parseData(JSONObject json) throws JSONException {
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
