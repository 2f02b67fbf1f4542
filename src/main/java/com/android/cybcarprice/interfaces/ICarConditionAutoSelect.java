/*
 * Callback that passes a listener the year100 value together with the selected condition model.
 */
package com.android.cybcarprice.interfaces;

import com.android.cybcarprice.Models.car.CarAutoSelectConditionModel;

public interface ICarConditionAutoSelect {    
	public void selected(int year100, CarAutoSelectConditionModel selected);	
}
