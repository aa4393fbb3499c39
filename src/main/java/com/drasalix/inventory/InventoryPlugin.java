/*
 * Shows an inventory list held in a local database and kept in step with a spreadsheet document
 * described by the widget's plugin XML. create() first reads the widget extra through initContent,
 * then finds the views and hands initBackend to an io worker. initBackend parses the XML into
 * StaticData, applies the colour skin on the main thread and checks the stored container on an io
 * worker. With no loaded container it opens SyncActivity; otherwise runEnterAnimation slides the
 * splash away and showInterface installs the list adapter. The search fragment listener, the item
 * decoration and onActivityResult share mainAdapter, filterItem and visibleSearchLayout to requery
 * the list and size its bottom padding.
 */
package com.drasalix.inventory;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Statics;
import com.peldelin.sdk.android.Widget;
import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.inventory.adapters.CursorMainAdapter;
import com.drasalix.inventory.animations.FadeInLeftAnimator;
import com.drasalix.inventory.database.EntityManager;
import com.drasalix.inventory.fragments.SearchFragment;
import com.drasalix.inventory.fragments.search.ApplyFilterListener;
import com.drasalix.inventory.model.Container;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.model.filters.BaseFilterItem;
import com.drasalix.inventory.utils.BitmapUtils;
import com.drasalix.inventory.utils.InventoryConstants;
import com.drasalix.inventory.utils.StaticData;
import com.drasalix.inventory.utils.ViewUtils;
import com.drasalix.inventory.xml.XmlParser;
import com.restfb.util.StringUtils;

import java.util.concurrent.TimeUnit;

/**
 * Lifecycle work starts in create() and ends in stop(), the base module's hooks, rather than the
 * usual activity callbacks.
 */
public class InventoryPlugin extends AppBuilderModuleMainAppCompat {

    /**
     * Raw plugin XML from the widget extra; initBackend parses it.
     */
    private String xml;
    private View rootView;
    /**
     * Top bar title; create() falls back to the plugin string resource when this is empty.
     */
    private String title;

    /**
     * Screen density, used to turn FILTER_LAYOUT_HEIGHT into pixels for the header slide.
     */
    private float density;

    private ImageView syncImage;
    private ImageView splashImage;

    private TextView syncText;

    private LinearLayout shareLayout;
    private LinearLayout headerLayout;
    private LinearLayout splashLayout;
    private LinearLayout listLayout;

    private LinearLayout aboutUsLayout;
    private LinearLayout syncLayout;

    private RecyclerView mainList;
    /**
     * Replaced by setContainer and null until it first runs, so cursor swaps elsewhere check it
     * first.
     */
    private CursorMainAdapter mainAdapter;

    /**
     * Built in initContent for the app id and widget order; it supplies every cursor and the
     * container record.
     */
    private EntityManager manager;

    /**
     * Flipped only when a header animation ends; the item decoration reads it to size the last
     * row's bottom gap.
     */
    private boolean visibleSearchLayout = false;
    /**
     * True when the manager reports pending local updates at start-up; initBackend then shows the
     * sync button highlighted.
     */
    private boolean needSync;
    /**
     * Set while a header slide animation runs and cleared when it ends.
     */
    private boolean animationRunning = false;

    private SearchFragment searchFragment;
    /**
     * Last filter applied from the search fragment, kept so a requery after a details edit keeps
     * the same rows.
     */
    private BaseFilterItem filterItem;

    /**
     * Receives filter events from the search fragment and swaps the list cursor to match.
     */
    public class SearchFragmentListener implements ApplyFilterListener {

        @Override
        public void onFilterApply(BaseFilterItem filterItem) {
            if (mainAdapter != null) {
                Cursor newCursor = manager.getFilteredData(filterItem);
                mainAdapter.swapCursor(newCursor);
            }
            // Stored even when no adapter exists yet, so a later refresh after a details edit
            // still uses it.
            InventoryPlugin.this.filterItem = filterItem;
        }

        @Override
        public void clearFilter() {
            // Requeries only when a filter was set and an adapter exists; if the adapter is still
            // null, filterItem stays as it was.
            if (filterItem != null && mainAdapter != null) {
                Cursor newCursor = manager.getAllData();
                mainAdapter.swapCursor(newCursor);
                filterItem = null;
            }
        }
    }

