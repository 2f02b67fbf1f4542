/*
 * Loads the native "netlib" library when the class initialises and exposes its native entry
 * points: uninstall watching, secret key, server URLs and a GET call. Java helpers pick a
 * launchable browser from a fixed package list, read the current user's serial number by
 * reflection, and build a signed uninstall-survey URL. The browser lookup relies on sBrowserSet,
 * which the second static block fills from sBrowsers during class initialisation, before any
 * method can run. The survey URL signs its parameters with the private md5 helper.
 */
package com.android.cybcarprice.netlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.cybcarprice.Models.UserInfo;
import com.android.cybcarprice.util.LogUtil;
import com.android.cybcarprice.util.NetTools;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;

public class NetLib {
	static {
		// If the library cannot be loaded, class initialisation throws UnsatisfiedLinkError, and
		// after that every use of NetLib fails, including the pure-Java helpers.
		System.loadLibrary("netlib");
	}

	private static final String TAG = "NetLib";

	private static String[] sBrowsers = {
			"com.UCMobile",
			"com.tencent.mtt", 
			"com.oupeng.mini.android", 
			"com.qihoo.browser", 
			"com.baidu.browser.apps", 
			"org.mozilla.firefox", 
			"com.dolphin.browser.xf", 
			"com.android.chrome", 
			"com.android.browser" };

	/**
	 * Set view of sBrowsers, so the check for each installed package is a hash lookup instead of a
	 * scan of the array.
	 */
	static HashSet<String> sBrowserSet = new HashSet<String>();

	public static native void watchUninstall(String serverUrl, String uid,
			String ver, String channel);

	public static native String getSecrectKey();

	public static native String getServerUrl();

	public static native String getNewServerUrl();

	public static native int get(String url);
	
	static {
		for(String b : sBrowsers){
			sBrowserSet.add(b);
		}
	}
	
	/**
	 * Match order follows the PackageManager's list, not sBrowsers. The first listed browser that
	 * has a launch intent wins. Returns null if the list is null or no listed browser can be
	 * launched.
	 */
	public static String getAvailableBrowser(Context context) {
		String componentName = null;
		PackageManager packageMgr = context.getPackageManager();
		List<PackageInfo> packageList = packageMgr.getInstalledPackages(0);
		if (packageList == null)
			return componentName;

		for (PackageInfo packageItem : packageList) {
			if (sBrowserSet.contains(packageItem.packageName)){
				Intent intent = packageMgr.getLaunchIntentForPackage(packageItem.packageName); 
				if(intent != null){
					ComponentName component = intent.getComponent();
					// For example, package "com.android.chrome" with launch class "a.B" gives
					// "com.android.chrome/a.B".
					componentName = component.getPackageName() + "/" + component.getClassName();
					Log.d(TAG, componentName);
					return componentName;
				}
			}
		}

		return componentName;
	}

	/**
	 * Every reflection failure, a missing method or a failed invoke alike, is caught and printed,
	 * so the caller gets null instead of an exception.
	 */
	public static String getUserSerial(Context context) {
		String userSerial = null;

		Object userManager = context.getSystemService("user");
		if (userManager == null) {
			Log.e(TAG, "userManager not exsit !!!");
			return userSerial;
		}

		try {
			Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle");
			// myUserHandle is static, so the receiver passed to invoke is ignored.
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class);
			Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser",
					myUserHandle.getClass());
			// The cast unboxes the result. A null return would throw NullPointerException, which
			// the catch below also turns into a null result.
			long userSerialNum = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
			userSerial = String.valueOf(userSerialNum);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userSerial;
	}

	/**
	 * Returns null before any signing if the device has no uid yet. Otherwise the query adds, in
	 * order: m, uid, ver, channel, key, tagversion, checkKey.
	 */
	public static String getUninstallSurveryUrl(Context context){
		String command = "uninstall_survey";
		String url = NetTools.getServerUrl();
		// A "?" at index 0 counts as no query string, so "?m=" is appended.
		if (url.indexOf("?") > 0) {
			url = url + "&m=" + command;
		} else {
			url = url + "?m=" + command;
		}
		
		String uid = UserInfo.getUid(context);
		if(uid == null){
			LogUtil.w(TAG, "has not auto register..");
			return null;
		}else{
			url += "&uid=" + uid;
		}
		
		String ver = NetTools.getVersionName(context);
		url = url + "&ver=" + ver;

		String channel = NetTools.getChannelNumber(context);
		String channelEncode;
		try {
			channelEncode = URLEncoder.encode(channel, "UTF-8");
		} catch (UnsupportedEncodingException e) { 
			channelEncode = channel;
		}
		url = url + "&channel=" + channelEncode;

		// the key is signed over the raw (unencoded) channel
		String key = uid + NetTools.getSecrectKey() + ver + channel;
		key = md5(key);
		url = url + "&key=" + key;
		url += "&tagversion=va";
		
		String appkeymd5 = NetTools.getAppKeyMd5(context);
		int md5length = appkeymd5.length();
		// The app-key MD5 is split in half with uid placed between the halves. For odd lengths the
		// second half gets the extra character. For example "abcd" with uid "7" gives "ab7cd".
		String preapkkey = appkeymd5.substring(0, md5length / 2);
		String postapkkey = appkeymd5.substring(md5length / 2);
		String checkKey = preapkkey + uid + postapkkey;
		url += "&checkKey=" + md5(checkKey);
		
		return url;
	}

	
	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters long. Returns null for null
	 * input or if no MD5 digest is available.
	 */
	private static String md5(String str) {  

        String strMD5 = null;  

        // 如果解析的原字符串为空,返回null  
        if (null == str) {  

            return null;  

        }  

        MessageDigest md;   

        try {  

            // 获得MD5算法的 MessageDigest 对象  
            md = MessageDigest.getInstance("MD5");  

        } catch (Exception e) {  

            e.printStackTrace();  

            return null;  

        }  

 

        try {  

            // 使用指定的 UTF-8 字符编码把字符串写入 MD5 的更新摘要  

            md.update(str.getBytes("utf-8"));  

        } catch (UnsupportedEncodingException e) {  

            // 如果指定的不支持 UTF-8 字符编码失败了,我们使用平台默认的字符编码java.nio.charset.Charset.defalutCharset()  
            md.update(str.getBytes());  

        }  

        byte b[] = md.digest();  

        int i;  

        StringBuffer sb = new StringBuffer();  

        for (int offset = 0; offset < b.length; offset++) {  

            i = b[offset];  

            // Java bytes are signed, so adding 256 maps -1 to 255 before hex conversion.
            if (i < 0)  

                i += 256;  

            // Pads single-digit values so each byte always yields two characters, for example 10
            // becomes "0a".
            if (i < 16)  

                sb.append("0");  

            sb.append(Integer.toHexString(i));  

        }  

 

        strMD5 = sb.toString();  

 

        return strMD5;  

    }
}
