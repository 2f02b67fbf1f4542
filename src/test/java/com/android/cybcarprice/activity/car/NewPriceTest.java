/*
 * Checks the new-price request CarQuotesMainActivity makes on start: changed prices for saved cars
 * are flagged and the my-cars red point shows, no saved cars means no request, and a reply with a
 * nonzero errorCode changes nothing. Replies come from a StubServer over a temporary prices file
 * or from a one-reply HttpServer; each points netlib.server.url at itself, and stopServers stops
 * whichever was started.
 */
package com.android.cybcarprice.activity.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

import com.android.cybcarprice.Models.car.QuotesMyCarModel;
import com.android.cybcarprice.R;
import com.android.cybcarprice.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewPriceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubServer stub;
    private HttpServer fake;
    /**
     * Counted on the HttpServer's own thread and read by the polling test thread, hence atomic.
     */
    private final AtomicInteger priceRequests = new AtomicInteger();

    @After
    public void stopServers() {
        if (stub != null) stub.stop();
        if (fake != null) fake.stop(0);
    }

    @Test
    public void changedPriceIsFlaggedAndRedPointShows() throws Exception {
        // Each line maps a car id to its current price: car 12 is now 21.5, car 34 still 20.0.
        stub("12=21.5\n34=20.0\n");
        save(new QuotesMyCarModel(12, "20"), new QuotesMyCarModel(34, "20"));

        ActivityController<CarQuotesMainActivity> c = start();
        // The point is still hidden right after start, before the price reply has arrived.
        assertEquals(View.GONE, redPoint(c).getVisibility());
        TestSupport.waitFor(() -> QuotesMyCarModel.hasNewPrice(ctx));

        List<QuotesMyCarModel> cars = QuotesMyCarModel.getAllQuotesCars(ctx);
        assertEquals(2, cars.size());
        assertEquals(12, cars.get(0).getCsId());
        // Car 12 was saved at "20" and the server says "21.5", so its new price is recorded.
        assertEquals("21.5", cars.get(0).getNewPrice());
        assertNull(cars.get(1).getNewPrice()); // "20" against "20.0" is unchanged
        // Pausing and resuming makes the activity read the flag again and show the point.
        c.pause().resume();
        assertEquals(View.VISIBLE, redPoint(c).getVisibility());
    }

    @Test
    public void nothingSavedSendsNoRequest() throws Exception {
        stub("12=21.5\n");
        start();
        // Gives a request that might still be coming time to arrive before the count of zero is
        // checked.
        settle();
        assertEquals(0, stub.count("get_new_price", null, null));
    }

    @Test
    public void errorReplyChangesNothing() throws Exception {
        // errorCode 1 arrives with a price that would otherwise flag car 12.
        fakeServer("{\"errorCode\":1,\"data\":[{\"id\":12,\"price\":\"21.5\"}]}");
        save(new QuotesMyCarModel(12, "20"));
        ActivityController<CarQuotesMainActivity> c = start();
        // First waits for the request to arrive, then settles so the reply is fully handled before
        // checking.
        TestSupport.waitFor(() -> priceRequests.get() == 1);
        settle();

        assertFalse(QuotesMyCarModel.hasNewPrice(ctx));
        assertNull(QuotesMyCarModel.getAllQuotesCars(ctx).get(0).getNewPrice());
        c.pause().resume();
        assertEquals(View.GONE, redPoint(c).getVisibility());
    }

    private void stub(String prices) throws Exception {
        File dir = tmp.getRoot();
        Files.write(new File(dir, "prices.properties").toPath(), prices.getBytes());
        stub = TestSupport.startServer(dir);
    }

    private void save(QuotesMyCarModel... cars) {
        QuotesMyCarModel.insertListCars(ctx, Arrays.asList(cars));
    }

    private static ActivityController<CarQuotesMainActivity> start() {
        return Robolectric.buildActivity(CarQuotesMainActivity.class).setup();
    }

    private static View redPoint(ActivityController<CarQuotesMainActivity> c) {
        TabHost tabHost = c.get().findViewById(R.id.carquotes_tab_host);
        return shadowOf(shadowOf(tabHost).getSpecByTag(c.get().getString(R.string.quotes_my_cars)))
                .getIndicatorAsView().findViewById(R.id.iv_red_point);
    }

    /** A server giving every request this reply; it counts get_new_price requests. */
    private void fakeServer(String reply) throws Exception {
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/api", ex -> {
            // getQuery is null when the URL has no query; String.valueOf turns that into "null",
            // so contains just answers false.
            if (String.valueOf(ex.getRequestURI().getQuery()).contains("m=get_new_price")) {
                priceRequests.incrementAndGet();
            }
            byte[] body = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        fake.start();
        System.setProperty("netlib.server.url",
                "http://127.0.0.1:" + fake.getAddress().getPort() + "/api");
    }

    /** Lets a reply and any rewrite it started finish. */
    private static void settle() throws InterruptedException {
        // The condition turns true 500 ms on, well within waitFor's 10 s, and meanwhile the main
        // looper keeps being idled so posted results run.
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }
}
