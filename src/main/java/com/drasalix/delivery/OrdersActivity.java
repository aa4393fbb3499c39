/*
 * Shows the current courier's delivery orders in a RecyclerView backed by a database cursor, with
 * a search panel that slides down, a sync button, and buttons for the couriers, map and about
 * screens. create builds the views and then hands initBackend to a background worker. initBackend
 * either launches SyncActivity, when nothing has been loaded for the document token, or runs the
 * enter animation; on the sync path a successful result leads to the same animation, which ends in
 * showInterface building the adapter. Every list query combines a NowFilterItem and a
 * CourierFilterItem for the stored courier, plus the applied search filter if there is one. The
 * launching flag blocks a second screen launch until onActivityResult or resume clears it.
 */
package com.drasalix.delivery;

import android.animation.Animator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;
import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.delivery.adapters.MainAdapter;
import com.drasalix.delivery.animations.FadeInLeftAnimator;
import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.fragments.SearchFragment;
import com.drasalix.delivery.fragments.search.ApplyFilterListener;
import com.drasalix.delivery.model.Container;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.model.filters.BaseFilterItem;
import com.drasalix.delivery.model.filters.CompositeFilterItem;
import com.drasalix.delivery.model.filters.CourierFilterItem;
import com.drasalix.delivery.model.filters.NowFilterItem;
import com.drasalix.delivery.utils.BitmapUtils;
import com.drasalix.delivery.utils.DeliveryConstants;
import com.drasalix.delivery.utils.GeoUtils;
import com.drasalix.delivery.utils.SharedPrefsUtils;
import com.drasalix.delivery.utils.StaticData;
import com.drasalix.delivery.utils.ViewUtils;
import com.restfb.util.StringUtils;

import java.util.concurrent.TimeUnit;

public class OrdersActivity extends AppBuilderModuleMainAppCompat {

    private View rootView;

    private LinearLayout headerLayout;

    private LinearLayout listLayout;

    private View deliveriesLayout;

    private View usersLayout;

    private View aboutUsLayout;

    private View syncLayout;

    private TextView syncText;

    private ImageView syncImage;

    private RecyclerView mainList;

    private MainAdapter mainAdapter;

    private SearchFragment searchFragment;

    /**
     * Filter last applied from the search fragment; null means none is applied. It is kept so the
     * refresh after a details edit can re-apply it.
     */
    private BaseFilterItem filterItem;

    /**
     * Changes only when the header slide finishes. The item decoration reads it to size the bottom
     * padding below the last row.
     */
    private boolean visibleSearchLayout = false;

    private boolean animationRunning = false;

    private EntityManager manager;

    /**
     * Pixels per dp, used to convert FILTER_LAYOUT_HEIGHT. It is set in initContent only when the
     * widget XML is non-empty; otherwise it stays 0.
     */
    private float density;

    private String xml;

    /**
     * True while a launched screen is pending. It is cleared by onActivityResult, by resume, or by
     * a failed map launch.
     */
    private boolean launching = false;

    /**
     * Computed in initContent from the courier's pending update count. initBackend reads it to
     * tint the sync button at start-up.
     */
    private boolean needSync;

    private LinearLayout splashLayout;

    private ImageView splashImage;

