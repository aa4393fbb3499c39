/*
 * Runs the inventory plugin under Robolectric through the Host stub and checks what a user would
 * see. Each test resets two static singletons, starts the servers, launches the plugin with a
 * Widget and waits until its list is attached. It then drives the screens by clicking views found
 * by their text, typing and answering dialogs. It asserts on visible text, the requests recorded
 * by the relay, the relay's worksheet cells, shared preferences and the EntityManager's pending
 * update count. Tests that hold the relay's monitor in a synchronized block keep the sync from
 * finishing, so its screen can be inspected or left mid-run.
 */
package com.drasalix.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalix.inventory.adapters.MainAdapter;
import com.drasalix.inventory.api.ApiWorker;
import com.drasalix.inventory.database.EntityManager;
import com.drasalix.inventory.model.ItemsContainer;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.qrcode.QRCodeReaderActivity;
import com.drasalix.inventory.utils.StaticData;
import com.drasalix.inventory.view.CustomDurationViewPager;
import com.drasalix.inventory.viewholders.MainViewHolder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.peldelin.sdk.android.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.Host;
import stubs.SpreadsheetRelay;

/**
 * The plugin's jobs, run the way a user runs them: launched from stubs/data/inventory.xml over the
 * relay stand-in with stubs/data/inventory.json, through the real screens and SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryPluginTest {

    /**
     * JUnit makes a new test instance for each test method, so each test starts with a fresh Host,
     * an empty stack and no recorded requests.
     */
    private final Host host = new Host();
    /**
     * Set by open or by a direct launch; list(), type() and names() read views from it, so it must
     * be assigned before they are called.
     */
    private InventoryPlugin plugin;

    /**
     * Runs before each test. Field.set with a null target works only on static fields;
     * setAccessible lets the write reach them even if they are not public.
     */
    @Before
    public void start() throws Exception {
        // each test is a fresh app process: forget the singletons of the previous one
        for (Field field : new Field[]{EntityManager.class.getDeclaredField("entityManager"),
                ApiWorker.class.getDeclaredField("INSTANCE")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // The servers must be up before any launch, since the first sync talks to the relay at
        // once.
        host.startServers("inventory");
    }

    @After
    public void stop() {
        host.stopServers();
    }

    /**
     * Calls settleUntil at most four times while the condition is still false, then fails with
     * "timed out". The last settle runs work queued after the condition turned true, before the
     * test asserts. If the condition already holds, the loop body never runs and only that settle
     * happens.
     */
    private void await(BooleanSupplier condition) {
        for (int i = 0; i < 4 && !condition.getAsBoolean(); i++) {
            host.settleUntil(condition);
        }
        assertTrue("timed out", condition.getAsBoolean());
        host.settle();
    }

    private RecyclerView list() {
        return (RecyclerView) plugin.findViewById(R.id.inventory_main_list);
    }

    /**
     * The list counts as ready only when the plugin is the top screen and its RecyclerView has an
     * adapter; before the sync ends neither holds.
     */
    private boolean listShown() {
        return host.top() == plugin && list().getAdapter() != null;
    }

    /**
     * Leaves plugin assigned and its list shown, so later helpers can use list().
     */
    private void open(Widget widget) {
        plugin = host.launch(InventoryPlugin.class, widget);
        await(this::listShown);
    }

    private void open() throws Exception {
        open(Host.widget("inventory", "Shop"));
    }

    /** Opens the details of the list's item at position. */
    private Activity details(int position) {
        // Clicks the row's inner layout rather than the itemView. The holder at position must
        // already be laid out, or this throws a NullPointerException.
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.inventory_main_list_item_layout).performClick();
        await(() -> host.top() instanceof DetailsActivity);
        return host.top();
    }

    /** Opens the edit screen from the details screen. */
    private Activity edit(Activity details) {
        // Waits on the screen type because the edit screen opens asynchronously after the click.
        click(details, "Edit");
        await(() -> host.top() instanceof EditActivity);
        return host.top();
    }

    private Activity edit(int position) {
        return edit(details(position));
    }

    private List<String> text(View view) {
        return Host.visibleText(view);
    }

    private List<String> text(Activity activity) {
        // Uses the decor view so that text anywhere in the window counts, including the top bar.
        return text(activity.getWindow().getDecorView());
    }

    /** @return the names in the list, in order */
    private List<String> names() {
        // Reads one holder per adapter position, so every row must be laid out. With the five
        // sample items all rows fit, which gives the list order the tests compare against.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(i);
            names.add(((TextView) holder.itemView.findViewById(R.id.inventory_main_list_item_name)).getText().toString());
        }
        return names;
    }

    /** Clicks the view that shows this text or has it as description (or its clickable parent). */
    private static void click(Activity activity, String label) {
        // findViewsWithText matches by case-insensitive containment, so "Sync" also finds
        // "Synchronizing…". The equality check below drops such partial matches.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            // && binds tighter than ||, so a view matches on its exact text (TextViews only) or on
            // its exact content description. A null description becomes "null" and never equals a
            // label.
            boolean same = view instanceof TextView && label.equals(((TextView) view).getText().toString())
                    || label.equals(String.valueOf(view.getContentDescription()));
            // Hidden views with the same label are skipped, so only a visible one is clicked.
            if (same && view.isShown()) {
                // A label is often a child TextView inside a clickable row or button. The loop
                // climbs to the first clickable ancestor, and it assumes one exists.
                while (!view.isClickable()) {
                    view = (View) view.getParent();
                }
                // Only the first visible exact match is clicked; any later matches are ignored.
                view.performClick();
                return;
            }
        }
        // The message lists all visible text so a failed lookup shows what the screen held.
        throw new AssertionError("no view " + label + " in " + Host.visibleText(activity.getWindow().getDecorView()));
    }

    /**
     * Setting the text fires the search field's watchers; settle lets the filtered list lay out
     * before names() reads it.
     */
    private void type(int id, String text) {
        ((EditText) plugin.findViewById(id)).setText(text);
        host.settle();
    }

    /**
     * Handles both the support AlertDialog and the framework one. DatePickerDialog extends
     * android.app.AlertDialog, so the date pickers take the else branch.
     */
    private static void answer(Dialog dialog, int button) {
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
    }

    @Test
    public void opensWithTheWidgetSkinAndSplashAndSyncsTheSheetFirst() throws Exception {
        // Swaps the empty splashscreen element for an asset image and the colour #FFFFFF for
        // #FFF3E0. The asserts below then read that colour back as 0xFFFFF3E0, fully opaque.
        String xml = Host.widget("inventory", null).getPluginXmlData()
                .replace("<splashscreen></splashscreen>", "<splashscreen>file:///android_asset/inventory/logo.png</splashscreen>")
                .replace("#FFFFFF", "#FFF3E0");
        open(new Widget(1, 1, "Shop", xml));
        // The worksheet list is requested first and the sheet read second, both before the list
        // appears.
        assertTrue(host.relay.requests.get(0).startsWith("/gdrive-spreadsheets-worksheets-list"));
        assertTrue(host.relay.requests.get(1).startsWith("/gdrive-spreadsheets-reader"));
        assertTrue(text(plugin).contains("Shop"));
        assertEquals(0xFFFFF3E0, ((ColorDrawable) plugin.findViewById(R.id.inventory_main_list_layout).getBackground()).getColor());
        assertEquals(0xFFFFF3E0, ((ColorDrawable) plugin.getTopBar().getBackground()).getColor());
        ImageView splash = (ImageView) plugin.findViewById(R.id.inventory_main_splash_image);
        assertNotNull(splash.getDrawable());
        // The splash image was loaded, yet its layout is GONE once the list shows.
        assertEquals(View.GONE, plugin.findViewById(R.id.inventory_main_splash_layout).getVisibility());
        TextView name = (TextView) list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inventory_main_list_item_name);
        assertEquals(0xFF212121, name.getCurrentTextColor());
    }

    @Test
    public void withoutGoogleSectionShowsDocumentNotSetAndCloses() {
        // No await here: the plugin closes during launch itself, before any request is sent.
        plugin = host.launch(InventoryPlugin.class, new Widget(1, 1, "Shop", "<data><config/></data>"));
        assertEquals("Document not set", ShadowToast.getTextOfLatestToast());
        assertTrue(host.stack.isEmpty());
        assertTrue(host.relay.requests.isEmpty());
    }

    @Test
    public void syncShowsProgressKeepsARefreshedTokenAndMarksTheSheetLoaded() throws Exception {
        // With tokenExpired set, the first worksheet-list call leads to a token refresh and then a
        // retry, as the request order asserted below shows.
        host.relay.tokenExpired = true;
        ArrayList<View> progress = new ArrayList<>();
        // Holding the relay keeps the sync at its start, so the sync screen can be read at 0%. The
        // progress view is kept and checked after the sync ends, when it reads 100%.
        synchronized (host.relay) {
            plugin = host.launch(InventoryPlugin.class, Host.widget("inventory", "Shop"));
            Activity sync = host.top();
            assertTrue(text(sync).containsAll(Arrays.asList("Synchronizing…", "0%", "Cancel")));
            sync.getWindow().getDecorView().findViewsWithText(progress, "0%", View.FIND_VIEWS_WITH_TEXT);
        }
        await(this::listShown);
        assertEquals("100%", ((TextView) progress.get(0)).getText().toString());
        assertTrue(host.relay.requests.get(0).startsWith("/gdrive-spreadsheets-worksheets-list"));
        assertTrue(host.relay.requests.get(1).startsWith("/gdrive-token-refresh?module=1"));
        assertTrue(host.relay.requests.get(2).startsWith("/gdrive-spreadsheets-worksheets-list"));
        // The refreshed token is stored in the "inventory_configuration" preferences under the key
        // INVENTORY_DOC.
        assertEquals("stub-token-1", plugin.getSharedPreferences("inventory_configuration", 0).getString("INVENTORY_DOC", null));
        assertEquals(5, list().getAdapter().getItemCount());

        // the sheet is stored and loaded: the next start shows it without a sync, with the kept token
        int requests = host.relay.requests.size();
        plugin.finish();
        host.settle();
        open();
        assertEquals(requests, host.relay.requests.size());
        assertEquals("stub-token-1", StaticData.getXmlParsedData().getGoogle().getAccessToken());
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void cancellingTheFirstSyncClosesThePlugin() throws Exception {
        // Cancel during the first sync leaves no screen at all, not an empty list.
        synchronized (host.relay) {
            // the relay answers nothing while the test holds it, so the sync is still running
            plugin = host.launch(InventoryPlugin.class, Host.widget("inventory", "Shop"));
            assertTrue(host.top() instanceof SyncActivity);
            click(host.top(), "Cancel");
            host.settle();
            assertTrue(host.stack.isEmpty());
        }
    }

    @Test
    public void syncErrorIsShownAndClosesThePlugin() throws Exception {
        // Renaming the document id points the sync at a sheet the relay does not have.
        String xml = Host.widget("inventory", null).getPluginXmlData().replace("INVENTORY_DOC", "GONE_DOC");
        plugin = host.launch(InventoryPlugin.class, new Widget(1, 1, "Shop", xml));
        await(host.stack::isEmpty);
        assertEquals("Spreadsheet not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listShowsImageNameQuantityAndBarcode() throws Exception {
        open();
        assertEquals(Arrays.asList("Claw hammer", "Screwdriver set", "Paint brush 50mm", "Wall paint 5L", "Garden hose 20m"), names());
        List<String> text = text(list());
        // The quantities show as written in the sheet, for example 12 and 2.5.
        assertTrue(text.toString(), text.containsAll(Arrays.asList("Claw hammer", "4006381333931", "12", "Wall paint 5L", "2.5")));
        View first = list().findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(((ImageView) first.findViewById(R.id.inventory_main_list_item_image)).getDrawable());
        View second = list().findViewHolderForAdapterPosition(1).itemView;
        // A row whose item has no image hides its image view entirely (GONE). The last row's
        // barcode image is INVISIBLE, so it still takes its space.
        assertEquals(View.GONE, second.findViewById(R.id.inventory_main_list_item_image).getVisibility());
        View last = list().findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.INVISIBLE, last.findViewById(R.id.inventory_main_list_item_barcode_image).getVisibility());
    }

    @Test
    public void searchesByNameCategoryDateAndBarcode() throws Exception {
        open();
        click(plugin, "Search");
        host.settle();
        type(R.id.inventory_main_search_edit_text, "paint");
        assertEquals(Arrays.asList("Paint brush 50mm", "Wall paint 5L"), names());
        // A query with an apostrophe yields an empty list.
        type(R.id.inventory_main_search_edit_text, "it's");
        assertEquals(0, names().size());
        // Switching the search mode shows all five items again, even though the search field was
        // last left with "it's".
        click(plugin, "Category");
        host.settle();
        assertEquals(5, names().size());
        type(R.id.inventory_main_search_edit_text, "tools");
        assertEquals(Arrays.asList("Claw hammer", "Screwdriver set"), names());

        click(plugin, "Date checked");
        host.settle();
        assertEquals(5, names().size());
        click(plugin, plugin.getString(R.string.inventory_date_search_hint));
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (2026, 1, 20) is 20 February 2026 and (2026,
        // 2, 2) below is 2 March 2026. The first pick keeps three items; the second narrows them
        // to two.
        from.updateDate(2026, 1, 20);
        answer(from, DialogInterface.BUTTON_POSITIVE);
        host.settle();
        assertEquals(Arrays.asList("Claw hammer", "Screwdriver set", "Paint brush 50mm"), names());
        click(plugin, plugin.getString(R.string.inventory_date_search_hint));
        DatePickerDialog to = (DatePickerDialog) ShadowDialog.getLatestDialog();
        to.updateDate(2026, 2, 2);
        answer(to, DialogInterface.BUTTON_POSITIVE);
        host.settle();
        assertEquals(Arrays.asList("Claw hammer", "Paint brush 50mm"), names());

        click(plugin, "Barcode");
        host.settle();
        // "50123" is the start of the screwdriver set's barcode 5012345678900, so the barcode
        // search matches parts of barcodes.
        type(R.id.inventory_main_search_edit_text, "50123");
        assertEquals(Arrays.asList("Screwdriver set"), names());
        // "×" clears the search, and all five items return.
        click(plugin, "×");
        host.settle();
        assertEquals(5, names().size());
    }

    @Test
    public void scannedBarcodeSearchesTheList() throws Exception {
        open();
        click(plugin, "Search");
        click(plugin, "Barcode");
        host.settle();
        click(plugin, "Scan");
        await(() -> host.top() instanceof QRCodeReaderActivity);
        // no camera here: the scanner screen hands back what it read, as zxing's CaptureManager does
        Activity scanner = host.top();
        // CaptureManager.resultIntent builds the same result intent zxing's scanner would return.
        // The plugin copies the read code into the search field and filters by it.
        scanner.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(
                new Result("7501031311309", null, null, BarcodeFormat.EAN_13), null), null));
        scanner.finish();
        await(() -> host.top() == plugin);
        assertEquals("7501031311309", ((EditText) plugin.findViewById(R.id.inventory_main_search_edit_text)).getText().toString());
        assertEquals(Arrays.asList("Paint brush 50mm"), names());
    }

    @Test
    public void pagesThroughItemDetails() throws Exception {
        open();
        Activity details = details(1);
        assertTrue(text(details).contains("Screwdriver set"));
        assertTrue(text(details).contains("5012345678900"));
        CustomDurationViewPager pager = (CustomDurationViewPager) details.findViewById(R.id.inventory_details_view_pager);
        // The pager opens on the clicked item's position, here 1.
        assertEquals(1, pager.getCurrentItem());
        click(details, "Next");
        host.settle();
        assertEquals(2, pager.getCurrentItem());
        click(details, "Previous");
        click(details, "Previous");
        host.settle();
        assertEquals(0, pager.getCurrentItem());
        // On the first page the previous button is GONE, not just disabled.
        assertEquals(View.GONE, details.findViewById(R.id.inventory_details_previous).getVisibility());
        // swipe to the left
        pager.beginFakeDrag();
        // Dragging left by 70% of the pager's width moves one page forward, from 0 to 1, and shows
        // the previous button again.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        host.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, details.findViewById(R.id.inventory_details_previous).getVisibility());
    }

    @Test
    public void editedItemIsStoredShownAndUploadedByTheNextSync() throws Exception {
        open();
        Activity details = details(3);
        Activity edit = edit(details);
        ((EditText) edit.findViewById(R.id.inventory_edit_name_value)).setText("Wall paint 10L");
        ((EditText) edit.findViewById(R.id.inventory_edit_category_value)).setText("Paint");
        // Each + or − press changes the quantity by one, so item 3's 2.5 becomes 2.5 + 1 + 1 − 1 =
        // 3.5.
        click(edit, "+");
        click(edit, "+");
        click(edit, "−");
        ((EditText) edit.findViewById(R.id.inventory_edit_barcode_value)).setText("123");
        host.settle();
        assertEquals("3.5", ((EditText) edit.findViewById(R.id.inventory_edit_quantity_value)).getText().toString());

        // leaving asks first; "No" stays on the screen
        edit.onBackPressed();
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        host.settle();
        assertTrue(host.top() == edit);

        click(edit, "Apply");
        await(() -> host.top() == details);
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertTrue(text(details).containsAll(Arrays.asList("Wall paint 10L", "Paint", "3.5", "123")));
        click(details, "Back");
        await(() -> host.top() == plugin);
        assertTrue(text(list()).containsAll(Arrays.asList("Wall paint 10L", "3.5", "123")));

        // The opening sync used requests 0 and 1. The next sync sends the pending edit first, at
        // index 2, and only then reloads the five items.
        click(plugin, "Sync");
        await(() -> host.top() == plugin && host.relay.requests.size() > 2 && list().getAdapter().getItemCount() == 5);
        assertTrue(host.relay.requests.get(2).startsWith("/gdrive-spreadsheets-update"));
        SpreadsheetRelay.Worksheet sheet = host.relay.worksheet("INVENTORY_DOC", "0");
        // Sheet rows are item index plus two: item 0 is row 2 (B2 is "Claw hammer"), so item 3 is
        // row 5. Column B holds the name, C the category, E the quantity, F the barcode and G the
        // date.
        assertEquals("Wall paint 10L", sheet.cell("B5"));
        assertEquals("Paint", sheet.cell("C5"));
        assertEquals("3.5", sheet.cell("E5"));
        assertEquals("123", sheet.cell("F5"));
        // the date that had none is today's, written in the sheet's own date format
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date()),
                sheet.cell("G5").split(" ")[0]);
        assertEquals("Claw hammer", sheet.cell("B2"));
        assertTrue(text(list()).contains("Wall paint 10L"));
        // No pending updates remain once the upload has gone through.
        assertEquals(0, EntityManager.getInstance().getUpdatesCount());
    }

    @Test
    public void aboutShowsLogoTitleAndDescription() throws Exception {
        open();
        click(plugin, "About");
        // The about screen counts as shown only when its root is visible, not as soon as the
        // activity is on top.
        await(() -> host.top() instanceof AboutUsActivity
                && host.top().findViewById(R.id.inventory_about_us_root).getVisibility() == View.VISIBLE);
        Activity about = host.top();
        List<String> text = text(about);
        assertTrue(text.toString(), text.containsAll(Arrays.asList("About us", "Corner Hardware",
                "Tools, paint and garden supplies since 1998. Open Monday to Saturday, 8:00 to 18:00.")));
        assertNotNull(((ImageView) about.findViewById(R.id.inventory_about_us_image)).getDrawable());
        click(about, "Back");
        await(() -> host.top() == plugin);
    }

    @Test
    public void noDialogWithoutEditsAndWholeQuantityStopsAtZero() throws Exception {
        open();
        Activity edit = edit(4);
        click(edit, "−");
        host.settle();
        // One − press leaves "0.0".
        assertEquals("0.0", ((EditText) edit.findViewById(R.id.inventory_edit_quantity_value)).getText().toString());
        edit.onBackPressed();
        host.settle();
        // No dialog means back goes straight to the details screen, and no update is queued.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(host.top() instanceof DetailsActivity);
        assertEquals(0, EntityManager.getInstance().getUpdatesCount());
    }

    @Test
    public void syncScreenLeftByTheUserCanStillClose() throws Exception {
        synchronized (host.relay) {
            plugin = host.launch(InventoryPlugin.class, Host.widget("inventory", "Shop"));
            Activity sync = host.top();
            // the user leaves the sync screen; the end of its last progress then closes it
            host.stack.get(1).pause().stop();
            sync.finish();
        }
        // Once the block releases the relay, the sync runs to its end, and then no screen remains.
        await(host.stack::isEmpty);
    }

    @Test
    public void aLonePointInTheQuantityCountsAsZero() throws Exception {
        open();
        Activity edit = edit(0);
        ((EditText) edit.findViewById(R.id.inventory_edit_quantity_value)).setText(".");
        click(edit, "+");
        host.settle();
        assertEquals("1.0", ((EditText) edit.findViewById(R.id.inventory_edit_quantity_value)).getText().toString());
    }

    @Test
    public void tokenAndSheetStayOutOfTheLog() throws Exception {
        // what the HTTP client logs goes through java.util.logging here
        List<String> logged = new CopyOnWriteArrayList<>();
        // Only the raw message of each record is kept, not its formatted parameters.
        java.util.logging.Handler handler = new java.util.logging.Handler() {
            @Override public void publish(java.util.logging.LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        java.util.logging.Logger.getLogger("").addHandler(handler);
        host.relay.tokenExpired = true;
        open();
        // The handler is removed before the assert, so tests that run later do not add to this
        // list.
        java.util.logging.Logger.getLogger("").removeHandler(handler);
        // Neither the refreshed token nor an item name from the sheet may appear in any logged
        // message during the refresh and sync.
        assertFalse(logged.toString().contains("stub-token-1") || logged.toString().contains("Claw hammer"));
    }

    @Test
    public void aRowBoundToAnItemWithoutImageHidesTheLastImage() throws Exception {
        open();
        // Two bare items, only the first with an image, bound directly through MainAdapter without
        // any sync.
        ItemsContainer items = new ItemsContainer();
        items.getItems().add(new SpreadsheetItem());
        items.getItems().add(new SpreadsheetItem());
        items.getItems().get(0).setImageUrl("file:///android_asset/inventory/item.png");
        MainAdapter adapter = new MainAdapter(plugin, items);
        MainViewHolder holder = adapter.onCreateViewHolder(list(), 0);
        // The same holder is bound to item 0 and then item 1, as a recycled row would be. The
        // second bind must hide the image left over from the first.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.imageView.getVisibility());
    }
}
