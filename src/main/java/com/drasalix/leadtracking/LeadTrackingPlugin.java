/*
 * Main lead list screen. create reads the widget from the intent, builds the top bar, search box,
 * sync button and list, then hands initBackend to an io worker. initBackend parses the plugin xml
 * into StaticData, then moves to the main thread to check the google section, restore a saved
 * token and apply the skin. It then checks on io whether the sheet was ever fully loaded and, back
 * on the main thread, either fills the list or opens SyncActivity. The sync, edit and details
 * screens report back through onActivityResult, which rebuilds or animates the adapter from
 * getItems, so the current search filter always applies.
 */
package com.drasalix.leadtracking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Statics;
import com.peldelin.sdk.android.Widget;
import com.drasalix.leadtracking.adapters.MainAdapter;
import com.drasalix.leadtracking.database.Columns;
import com.drasalix.leadtracking.database.EntityManager;
import com.drasalix.leadtracking.model.Container;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.model.filters.BaseFilterItem;
import com.drasalix.leadtracking.model.filters.CompositeFilterItem;
import com.drasalix.leadtracking.model.filters.TextFilterItem;
import com.drasalix.leadtracking.utils.LeadTrackingConstants;
import com.drasalix.leadtracking.utils.SimpleTextWatcher;
import com.drasalix.leadtracking.utils.StaticData;
import com.drasalix.leadtracking.xml.XmlParser;
import com.restfb.util.StringUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * This plugin tracks sales leads kept in a spreadsheet: it lists them, shows, edits, adds and
 * deletes them locally, and syncs the changes back to the sheet.
 */
public class LeadTrackingPlugin extends AppBuilderModuleMainAppCompat {

    /**
     * Plugin xml of the widget; null when no widget came with the intent, and parsed only later,
     * off the main thread, in initBackend.
     */
    private String xml;
    private String title;
    /**
     * Created in initContent only when the xml is non-empty; otherwise it stays null.
     */
    private EntityManager manager;

    private View rootView;
    private RecyclerView mainList;
    /**
     * Stays null until setContainer runs, which happens only after a loaded container is found or
     * a sync succeeds; applyFilter and onActivityResult check for null before using it.
     */
    private MainAdapter adapter;
    /**
     * The search of the list; null while the search text is empty.
     */
    private BaseFilterItem filterItem;

