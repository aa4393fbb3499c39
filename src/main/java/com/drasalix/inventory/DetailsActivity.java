/*
 * Pages through all stored spreadsheet items in a ViewPager, starting at the position passed in
 * the intent, with next and previous buttons that slide in or out at the ends. initContent must
 * run first, because the title, the start position and the shared cursor it loads are used by the
 * rest of create. The top-bar edit button opens EditActivity for the current page. When that
 * screen reports a change, onActivityResult swaps in a fresh cursor and refreshes the visible
 * page. finish reports whether any item changed, and onDestroy closes whichever cursor is current.
 */
package com.drasalix.inventory;

import android.animation.Animator;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;
import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.inventory.adapters.CursorDetailsAdapter;
import com.drasalix.inventory.database.DBHelper;
import com.drasalix.inventory.database.EntityManager;
import com.drasalix.inventory.fragments.DetailsItemFragment;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.utils.InventoryConstants;
import com.drasalix.inventory.utils.StaticData;
import com.drasalix.inventory.view.CustomDurationViewPager;

public class DetailsActivity extends AppBuilderModuleMainAppCompat {
    private String title;
    private View rootView;
    private CustomDurationViewPager viewPager;
    private View bottomBar;
    private View nextLayout;
    private View previousLayout;
    private CursorDetailsAdapter adapter;
    /**
     * Backs the pager's adapter; it is replaced on each successful edit, and the old one is
     * closed.
     */
    private Cursor allCursor;
    private int position;
    /**
     * Set once any edit succeeds and returned to the caller in finish, so the caller knows whether
     * to reload.
     */
    private boolean itemsUpdated = false;

