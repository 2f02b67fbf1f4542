/*
 * Drives CarImagesActivity and GalleryActivity against a StubServer started before each test from
 * the shipped data, whose URL TestSupport writes to netlib.server.url. Each test opens an activity
 * through its intent extras, then polls with TestSupport.waitFor while the main looper idles,
 * until the asynchronous load shows its result: a filled grid and gallery page, an error view with
 * retry, or an error image.
 */
package com.android.cybcarprice.activity.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cybcarprice.Models.car.PicModel;
import com.android.cybcarprice.R;
import com.android.cybcarprice.TestSupport;
import com.android.cybcarprice.activity.GalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubserver.StubServer;

/** The car image grid (shipped stub data: car 12 has three pictures) and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class CarImagesActivityTest {

    /**
     * Reassigned by the retry test after it stops the first server, so tearDown stops whichever
     * server is current.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs create, start and resume, so loading has begun when this returns; "12" has
     * pictures in the data and "999" has none.
     */
    private CarImagesActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarImagesActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(CarImagesActivity.class, i).setup().get();
    }

    private static boolean thumbnailsShown(GridView grid) {
        // GridView only creates its children during layout, so each poll measures and lays it out
        // in a 480 by 800 box before counting.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        // A null drawable marks a thumbnail still loading; true needs all three of car 12's
        // thumbnails drawn.
        return grid.getChildCount() == 3;
    }

    @Test
    public void knownIdFillsGridAndTapOpensGalleryOnThatPicture() throws Exception {
        CarImagesActivity a = open("12");
        GridView grid = a.findViewById(R.id.gv_car_images);
        TestSupport.waitFor(() -> thumbnailsShown(grid));
        assertEquals(View.GONE, a.findViewById(R.id.wait_view_layout).getVisibility());
        assertEquals(a.getString(R.string.car_images), ((TextView) a.findViewById(R.id.title_text)).getText());

        // Position 2 is the third picture; the started intent carries current_index 3, one more
        // than the position, which the gallery turns back into page 2.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("current_index", 0));
        ArrayList<PicModel> images = next.getParcelableArrayListExtra("images");
        assertEquals(3, images.size());
        assertTrue(images.get(2).getUrl().endsWith("/pics/blue.png"));

        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        ViewPager pager = g.findViewById(R.id.gallery_layout_pager);
        assertEquals(2, pager.getCurrentItem());
        View page = pager.getChildAt(0); // the current page is added first
        TestSupport.waitFor(() -> page.findViewById(R.id.big_image_browse_progress_view).getVisibility() == View.GONE);
        // mProgress is read by reflection; 100 means the page's download completed before the
        // progress view hid.
        assertEquals(100, (int) ReflectionHelpers.getField(page.findViewById(R.id.big_image_browse_progress_view), "mProgress"));
        assertNotNull(((ImageView) page.findViewById(R.id.big_image_browse_gestureimageview)).getDrawable());

        // The title bar's back button finishes the activity.
        a.findViewById(R.id.title_left_imagebutton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownIdOrStoppedServerShowsErrorWhoseRetryLoadsAgain() throws Exception {
        View retry = open("999").findViewById(R.id.wait_view_layout_button);
        TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // With the server stopped the request cannot connect, and the activity shows the error
        // view with its retry button, as for an unknown id.
        server.stop();
        CarImagesActivity a = open("12");
        View button = a.findViewById(R.id.wait_view_layout_button);
        TestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.wait_view_layout).getVisibility());

        // The new server gets a new free port, and startServer repoints netlib.server.url before
        // the retry is clicked.
        server = TestSupport.startServer();
        button.performClick();
        // The retry button hides at once on click, before any reply arrives.
        assertEquals(View.GONE, button.getVisibility());
        GridView grid = a.findViewById(R.id.gv_car_images);
        TestSupport.waitFor(() -> thumbnailsShown(grid));
        assertEquals(View.GONE, a.findViewById(R.id.wait_view_layout).getVisibility());
    }

    @Test
    public void pictureThatFailsToDownloadShowsErrorImage() throws Exception {
        ArrayList<PicModel> list = new ArrayList<PicModel>();
        String pics = server.apiUrl().replace("/api", "/pics/");
        // The test expects missing.png to fail to download while blue.png loads.
        list.add(new PicModel(pics + "missing.png"));
        list.add(new PicModel(pics + "blue.png"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putParcelableArrayListExtra("images", list).putExtra("current_index", 1);
        ViewPager pager = Robolectric.buildActivity(GalleryActivity.class, i).setup().get()
                .findViewById(R.id.gallery_layout_pager);
        // current_index 1 opens page 0, the failing picture.
        assertEquals(0, pager.getCurrentItem());
        // The pager adds the current page first.
        View progress = pager.getChildAt(0).findViewById(R.id.big_image_browse_progress_view);
        // mShowError is read by reflection; the progress view stays visible to draw the error
        // image.
        TestSupport.waitFor(() -> (boolean) ReflectionHelpers.getField(progress, "mShowError"));
        assertEquals(View.VISIBLE, progress.getVisibility());
    }
}