    /**
     * Slides the about, sync and share buttons back to translationY 0, one after another. With
     * ANIMATION_DURATION d, the start delays are 3d, 3d+100 and 3d+200 ms. Below API 14 nothing
     * moves.
     */
    private void animateBottomBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            aboutUsLayout.animate().translationY(0)
                    .setStartDelay(InventoryConstants.ANIMATION_DURATION * 3)
                    .setDuration(InventoryConstants.SHORT_ANIMATION_DURATION)
                    .setInterpolator(new DecelerateInterpolator());
            syncLayout.animate().translationY(0)
                    .setStartDelay(InventoryConstants.ANIMATION_DURATION * 3 + 100)
                    .setDuration(InventoryConstants.SHORT_ANIMATION_DURATION)
                    .setInterpolator(new DecelerateInterpolator());
            shareLayout.animate().translationY(0)
                    .setStartDelay(InventoryConstants.ANIMATION_DURATION * 3 + 200)
                    .setDuration(InventoryConstants.SHORT_ANIMATION_DURATION)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Makes the splash visible and loads the configured splash URL into it with Glide.
     */
    private void drawSplashScreen() {
        splashLayout.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(StaticData.getXmlParsedData().getSplashScreenUrl())
                .into(splashImage);
    }

    private void handleErrorInit() {

    }

