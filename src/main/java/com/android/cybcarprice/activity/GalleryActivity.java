/*
 * Shows full-size car pictures one page at a time. BaseActivity calls getIntentData before
 * initView, so mList and mCurrentIndex are set before the adapter and start page are used. The
 * ViewPager asks GalleryAdapter for pages as the user swipes. Each new page starts its own
 * download thread through loadImage. That thread sends progress and the final bitmap or error
 * through mHandler, because views may only be changed on the main thread.
 */
package com.android.cybcarprice.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.cybcarprice.Models.car.PicModel;
import com.android.cybcarprice.R;
import com.android.cybcarprice.util.LogUtil;
import com.android.cybcarprice.view.ProgressImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Pages through the pictures in "images", starting at the one-based "current_index". Each page
 * downloads its picture, filling a ProgressImageView meanwhile; a failed download shows its error
 * image.
 */
public class GalleryActivity extends BaseActivity {

    /**
     * Never null after getIntentData; an empty list gives a pager with no pages.
     */
    private ArrayList<PicModel> mList;
    /** Zero-based page to open on. */
    private int mCurrentIndex;
    private ViewPager mViewPager;
    /**
     * Bound to the main looper, so runnables posted from download threads change views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutResId() {
        return R.layout.gallery_layout;
    }

    @Override
    protected void getIntentData() {
        // Reads a Parcelable list of PicModel under "images"; a missing extra falls back to an
        // empty list.
        mList = getIntent().getParcelableArrayListExtra("images");
        if (mList == null) {
            mList = new ArrayList<PicModel>();
        }
        // "current_index" is one-based: 1 is the first picture.
        mCurrentIndex = getIntent().getIntExtra("current_index", 1) - 1;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.gallery_layout_pager);
        mViewPager.setAdapter(new GalleryAdapter());
        // ViewPager clamps the index into range. For example, "current_index" 3 opens page 2, and
        // a passed 0 becomes -1, which is clamped to page 0.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    @Override
    protected void initData() {

    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own inflated view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attach set to false because PagerAdapter requires instantiateItem to
            // add the page itself, which happens below.
            View page = LayoutInflater.from(GalleryActivity.this)
                    .inflate(R.layout.big_image_browse_layout, container, false);
            ImageView imageView = (ImageView) page.findViewById(R.id.big_image_browse_gestureimageview);
            ProgressImageView progressView = (ProgressImageView) page.findViewById(R.id.big_image_browse_progress_view);
            // Nothing is cached, so a page destroyed and built again downloads its picture again.
            loadImage(mList.get(position).getUrl(), imageView, progressView);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Downloads one picture on a background thread. The progress view follows the bytes read
     * against the content length, then is hidden behind the picture; on failure it shows its
     * error image.
     */
    private void loadImage(final String url, final ImageView imageView, final ProgressImageView progressView) {
        // Starts each new page's progress at zero before its thread begins.
        progressView.setProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // The length is -1 when the server sends none; progress updates are then
                        // skipped and the view jumps to 100 at the end.
                        int length = conn.getContentLength();
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            if (length > 0) {
                                // Multiplying as a long avoids int overflow on large files. For
                                // example, 8192 of 32768 bytes gives 8192 * 100 / 32768 = 25.
                                postProgress(progressView, (int) (out.size() * 100L / length));
                            }
                        }
                        in.close();
                        // decodeByteArray returns null for bytes that are not an image, which
                        // leads to the same error view as an exception.
                        bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, including a bad URL or an HTTP error status, leaves bitmap
                    // null.
                    LogUtil.w("GalleryActivity", "picture failed: " + url + " " + e);
                }
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result from either failure path shows the error image and leaves
                        // the progress view visible.
                        if (result == null) {
                            progressView.showError(true);
                        } else {
                            // Progress is set to 100 before the view is hidden, so it does not
                            // stop short when no length was given.
                            progressView.setProgress(100);
                            progressView.setVisibility(View.GONE);
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts one update per 4096-byte read, so a large picture queues many small runnables.
     */
    private void postProgress(final ProgressImageView progressView, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                progressView.setProgress(progress);
            }
        });
    }
}
