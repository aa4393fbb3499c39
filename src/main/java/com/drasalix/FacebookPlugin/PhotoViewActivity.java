/*
 * Shows a list of image URLs as swipeable full-screen pages. Each page is a new ImageView whose
 * bitmap arrives through AdapterParent.load at the screen's width, so the pages share the image
 * cache with the grids. The top bar shows the position as "n / total". It is updated on page
 * changes and once at start.
 */
package com.drasalix.FacebookPlugin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasalix.FacebookPlugin.adapter.AdapterParent;
import com.drasalix.FacebookPlugin.adapter.OnBitmapPreparedListener;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;

import java.util.List;

/**
 * The photos "images" full screen, one a page, starting at "subposition"; the top bar counts them.
 */
public class PhotoViewActivity extends AppBuilderModuleMainAppCompat {

    private List<String> images;

    @Override
    public void create() {
        images = getIntent().getStringArrayListExtra("images");
        final ViewPager pager = new ViewPager(this);
        // A view id lets the framework save and restore the pager's view state, such as the
        // current page.
        pager.setId(R.id.facebook_plugin_photo_pager);
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the match is by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ImageView image = new ImageView(PhotoViewActivity.this);
                // The bitmap is set whenever it arrives. If the page was destroyed meanwhile, the
                // ImageView is no longer attached and nothing shows.
                AdapterParent.load(PhotoViewActivity.this, images.get(position),
                        getResources().getDisplayMetrics().widthPixels, new OnBitmapPreparedListener() {
                            @Override
                            public void onBitmapPrepared(Bitmap bitmap) {
                                image.setImageBitmap(bitmap);
                            }
                        });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                count(position);
            }
        });
        // The page listener only hears changes of page, so count is also called directly. E.g.
        // subposition 2 of 5 images gives the title "3 / 5".
        pager.setCurrentItem(getIntent().getIntExtra("subposition", 0));
        count(pager.getCurrentItem());
    }

    private void count(int position) {
        setTopBarTitle((position + 1) + " / " + images.size());
    }
}