    /**
     * Toggles the header between translationY 0 and FILTER_LAYOUT_HEIGHT × density; for example, a
     * height of 50 at density 2 moves it 100 px. visibleSearchLayout changes only when the
     * animation ends, so a second tap before then reads the old value.
     */
    private void inverseFilterLayout() {
        if (!visibleSearchLayout) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                headerLayout.animate().translationY(InventoryConstants.FILTER_LAYOUT_HEIGHT * density)
                        .setDuration(InventoryConstants.ANIMATION_DURATION)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                animationRunning = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationRunning = false;
                                visibleSearchLayout = true;
                                if (mainList.getAdapter() != null) {
                                    // Rebinds the last row so the item decoration recomputes its
                                    // bottom gap with the new visibleSearchLayout value.
                                    mainList.getAdapter().notifyItemChanged(mainList.getAdapter().getItemCount() - 1);
                                }
                            }
                        });
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                headerLayout.animate().translationY(0)
                        .setDuration(InventoryConstants.ANIMATION_DURATION)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(new SimpleAnimatorListener() {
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

    /**
     * Chooses one of three paths: with a splash URL on API 14+, it slides the splash down by its
     * own height after a delay of twice ANIMATION_DURATION, then hides it and calls showInterface;
     * on older versions it hides the splash at once; with no splash URL it calls showInterface
     * directly.
     */
    private void runEnterAnimation() {
        if (!StringUtils.isBlank(StaticData.getXmlParsedData().getSplashScreenUrl())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                splashLayout.animate().translationY(splashLayout.getHeight())
                        .setDuration(InventoryConstants.ANIMATION_DURATION)
                        .setStartDelay(InventoryConstants.ANIMATION_DURATION * 2)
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
     * Attaches a fresh adapter over all rows. The old adapter gets a null cursor only after the
     * list holds the new one.
     */
    private void setContainer() {
        CursorMainAdapter oldAdapter = mainAdapter;
        mainAdapter = new CursorMainAdapter(this, manager.getAllData());
        mainList.setAdapter(mainAdapter);
        if (oldAdapter != null) {
            oldAdapter.swapCursor(null);
        }
    }

    /**
     * Clears any search fragment filter first. It then schedules two main-thread tasks, each 500
     * ms later: one animates the bottom bar and one installs the adapter.
     */
    private void showInterface() {
        searchFragment.clearFilter();

        rx.android.schedulers.AndroidSchedulers
                .mainThread()
                .createWorker()
                .schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        animateBottomBar();
                    }
                }, 500, TimeUnit.MILLISECONDS);

        rx.android.schedulers.AndroidSchedulers
                .mainThread()
                .createWorker()
                .schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        setContainer();
                    }
                }, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * initContent must run before the top bar is set, since it supplies the title. All views must
     * be found before initBackend is scheduled at the end, because its main-thread step touches
     * rootView, listLayout, headerLayout and splashLayout.
     */
    @Override
    public void create() {
        initContent();
        setContentView(R.layout.inventory_main);
        rootView = findViewById(R.id.inventory_main_root_view);

        setTopBarTitle(TextUtils.isEmpty(title) ? getString(R.string.inventory_plugin) : title);
        setTopBarLeftButtonTextAndColor(getResources().getString(R.string.inventory_home), getResources().getColor(android.R.color.black), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTopBarTitleColor(getResources().getColor(android.R.color.black));

        // The search button in the top bar slides the filter header in or out.
        LinearLayout buttonSearch = (LinearLayout) getLayoutInflater().inflate(R.layout.inventory_search_button, null);
        setTopBarRightButton(buttonSearch, getString(R.string.inventory_search), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inverseFilterLayout();
            }
        });

        headerLayout = (LinearLayout) findViewById(R.id.inventory_main_header_layout);

        aboutUsLayout = (LinearLayout) findViewById(R.id.inventory_main_about_us_layout);
        aboutUsLayout.setOnClickListener(new AboutUsButtonClickListener());

        syncLayout = (LinearLayout) findViewById(R.id.inventory_main_sync_layout);
        shareLayout = (LinearLayout) findViewById(R.id.inventory_main_share_layout);

        syncLayout.setOnClickListener(new SyncButtonClickListener());

        syncImage = (ImageView) findViewById(R.id.inventory_main_sync_image);
        syncText = (TextView) findViewById(R.id.inventory_main_sync_text);

        // Puts each bottom button at a y equal to its own height before animateBottomBar animates
        // translationY back to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            aboutUsLayout.setY(aboutUsLayout.getHeight());
            syncLayout.setY(syncLayout.getHeight());
            shareLayout.setY(shareLayout.getHeight());
        }

        // Set Search layout
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.inventory_main_search_fragment);
        // The fragment comes from the layout; its filter events arrive through
        // SearchFragmentListener.
        searchFragment.setListener(new SearchFragmentListener());

        listLayout = (LinearLayout) findViewById(R.id.inventory_main_list_layout);
        mainList = (RecyclerView) findViewById(R.id.inventory_main_list);
        mainList.setLayoutManager(new LinearLayoutManager(this));
        mainList.setItemAnimator(new FadeInLeftAnimator(new LinearInterpolator()));

        // Adds a bottom gap only to the last adapter position, so the final row can scroll above
        // the bottom bar and, when shown, the search layout. For example, with a 56 px bar and a
        // 48 px search layout, the gap is 104 px while the search layout is visible and 56 px
        // otherwise.
        mainList.addItemDecoration(new RecyclerView.ItemDecoration() {

            private float offset = getResources().getDimension(R.dimen.inventory_main_bottom_bar_height);
            private float searchOffset = getResources().getDimension(R.dimen.inventory_main_search_layout_height);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = (int) (offset + (visibleSearchLayout ? searchOffset : 0));
                }
            }
        });

        splashLayout = (LinearLayout) findViewById(R.id.inventory_main_splash_layout);
        splashImage = (ImageView) findViewById(R.id.inventory_main_splash_image);

        // XML parsing and later database work run on an io worker; view changes are posted back to
        // the main thread.
        rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                initBackend();
            }
        });
    }

    /**
     * On touch down outside the visible rectangle of a focused EditText, clears its focus and
     * hides the soft keyboard. The event is always passed on to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the close transition after super.finish().
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Called on an io worker from create(). It stores the parsed data in StaticData, then does
     * view work on the main thread.
     */
    public void initBackend() {
        StaticData.setXmlParsedData(XmlParser.parse(xml));
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
                rootView.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
                listLayout.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

                ViewUtils.applyHeaderColorToView(headerLayout, StaticData.getXmlParsedData().getColorSkin().getColor1());
                searchFragment.applyColorScheme(StaticData.getXmlParsedData().getColorSkin());
                // The saved access token is keyed by the document token in the private
                // "inventory_configuration" preferences; a blank value leaves the parsed token as
                // it is.
                SharedPreferences preferences = getSharedPreferences("inventory_configuration", MODE_PRIVATE);

                if (StaticData.getXmlParsedData().getGoogle() != null) {
                    String accessToken = preferences.getString(StaticData.getXmlParsedData().getGoogle().getDocumentToken(), "");
                    if (!StringUtils.isBlank(accessToken)) {
                        StaticData.getXmlParsedData().getGoogle().setAccessToken(accessToken);
                    }
                } else {
                    // Without a Google section there is no document to show, so the screen shows a
                    // toast and closes, and the splash and sync steps below are skipped.
                    Toast.makeText(InventoryPlugin.this, R.string.inventory_document_not_set, Toast.LENGTH_LONG).show();
                    InventoryPlugin.this.finish();
                    return;
                }

                splashLayout.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
                if (StringUtils.isBlank(StaticData.getXmlParsedData().getSplashScreenUrl())) {
                    splashLayout.setVisibility(View.GONE);
                } else {
                    drawSplashScreen();
                }

                // needSync was computed in initContent from the pending update count.
                if (needSync) {
                    setSyncEnable();
                }

                // Looks up the container off the main thread before choosing between the first
                // sync and the normal enter animation.
                rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        Container container = manager.getContainer(StaticData.getXmlParsedData().getGoogle().getDocumentToken());
                        Log.e("INVENTORY PLUGIN", container == null ? "container == null" : "container != null");
                        if (container != null) {
                            Log.e("INVENTORY PLUGIN", "container.getDocumentToken()" + container.getDocumentToken());
                            Log.e("INVENTORY PLUGIN", "container.getLoaded()" + container.getLoaded());
                            Log.e("INVENTORY PLUGIN", "container.getSheetTitle()" + container.getSheetTitle());
                            Log.e("INVENTORY PLUGIN", "container.getSheetTitle()" + container.getRowsCount());
                            Log.e("INVENTORY PLUGIN", "container.getRowsCount()" + container.getRowsCount());
                            Log.e("INVENTORY PLUGIN", "container.getDateFormat()" + container.getDateFormat());
                        }
                        // A missing container or a loaded count of zero or less counts as never
                        // synced, so SyncActivity opens with SYNC_ACTIVITY_REQUEST and
                        // onActivityResult resumes from its result.
                        if (container == null || container.getLoaded().intValue() <= 0) {
                            Intent intent = new Intent(InventoryPlugin.this, SyncActivity.class);
                            startActivityForResult(intent, InventoryConstants.SYNC_ACTIVITY_REQUEST);
                            overridePendingTransition(R.anim.inventory_enter_from_bottom, 0);
                        } else {
                            // runEnterAnimation touches views, so it is posted back to the main
                            // thread.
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
     * Reads the Widget extra. It returns early, before manager is created, when the widget is null
     * or its XML is empty.
     */
    public void initContent() {
        Widget widget = (Widget) this.getIntent().getSerializableExtra("Widget");

        if (widget == null) {
            // Error during widget data creation.
            handleErrorInit();
            return;
        }

        xml = widget.getPluginXmlData();
        StaticData.setWidgetId(widget.getWidgetId());

        if (TextUtils.isEmpty(this.xml)) {
            // Error during widget data creation.
            handleErrorInit();
            return;
        }

        this.title = widget.getTitle();
        this.density = getResources().getDisplayMetrics().density;

        // One EntityManager per app id and widget order, so each widget instance keeps its own
        // data.
        manager = EntityManager.newInstance(this, Statics.appId, widget.getOrder());
        needSync = manager.getUpdatesCount() > 0;
    }

    /**
     * First gives the result to the ZXing integrator; a non-null result means a barcode scan, and
     * only non-null contents reach the search fragment. Otherwise it dispatches on the request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                searchFragment.setQrCodeResult(scanResult.getContents());
            }
        } else {
            if (requestCode == InventoryConstants.SYNC_ACTIVITY_REQUEST) {
                // A successful sync leaves no pending updates, so the sync button returns to its
                // idle look before the list appears. A failed or cancelled sync shows any
                // "sync_error" text and closes the screen.
                if (resultCode == RESULT_OK) {
                    syncButtonHide();
                    runEnterAnimation();
                } else {
                    if (data != null) {
                        String error = data.getStringExtra("sync_error");
                        if (!StringUtils.isBlank(error)) {
                            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                    finish();
                }
            } else if (requestCode == InventoryConstants.DETAILS_ACTIVITY_REQUEST) {
                if (data != null) {
                    boolean updated = data.getBooleanExtra("item_updated", false);
                    if (updated) {
                        // The first fully visible position is taken before the cursor swap and
                        // scrolled back to afterwards, so the user stays near the edited row.
                        int position = ((LinearLayoutManager) mainList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        Cursor newCursor = null;
                        if (filterItem != null) {
                            newCursor = manager.getFilteredData(filterItem);
                        } else {
                            newCursor = manager.getAllData();
                        }
                        mainAdapter.swapCursor(newCursor);
                        mainList.scrollToPosition(position);
                        // An edited item means a pending update, so the sync button pops in
                        // highlighted.
                        syncButtonShow();
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Idle sync look: black text and the plain sync icon.
     */
    public void setSyncDisable() {
        syncText.setTextColor(Color.parseColor("#000000"));
        syncImage.setImageResource(R.drawable.inventory_sync);
    }

    /**
     * Highlighted sync look: the text takes inventory_sync_color, and the white icon is multiplied
     * by the same colour.
     */
    public void setSyncEnable() {
        syncText.setTextColor(getResources().getColor(R.color.inventory_sync_color));
        Bitmap bitmap = BitmapUtils.applyColorFilterForResource(this, R.drawable.inventory_sync_white, getResources().getColor(R.color.inventory_sync_color), PorterDuff.Mode.MULTIPLY);
        syncImage.setImageBitmap(bitmap);
    }

    /**
     * The detail position is the spreadsheet row id minus the document's first data row; for
     * example, row id 7 with first row 2 gives position 5.
     */
    public void startDetailActivity(SpreadsheetItem item) {
        int position = item.getRowId() - StaticData.getXmlParsedData().getGoogle().getFirstRow();
        Intent intent = new Intent(InventoryPlugin.this, DetailsActivity.class);
        intent.putExtra("position", position);
        startActivityForResult(intent, InventoryConstants.DETAILS_ACTIVITY_REQUEST);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Pops the sync button in from scale 0 to 1 with an overshoot while switching it to the idle
     * look; below API 12 only the look changes.
     */
    public void syncButtonHide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            syncLayout.setScaleX(0);
            syncLayout.setScaleY(0);
            setSyncDisable();
            syncLayout.animate().scaleX(1f).scaleY(1f).setDuration(InventoryConstants.SHORT_ANIMATION_DURATION).setInterpolator(new OvershootInterpolator());
        } else {
            setSyncDisable();
        }
    }

    /**
     * The same pop-in animation as syncButtonHide, but it switches the button to the highlighted
     * look.
     */
    public void syncButtonShow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            syncLayout.setScaleX(0);
            syncLayout.setScaleY(0);
            setSyncEnable();
            syncLayout.animate().scaleX(1f).scaleY(1f).setDuration(InventoryConstants.SHORT_ANIMATION_DURATION).setInterpolator(new OvershootInterpolator());
        } else {
            setSyncEnable();
        }
    }

    /**
     * Passes the button's on-screen point to AboutUsActivity as the reveal origin: x is moved to
     * the horizontal centre and y stays at the top edge. For example, a left edge of 100 and a
     * width of 80 give x = 140.
     */
    private class AboutUsButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            location[0] += v.getWidth() / 2;

            Intent intent = new Intent(InventoryPlugin.this, AboutUsActivity.class);
            intent.putExtra("arg_reveal_start_location", location);
            startActivity(intent);
            // Disables the window transition so the reveal started by AboutUsActivity is the only
            // animation.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Uses the same request code as the first sync, so onActivityResult handles a manual sync the
     * same way: on success it resets the button and replays the enter animation, on failure it
     * closes the screen.
     */
    private class SyncButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(InventoryPlugin.this, SyncActivity.class);
            startActivityForResult(intent, InventoryConstants.SYNC_ACTIVITY_REQUEST);
            overridePendingTransition(R.anim.inventory_enter_from_bottom, 0);
        }
    }
}
