/*
 * Feeds the car image grid. getView shows whatever thumbnail is cached for a URL and starts at
 * most one download per URL. A background thread decodes the picture and posts it back. The main
 * thread stores it in mBitmaps and calls notifyDataSetChanged, so the grid redraws from the cache.
 * mBitmaps is read and written only in getView and the posted runnable, both on the main thread,
 * so the HashMap needs no locking.
 */
package com.android.cybcarprice.adapter.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.cybcarprice.Models.car.PicModel;
import com.android.cybcarprice.R;
import com.android.cybcarprice.util.LogUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The car image grid: one car_image_item per picture, its thumbnail downloaded on a background
 * thread.
 */
public class CarImagesAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PicModel> mList;
    /** Thumbnails by address; an address is present (maybe null) once its download started. */
    private HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CarImagesAdapter(Context context, ArrayList<PicModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled cell when one is given and inflates a new one only otherwise.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.car_image_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_car);
        String url = mList.get(position).getUrl();
        // Setting null while loading clears the picture a recycled cell showed for another URL.
        imageView.setImageBitmap(mBitmaps.get(url));
        if (!mBitmaps.containsKey(url)) {
            // The null placeholder goes in before the thread starts, so repeated getView calls for
            // the same URL do not start extra downloads.
            mBitmaps.put(url, null);
            loadThumbnail(url);
        }
        return convertView;
    }

    /**
     * Downloads one thumbnail, then redraws the grid so whichever cell shows it now gets it.
     */
    private void loadThumbnail(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        // decodeStream returns null for data that is not an image.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    LogUtil.w("CarImagesAdapter", "thumbnail failed: " + url + " " + e);
                }
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download is stored as null, so containsKey stays true and that
                        // URL is never downloaded again.
                        mBitmaps.put(url, result);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
