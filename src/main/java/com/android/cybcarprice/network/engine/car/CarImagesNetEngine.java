/*
 * Requests one car's pictures. The reply is parsed by GalleryResultData, whose getPics gives the
 * list after a successful request.
 */
package com.android.cybcarprice.network.engine.car;

import android.content.Context;

import com.android.cybcarprice.network.engine.BaseNetEngine;
import com.android.cybcarprice.network.resultdata.car.GalleryResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks for one car's pictures: GET m=car_images&id=...
 */
public class CarImagesNetEngine extends BaseNetEngine {

    private static final String COMMAND = "car_images";

    private String mId;

    public CarImagesNetEngine(String id) {
        mId = id;
        mHttpMethod = 0;
        mResultData = new GalleryResultData(COMMAND);
    }

    @Override
    protected String getCommand() {
        return COMMAND;
    }

    @Override
    protected String getHttpUrl(Context context) {
        String url = super.getHttpUrl(context);
        // With no address or no id, the URL is sent without an id parameter.
        if (url == null || mId == null) {
            return url;
        }
        try {
            // The id is form-encoded, so a space becomes '+'.
            return url + "&id=" + URLEncoder.encode(mId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch only satisfies the checked
            // exception.
            return url;
        }
    }
}
