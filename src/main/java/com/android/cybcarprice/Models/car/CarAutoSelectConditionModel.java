/*
 * An empty model class that declares no fields, constructors or methods.
 */
package com.android.cybcarprice.Models.car;

public class CarAutoSelectConditionModel {
}
