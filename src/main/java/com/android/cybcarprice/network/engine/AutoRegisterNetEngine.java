/*
 * Engine for automatic user registration. It sets mHttpMethod to 0 and parses the reply with
 * AutoRegisterResultData. It replaces the base URL building with its own signed URL carrying the
 * register command, a device id, the app version and the channel.
 */
package com.android.cybcarprice.network.engine;

import android.content.Context;

import com.android.cybcarprice.network.resultdata.AutoRegisterResultData;
import com.android.cybcarprice.util.MD5Util;
import com.android.cybcarprice.util.NetTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 自动注册用户信息的网络引擎
 */
public class AutoRegisterNetEngine extends BaseNetEngine {

    public AutoRegisterNetEngine(Context context) {
        this.mHttpMethod = 0;
        this.mResultData = new AutoRegisterResultData(context);
    }

    @Override
    protected String getCommand() {
        return "register";
    }

    /**
     * Builds the whole URL here instead of calling the base getHttpUrl. The key is the md5 of
     * device id + secret + ver + raw channel.
     */
    @Override
    protected String getHttpUrl(Context context) {
        String url = NetTools.getServerUrl();
        if (url.indexOf("?") > 0) {
            url = url + "&m=" + getCommand();
        } else {
            url = url + "?m=" + getCommand();
        }
        String imei = NetTools.getIMEI(context);
        // When no IMEI is available, the local MAC address is used as the device id, both in the
        // imei parameter and in the key.
        if (imei == null) {
            imei = NetTools.getLocalMacAddress(context);
        }
        url = url + "&imei=" + imei;
        String ver = NetTools.getVersionName(context);
        url = url + "&ver=" + ver;

        String channel = NetTools.getChannelNumber(context);
        //channel渠道号可能有中文，url转义当时最简单的处理方式
        String channelEncode;
        try {
            channelEncode = URLEncoder.encode(channel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            channelEncode = channel;
        }
        url = url + "&channel=" + channelEncode;

        // the key is signed over the raw (unencoded) channel
        String key = imei + NetTools.getSecrectKey() + ver + channel;
        
        key = MD5Util.md5(key);
        url = url + "&key=" + key;
        url += "&tagversion=va";

        return url;
    }
}
