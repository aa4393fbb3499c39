/*
 * Shows one delivery order per page in a swipeable pager. The pager runs over a cursor filtered to
 * now and to the saved courier, and it opens on the row whose id came in the intent. Each page
 * fragment reports edits, phone and map requests, and lock requests through ItemChangedListener,
 * which sets the shared flags itemChanged and interfaceLock. While an edit is pending, swiping is
 * off, the save button shows, and moving pages or leaving needs confirmation. Saving runs on an io
 * worker, re-queries the cursor and swaps it into the adapter on the main thread; on exit the
 * activity returns whether any save happened.
 */
package com.drasalix.delivery;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.delivery.adapters.CursorDetailsAdapter;
import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.fragments.details.DetailsItemFragment;
import com.drasalix.delivery.fragments.details.OnItemChangedListener;
import com.drasalix.delivery.model.filters.CompositeFilterItem;
import com.drasalix.delivery.model.filters.CourierFilterItem;
import com.drasalix.delivery.model.filters.NowFilterItem;
import com.drasalix.delivery.utils.DeliveryConstants;
import com.drasalix.delivery.utils.GeoUtils;
import com.drasalix.delivery.utils.SharedPrefsUtils;
import com.drasalix.delivery.utils.StaticData;
import com.drasalix.delivery.views.DetailsViewPager;

public class DetailsActivity extends AppBuilderModuleMainAppCompat {

    private DetailsViewPager viewPager;
    private CursorDetailsAdapter adapter;
    private View nextLayout;
    private View previousLayout;
    private LinearLayout saveButton;
    /**
     * Index of the starting row in the filtered cursor. It is set only in initContent and returned
     * to the caller unchanged; the page currently shown is read from viewPager instead.
     */
    private int position;
    /**
     * Replaced by refreshData after each save; the adapter receives the new cursor through
     * swapCursor.
     */
    private Cursor allCursor;
    /**
     * True while the current page has unsaved edits; next, previous and back then go through a
     * confirmation dialog.
     */
    private boolean itemChanged = false;
    /**
     * Becomes true on the first save and stays true, so the result tells the caller that data
     * changed.
     */
    private boolean itemUpdated = false;
    /**
     * Set through justLockSwipe; while true, the top-bar back, save, next and previous buttons do
     * nothing.
     */
    private boolean interfaceLock = false;

