package com.android.cybcarprice.netlib;

import static com.android.cybcarprice.network.engine.NetworkTest.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Process;
import android.os.UserManager;

import com.android.cybcarprice.Models.UserInfo;
import com.android.cybcarprice.TestSupport;
import com.android.cybcarprice.network.engine.AutoRegisterNetEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Scanner;

import stubserver.StubServer;

/** NetLib's helpers as a caller calls them. */
@RunWith(RobolectricTestRunner.class)
public class NetLibTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void surveyUrlAfterRegistrationIsSignedAndOpens() throws Exception {
        assertNull(NetLib.getUninstallSurveryUrl(app));
        byte[] cert = {1, 2, 3, 4};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature(cert)};
        System.setProperty("netlib.secret.key", "k9");
        StubServer server = TestSupport.startServer();
        try {
            new AutoRegisterNetEngine(app).request(app);
            String uid = UserInfo.getUid(app);
            String appKey = String.format("%032x",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
            String url = NetLib.getUninstallSurveryUrl(app);
            assertEquals(server.apiUrl() + "?m=uninstall_survey&uid=" + uid
                    + "&ver=1.0&channel=%E5%AE%98%E6%96%B9&key=" + md5(uid + "k9" + "1.0" + "官方")
                    + "&tagversion=va&checkKey="
                    + md5(appKey.substring(0, 16) + uid + appKey.substring(16)), url);
            String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("survey"));
        } finally {
            System.clearProperty("netlib.secret.key");
            server.stop();
        }
    }

    @Test
    public void browserIsTheListedOneWithALauncher() {
        // The app itself has a launcher but isn't a listed browser.
        assertNull(NetLib.getAvailableBrowser(app));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, "com.UCMobile");
        assertNull(NetLib.getAvailableBrowser(app));
        install(pm, "com.android.chrome");
        ComponentName main = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        assertEquals("com.android.chrome/com.android.chrome.Main", NetLib.getAvailableBrowser(app));
    }

    private static void install(ShadowPackageManager pm, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        pm.installPackage(info);
    }

    @Test
    public void userSerialIsTheUserManagersSerial() {
        shadowOf(app.getSystemService(UserManager.class)).setSerialNumberForUser(Process.myUserHandle(), 42);
        assertEquals("42", NetLib.getUserSerial(app));
    }
}
