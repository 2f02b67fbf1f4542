/*
 * Callback invoked with the price zone model that belongs to a clicked price-reduction view.
 */
package com.android.cybcarprice.interfaces;

import com.android.cybcarprice.Models.car.CarPriceZoneModel;

public interface IReducePriceViewClickListener {    
	public void onReducePriceViewClick(CarPriceZoneModel priceZoneModel);	
}
