/*
 * Engine that reports an ad statistic for a given ad id and ad code. It sets mHttpMethod to 1 and
 * uses ad_cpc_statistics as the command unless the caller passes one, such as CLICK. The command
 * is used both for the URL and for the BaseResultData that parses the reply.
 */
package com.android.cybcarprice.network.engine;

import android.content.Context;

import com.android.cybcarprice.network.resultdata.BaseResultData;

public class ADCPCNetEngine extends BaseNetEngine {
    private String adId;

    private String adCode;

    private String cmd;

    public static final String CLICK = "ad_click_statistics";

    private static final String CMD = "ad_cpc_statistics";

    public ADCPCNetEngine(String adId, String adCode, String cmd) {
        this.mHttpMethod = 1;
        this.adId = adId;
        this.adCode = adCode;
        this.cmd = cmd;
        this.mResultData = new BaseResultData(cmd);
    }

    public ADCPCNetEngine(String adId, String adCode) {
        this.mHttpMethod = 1;
        this.adId = adId;
        this.adCode = adCode;
        this.cmd = CMD;
        this.mResultData = new BaseResultData(CMD);
    }

    @Override
    protected String getCommand() {
        return cmd;
    }

    /**
     * Builds on the base URL from BaseNetEngine.getHttpUrl and adds the ad_id and ad_code
     * parameters. If the base URL is null, null is returned.
     */
    @Override
    protected String getHttpPostData(Context context) {
        String url = super.getHttpUrl(context);
        if (url == null) {
            return null;
        } else {
            StringBuffer sbUrl = new StringBuffer(url);
            // A "?" at index 0 counts as no query string, matching the other URL builders.
            if (url.indexOf("?") > 0) {
                sbUrl.append("&");
            } else {
                sbUrl.append("?");
            }
            sbUrl.append("ad_id=").append(adId).append("&ad_code=").append(adCode);
            return sbUrl.toString();
        }
    }

}
