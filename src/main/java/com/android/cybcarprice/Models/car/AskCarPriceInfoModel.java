package com.android.cybcarprice.Models.car;

import java.io.Serializable;

/**
 * The ask-price details a screen was opened with; the car image screens only pass it on.
 */
public class AskCarPriceInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
