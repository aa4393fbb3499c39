/*
 * Fills the about screen from the parsed widget data held in StaticData. Skin colour1 is used for
 * the top bar and page background, and colour3 for the texts. The about section supplies the logo,
 * title and description. The back button closes the screen with an exit transition.
 */
package com.drasalix.delivery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasalix.delivery.utils.StaticData;
import com.drasalix.delivery.xml.XmlParser;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.restfb.util.StringUtils;

/**
 * The about section of the widget XML: logo, title and description.
 */
public class AboutUsActivity extends AppBuilderModuleMainAppCompat {

    @Override
    public void create() {
        setContentView(R.layout.delivery_about_us);
        // StaticData must already hold parsed data, since both colours are read from it before any
        // view is filled.
        int color1 = StaticData.getXmlParsedData().getColorSkin().getColor1();
        int color3 = StaticData.getXmlParsedData().getColorSkin().getColor3();
        setTopBarBackgroundColor(color1);
        setTopBarTitle(getString(R.string.delivery_about_title));
        setTopBarLeftButtonTextAndColor(getString(R.string.delivery_back), getResources().getColor(android.R.color.black),
                true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        setTopBarTitleColor(getResources().getColor(android.R.color.black));
        findViewById(R.id.delivery_about_us_root).setBackgroundColor(color1);

        ImageView logo = (ImageView) findViewById(R.id.delivery_about_us_image);
        TextView title = (TextView) findViewById(R.id.delivery_about_us_title);
        TextView description = (TextView) findViewById(R.id.delivery_about_us_description);

        XmlParser.ParseResult.About about = StaticData.getXmlParsedData().getAbout();
        // A missing about section or a blank logo address hides the logo with GONE, which also
        // frees the space it would take.
        if (about != null && !StringUtils.isBlank(about.getLogo())) {
            logo.setVisibility(View.VISIBLE);
            Glide.with(this).load(about.getLogo()).into(logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        // Without an about section the texts are set to null, which a TextView shows as empty.
        title.setText(about != null ? about.getTitle() : null);
        title.setTextColor(color3);
        description.setText(about != null ? about.getDescription() : null);
        description.setTextColor(color3);
    }

    @Override
    public void finish() {
        super.finish();
        // The 0 means the screen that comes back gets no enter animation. Only this screen plays
        // its exit animation.
        overridePendingTransition(0, R.anim.delivery_exit_to_bottom);
    }
}
