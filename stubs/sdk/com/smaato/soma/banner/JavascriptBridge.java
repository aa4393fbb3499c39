package com.smaato.soma.banner;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * Stand-in for the ad SDK's JavaScript bridge (the ad service is not rebuilt): the
 * "smaato_bridge" object that an ad's page calls when it is tapped.
 */
public class JavascriptBridge {

    public JavascriptBridge(Handler handler, Context context, HtmlBannerRenderer renderer) {
    }

    @JavascriptInterface
    public void legacyExpand() {
        Log.d("JavascriptBridge", "legacyExpand");
    }
}
