/*
 * Lets the user pick a courier for the delivery plugin, or skips that choice when one is already
 * saved. create reads the widget from the launching intent, then parses its plugin XML into
 * StaticData on an io worker; DetailsActivity and the other screens later read that parsed data. A
 * saved courier, unless the intent asks to override it, sends the user straight to OrdersActivity;
 * otherwise the courier list screen is built. Building the list starts another io task that looks
 * up the cached container for the configured document token, and either opens SyncActivity for a
 * result or fills the list from the entity manager.
 */
package com.drasalix.delivery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Statics;
import com.peldelin.sdk.android.Widget;
import com.drasalix.delivery.adapters.CourierAdapter;
import com.drasalix.delivery.animations.FadeInLeftAnimator;
import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.model.Container;
import com.drasalix.delivery.utils.SharedPrefsUtils;
import com.drasalix.delivery.utils.StaticData;
import com.drasalix.delivery.xml.XmlParser;
import com.restfb.util.StringUtils;

/**
 * This plugin provides delivery support in mobile applications.
 */
public class DeliveryPlugin extends AppBuilderModuleMainAppCompat {


    /**
     * Set from the "override_courier" intent extra; when true, the saved courier is wiped and the
     * list is shown even if one was stored.
     */
    private boolean overrideCourier = false;
    /**
     * Main view of the courier screen.
     */
    private View mainView;
    /**
     * Main list of couriers.
     */
    private RecyclerView mainList;
    /**
     * Plugin XML data.
     */
    private String xml;
    /**
     * Widget title, stored only when the widget carries non-empty XML.
     */
    private String title;

    /**
     * Created in initContent only when the widget has non-empty XML; initBackend and setContainer
     * read it.
     */
    private EntityManager manager;