    @Override
    public void create() {
        // initContent must run before the cursor and position are used further down.
        setContentView(R.layout.delivery_details);
        initContent();

        final String name = SharedPrefsUtils.getCourier(this);
        setTopBarTitle(TextUtils.isEmpty(name) ? getString(R.string.delivery_plugin) : name);
        setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        setTopBarTitle(TextUtils.isEmpty(name) ? getString(R.string.delivery_plugin) : name);
        setTopBarLeftButtonTextAndColor(getResources().getString(R.string.delivery_back), getResources().getColor(android.R.color.black), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!interfaceLock) {
                    tryFinish();
                }
            }
        });
        setTopBarTitleColor(getResources().getColor(android.R.color.black));

        saveButton = (LinearLayout) getLayoutInflater().inflate(R.layout.delivery_save_button, null);
        // Fixed at 29 by 39 dp, converted to pixels with the screen density; at density 2.0 that
        // is 58 by 78 px.
        saveButton.setLayoutParams(new LinearLayout.LayoutParams((int) (29.0f * getResources().getDisplayMetrics().density),
                (int) (39.0f * getResources().getDisplayMetrics().density)));

        setTopBarRightButton(saveButton, getString(R.string.delivery_save), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!interfaceLock) {
                    // The save writes to the database, so it runs off the main thread. itemUpdated
                    // is set first, then the current page's registered fragment saves, then
                    // refreshData reloads the cursor and posts the swap to the main thread.
                    rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            itemUpdated = true;
                            adapter.getRegisteredFragment(viewPager.getCurrentItem()).saveChanges();
                            refreshData();
                        }
                    });
                }

            }
        });
        // Hidden until a fragment reports an edit; INVISIBLE keeps its space in the top bar, and
        // showButton still reveals it because it is not VISIBLE.
        saveButton.setVisibility(View.INVISIBLE);

        View root = findViewById(R.id.delivery_details_root);
        root.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

        viewPager = (DetailsViewPager) findViewById(R.id.delivery_details_view_pager);
        // Pages are drawn from last to first and shaped by DepthPageTransformer while scrolling.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setScrollDurationFactor(2d);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // The four checks are independent. With a single page, position 0 hides both
                // buttons; on a middle page both are shown.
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

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        View bottomBar = findViewById(R.id.delivery_details_bottom_bar);

        nextLayout = findViewById(R.id.delivery_details_next);
        previousLayout = findViewById(R.id.delivery_details_previous);

        nextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A move is allowed only inside the page range; with pending edits the dialog
                // decides instead, with true meaning forward.
                if (!interfaceLock) {
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem < viewPager.getAdapter().getCount() - 1) {
                        if (!itemChanged) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        } else {
                            showContinueDialog(true);
                        }
                    }
                }
            }
        });

        previousLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!interfaceLock) {
                    int currentItem = viewPager.getCurrentItem();

                    if (currentItem > 0) {
                        if (!itemChanged) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                        } else {
                            showContinueDialog(false);
                        }
                    }
                }
            }
        });

        // The cursor is placed on the starting row so that isFirst and isLast give the first
        // button state; onPageSelected updates it afterwards. An empty cursor hides the whole
        // bottom bar.
        allCursor.moveToPosition(position);

        if (allCursor.getCount() == 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }

        if (!allCursor.isFirst()) {
            previousLayout.setVisibility(View.VISIBLE);
        } else {
            previousLayout.setVisibility(View.GONE);
        }

        if (!allCursor.isLast()) {
            nextLayout.setVisibility(View.VISIBLE);
        } else {
            nextLayout.setVisibility(View.GONE);
        }

        // Bound after the initial button state is set; the jump to the starting page is not
        // animated.
        adapter = new CursorDetailsAdapter(getSupportFragmentManager(), allCursor, new ItemChangedListener());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Only the positive button acts: it drops the current page's edits, re-enables swiping, hides
     * save, then moves one page in the chosen direction. The negative button only closes the
     * dialog, so the page and its edits stay.
     */
    private void showContinueDialog(final boolean next) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        hideButton(saveButton);
                        viewPager.setSwipeEnabled(true);
                        itemChanged = false;
                        // The fragment for the current page may not be registered, so null is
                        // checked before clearing it.
                        DetailsItemFragment fragment = adapter.getRegisteredFragment(viewPager.getCurrentItem());
                        if (fragment != null) {
                            fragment.clearChanges();
                        }

                        if (next) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                        }

                        break;
                }
            }
        };

        new AlertDialog.Builder(DetailsActivity.this)
                .setMessage(R.string.delivery_edit_dialog_swipe)
                .setPositiveButton(R.string.delivery_swipe_yes, dialogClickListener)
                .setNegativeButton(R.string.delivery_swipe_no, dialogClickListener).show();
    }

    /**
     * Titled with the number; confirming starts ACTION_CALL with a tel: URI under request code 4,
     * which dials directly and needs the CALL_PHONE permission; declining just closes.
     */
    private void createCallDialog(final String phone) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        String uri = "tel:" + phone;
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(uri));
                        startActivityForResult(intent, 4);
                        break;
                }
            }
        };

        new AlertDialog.Builder(DetailsActivity.this)
                .setTitle(phone)
                .setIcon(R.drawable.delivery_call_black)
                .setPositiveButton(R.string.delivery_call_yes, dialogClickListener)
                .setNegativeButton(R.string.delivery_call_no, dialogClickListener).show();
    }

    /**
     * Reached from tryFinish only while edits are pending; confirming leaves without saving them.
     */
    private void showExitDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishWithoutSave();
                        break;
                }
            }
        };

        new AlertDialog.Builder(DetailsActivity.this)
                .setMessage(R.string.delivery_edit_dialog_exit)
                .setPositiveButton(R.string.delivery_exit_yes, dialogClickListener)
                .setNegativeButton(R.string.delivery_exit_no, dialogClickListener).show();
    }

    /**
     * refreshData rebuilds the same two filters, now and the saved courier, so both queries cover
     * the same rows. A missing row_id extra defaults to 0 and is looked up like any other id.
     */
    public void initContent() {

        Intent i = getIntent();
        int id = i.getIntExtra("row_id", 0);

        CompositeFilterItem composite = new CompositeFilterItem();
        composite.add(new NowFilterItem());
        composite.add(new CourierFilterItem(SharedPrefsUtils.getCourier(this)));

        position = EntityManager.getInstance().getPositionForQuery(composite, id);
        allCursor = EntityManager.getInstance().getFilteredData(composite);
    }

    /**
     * Unlike the top-bar back button, this path does not check interfaceLock.
     */
    @Override
    public void onBackPressed() {
        tryFinish();
    }

    /**
     * Reports itemUpdated, so a save made before the discarded edits still refreshes the list.
     */
    public void finishWithoutSave() {
        Intent intent = new Intent();
        intent.putExtra("item_updated", itemUpdated);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * With pending edits the exit dialog asks first. Otherwise it returns RESULT_OK with
     * item_updated and the starting position, closing with the same animation as
     * finishWithoutSave.
     */
    public void tryFinish() {

        if (itemChanged) {
            showExitDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra("item_updated", itemUpdated);
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            super.finish();
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
    }

    /**
     * Shrinks and fades pages as they move away from the centre. On API levels below 12 it leaves
     * pages unchanged.
     */
    @SuppressLint("NewApi")
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        /**
         * Floors for pages inside [-1,1]: a page never shrinks below 85% or fades below half
         * opacity.
         */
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
                    // The margins are the space freed by scaling, split across both sides.
                    // Example: at position 0.1 the scale is 0.9 and alpha is 0.5 +
                    // (0.05/0.15)*0.5, about 0.67; from 0.15 outward the scale stays at 0.85 and
                    // alpha at 0.5.
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    // Pages left of centre shift right and pages right of centre shift left,
                    // closing part of the gap the shrink opens.
                    if (position < 0) {
                        view.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        view.setTranslationX(-horzMargin + vertMargin / 2);
                    }
                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    // Fade the page relative to its size.
                    view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.setAlpha(0);
                }
            }
        }
    }

    /**
     * Scales the view to zero over ANIMATION_DURATION with an accelerating curve and only marks it
     * GONE at the end; below API 12 it is removed at once.
     */
    protected void hideButton(final View button) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            button.animate().scaleX(0).scaleY(0).setDuration(DeliveryConstants.ANIMATION_DURATION.intValue()).setInterpolator(new AccelerateInterpolator(2f))
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            button.setVisibility(View.GONE);
                        }
                    });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    protected void showButton(final View button) {
        // Skipped when already visible, so repeated edit reports do not restart the grow. The
        // scale is reset to 0 so the view grows from nothing, and it becomes visible as the
        // animation starts.
        if (button.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                button.setScaleX(0);
                button.setScaleY(0);
                button.animate().scaleX(1).scaleY(1).setDuration(DeliveryConstants.ANIMATION_DURATION.intValue()).setInterpolator(new DecelerateInterpolator(2f))
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                button.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only while the bar is VISIBLE: it slides down by its own height in 250 ms, then becomes
     * GONE.
     */
    private void hidePreviousButton() {
        if (previousLayout.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                previousLayout.animate().translationY(previousLayout.getHeight()).setDuration(250)
                        .setInterpolator(new AccelerateInterpolator()).setListener(new SimpleAnimatorListener() {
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
     * Same slide-down as hidePreviousButton, for the next bar.
     */
    private void hideNextButton() {
        if (nextLayout.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                nextLayout.animate().translationY(nextLayout.getHeight()).setDuration(250)
                        .setInterpolator(new AccelerateInterpolator()).setListener(new SimpleAnimatorListener() {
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
     * Acts only on GONE, the state the hide methods leave. The view is first placed below its
     * slot, then translationY animates to 0 so it slides up, becoming visible at the start.
     */
    private void showPreviousButton() {
        if (previousLayout.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                previousLayout.setY(previousLayout.getHeight());
                previousLayout.animate().translationY(0).setDuration(250)
                        .setInterpolator(new DecelerateInterpolator()).setListener(new SimpleAnimatorListener() {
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

    /**
     * Same slide-up as showPreviousButton, for the next bar.
     */
    private void showNextButton() {
        if (nextLayout.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                nextLayout.setY(nextLayout.getHeight());
                nextLayout.animate().translationY(0).setDuration(250)
                        .setInterpolator(new DecelerateInterpolator()).setListener(new SimpleAnimatorListener() {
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
     * Runs on the io worker started by the save button. The current page index is captured first
     * so the new cursor sits on the same row; the swap is posted to the main thread because it
     * updates the pager's pages.
     */
    private void refreshData() {

        final int backPosition = viewPager.getCurrentItem();
        CompositeFilterItem composite = new CompositeFilterItem();
        composite.add(new NowFilterItem());
        composite.add(new CourierFilterItem(SharedPrefsUtils.getCourier(this)));

        allCursor = EntityManager.getInstance().getFilteredData(composite);
        allCursor.moveToPosition(backPosition);
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                adapter.swapCursor(allCursor);
            }
        });
    }

    /**
     * Callbacks from the page fragments; each one applies the UI effects and updates the
     * activity's flags.
     */
    public class ItemChangedListener implements OnItemChangedListener {

        @Override
        public void itemChanged() {
            // An edit turns swiping off so it cannot be left by a swipe; only the buttons, which
            // check itemChanged, can then change page.
            showButton(saveButton);
            viewPager.setSwipeEnabled(false);
            itemChanged = true;
        }

        @Override
        public void changesCleared() {
            // Reverses itemChanged without touching interfaceLock.
            hideButton(saveButton);
            viewPager.setSwipeEnabled(true);
            itemChanged = false;
        }

        @Override
        public void callPhone(String phone) {
            createCallDialog(phone);
        }

        @Override
        public void showMap(String address) {
            try {
                // Any exception here is printed and told to the user by a toast. That includes
                // ActivityNotFoundException when the Maps app is not installed.
                Address result = GeoUtils.getAddressByName(DetailsActivity.this, address);
                // The destination is the geocoded latitude,longitude, and the intent is limited to
                // the Google Maps package.
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + result.getLatitude() + "," + result.getLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);

                overridePendingTransition(R.anim.delivery_open_translate, R.anim.delivery_close_scale);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DetailsActivity.this, R.string.delivery_navigate_error, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void justLockSwipe() {
            // Locks swiping and every button that checks interfaceLock without marking an edit, so
            // no dialog appears; justUnlockSwipe undoes both.
            viewPager.setSwipeEnabled(false);
            interfaceLock = true;
        }

        @Override
        public void justUnlockSwipe() {
            viewPager.setSwipeEnabled(true);
            interfaceLock = false;
        }

    }
}
