/*
 * An empty model class that declares no fields, constructors or methods.
 */
package com.android.cybcarprice.Models;

public class AdvertisementModel {
}
