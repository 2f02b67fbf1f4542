/*
 * Static lookups of device and package facts: the server URL and key come straight from NetLib,
 * while the device id, Wi-Fi MAC, version name, channel meta-data, connectivity and
 * signing-certificate MD5 are read from Android system services and the package manager. The
 * lookups turn the failures they catch into null or an empty string, so callers check results
 * instead of catching.
 */
package com.android.cybcarprice.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.android.cybcarprice.netlib.NetLib;

public class NetTools {

    private static final String TAG = "NetTools";

    public static String getServerUrl() {
        return NetLib.getServerUrl();
    }

    public static String getSecrectKey() {
        return NetLib.getSecrectKey();
    }

    /** The device id, or null where the device gives none (or the permission is missing). */
    public static String getIMEI(Context context) {
        // getDeviceId throws a SecurityException when the phone-state permission is missing; the
        // broad catch logs it and answers null like any other failure.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            // An empty id is folded into null, so callers have one case to test.
            return imei == null || imei.length() == 0 ? null : imei;
        } catch (Exception e) {
            LogUtil.w(TAG, "no device id: " + e);
            return null;
        }
    }

    /** The Wi-Fi MAC address, or null where none can be read. */
    public static String getLocalMacAddress(Context context) {
        try {
            // The Wi-Fi manager is fetched through the application context, so it does not hold on
            // to an Activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            LogUtil.w(TAG, "no mac address: " + e);
            return null;
        }
    }

    /** The manifest's versionName, "" if it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The manifest meta-data UMENG_CHANNEL (may be Chinese), "" if missing. */
    public static String getChannelNumber(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; get returns Object because
            // a numeric value is parsed as a number, and toString turns 1001 into "1001".
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no active network, and isConnected is true only once
        // the link can carry data, not while it is still connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** MD5 of the app's first signing certificate, "" when the app has none. */
    @SuppressWarnings("deprecation")
    public static String getAppKeyMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, through MD5Util.md5(byte[]), so the result is
            // 32 lowercase hex characters or "".
            return MD5Util.md5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
