/*
 * Drives the lead-tracking plugin end to end under Robolectric. A stub Host starts local servers,
 * launches screens from widget XML, and records the activity stack and the intents sent outside.
 * It settles the main looper until a condition holds, while its SpreadsheetRelay holds the
 * worksheet rows and logs every request. Tests open the plugin, act through views, dialogs or the
 * EntityManager directly, then sync and compare the relay's rows, request log, toasts and visible
 * list text. Process-wide singletons are cleared before each test, so no database or api state
 * crosses between tests.
 */
package com.drasalix.leadtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drasalix.leadtracking.api.ApiWorker;
import com.drasalix.leadtracking.api.ibaapi.ItemsContainerDeserializer;
import com.drasalix.leadtracking.database.Columns;
import com.drasalix.leadtracking.database.EntityManager;
import com.drasalix.leadtracking.model.Container;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.model.filters.TextFilterItem;
import com.drasalix.leadtracking.utils.DateUtils;
import com.drasalix.leadtracking.views.ColorItem;
import com.google.gson.JsonParser;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import stubs.Host;
import stubs.SpreadsheetRelay;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class LeadTrackingPluginTest {

    /**
     * JUnit builds a new test object for each test, so every test gets its own Host, relay rows
     * and request log.
     */
    private final Host host = new Host();
    /**
     * Set by open() or by a test launching its own widget; null until then.
     */
    private LeadTrackingPlugin plugin;

    @Before
    public void start() throws Exception {
        // the database and the api worker are process-wide singletons; each test is a new process
        for (Field field : Arrays.asList(EntityManager.class.getDeclaredField("entityManager"),
                ApiWorker.class.getDeclaredField("INSTANCE"))) {
            // The fields are looked up with getDeclaredField, so access is opened before null is
            // written into them.
            field.setAccessible(true);
            field.set(null, null);
        }
        // Servers start after the singletons are cleared and before any launch, so the plugin's
        // first requests reach this test's relay.
        host.startServers("leadtracking");
    }

    @After
    public void stop() {
        // Stopping the servers after each test lets the next one start its own.
        host.stopServers();
    }

    private RecyclerView list() {
        return (RecyclerView) plugin.findViewById(R.id.leadtracking_main_list);
    }

    private List<String> listText() {
        return Host.visibleText(list());
    }

    private SpreadsheetRelay.Worksheet sheet() {
        // This is the document id in the default widget XML;
        // aFailedSyncShowsTheRelayErrorAndCloses swaps it out to reach a missing document.
        return host.relay.worksheet("LEADS_DOC", "0");
    }

    private List<List<String>> sheetRows() {
        // Each row is copied, so a test can change its expected rows without touching the relay's
        // live rows it later compares them with.
        List<List<String>> rows = new ArrayList<>();
        for (List<String> row : sheet().rows) {
            rows.add(new ArrayList<>(row));
        }
        return rows;
    }

    private void open() throws Exception {
        plugin = host.launch(LeadTrackingPlugin.class, Host.widget("leadtracking", "Leads"));
        // Waiting until the plugin is on top with an adapter set covers the launch and the first
        // load; settle then drains whatever is still queued.
        host.settleUntil(() -> host.top() == plugin && list().getAdapter() != null);
        host.settle();
    }

    private void sync() {
        // The wait is measured from the log size before the click: with 2 requests logged it waits
        // for at least 4, that is at least two requests from this sync.
        final int before = host.relay.requests.size();
        plugin.findViewById(R.id.leadtracking_main_sync).performClick();
        host.settleUntil(() -> host.top() == plugin && host.relay.requests.size() > before + 1);
        host.settle();
    }

    private static void clickTopBar(Activity activity, int child) {
        // The top bar's third child wraps its button in a ViewGroup, so its first child is
        // clicked; the tests use index 2 to add, edit and save, and index 0 to leave details.
        View button = ((ViewGroup) ((AppBuilderModuleMainAppCompat) activity).getTopBar()).getChildAt(child);
        (child == 2 ? ((ViewGroup) button).getChildAt(0) : button).performClick();
    }

    private static void clickDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A screen may show either the support AlertDialog or the framework one, which share no
        // accessor type, so both are handled.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        // Idling the main looper runs any work the button's handler posted before the test reads
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent external(String action) {
        for (Intent intent : host.external) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        // The failure lists every sent intent, showing what went out instead.
        throw new AssertionError("no " + action + " in " + host.external);
    }

    private DetailsActivity openDetails(int position) {
        // The row must already be bound: findViewHolderForAdapterPosition returns null for a
        // position not laid out, which would fail here.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settleUntil(() -> host.top() instanceof DetailsActivity);
        host.settle();
        return (DetailsActivity) host.top();
    }

    private EditActivity editScreen() {
        host.settleUntil(() -> host.top() instanceof EditActivity);
        host.settle();
        return (EditActivity) host.top();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensAndListsTheSheetThroughTheSyncScreen() throws Exception {
        open();
        // The first launch lists the worksheets and then reads them, so the first two logged
        // requests come in that order.
        assertTrue(host.relay.requests.get(0).startsWith("/gdrive-spreadsheets-worksheets-list"));
        assertTrue(host.relay.requests.get(1).startsWith("/gdrive-spreadsheets-reader"));
        assertEquals(5, list().getAdapter().getItemCount());
        // Each row shows four texts: initial, name, type and opportunity, with amounts grouped by
        // a space.
        assertEquals(Arrays.asList("A", "Acme Corporation", "Strategic", "125 000", "B", "Blue Harbor Logistics",
                "Tactical", "48 000"), listText().subList(0, 8));
        View circle = list().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.leadtracking_main_item_letter_layout);
        // NATIVE graphics mode lets draw() fill the bitmap with real pixels; the sample is the
        // horizontal centre, a sixth of the height down, in the first row's letter circle.
        Bitmap bitmap = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));
        assertEquals(0xFFDA4800, bitmap.getPixel(circle.getWidth() / 2, circle.getHeight() / 6));
    }

    @Test
    public void aLoadedSheetOpensFromTheDatabaseWithoutSync() throws Exception {
        open();
        int requests = host.relay.requests.size();
        // After finish the leads stay in the database, so the second open sends no request and
        // still lists five leads.
        plugin.finish();
        host.settle();
        open();
        assertEquals(requests, host.relay.requests.size());
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void withoutGoogleSectionShowsDocumentNotSetAndCloses() {
        // The config has no Google section, so the plugin shows a toast and closes; an empty stack
        // shows it finished.
        plugin = host.launch(LeadTrackingPlugin.class, new Widget(1, 1, "Leads", "<data><config/></data>"));
        host.settleUntil(() -> host.stack.isEmpty());
        assertEquals("Document not set", ShadowToast.getTextOfLatestToast());
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void aFailedSyncShowsTheRelayErrorAndCloses() throws Exception {
        // Only the document id changes, so the launch still reaches the relay and its not-found
        // error becomes the toast.
        String xml = Host.widget("leadtracking", null).getPluginXmlData().replace("LEADS_DOC", "NO_SUCH_DOC");
        plugin = host.launch(LeadTrackingPlugin.class, new Widget(1, 1, "Leads", xml));
        host.settleUntil(() -> host.stack.isEmpty());
        assertTrue(host.stack.isEmpty());
        assertEquals("Spreadsheet not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncSendsAddedDeletedAndEditedLeadsThenReadsTheSheetBack() throws Exception {
        open();
        // Row 0 holds no lead, so item i matches row i + 1.
        List<List<String>> expected = sheetRows();
        EntityManager manager = EntityManager.getInstance();
        List<SpreadsheetItem> items = manager.getAllData();
        // two deletions: the lower row must go first, or the second removes the wrong row
        manager.removeItem(items.get(1));
        manager.removeItem(items.get(3));
        // edited is a copy, so items.get(2) still holds the old values that are passed alongside
        // the new ones.
        SpreadsheetItem edited = new SpreadsheetItem(items.get(2));
        edited.setCountry("Norway");
        edited.setOpportunity(new BigDecimal(12000));
        manager.saveUpdate(edited, items.get(2));
        SpreadsheetItem added = SpreadsheetItem.newInstance(items);
        added.setName("Nova Retail");
        added.setContact("Eva Stone");
        added.setCountry("UK");
        manager.saveUpdate(added, new SpreadsheetItem(added));

        sync();

        // Item 2 is row 3; columns 7 and 8 hold country and opportunity, the amount written as
        // plain digits.
        expected.get(3).set(7, "Norway");
        expected.get(3).set(8, "12000");
        // Row 4 is removed before row 2 so that index 2 still points at the right row; these are
        // items 3 and 1.
        expected.remove(4);
        expected.remove(2);
        // The appended row takes the generated id, empty strings for unset text, zeros for the two
        // amounts and "#DA4800" in column 10.
        expected.add(Arrays.asList(added.getId(), "Nova Retail", "", "Eva Stone", "", "", "", "UK", "0", "0",
                "#DA4800", ""));
        assertEquals(expected, sheet().rows);
        // After the two opening requests, sync sends the update, then the append, then the
        // deletions.
        assertTrue(host.relay.requests.get(2).contains("updateCells"));
        assertTrue(host.relay.requests.get(3).contains("appendCells"));
        assertTrue(host.relay.requests.get(4).contains("deleteDimension"));
        List<String> text = listText();
        // Five leads, minus two deleted, plus one added, leaves four, and after the sync all three
        // change counters are zero.
        assertEquals(4, list().getAdapter().getItemCount());
        assertTrue(text.toString(), text.containsAll(Arrays.asList("Nova Retail", "12 000", "Crest Energy")));
        assertFalse(text.contains("Blue Harbor Logistics"));
        assertEquals(0, manager.getNewsCount() + manager.getDeletedCount() + manager.getUpdatesCount());
    }

    @Test
    public void searchAnimatesTheListToTheLeadsWhoseNameHasEveryWord() throws Exception {
        open();
        EditText search = (EditText) plugin.findViewById(R.id.leadtracking_main_search);
        // Matching ignores case: "HARBOR" finds "Blue Harbor Logistics".
        search.setText("HARBOR");
        host.settle();
        assertEquals(1, list().getAdapter().getItemCount());
        assertTrue(listText().contains("Blue Harbor Logistics"));
        // Words may come in any order and be partial, but every word must match: no single name
        // holds both "acme" and "north".
        search.setText("corp acme");
        host.settle();
        assertEquals(Arrays.asList("A", "Acme Corporation", "Strategic", "125 000"), listText());
        search.setText("acme north");
        host.settle();
        assertEquals(0, list().getAdapter().getItemCount());
        // An empty search brings back all five leads.
        search.setText("");
        host.settle();
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void detailsShowEveryFieldAndPageWithPreviousAndNext() throws Exception {
        open();
        DetailsActivity details = openDetails(1);
        List<String> text = Host.visibleText(details.getWindow().getDecorView());
        // Details show every field, with amounts grouped as in the list and the date as "Apr 2,
        // 2026 14:00".
        assertTrue(text.toString(), text.containsAll(Arrays.asList("Blue Harbor Logistics", "Tactical", "Maria Lopez",
                "+34 600 123 456", "maria@blueharbor.example", "Direct sales", "Spain", "48 000", "30 000",
                "Apr 2, 2026 14:00")));
        ViewPager pager = (ViewPager) details.findViewById(R.id.leadtracking_details_view_pager);
        View previous = details.findViewById(R.id.leadtracking_details_previous);
        // swipe to the left: the next lead
        long time = SystemClock.uptimeMillis();
        // The drag starts at x=300 and moves 25 px every 10 ms for ten steps to x=50: a 250 px
        // leftward swipe over 110 ms that pages from 1 to 2.
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 25, 300, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 50, 300, 0));
        host.settle();
        assertEquals(2, pager.getCurrentItem());
        // Two presses of previous go from 2 back to 0, where previous is gone; next then returns
        // to 1 and shows previous again.
        previous.performClick();
        host.settle();
        previous.performClick();
        host.settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, previous.getVisibility());
        details.findViewById(R.id.leadtracking_details_next).performClick();
        host.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
    }

    @Test
    public void callAndEmailTheLeadAfterTheirDialogs() throws Exception {
        open();
        DetailsActivity details = openDetails(0);
        // Each action first shows a dialog, and its intent goes out only after the positive button
        // is clicked.
        details.findViewById(R.id.leadtracking_details_item_phone_call).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        details.findViewById(R.id.leadtracking_details_item_email_call).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.settle();
        Intent call = external(Intent.ACTION_CALL);
        // The stored phone number is passed as it stands, spaces included.
        assertEquals("tel:+1 555 0101", call.getData().toString());
        // E-mail goes through a chooser that wraps an ACTION_SEND carrying the address in
        // EXTRA_EMAIL.
        Intent mail = external(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("john.smith@acme.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void aDeletedLeadLeavesTheListAndTheSheetAtTheNextSync() throws Exception {
        open();
        DetailsActivity details = openDetails(0);
        details.findViewById(R.id.leadtracking_details_delete).performClick();
        // Confirming the delete closes details and returns to the list.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.settleUntil(() -> host.top() == plugin);
        host.settle();
        assertEquals(4, list().getAdapter().getItemCount());
        assertFalse(listText().contains("Acme Corporation"));
        ((EditText) plugin.findViewById(R.id.leadtracking_main_search)).setText("acme");
        host.settle();
        assertEquals(0, list().getAdapter().getItemCount());

        sync();
        // After the sync the sheet has five rows, the first row plus four leads, and the first
        // lead row now starts with L-002.
        assertEquals(5, sheet().rows.size());
        assertEquals("L-002", sheet().cell("A2"));
    }

    @Test
    public void anEditIsSavedShownAndUpdatedInTheSheetAtTheNextSync() throws Exception {
        open();
        DetailsActivity details = openDetails(2);
        // Index 2 on the details top bar opens the editor for the lead shown.
        clickTopBar(details, 2);
        EditActivity edit = editScreen();
        ((EditText) edit.findViewById(R.id.leadtracking_edit_name_value)).setText("Northwind Traders AB");
        ((EditText) edit.findViewById(R.id.leadtracking_edit_phone_value)).setText("+46 70 765 4321");
        edit.findViewById(R.id.leadtracking_edit_type_tactical_layout).performClick();
        edit.findViewById(R.id.leadtracking_search_fourth_layout).performClick();
        edit.findViewById(R.id.leadtracking_edit_source_edit_button).performClick();
        host.settle();
        Dialog select = ShadowDialog.getLatestDialog();
        ((RecyclerView) select.findViewById(R.id.leadtracking_select_dialog_list))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        select.findViewById(R.id.leadtracking_select_dialog_ok).performClick();
        edit.findViewById(R.id.leadtracking_edit_date_value).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 7, 20);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        edit.findViewById(R.id.leadtracking_edit_date_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(16, 5);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.settle();
        // Saving returns to the same details screen with a "Changes saved" toast, and that screen
        // shows the new values without being reopened.
        clickTopBar(edit, 2);
        host.settleUntil(() -> host.top() == details);
        host.settle();
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        List<String> text = Host.visibleText(details.getWindow().getDecorView());
        assertTrue(text.toString(), text.containsAll(Arrays.asList("Northwind Traders AB", "Tactical",
                "+46 70 765 4321", "Direct sales", "Aug 20, 2026 16:05")));
        clickTopBar(details, 0);
        host.settleUntil(() -> host.top() == plugin);
        host.settle();
        // The list shows the edit before any sync.
        assertTrue(listText().containsAll(Arrays.asList("Northwind Traders AB", "Tactical")));

        sync();
        // Row 3 holds the third lead; type and source reach the sheet as upper-case names, while
        // the screens show them capitalised.
        assertEquals(Arrays.asList("L-003", "Northwind Traders AB", "TACTICAL", "Anna Berg", "+46 70 765 4321",
                "anna.berg@northwind.example", "DIRECT_SALES", "Sweden", "9500", "5000", "#00B1DD",
                "08/20/2026 16:05"), sheet().rows.get(3));
    }

    @Test
    public void aWrongEmailIsRefusedAndLeavingUnsavedAsksFirst() throws Exception {
        open();
        DetailsActivity details = openDetails(0);
        clickTopBar(details, 2);
        EditActivity edit = editScreen();
        ((EditText) edit.findViewById(R.id.leadtracking_edit_email_value)).setText("john.smith");
        host.settle();
        // The save is refused with a toast, and the editor stays on top.
        clickTopBar(edit, 2);
        host.settle();
        assertEquals("Invalid e-mail or phone", ShadowToast.getTextOfLatestToast());
        assertSame(edit, host.top());
        // Leaving with unsaved edits asks first; confirming leaves without saving, so the stored
        // e-mail and the update count stay unchanged.
        edit.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.settleUntil(() -> host.top() == details);
        assertEquals("john.smith@acme.example", EntityManager.getInstance().getAllData().get(0).getEmail());
        assertEquals(0, EntityManager.getInstance().getUpdatesCount());
    }

    @Test
    public void anAddedLeadIsListedAndAppendedAtTheNextSync() throws Exception {
        open();
        // On the list, top bar index 2 opens an empty editor for a new lead.
        clickTopBar(plugin, 2);
        EditActivity edit = editScreen();
        ((EditText) edit.findViewById(R.id.leadtracking_edit_name_value)).setText("Nova Retail");
        ((EditText) edit.findViewById(R.id.leadtracking_edit_email_value)).setText("eva@nova.example");
        ((EditText) edit.findViewById(R.id.leadtracking_edit_opportunity_value)).setText("15000");
        edit.findViewById(R.id.leadtracking_edit_type_strategic_layout).performClick();
        host.settle();
        clickTopBar(edit, 2);
        host.settleUntil(() -> host.top() == plugin);
        host.settle();
        assertEquals(6, list().getAdapter().getItemCount());
        // With four texts per row, the sixth row sits at indexes 20 to 23.
        assertEquals(Arrays.asList("N", "Nova Retail", "Strategic", "15 000"), listText().subList(20, 24));

        sync();
        // Index 6 is the row after the first row and the five old leads; column 0 holds a
        // generated id, so only its presence is checked.
        List<String> row = sheet().rows.get(6);
        assertFalse(row.get(0).isEmpty());
        assertEquals(Arrays.asList("Nova Retail", "STRATEGIC", "", "", "eva@nova.example", "", "", "15000", "0",
                "#DA4800", ""), row.subList(1, 12));
        assertEquals(6, list().getAdapter().getItemCount());
    }

    @Test
    public void aSyncStoresTheSheetsRowCountAndMarksItLoaded() throws Exception {
        open();
        Container container = EntityManager.getInstance().getContainer("LEADS_DOC");
        // Six counts every sheet row, including the first one, which holds no lead; loaded reads 1
        // after the first open.
        assertEquals(Integer.valueOf(6), container.getRowsCount());
        assertEquals(Integer.valueOf(1), container.getLoaded());
    }

    @Test
    public void aLeadsPositionAmongTheSearchResultsFollowsTheSheetOrder() throws Exception {
        open();
        EntityManager manager = EntityManager.getInstance();
        // Positions count only matches, in sheet order: before item 3, Acme Corporation and the
        // Northwind lead contain "n" and Blue Harbor Logistics does not, so item 3 is match 2,
        // zero-based.
        int quantumFoods = manager.getAllData().get(3).getRowId();
        assertEquals(2, manager.getPositionForQuery(new TextFilterItem(Columns.NAME, "n"), quantumFoods));
    }

    @Test
    public void aSerialDateKeepsItsDayAndItsSerialInEveryTimeZone() {
        // The default zone is global to the JVM, so it is restored in finally to keep it from
        // leaking into later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : Arrays.asList("UTC", "America/New_York", "Europe/Berlin")) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                // 46100.5 is four days after 46096.5, so it is noon on 19 March 2026; in each zone
                // the formatted day and hour must match, and converting back must give the exact
                // serial.
                Date date = DateUtils.excelDateToJavaDate(new BigDecimal("46100.5"));
                assertEquals(id, "2026-03-19 12:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                assertEquals(id, 0, new BigDecimal("46100.5").compareTo(DateUtils.javaDateToExcelSerial(date)));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aLeadWithAnEmptyOpportunityCellGetsZeroOpportunity() {
        // Each range is a nested array; the eighth range holds an empty string and the ninth
        // "500", and the type and context arguments are passed as null.
        SpreadsheetItem item = new ItemsContainerDeserializer(2).deserialize(JsonParser.parseString(
                "[[['Acme']],[[]],[[]],[[]],[[]],[[]],[[]],[['']],[['500']],[[]],[['L-1']],[[]]]"), null, null)
                .getItems().get(0);
        // An empty opportunity cell becomes zero instead of failing the parse, while the next
        // range still gives a forecast of 500.
        assertEquals(new BigDecimal(0), item.getOpportunity());
        assertEquals(new BigDecimal(500), item.getForecast());
    }

    @Test
    public void aColorItemWithoutABackgroundDrawableInflates() throws Exception {
        // An empty attribute set leaves the item without a background drawable.
        ColorItem item = new ColorItem(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // onFinishInflate is protected in View, so it is called by reflection, as the inflater
        // would call it.
        Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
        finishInflate.setAccessible(true);
        finishInflate.invoke(item);
        // Inflating must finish without a background and leave the item unselected.
        assertFalse(item.isSelected());
    }
}