    /**
     * Runs on an io worker started by launchUI. A container that is missing, or whose loaded value
     * is zero or less, counts as not yet synced, so SyncActivity is opened with request code 1 and
     * onActivityResult binds the list later; otherwise the couriers are bound straight away.
     */
    private void initBackend() {
        Container container = manager.getContainer(StaticData.getXmlParsedData().getGoogle().getDocumentToken());
        if (container == null || container.getLoaded() <= 0) {
            startActivityForResult(new Intent(this, SyncActivity.class), 1);
            overridePendingTransition(R.anim.delivery_enter_from_bottom, 0);
        } else {
            // setContainer touches the RecyclerView, so it is posted to the main thread; the inner
            // task is scheduled from inside the outer one, which puts it behind anything queued in
            // between.
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override
                public void call() {
                    rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            setContainer();
                        }
                    });
                }
            });
        }
    }

    /**
     * Initialize Widget.
     */
    private void initWidgetData() {

        // Parsed on the io worker that create scheduled; every later step here and in launchUI
        // reads the result back from StaticData.
        StaticData.setXmlParsedData(XmlParser.parse(xml));
        final SharedPreferences preferences = getSharedPreferences("delivery_configuration", MODE_PRIVATE);
        // Without Google settings there is no document token to key on, so the user gets a toast
        // and the screen closes, both on the main thread.
        if (StaticData.getXmlParsedData().getGoogle() == null) {
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override
                public void call() {
            Toast.makeText(DeliveryPlugin.this, R.string.delivery_document_not_set, Toast.LENGTH_LONG).show();
            finish();
                }
            });
        } else {
            // Access tokens live in the delivery_configuration preferences, keyed by document
            // token; a missing or blank entry (default "") leaves the parsed token unchanged.
            String storedAccessToken = preferences.getString(StaticData.getXmlParsedData().getGoogle().getDocumentToken(), "");
            if (!StringUtils.isBlank(storedAccessToken)) {
                StaticData.getXmlParsedData().getGoogle().setAccessToken(storedAccessToken);
            }

            final String courier = SharedPrefsUtils.getCourier(this);
            // Both branches start activities or inflate views, so the choice runs on the main
            // thread. Example: saved courier "A" with no override opens orders; the same courier
            // with override true is reset to "" and the list is shown.
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                public void call() {
                    if (!StringUtils.isBlank(courier) && !overrideCourier) {
                        launchOrders();
                    } else {
                        if (overrideCourier) {
                            SharedPrefsUtils.saveCourier(DeliveryPlugin.this, "");
                        }
                        launchUI();
                    }
                }
            });
        }
    }

    /**
     * Finishes before starting OrdersActivity, with zero transitions on both calls, so this screen
     * disappears without animation and does not stay on the back stack.
     */
    private void launchOrders() {
        Intent intent = new Intent(DeliveryPlugin.this, OrdersActivity.class);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Initialize UI.
     */
    private void launchUI() {

        setContentView(R.layout.delivery_courier);

        setTopBarTitle(getString(R.string.delivery_couriers));
        setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        setTopBarLeftButtonTextAndColor(getResources().getString(R.string.delivery_home), getResources().getColor(android.R.color.black), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTopBarTitleColor(getResources().getColor(android.R.color.black));

        mainView = findViewById(R.id.delivery_courier_main);
        mainView.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        mainList = (RecyclerView) findViewById(R.id.delivery_courier_list);
        mainList.setLayoutManager(new LinearLayoutManager(this));
        mainList.setItemAnimator(new FadeInLeftAnimator(new LinearInterpolator()));
        mainList.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Read once when the decoration is created; the outer gap is twice this value.
            private float itemBottom = getResources().getDimension(R.dimen.delivery_main_item_bottom);

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // Only the first and last rows get extra space; with a single row, position 0 is
                // also lastItem, so both top and bottom are set. Other rows keep whatever offsets
                // outRect already holds.
                int position = parent.getChildAdapterPosition(view);
                int lastItem = parent.getAdapter().getItemCount() - 1;

                if (position == 0) {
                    outRect.top = (int) (itemBottom * 2);
                }

                if (position == lastItem) {
                    outRect.bottom = (int) (itemBottom * 2);
                }
            }
        });

        // The container lookup reads the database, so it runs on an io worker after the layout is
        // in place.
        rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                initBackend();
            }
        });

    }

    private void setContainer() {
        // Replaces any adapter already set, so calling it again after a sync just rebinds the
        // distinct couriers.
        CourierAdapter adapter = new CourierAdapter(this, manager.getDistinctCouriers());
        mainList.setAdapter(adapter);
    }

    /**
     * Initializes the plugin instance; called when the user opens the plugin.
     */
    @Override
    public void create() {
        // initContent must run first, because it sets xml and manager, which the io task then
        // uses.
        initContent();
        rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                initWidgetData();
            }
        });
    }

    public void initContent() {

        Intent intent = getIntent();

        overrideCourier = intent.getBooleanExtra("override_courier", false);

        // Without a Widget extra, xml, title and manager stay null; a widget with empty XML only
        // records its widget id.
        Widget widget = (Widget) intent.getSerializableExtra("Widget");
        if (widget != null) {
            xml = widget.getPluginXmlData();
            StaticData.setWidgetId(widget.getWidgetId());
            if (!TextUtils.isEmpty(xml)) {
                title = widget.getTitle();
                manager = EntityManager.newInstance(this, Statics.appId, widget.getOrder());
            }
        }
    }

    /**
     * Saves the chosen courier under this title so later launches skip the list, then swaps this
     * screen for OrdersActivity with home_button set.
     */
    public void launchOrderActivity(String title) {

        SharedPrefsUtils.saveCourier(this, title);

        Intent i = new Intent(this, OrdersActivity.class);
        i.putExtra("home_button", true);

        finish();
        overridePendingTransition(0, 0);

        startActivity(i);
        overridePendingTransition(R.anim.delivery_open_translate, R.anim.delivery_close_scale);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the SyncActivity started in initBackend. Success binds the couriers;
        // any other result shows the sync_error extra when it is present and not blank, then
        // closes the plugin.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                setContainer();
            } else {
                if (data != null) {
                    String error = data.getStringExtra("sync_error");
                    if (!StringUtils.isBlank(error)) {
                        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                    }
                }
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
