package com.smaato.soma;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad SDK's banner view (the ad service is not rebuilt): the layout that holds a
 * banner's WebView and gives the renderer the banner's size.
 */
public class BannerView extends RelativeLayout {

    public BannerView(Context context) {
        super(context);
    }
}
