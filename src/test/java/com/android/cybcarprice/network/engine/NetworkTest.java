package com.android.cybcarprice.network.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.net.Uri;

import com.android.cybcarprice.Models.UserInfo;
import com.android.cybcarprice.TestSupport;
import com.android.cybcarprice.network.task.NetTask;
import com.android.cybcarprice.util.ActivityUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Device registration and ad statistics against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @After
    public void stopServer() {
        System.clearProperty("netlib.secret.key");
        if (server != null) {
            server.stop();
        }
    }

    public static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void appStartRegistersOnceWithKeyOverRawChannel() throws Exception {
        System.setProperty("netlib.secret.key", "s3cret");
        server = TestSupport.startServer();
        app.onCreate();
        TestSupport.waitFor(() -> UserInfo.getUid(app) != null);
        String uid = UserInfo.getUid(app);

        String url = new AutoRegisterNetEngine(app).getHttpUrl(app);
        String query = url.substring(url.indexOf('?') + 1);
        assertEquals(true, query.contains("&channel=%E5%AE%98%E6%96%B9&"));
        String imei = Uri.parse(url).getQueryParameter("imei");
        assertNotEquals("null", imei);
        assertEquals(md5(imei + "s3cret" + "1.0" + "官方"), Uri.parse(url).getQueryParameter("key"));

        // A registered app doesn't register again on start.
        int registrations = server.count("register", null, null);
        app.onCreate();
        Thread.sleep(300);
        assertEquals(registrations, server.count("register", null, null));
        assertEquals(uid, UserInfo.getUid(app));
    }

    @Test
    public void adStatisticsAreCountedAndFailuresReported() throws Exception {
        server = TestSupport.startServer();
        List<String> results = new ArrayList<>();
        NetTask.NetTaskListener listener = new NetTask.NetTaskListener() {
            public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
                results.add("ok" + engine.getResultData().getErrorCode());
            }

            public void onTaskRunError(int tag) {
                results.add("error");
            }

            public void onTaskRunCanceled(int tag) {
            }
        };
        ActivityUtil.requestData(app, new ADCPCNetEngine("7", "c1"), listener);
        ActivityUtil.requestData(app, new ADCPCNetEngine("7", "c2", ADCPCNetEngine.CLICK), listener);
        TestSupport.waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList("ok0", "ok0"), results);
        assertEquals(1, server.count("ad_cpc_statistics", "7", "c1"));
        assertEquals(1, server.count("ad_click_statistics", "7", "c2"));
        assertEquals(0, server.count("ad_cpc_statistics", "7", "c2"));

        server.stop();
        server = null;
        ActivityUtil.requestData(app, new ADCPCNetEngine("7", "c1"), listener);
        TestSupport.waitFor(() -> results.size() == 3);
        assertEquals("error", results.get(2));
    }
}
