/*
 * Screen that shows the configured about section: logo, title and description, colored from the
 * parsed color skin. create lays out the views and starts a reveal background from the location
 * passed in the intent. When the reveal reports it has finished, postInit waits a short delay,
 * then shows the content and slides the three views up from below the screen, one after another.
 * Closing the screen slides it out to the bottom.
 */
package com.drasalix.inventory;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.drasalix.inventory.utils.InventoryConstants;
import com.drasalix.inventory.utils.StaticData;
import com.drasalix.inventory.view.RevealBackgroundView;
import com.drasalix.inventory.xml.XmlParser;
import com.restfb.util.StringUtils;

import java.util.concurrent.TimeUnit;

public class AboutUsActivity extends AppBuilderModuleMainAppCompat {
    private RevealBackgroundView revealView;
    private ScrollView root;
    private TextView descriptionText;
    private ImageView titleImage;
    private TextView titleText;

    /**
     * Animates view by Y axis.
     *
     * @param view  view.
     * @param index index.
     */
    private void animateView(final View view, int index) {
        // The full screen height is used as the start offset, so each view begins fully below the
        // visible area.
        int height = getResources().getDisplayMetrics().heightPixels;

        // On older platforms the views are not moved or animated at all and simply appear in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setTranslationY(height);
            // The start delay grows with the index, which staggers the views: index 0 starts at
            // once, index 2 after two short delays.
            view.animate()
                    .translationY(0)
                    .setStartDelay(InventoryConstants.SHORT_ANIMATION_DELAY * index)
                    .setDuration(InventoryConstants.ANIMATION_DURATION)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .start();
        }
    }

    /**
     * Sets up reveal background.
     */
    private void setupRevealBackground() {
        // The content is brought in only once the reveal reaches its finished state, so the views
        // do not animate over a half-drawn background.
        revealView.setOnStateChangeListener(new RevealBackgroundView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (state == RevealBackgroundView.STATE_FINISHED) {
                    postInit();
                }
            }
        });

        final int[] startingLocation = getIntent().getIntArrayExtra("arg_reveal_start_location");
        revealView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the reveal starts only once, on
                        // the first frame after layout when the view has its size.
                        revealView.getViewTreeObserver().removeOnPreDrawListener(this);
                        revealView.startFromLocation(startingLocation);
                        return true;
                    }
                });
    }

    @Override
    public void create() {
        setContentView(R.layout.inventory_about_us);

        // Setups top bar.
        setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        setTopBarTitle(getString(R.string.inventory_about_title));
        setTopBarLeftButtonTextAndColor(getResources().getString(R.string.inventory_back),
                getResources().getColor(android.R.color.black), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        setTopBarTitleColor(getResources().getColor(android.R.color.black));

        root = (ScrollView) findViewById(R.id.inventory_about_us_root);
        root.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

        revealView = (RevealBackgroundView) findViewById(R.id.inventory_about_us_reveal);
        revealView.init(StaticData.getXmlParsedData().getColorSkin().getColor1());
        setupRevealBackground();

        titleImage = (ImageView) findViewById(R.id.inventory_about_us_image);
        titleText = (TextView) findViewById(R.id.inventory_about_us_title);
        descriptionText = (TextView) findViewById(R.id.inventory_about_us_description);

        XmlParser.ParseResult.About about = StaticData.getXmlParsedData().getAbout();

        // A blank or missing logo hides the image entirely (GONE), so the title moves up instead
        // of leaving an empty gap.
        if (!StringUtils.isBlank(about.getLogo())) {
            titleImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(about.getLogo()).into(titleImage);
        } else {
            titleImage.setVisibility(View.GONE);
        }

        titleText.setText(about.getTitle());
        titleText.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        descriptionText.setText(about.getDescription());
        descriptionText.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close animation with a slide to the bottom and no enter animation
        // for the screen underneath.
        overridePendingTransition(0, R.anim.inventory_exit_to_bottom);
    }

    /**
     * Shows the content and animates its views in after a short delay.
     */
    public void postInit() {
        // Runs on the main thread after SHORT_ANIMATION_DELAY milliseconds, because it touches
        // views.
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                // The root is made visible here, after the reveal has finished, before its
                // children animate in.
                root.setVisibility(View.VISIBLE);
                animateView(titleImage, 0);
                animateView(titleText, 1);
                animateView(descriptionText, 2);
            }
        }, InventoryConstants.SHORT_ANIMATION_DELAY, TimeUnit.MILLISECONDS);
    }
}
