/*
 * Builds a map page for the courier saved in preferences and shows it in a WebView. The orders
 * come from EntityManager, filtered with a now filter and a courier filter combined in one
 * composite filter. MapWebPageCreator merges those orders into the raw delivery_map HTML template,
 * and the finished page is loaded from a string.
 */
package com.drasalix.delivery;

import android.view.View;
import android.webkit.WebView;

import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.model.filters.CompositeFilterItem;
import com.drasalix.delivery.model.filters.CourierFilterItem;
import com.drasalix.delivery.model.filters.NowFilterItem;
import com.drasalix.delivery.utils.SharedPrefsUtils;
import com.drasalix.delivery.utils.StaticData;
import com.drasalix.delivery.utils.map.MapWebPageCreator;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The map of today's deliveries of the courier: the map page template filled with the orders'
 * pins, shown in a WebView.
 */
public class NativeMapActivity extends AppBuilderModuleMainAppCompat {

    @Override
    public void create() {
        setContentView(R.layout.delivery_native_map);
        setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        setTopBarTitle(getString(R.string.delivery_deliveries));
        setTopBarLeftButtonTextAndColor(getString(R.string.delivery_back), getResources().getColor(android.R.color.black),
                true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        setTopBarTitleColor(getResources().getColor(android.R.color.black));

        CompositeFilterItem filter = new CompositeFilterItem();
        filter.add(new NowFilterItem());
        filter.add(new CourierFilterItem(SharedPrefsUtils.getCourier(this)));

        // The \A delimiter matches only the start of input, so next() returns the whole template
        // as a single string. An empty template would make next() throw.
        InputStream template = getResources().openRawResource(R.raw.delivery_map);
        String page = MapWebPageCreator.createMapPage(new Scanner(template, "UTF-8").useDelimiter("\\A").next(),
                EntityManager.getInstance().getFilteredItems(filter));

        WebView webView = (WebView) findViewById(R.id.delivery_native_map_web);
        // This is needed for any script in the generated page to run. Without it the page loads as
        // static HTML.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page is loaded from the string with a null base URL, which WebView treats as
        // about:blank.
        webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
    }

    @Override
    public void finish() {
        super.finish();
        // As in AboutUsActivity, the screen that comes back gets no enter animation and this
        // screen plays the delivery_exit_to_bottom exit.
        overridePendingTransition(0, R.anim.delivery_exit_to_bottom);
    }
}
