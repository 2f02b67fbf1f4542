package com.android.cybcarprice.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One memory cache of decoded bitmaps for the whole app, keyed by drawable resource id.
 */
public class ImageCacheUtil {

    private static ImageCacheUtil sInstance;

    private LruCache<Integer, Bitmap> mMemoryCache;

    private ImageCacheUtil() {
        // An eighth of the heap, counted in KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCacheUtil getLruCacheImageUtil(Context context) {
        if (sInstance == null) {
            sInstance = new ImageCacheUtil();
        }
        return sInstance;
    }

    public Bitmap getBitmapFromCache(int key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemoryCache(int key, Bitmap bitmap) {
        if (bitmap != null && getBitmapFromCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
