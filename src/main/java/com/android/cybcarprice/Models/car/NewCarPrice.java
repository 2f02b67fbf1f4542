package com.android.cybcarprice.Models.car;

/**
 * A saved car's price as the server now gives it.
 */
public class NewCarPrice {

    private String newPrice;

    public NewCarPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }
}
