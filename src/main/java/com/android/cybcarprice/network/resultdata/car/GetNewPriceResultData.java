/*
 * Turns a successful price reply into NewCarPrice objects keyed by id in a SparseArray.
 */
package com.android.cybcarprice.network.resultdata.car;

import android.util.SparseArray;

import com.android.cybcarprice.Models.car.NewCarPrice;
import com.android.cybcarprice.network.resultdata.BaseResultData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads data: [{"id":12,"price":"21.5"}, ...] into prices keyed by car id.
 */
public class GetNewPriceResultData extends BaseResultData {

    /**
     * Created once and never cleared, so each successful parse adds to what is already stored.
     */
    private SparseArray<NewCarPrice> mQuotesNewCarPrice = new SparseArray<NewCarPrice>();

    public GetNewPriceResultData() {
        super("get_new_price");
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        JSONArray data = json.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // A repeated id replaces its earlier price. A missing price becomes "" through
            // optString. A missing id throws.
            mQuotesNewCarPrice.put(item.getInt("id"), new NewCarPrice(item.optString("price")));
        }
    }

    public SparseArray<NewCarPrice> getQuotesNewCarPrice() {
        return mQuotesNewCarPrice;
    }
}
