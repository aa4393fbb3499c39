package com.drasalix.LoyaltyCards;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drasalix.LoyaltyCards.views.CircularImageView;

/**
 * Loads the logos of the card cells.
 */
public class ImageLoader {

    /**
     * Loads url into target. The placeholder view's background shows until the logo arrives, and
     * stays when it can't be loaded.
     */
    public static void load(String url, ImageView target, final CircularImageView placeholderView) {
        Glide.with(target.getContext()).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                placeholderView.setBackgroundResource(0);
                return false;
            }
        }).into(target);
    }
}
