/*
 * Turns a successful pictures reply into PicModel objects for the grid and the gallery.
 */
package com.android.cybcarprice.network.resultdata.car;

import com.android.cybcarprice.Models.car.PicModel;
import com.android.cybcarprice.network.resultdata.BaseResultData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a car's pictures: "data":[{"url":"..."}, ...].
 */
public class GalleryResultData extends BaseResultData {

    private ArrayList<PicModel> mPics;

    public GalleryResultData(String cmd) {
        super(cmd);
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // The list is created before the data check, so a success without data gives an empty list
        // and not null.
        mPics = new ArrayList<PicModel>();
        JSONArray data = json.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            // An entry without "url" throws, and the parse stops there.
            mPics.add(new PicModel(data.getJSONObject(i).getString("url")));
        }
    }

    public ArrayList<PicModel> getPics() {
        return mPics;
    }
}