    /**
     * Slides the header down by FILTER_LAYOUT_HEIGHT * density, or back to 0, depending on
     * visibleSearchLayout. For example, density 2 and a height of 50 give a 100 px shift. Because
     * the flag flips only in onAnimationEnd, a tap during a running slide still sees the old state
     * and targets the same position again. Below HONEYCOMB_MR1 nothing happens.
     */
    private void inverseFilterLayout() {
        if (!visibleSearchLayout) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                headerLayout.animate().translationY(DeliveryConstants.FILTER_LAYOUT_HEIGHT * density).setDuration(DeliveryConstants.ANIMATION_DURATION)
                        .setInterpolator(new DecelerateInterpolator()).setListener(new SimpleAnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animationRunning = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationRunning = false;
                        visibleSearchLayout = true;
                        if (mainList.getAdapter() != null) {
                            // Re-binding the last row makes the decoration call getItemOffsets
                            // again, so its bottom padding gains or loses searchOffset to match
                            // the new panel state.
                            mainList.getAdapter().notifyItemChanged(mainList.getAdapter().getItemCount() - 1);
                        }
                    }
                });
            }
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                headerLayout.animate().translationY(0).setDuration(DeliveryConstants.ANIMATION_DURATION)
                        .setInterpolator(new AccelerateInterpolator()).setListener(new SimpleAnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animationRunning = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationRunning = false;
                        visibleSearchLayout = false;
                        if (mainList.getAdapter() != null) {
                            mainList.getAdapter().notifyItemChanged(mainList.getAdapter().getItemCount() - 1);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void create() {

        // Must run before any view setup, because it fills manager, density and needSync, which
        // later steps read.
        initContent();

        setContentView(R.layout.delivery_main);

        String courier = SharedPrefsUtils.getCourier(OrdersActivity.this);
        // Uses the stored courier name as the title, or the plugin name when no courier is stored.
        setTopBarTitle(TextUtils.isEmpty(courier) ? getString(R.string.delivery_plugin) : courier);

        setTopBarLeftButtonTextAndColor(getResources().getString(R.string.delivery_home), getResources().getColor(android.R.color.black), true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTopBarTitleColor(getResources().getColor(android.R.color.black));

        setTopBarRightButton(getLayoutInflater().inflate(R.layout.delivery_search_button, null), getString(R.string.delivery_search), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                inverseFilterLayout();
            }
        });

        setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

        rootView = findViewById(R.id.delivery_main_root_view);
        rootView.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

        headerLayout = (LinearLayout) findViewById(R.id.delivery_main_header_layout);
        ViewUtils.applyHeaderColorToView(headerLayout, StaticData.getXmlParsedData().getColorSkin().getColor1());

        usersLayout = findViewById(R.id.delivery_main_couriers_layout);
        aboutUsLayout = findViewById(R.id.delivery_main_about_us_layout);
        deliveriesLayout = findViewById(R.id.delivery_main_deliveries_layout);

        usersLayout.setOnClickListener(new UsersClickListener());
        aboutUsLayout.setOnClickListener(new AboutUsButtonClickListener());
        deliveriesLayout.setOnClickListener(new DeliveriesClickListener());

        syncLayout = findViewById(R.id.delivery_main_sync_layout);
        syncLayout.setOnClickListener(new SyncButtonClickListener());
        syncImage = (ImageView) findViewById(R.id.delivery_main_sync_image);
        syncText = (TextView) findViewById(R.id.delivery_main_sync_text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            aboutUsLayout.setY(aboutUsLayout.getHeight());
            syncLayout.setY(syncLayout.getHeight());
        }

        // The fragment comes from the layout, so it exists once setContentView has run. Its
        // listener turns filter changes into cursor swaps on mainAdapter.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.delivery_main_search_fragment);
        searchFragment.setListener(new SearchFragmentListener());
        searchFragment.applyColorScheme(StaticData.getXmlParsedData().getColorSkin());

        listLayout = (LinearLayout) findViewById(R.id.delivery_main_list_layout);
        listLayout.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

        mainList = (RecyclerView) findViewById(R.id.delivery_main_list);
        mainList.setLayoutManager(new LinearLayoutManager(this));
        mainList.setItemAnimator(new FadeInLeftAnimator(new LinearInterpolator()));
        mainList.addItemDecoration(new RecyclerView.ItemDecoration() {

            private float offset = getResources().getDimension(R.dimen.delivery_main_bottom_bar_height);

            private float searchOffset = getResources().getDimension(R.dimen.delivery_main_search_layout_height);

            private float itemBottom = getResources().getDimension(R.dimen.delivery_main_item_bottom);

            // Extra space above the first item and below the last one, so the bottom bar
            // and the open search layout don't cover it
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // Worked example with itemBottom 8, offset 56 and searchOffset 48: the first row
                // gets a 16 px top offset. The last row gets 112 px below it while the panel is
                // open and 64 px while it is closed. A single-row list gets both offsets.
                int position = parent.getChildAdapterPosition(view);
                int viewCount = parent.getAdapter().getItemCount();
                if (position == 0) {
                    outRect.top = (int) (itemBottom * 2);
                }

                if (position == viewCount - 1) {
                    outRect.bottom = (int) (offset + (visibleSearchLayout ? searchOffset : 0) + itemBottom);
                }
            }
        });

        splashLayout = (LinearLayout) findViewById(R.id.delivery_main_splash_layout);
        splashImage = (ImageView) findViewById(R.id.delivery_main_splash_image);

        splashLayout.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

        // The splash starts hidden; runEnterAnimation still waits for its slide to finish before
        // showing the list when a splash URL is set.
        splashLayout.setVisibility(View.GONE);

        // initBackend starts from an IO worker. It first moves to the main thread for view work
        // and then back to IO for the database lookup.
        rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {

            @Override
            public void call() {
                initBackend();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Runs in three stages: main thread (sync tint), IO (container lookup), then main thread again
     * (enter animation). SyncActivity is started straight from the IO stage.
     */
    public void initBackend() {

        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {

            @Override
            public void call() {

                // setSyncEnable changes views, which is why this stage runs on the main-thread
                // worker.
                if (needSync) {
                    setSyncEnable();
                }

                rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {

                    @Override
                    public void call() {
                        // A container that is null or has loaded <= 0 means nothing has been
                        // synced for this document. SyncActivity is then opened with request code
                        // 1, and its result decides whether the list is shown or the screen
                        // closes.
                        Container container = manager.getContainer(StaticData.getXmlParsedData().getGoogle().getDocumentToken());
                        if (container == null || container.getLoaded() <= 0) {
                            Intent i = new Intent(OrdersActivity.this, SyncActivity.class);
                            startActivityForResult(i, 1);
                            overridePendingTransition(R.anim.delivery_enter_from_bottom, 0);
                        } else {
                            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                                @Override
                                public void call() {
                                    runEnterAnimation();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the Widget passed under the "Widget" extra. If it is absent, or its plugin XML is
     * empty, manager, density and needSync keep their default values.
     */
    public void initContent() {
        Widget currentWidget = (Widget) getIntent().getSerializableExtra("Widget");

        if (currentWidget != null) {
            xml = currentWidget.getPluginXmlData();
            // The widget id is stored in StaticData before any database access.
            StaticData.setWidgetId(currentWidget.getWidgetId());

            if (!TextUtils.isEmpty(xml)) {
                density = getResources().getDisplayMetrics().density;
                manager = EntityManager.getInstance();
                // Sync is flagged as needed when the courier has at least one pending update.
                needSync = manager.getUpdatesCount(new CourierFilterItem(SharedPrefsUtils.getCourier(this))) > 0;
            }
        }
    }

    /**
     * Both callbacks rebuild the same base filter (now plus courier) and swap the adapter's
     * cursor. They differ only in whether the search item is appended.
     */
    public class SearchFragmentListener implements ApplyFilterListener {

        @Override
        public void clearFilter() {
            // Does nothing unless a filter was applied and the adapter exists. If the adapter is
            // still null, filterItem is left as it was.
            if (filterItem != null) {
                if (mainAdapter != null) {

                    CompositeFilterItem result = new CompositeFilterItem();
                    result.add(new NowFilterItem());
                    result.add(new CourierFilterItem(SharedPrefsUtils.getCourier(OrdersActivity.this)));

                    Cursor cursor = manager.getFilteredData(result);

                    mainAdapter.swapCursor(cursor);

                    filterItem = null;
                }
            }
        }

        @Override
        public void onFilterApply(BaseFilterItem item) {
            // Stored even when the adapter is not built yet, so a later refresh in
            // onActivityResult still includes it.
            filterItem = item;

            if (mainAdapter != null) {

                CompositeFilterItem result = new CompositeFilterItem();
                result.add(new NowFilterItem());
                result.add(new CourierFilterItem(SharedPrefsUtils.getCourier(OrdersActivity.this)));
                result.add(item);

                Cursor cursor = manager.getFilteredData(result);

                mainAdapter.swapCursor(cursor);
            }
        }
    }

    /**
     * A blank splash URL goes straight to showInterface. Otherwise, on ICE_CREAM_SANDWICH and
     * later, with d = ANIMATION_DURATION, the splash starts sliding down by its own height after
     * 2d, finishes at 3d, and only then is hidden and the interface shown. Older versions hide it
     * at once.
     */
    private void runEnterAnimation() {
        if (!StringUtils.isBlank(StaticData.getXmlParsedData().getSplashScreenUrl())) {
            boolean iceCreamOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            if (iceCreamOrHigher) {
                splashLayout.animate().translationY(splashLayout.getHeight())
                        .setDuration(DeliveryConstants.ANIMATION_DURATION)
                        .setStartDelay(DeliveryConstants.ANIMATION_DURATION * 2)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(new SimpleAnimatorListener() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                splashLayout.setVisibility(View.GONE);
                                showInterface();
                            }
                        });
            } else {
                splashLayout.setVisibility(View.GONE);
                showInterface();
            }
        } else {
            showInterface();
        }
    }

    /**
     * Builds a new MainAdapter on the base (now plus courier) cursor, without any search filter,
     * and replaces the list's current adapter.
     */
    private void setContainer() {

        CompositeFilterItem result = new CompositeFilterItem();
        result.add(new NowFilterItem());
        result.add(new CourierFilterItem(SharedPrefsUtils.getCourier(OrdersActivity.this)));

        Cursor cursor = manager.getFilteredData(result);

        mainAdapter = new MainAdapter(OrdersActivity.this, cursor);

        mainList.setAdapter(mainAdapter);
    }

    private void showInterface() {

        // The fragment's filter is cleared before the adapter is rebuilt, because the new adapter
        // starts without a search filter.
        searchFragment.clearFilter();

        // The adapter is created ANIMATION_DURATION milliseconds later, on the main thread.
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {

            @Override
            public void call() {
                setContainer();
            }
        }, DeliveryConstants.ANIMATION_DURATION.intValue(), TimeUnit.MILLISECONDS);
    }

    /** Back on this screen: a launch that answers with no result, such as the maps app, is over. */
    @Override
    public void resume() {
        launching = false;
    }

    /**
     * Opens the details screen with request code 2 and the row id. An item_updated extra in the
     * result triggers a list refresh.
     */
    public void launchDetailsActivity(SpreadsheetItem item) {
        if (!launching) {
            launching = true;

            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("row_id", item.getRowId());
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.delivery_open_translate, R.anim.delivery_close_scale);
        }
    }

    /**
     * Looks up coordinates for the item's address and opens navigation to them. Any exception
     * thrown while resolving the address or starting the intent shows a toast and clears
     * launching, so the user can tap again.
     */
    public void launchMapActivity(SpreadsheetItem item) {
        if (!launching) {

            launching = true;

            try {
                Address address = GeoUtils.getAddressByName(this, item.getAddress());
                // For example, latitude 52.5 and longitude 13.4 give ".../maps?daddr=52.5,13.4".
                String uri = "http://maps.google.com/maps?daddr=" + address.getLatitude() + "," + address.getLongitude();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // Limits the intent to that one maps package. If it is not installed,
                // startActivity throws ActivityNotFoundException, which the catch below handles.
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
                overridePendingTransition(R.anim.delivery_open_translate, R.anim.delivery_close_scale);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.delivery_navigate_error, Toast.LENGTH_LONG).show();
                launching = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every returning result re-enables launching, whatever the request code.
        launching = false;

        // Code 1 comes from both SyncActivity and the couriers screen, so a courier change also
        // ends in this branch.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // On success the sync button returns to its plain style and the list is rebuilt
                // through the enter animation.
                syncButtonHide();
                runEnterAnimation();
            } else {
                if (data != null) {
                    String error = data.getStringExtra("sync_error");
                    if (!StringUtils.isBlank(error)) {
                        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                    }
                }
                // A failed or cancelled result closes this screen, after showing the sync_error
                // extra when it is non-blank.
                finish();
            }
        } else if (requestCode == 2) {
            if (data != null) {
                if (data.getBooleanExtra("item_updated", false)) {

                    // The first fully visible row is remembered so the refreshed list can scroll
                    // back to it after the cursor swap.
                    LinearLayoutManager llm = (LinearLayoutManager) mainList.getLayoutManager();
                    int newFirst = llm.findFirstCompletelyVisibleItemPosition();

                    CompositeFilterItem result = new CompositeFilterItem();
                    result.add(new NowFilterItem());
                    result.add(new CourierFilterItem(SharedPrefsUtils.getCourier(OrdersActivity.this)));
                    // The current search filter is re-applied so the refreshed list matches what
                    // the user was viewing.
                    if (filterItem != null) {
                        result.add(filterItem);
                    }

                    Cursor cursor = manager.getFilteredData(result);

                    mainAdapter.swapCursor(cursor);

                    mainList.scrollToPosition(newFirst);

                    // An edited item switches the sync button to its highlighted style.
                    syncButtonShow();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the couriers screen with home_button false and override_courier true. Request code 1
     * routes its result through the sync branch of onActivityResult.
     */
    private class UsersClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!launching) {
                launching = true;

                Intent intent = new Intent(OrdersActivity.this, DeliveryPlugin.class);
                intent.putExtra("home_button", false);
                intent.putExtra("override_courier", true);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.delivery_open_translate, R.anim.activity_close_translate);
            }
        }
    }

    /**
     * Starts the same SyncActivity flow that initBackend uses when no data has been loaded yet.
     */
    private class SyncButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!launching) {
                launching = true;

                Intent i = new Intent(OrdersActivity.this, SyncActivity.class);
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.delivery_enter_from_bottom, 0);
            }
        }
    }

    private class DeliveriesClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!launching) {
                launching = true;

                // Computes the on-screen point at the horizontal centre of the view's top edge; a
                // view at x = 100 and 80 px wide gives x = 140. The point is passed as
                // arg_reveal_start_location, and the system transition is disabled. The launch
                // expects no result, so resume clears launching.
                int [] location = new int[2];
                v.getLocationOnScreen(location);
                location [0] += v.getWidth()/2;

                Intent i = new Intent(OrdersActivity.this, NativeMapActivity.class);
                i.putExtra("arg_reveal_start_location", location);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Unlike the other buttons, this one does not check or set launching, so it is never blocked
     * by a pending launch.
     */
    private class AboutUsButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int [] location = new int[2];
            v.getLocationOnScreen(location);
            location [0] += v.getWidth()/2;

            Intent i = new Intent(OrdersActivity.this, AboutUsActivity.class);
            i.putExtra("arg_reveal_start_location", location);
            startActivity(i);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Plain style: black text and the untinted sync drawable.
     */
    public void setSyncDisable() {
        syncText.setTextColor(OrdersActivity.this.getResources().getColor(R.color.delivery_black));
        syncImage.setImageResource(R.drawable.delivery_sync);
    }

    /**
     * Highlighted style: the white sync drawable is multiplied with delivery_sync_color, and the
     * text uses the same color.
     */
    public void setSyncEnable() {
        syncText.setTextColor(OrdersActivity.this.getResources().getColor(R.color.delivery_sync_color));

        Bitmap bitmap = BitmapUtils.applyColorFilterForResource(this, R.drawable.delivery_sync_white,
                this.getResources().getColor(R.color.delivery_sync_color), PorterDuff.Mode.MULTIPLY);

        syncImage.setImageBitmap(bitmap);
    }

    /**
     * Shrinks the button to scale 0 and grows it back to full size over 250 ms while switching it
     * to the plain style. The button stays visible afterwards.
     */
    public void syncButtonHide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            syncLayout.setScaleX(0);
            syncLayout.setScaleY(0);
            setSyncDisable();
            syncLayout.animate().scaleX(1).scaleY(1).setDuration(250).setInterpolator(new AccelerateInterpolator());
        } else {
            setSyncDisable();
        }
    }

    /**
     * Same 250 ms pop-in as syncButtonHide, but it switches to the highlighted style and uses a
     * decelerating curve.
     */
    public void syncButtonShow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            syncLayout.setScaleX(0);
            syncLayout.setScaleY(0);
            setSyncEnable();
            syncLayout.animate().scaleX(1).scaleY(1).setDuration(250).setInterpolator(new DecelerateInterpolator());
        } else {
            setSyncEnable();
        }
    }
}
