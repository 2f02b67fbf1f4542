package com.android.cybcarprice.network.engine.car;

import android.content.Context;

import com.android.cybcarprice.network.engine.BaseNetEngine;
import com.android.cybcarprice.network.resultdata.car.GetNewPriceResultData;

/**
 * Asks the server for the current prices of the saved cars.
 */
public class GetNewPriceNetEngine extends BaseNetEngine {

    private String mIds;

    /**
     * @param ids the car ids, comma-joined with a trailing comma ("12,34,"), sent as given
     */
    public GetNewPriceNetEngine(String ids) {
        this.mHttpMethod = 0;
        this.mIds = ids;
        this.mResultData = new GetNewPriceResultData();
    }

    @Override
    protected String getCommand() {
        return "get_new_price";
    }

    @Override
    protected String getHttpUrl(Context context) {
        String url = super.getHttpUrl(context);
        if (url == null) {
            return null;
        }
        return url + "&ids=" + mIds;
    }
}