    /**
     * Hides next button of the pager.
     */
    private void hideNextButton() {
        // Acts only on a visible button; the button slides down by its own height and becomes GONE
        // only when the animation ends.
        if (nextLayout.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                nextLayout.animate().translationY(nextLayout.getHeight()).setDuration(InventoryConstants.SHORT_ANIMATION_DURATION)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                nextLayout.setVisibility(View.GONE);
                            }
                        });
            } else {
                nextLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides previous button of the pager.
     */
    private void hidePreviousButton() {
        // Same as hideNextButton, for the previous button.
        if (previousLayout.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                previousLayout.animate().translationY(previousLayout.getHeight()).setDuration(InventoryConstants.SHORT_ANIMATION_DURATION)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                previousLayout.setVisibility(View.GONE);
                            }
                        });
            } else {
                previousLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Launches edit activity for the data item of the current position in pager.
     */
    private void launchEditActivity() {
        Intent intent = new Intent(this, EditActivity.class);
        // The pager page index is used as the cursor row, so page order and cursor order must
        // match.
        allCursor.moveToPosition(viewPager.getCurrentItem());
        SpreadsheetItem item = DBHelper.parse(allCursor);
        intent.putExtra("item", item);
        intent.putExtra("position", viewPager.getCurrentItem());
        // The request code links the result to onActivityResult, which uses the returned position
        // to find the page to refresh.
        startActivityForResult(intent, InventoryConstants.EDIT_ACTIVITY_REQUEST);
        overridePendingTransition(R.anim.inventory_enter_from_bottom, 0);
    }

    /**
     * Shows next button of the pager.
     */
    private void showNextButton() {
        // Acts only on a GONE button: it is first placed one height down and then animated to its
        // resting place, becoming visible as the animation starts so it is seen sliding up.
        if (nextLayout.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                nextLayout.setY(nextLayout.getHeight());
                nextLayout.animate().translationY(0).setDuration(InventoryConstants.SHORT_ANIMATION_DURATION)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                nextLayout.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                nextLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows previous button of the pager.
     */
    private void showPreviousButton() {
        // Same as showNextButton, for the previous button.
        if (previousLayout.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                previousLayout.setY(previousLayout.getHeight());
                previousLayout.animate().translationY(0).setDuration(InventoryConstants.SHORT_ANIMATION_DURATION)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                previousLayout.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                previousLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void create() {
        setContentView(R.layout.inventory_details);
        // Must run before the steps below, which read title, position and allCursor.
        initContent();

        // Setups top bar.
        setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        setTopBarTitle(TextUtils.isEmpty(title) ? getString(R.string.inventory_plugin) : title);
        setTopBarLeftButtonTextAndColor(getResources().getString(R.string.inventory_back),
                getResources().getColor(android.R.color.black), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        setTopBarTitleColor(getResources().getColor(android.R.color.black));
        // The edit button is sized from density-independent units: at density 2.0 it becomes 58 by
        // 78 pixels.
        LinearLayout editButtonLayout = (LinearLayout)
                getLayoutInflater().inflate(R.layout.inventory_edit_button, null);
        editButtonLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        (int) (29 * getResources().getDisplayMetrics().density),
                        (int) (39 * getResources().getDisplayMetrics().density)));

        setTopBarRightButton(editButtonLayout, getString(R.string.inventory_search),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchEditActivity();
                    }
                });

        rootView = findViewById(R.id.inventory_details_root);
        rootView.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        viewPager = (CustomDurationViewPager) findViewById(R.id.inventory_details_view_pager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // A factor of 2 makes page changes scroll at half their usual speed.
        viewPager.setScrollDurationFactor(2d);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The checks are independent, so with one item (position 0 equal to count - 1)
                // both buttons are hidden. With 5 items, position 4 shows previous and hides next.
                if (position == 0) {
                    hidePreviousButton();
                }
                if (position > 0) {
                    showPreviousButton();
                }
                if (position == adapter.getCount() - 1) {
                    hideNextButton();
                }
                if (position < adapter.getCount() - 1) {
                    showNextButton();
                }
            }
        });

        bottomBar = findViewById(R.id.inventory_details_bottom_bar);
        nextLayout = findViewById(R.id.inventory_details_next);
        previousLayout = findViewById(R.id.inventory_details_previous);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = viewPager.getCurrentItem();

                // The bounds checks keep the current item inside the adapter's range even if a
                // click arrives before the button has finished hiding.
                if (currentItem < viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(currentItem + 1, true);
                }
            }
        });
        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = viewPager.getCurrentItem();

                if (currentItem > 0) {
                    viewPager.setCurrentItem(currentItem - 1, true);
                }
            }
        });

        // The cursor is positioned on the start item only to decide which buttons show at first.
        // An empty cursor hides the whole bottom bar, since isFirst and isLast are both false and
        // would otherwise leave both buttons visible.
        allCursor.moveToPosition(position);
        if (allCursor.getCount() == 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }

        if (allCursor.isFirst()) {
            previousLayout.setVisibility(View.GONE);
        } else {
            previousLayout.setVisibility(View.VISIBLE);
        }

        if (allCursor.isLast()) {
            nextLayout.setVisibility(View.GONE);
        } else {
            nextLayout.setVisibility(View.VISIBLE);
        }

        adapter = new CursorDetailsAdapter(getSupportFragmentManager(), allCursor);
        viewPager.setAdapter(adapter);
        // The jump to the start position is not animated, so the first page shown is the requested
        // one rather than a scroll from page 0.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The flag is sent back with RESULT_OK on every close, including the top-bar back button,
        // which calls finish.
        intent.putExtra("item_updated", itemsUpdated);
        setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor current at destroy time; earlier cursors were already closed when they
        // were replaced.
        allCursor.close();
    }

    /**
     * Reads the module title and start position from the intent and loads all data.
     */
    public void initContent() {
        Intent intent = getIntent();
        Widget module = (Widget) intent.getSerializableExtra("Widget");

        // Without a Widget extra, no fields are set: the title stays null (the top bar falls back
        // to the plugin name) and allCursor stays null.
        if (module != null) {
            title = module.getTitle();
            position = intent.getIntExtra("position", 0);
            allCursor = EntityManager.getInstance().getAllData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == InventoryConstants.EDIT_ACTIVITY_REQUEST) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                boolean itemUpdated = data.getBooleanExtra("item_updated", false);

                // -1 is the default when the result has no position, so only results that carry a
                // position and report an update cause a reload.
                if (position > -1 && itemUpdated) {
                    this.itemsUpdated = true;
                    Cursor oldCursor = allCursor;
                    allCursor = EntityManager.getInstance().getAllData();
                    // The adapter gets the new cursor before the old one is closed, so it never
                    // holds a closed cursor.
                    adapter.swapCursor(allCursor);
                    oldCursor.close();
                    // Only a fragment the adapter has registered is updated in place; if none is
                    // registered for that position, nothing is done here.
                    DetailsItemFragment itemFragment = adapter.getRegisteredFragment(position);
                    SpreadsheetItem updatedItem = (SpreadsheetItem) data.getSerializableExtra("item");

                    if (itemFragment != null && updatedItem != null) {
                        itemFragment.update(updatedItem);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Page transform for the pager: pages within one page width of the center shrink, fade and
     * pull toward the middle; pages farther out are fully transparent. It does nothing below
     * HONEYCOMB_MR1.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();

                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    view.setAlpha(0);
                } else if (position <= 1) { // [-1,1]
                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    // Worked example with a 1000 by 1600 page at position 0.1: the scale is 0.9,
                    // the vertical margin 80 and the horizontal margin 50. Because position is not
                    // negative, translationX is -50 + 40 = -10.
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    // The sign flips the shift, so pages on either side move toward the center.
                    if (position < 0) {
                        view.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        view.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    // At a distance of 0.15 or more from center the scale stays at MIN_SCALE, so
                    // side pages never shrink below 85%.
                    view.setScaleY(scaleFactor);

                    // Fade the page relative to its size.
                    view.setAlpha(MIN_ALPHA +
                            (scaleFactor - MIN_SCALE) /
                                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.setAlpha(0);
                }
            }
        }
    }
}
