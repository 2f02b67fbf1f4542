/*
 * Exercises CarQuotesMainActivity: four tabs and their fragments, the my-cars red point that
 * follows saved cars with a new price, guides shown once, the double back press, and what a
 * location result writes to settings. ShadowAMapLocationClient keeps the activity's location
 * callback in a static listener, so a test delivers a result by calling onLocationChanged itself.
 */
package com.android.cybcarprice.activity.car;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.cybcarprice.CheyibaiApp;
import com.android.cybcarprice.Models.car.QuotesMyCarModel;
import com.android.cybcarprice.R;
import com.android.cybcarprice.TestSupport;
import com.android.cybcarprice.fragment.car.*;
import com.android.cybcarprice.util.CityDAO;
import com.android.cybcarprice.util.PrefTools;
import com.android.cybcarprice.util.ShadowAMapLocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
public class CarQuotesMainActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Opens the same settings file PrefTools writes, so the test reads what the activity stored.
     */
    private final SharedPreferences prefs = ctx.getSharedPreferences(PrefTools.PREF_NAME, 0);
    private ActivityController<CarQuotesMainActivity> c;
    /**
     * Listed in tab order; each label is also the tab's tag and the tag of its fragment.
     */
    private static final int[] LABELS = { R.string.quotes_select_car_type,
            R.string.quotes_auto_select, R.string.quotes_reduce_price, R.string.quotes_my_cars };

    /**
     * Both annotations clear the statics before and after each test; a cached position left behind
     * would make the activity skip the location request.
     */
    @Before
    @After
    public void clearStatics() {
        CheyibaiApp.currentPosition = null;
        ShadowAMapLocationClient.listener = null;
    }

    @Test
    public void fourTabsEachShowItsFragment() {
        CarQuotesMainActivity a = start();
        Class<?>[] fragments = { QuotesSelectCarTypeFragment.class, QuotesAutoSelectCarFragment.class,
                QuotesPriceZoneFragment.class, QuotesMyCarFragment.class };
        TabHost host = a.findViewById(R.id.carquotes_tab_host);
        for (int i = 0; i < 4; i++) {
            host.setCurrentTab(i);
            // Switching tabs commits fragment work through the main looper, so the looper is idled
            // before the fragment is looked up.
            shadowOf(a.getMainLooper()).idle();
            String label = a.getString(LABELS[i]);
            assertEquals(label, host.getCurrentTabTag());
            assertEquals(label, ((TextView) tab(i).findViewById(R.id.textview)).getText());
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(label);
            assertTrue(fragments[i].isInstance(f) && f.isVisible());
        }
    }

    @Test
    public void myCarRedPointFollowsNewPrices() {
        start();
        assertEquals(View.GONE, redPoint());
        save(true);
        // Touching the my-cars tab after saving makes the point reflect the new price.
        touch(3);
        assertEquals(View.VISIBLE, redPoint());
        QuotesMyCarModel.clearAllCars(ctx);
        save(false);
        // Pausing and resuming refreshes the point from storage, which now holds one car without a
        // new price.
        c.pause().resume();
        assertEquals(View.GONE, redPoint());
        QuotesMyCarModel.clearAllCars(ctx);
        save(true);
        start();
        assertEquals(View.VISIBLE, redPoint());
    }

    @Test
    public void guidesShowOnceAndATapRemovesThem() {
        // Guides are added as extra children of the content frame, so two children means a guide
        // is on screen and one means none.
        ViewGroup content = (ViewGroup) start().findViewById(R.id.layout_activity_carquotes).getParent();
        touch(1);
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());
        // A second touch of the same tab shows no guide again.
        touch(1);
        assertEquals(1, content.getChildCount());
        // The select-car guide waits for a saved car with a new price.
        touch(0);
        assertEquals(1, content.getChildCount());
        save(true);
        touch(0);
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void backTwiceExitsOnceShowsToast() {
        CarQuotesMainActivity a = start();
        a.onBackPressed();
        // The first back press only shows the toast and keeps the activity; the second finishes
        // it.
        assertEquals("再按一次退出汽车报价", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void locatedCityIsStoredInTheListSpelling() throws Exception {
        start();
        // Error code 0 marks a usable result; failedFixCachesNothing sends 4 and expects nothing
        // kept.
        AMapLocation fix = fix("北京市", 0);
        ShadowAMapLocationClient.listener.onLocationChanged(fix);
        assertSame(fix, CheyibaiApp.currentPosition);
        // The result's "北京市" is stored as the list spells it, "北京", with code 110100.
        assertStored("北京", "110100");

        // Settings and statics are cleared so the second activity requests a location again
        // instead of reusing the first.
        prefs.edit().clear().commit();
        clearStatics();
        start();
        ShadowAMapLocationClient.listener.onLocationChanged(fix("拉萨市", 0));
        // "拉萨市" is stored as given and no code is stored, so reading the code key yields null.
        assertStored("拉萨市", null);
    }

    @Test
    public void failedFixCachesNothing() {
        start();
        ShadowAMapLocationClient.listener.onLocationChanged(fix("北京市", 4));
        assertNull(CheyibaiApp.currentPosition);
        assertTrue(prefs.getAll().toString(), prefs.getAll().isEmpty());
    }

    @Test
    public void cachedPositionSkipsTheRequest() throws Exception {
        CheyibaiApp.currentPosition = fix("上海市", 0);
        start();
        // With a cached position no listener is registered, yet the city is still stored from the
        // cache.
        assertNull(ShadowAMapLocationClient.listener);
        assertStored("上海", "310100");
    }

    private CarQuotesMainActivity start() {
        c = Robolectric.buildActivity(CarQuotesMainActivity.class).setup();
        return c.get();
    }

    private View tab(int i) {
        TabHost host = c.get().findViewById(R.id.carquotes_tab_host);
        return shadowOf(shadowOf(host).getSpecByTag(c.get().getString(LABELS[i])))
                .getIndicatorAsView();
    }

    private void touch(int i) {
        // Only an ACTION_DOWN at 0,0 with zero times is sent; it is enough for the guide and
        // red-point checks.
        tab(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private int redPoint() {
        return tab(3).findViewById(R.id.iv_red_point).getVisibility();
    }

    private void save(boolean hasNewPrice) {
        QuotesMyCarModel car = new QuotesMyCarModel(7, "10");
        car.setHasNewPrice(hasNewPrice);
        QuotesMyCarModel.insertListCars(ctx, Collections.singletonList(car));
    }

    private static AMapLocation fix(String city, int errorCode) {
        AMapLocation fix = new AMapLocation("");
        fix.setCity(city);
        fix.setErrorCode(errorCode);
        return fix;
    }

    private void assertStored(String name, String code) throws Exception {
        // The settings are written asynchronously, so this polls for the ask-user-city key and
        // then checks all four keys.
        TestSupport.waitFor(() -> prefs.contains(PrefTools.KEY_ASK_USER_CITY));
        assertEquals(name, prefs.getString(CityDAO.KEY_LOCATION_CITY_NAME, null));
        assertEquals(code, prefs.getString(CityDAO.KEY_LOCATION_CITY_CODE, null));
        assertEquals(name, prefs.getString("reduceCity", null));
        assertEquals(name, prefs.getString(PrefTools.KEY_ASK_USER_CITY, null));
    }
}
