package com.drasalix.FacebookPlugin;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;

/**
 * Shows the page "url", such as a YouTube video, inside the plugin.
 */
public class WebViewActivity extends AppBuilderModuleMainAppCompat {

    @Override
    public void create() {
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
