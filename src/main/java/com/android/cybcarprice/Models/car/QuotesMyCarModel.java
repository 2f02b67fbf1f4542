/*
 * Holds one saved car and reads and writes the my_car table through the private DBHelper. Each of
 * the four static methods opens a new helper and closes it in a finally block, so callers need no
 * open or close calls and no call order. getAllQuotesCars returns rows in the order they were
 * inserted. clearAllCars followed by insertListCars replaces the whole list. hasNewPrice only
 * checks the stored flag column.
 */
package com.android.cybcarprice.Models.car;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved car of "My Cars". The saved cars live in the SQLite table my_car.
 */
public class QuotesMyCarModel {

    private static final String TABLE = "my_car";

    private int csId;
    private String currentPrice;
    private String newPrice;
    /**
     * Stored in has_new_price as 1 or 0.
     */
    private boolean hasNewPrice;

    /**
     * Leaves newPrice null and hasNewPrice false; getAllQuotesCars fills both from the row after
     * construction.
     */
    public QuotesMyCarModel(int csId, String currentPrice) {
        this.csId = csId;
        this.currentPrice = currentPrice;
    }

    public int getCsId() {
        return csId;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public void setHasNewPrice(boolean hasNewPrice) {
        this.hasNewPrice = hasNewPrice;
    }

    /** Every saved car, in the order saved. */
    public static List<QuotesMyCarModel> getAllQuotesCars(Context context) {
        List<QuotesMyCarModel> list = new ArrayList<QuotesMyCarModel>();
        DBHelper helper = new DBHelper(context);
        try {
            // The cursor indexes 0 to 3 follow the SELECT column order. ORDER BY rowid returns
            // rows in the order insertListCars added them.
            Cursor c = helper.getReadableDatabase().rawQuery(
                    "SELECT cs_id, current_price, new_price, has_new_price FROM " + TABLE
                            + " ORDER BY rowid", null);
            try {
                while (c.moveToNext()) {
                    QuotesMyCarModel model = new QuotesMyCarModel(c.getInt(0), c.getString(1));
                    model.newPrice = c.getString(2);
                    // Any nonzero stored value reads as true.
                    model.hasNewPrice = c.getInt(3) != 0;
                    list.add(model);
                }
            } finally {
                // The cursor is closed before the helper, even when reading a row throws.
                c.close();
            }
        } finally {
            helper.close();
        }
        return list;
    }

    public static void clearAllCars(Context context) {
        DBHelper helper = new DBHelper(context);
        try {
            // A null where clause deletes every row but keeps the table, so later inserts need no
            // onCreate.
            helper.getWritableDatabase().delete(TABLE, null, null);
        } finally {
            helper.close();
        }
    }

    /** Saves the cars, after those already saved, in one transaction. */
    public static void insertListCars(Context context, List<QuotesMyCarModel> cars) {
        DBHelper helper = new DBHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // If an exception leaves the loop, endTransaction runs without
            // setTransactionSuccessful and every row from this call is rolled back. An empty list
            // commits nothing.
            db.beginTransaction();
            try {
                for (QuotesMyCarModel car : cars) {
                    ContentValues values = new ContentValues();
                    values.put("cs_id", car.csId);
                    values.put("current_price", car.currentPrice);
                    values.put("new_price", car.newPrice);
                    // The flag is written as 1 or 0, which matches the "1" that hasNewPrice
                    // searches for.
                    values.put("has_new_price", car.hasNewPrice ? 1 : 0);
                    db.insert(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            helper.close();
        }
    }

    /** True while a saved car is flagged as having a new price. */
    public static boolean hasNewPrice(Context context) {
        DBHelper helper = new DBHelper(context);
        try {
            // The bound "1" is text, and SQLite's INTEGER column affinity converts it so it
            // matches the stored 1. LIMIT 1 stops at the first match. moveToFirst is true only if
            // a row came back, so an empty table gives false.
            Cursor c = helper.getReadableDatabase().rawQuery(
                    "SELECT 1 FROM " + TABLE + " WHERE has_new_price = ? LIMIT 1",
                    new String[] { "1" });
            try {
                return c.moveToFirst();
            } finally {
                c.close();
            }
        } finally {
            helper.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // Uses the application context because a helper is made on every call. The database is
            // my_car.db at version 1.
            super(context.getApplicationContext(), "my_car.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table has no key, so inserting the same cs_id twice stores two rows.
            db.execSQL("CREATE TABLE " + TABLE
                    + " (cs_id INTEGER, current_price TEXT, new_price TEXT, has_new_price INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