    @Override
    public void create() {
        // Must run first: initBackend parses the xml set here.
        initContent();
        setContentView(R.layout.leadtracking_main);
        // Kept so that initBackend can paint it with the skin's first colour once the xml is
        // parsed.
        rootView = findViewById(R.id.leadtracking_main_root);

        // An empty or missing title falls back to the plugin's name string.
        setTopBarTitle(TextUtils.isEmpty(title) ? getString(R.string.leadtracking_plugin) : title);
        setTopBarLeftButtonTextAndColor(getString(R.string.leadtracking_home),
                ContextCompat.getColor(this, android.R.color.black), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        setTopBarTitleColor(ContextCompat.getColor(this, android.R.color.black));

        // Inflated without a parent and handed to the top bar as the right button's view.
        LinearLayout addButton = (LinearLayout) getLayoutInflater().inflate(R.layout.leadtracking_add_button, null);
        setTopBarRightButton(addButton, getString(R.string.leadtracking_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with a new item from SpreadsheetItem.newInstance, given
                // all stored leads; the result comes back as EDIT_ACTIVITY_REQUEST.
                launchEditActivity(SpreadsheetItem.newInstance(manager.getAllData()));
            }
        });

        EditText searchEdit = (EditText) findViewById(R.id.leadtracking_main_search);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change of the search text rebuilds the filter and refreshes the list.
                applyFilter(s.toString());
            }
        });
        findViewById(R.id.leadtracking_main_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSyncActivity();
            }
        });

        mainList = (RecyclerView) findViewById(R.id.leadtracking_main_list);
        mainList.setLayoutManager(new LinearLayoutManager(this));

        // Parsing runs on an io worker; initBackend schedules its view work back onto the main
        // thread.
        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                initBackend();
            }
        });
    }

    /**
     * Reads the widget. The database is opened only when the widget carries plugin xml.
     */
    public void initContent() {
        // With no widget extra, xml, title and manager all stay null.
        Widget widget = (Widget) getIntent().getSerializableExtra(LeadTrackingConstants.EXTRA_WIDGET);
        if (widget != null) {
            xml = widget.getPluginXmlData();
            // Stored even when the xml is empty.
            StaticData.setWidgetId(widget.getWidgetId());
            if (!TextUtils.isEmpty(xml)) {
                title = widget.getTitle();
                manager = EntityManager.newInstance(this, Statics.appId, widget.getOrder());
            }
        }
    }

    /**
     * Without a google section there is no sheet to work with, so the plugin shows a notice and
     * closes. Otherwise a sheet that was never loaded completely is synced first.
     */
    private void initBackend() {
        // Kept in static state so SyncActivity can reach the google section and its document
        // token.
        StaticData.setXmlParsedData(XmlParser.parse(xml));
        // Toasts, finish and view colours need the main thread.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                final XmlParser.ParseResult.Google google = StaticData.getXmlParsedData().getGoogle();
                if (google == null) {
                    Toast.makeText(LeadTrackingPlugin.this, R.string.leadtracking_document_not_set, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // A token refreshed by an earlier sync replaces the one from the xml.
                SharedPreferences preferences = getSharedPreferences(LeadTrackingConstants.SHARED_PREFERENCES, MODE_PRIVATE);
                // Saved tokens are keyed by document token, the same key under which
                // SyncActivity's AccessTokenListener writes them; the empty default means none was
                // saved.
                String accessToken = preferences.getString(google.getDocumentToken(), "");
                if (!StringUtils.isBlank(accessToken)) {
                    google.setAccessToken(accessToken);
                }
                // color1 paints both the top bar and the root view.
                setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
                rootView.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

                // The container is read back on an io worker, and the choice between list and sync
                // is made on the main thread again.
                Schedulers.io().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        Container container = manager.getContainer(google.getDocumentToken());
                        // Example: no stored container, or one whose getLoaded() is 0, gives false
                        // and leads to a sync; a value of 1 or more shows the stored leads.
                        final boolean loaded = container != null && container.getLoaded() > 0;
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                if (loaded) {
                                    setContainer();
                                } else {
                                    launchSyncActivity();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * @return the stored leads that the search lets through, in sheet order
     */
    private List<SpreadsheetItem> getItems() {
        // Both branches query the manager afresh on each call.
        return filterItem == null ? manager.getAllData() : manager.getFilteredItems(filterItem);
    }

    private void setContainer() {
        // A new adapter replaces any earlier one, so a later successful sync shows the freshly
        // loaded data under the current filter.
        adapter = new MainAdapter(this, getItems());
        mainList.setAdapter(adapter);
    }

    /**
     * Every word of the search text must occur in the lead's name.
     */
    private void applyFilter(String text) {
        // Empty or whitespace-only text clears the search.
        if (StringUtils.isBlank(text)) {
            filterItem = null;
        } else {
            CompositeFilterItem composite = new CompositeFilterItem();
            // Trimming first keeps split from yielding an empty leading word; for example, "  ann
            // lee " becomes "ann" and "lee", two TextFilterItem entries on the NAME column.
            for (String word : text.trim().split("\\s+")) {
                composite.add(new TextFilterItem(Columns.NAME, word));
            }
            filterItem = composite;
        }
        // Before the first load there is no adapter; the filter is still stored, and setContainer
        // picks it up through getItems.
        if (adapter != null) {
            adapter.animateTo(getItems());
            // Back to the top so the first match is visible after the list changes.
            mainList.scrollToPosition(0);
        }
    }

    private void launchSyncActivity() {
        // The outcome is handled under SYNC_ACTIVITY_REQUEST in onActivityResult.
        startActivityForResult(new Intent(this, SyncActivity.class), LeadTrackingConstants.SYNC_ACTIVITY_REQUEST);
        // Slides in from the bottom; SyncActivity.finish slides out to the bottom.
        overridePendingTransition(R.anim.leadtracking_enter_from_bottom, 0);
    }

    private void launchEditActivity(SpreadsheetItem item) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra(LeadTrackingConstants.ITEM, item);
        // Returns as EDIT_ACTIVITY_REQUEST; the list refreshes only if the item was updated or
        // deleted.
        startActivityForResult(intent, LeadTrackingConstants.EDIT_ACTIVITY_REQUEST);
        overridePendingTransition(R.anim.leadtracking_enter_from_bottom, 0);
    }

    /**
     * Opens the details of the lead in the given sheet row.
     */
    public void launchDetailsActivity(Integer rowId) {
        Intent intent = new Intent(this, DetailsActivity.class);
        // rowId must not be null, since intValue() unboxes it.
        intent.putExtra(LeadTrackingConstants.ROW_ID, rowId.intValue());
        startActivityForResult(intent, LeadTrackingConstants.DETAILS_ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LeadTrackingConstants.SYNC_ACTIVITY_REQUEST) {
            // A failed or cancelled sync closes the plugin, after showing the error if there is one.
            if (resultCode == RESULT_OK) {
                // Builds a new adapter from the data the sync just loaded.
                setContainer();
            } else {
                if (data != null) {
                    String error = data.getStringExtra(LeadTrackingConstants.SYNC_ERROR);
                    if (!StringUtils.isBlank(error)) {
                        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                    }
                }
                // Any non-OK result, including the cancel button or back in SyncActivity, closes
                // the plugin.
                finish();
            }
        } else if (requestCode == LeadTrackingConstants.DETAILS_ACTIVITY_REQUEST
                || requestCode == LeadTrackingConstants.EDIT_ACTIVITY_REQUEST) {
            // ITEM_UPDATED must be true, while ITEM_DELETED counts whenever it is present,
            // whatever its value; without an adapter nothing is refreshed.
            if (data != null && adapter != null && (data.getBooleanExtra(LeadTrackingConstants.ITEM_UPDATED, false)
                    || data.hasExtra(LeadTrackingConstants.ITEM_DELETED))) {
                adapter.animateTo(getItems());
            }
        } else {
            // Other request codes go to the base module.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so every close of this screen, including the missing-document and
        // failed-sync paths, uses the same exit animation.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
