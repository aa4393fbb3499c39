package com.smaato.soma.banner;

import android.content.Context;
import android.webkit.WebView;

import com.smaato.soma.BannerView;

/** Stand-in for the ad SDK's rich-media video player (the ad service is not rebuilt). */
public class VideoPlayer {

    public VideoPlayer(Context context) {
    }

    public void setBannerView(BannerView bannerView) {
    }

    public void setWebView(WebView webView) {
    }
}
