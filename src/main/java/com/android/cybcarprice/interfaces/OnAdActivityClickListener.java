/*
 * Callback that receives the advertisement model of a clicked ad item.
 */
package com.android.cybcarprice.interfaces;

import com.android.cybcarprice.Models.AdvertisementModel;

public interface OnAdActivityClickListener {

    void onAdItemClick(AdvertisementModel adModel);

}
