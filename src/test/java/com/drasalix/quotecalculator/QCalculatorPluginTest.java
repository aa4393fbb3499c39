/*
 * Runs the quote calculator screen end to end under Robolectric against the servers started by
 * Host. Most tests open the plugin from a widget, wait until its list adapter exists, then tap
 * rows, bottom buttons and dialogs and read the list back. The helpers all work on the single
 * plugin field, so open (or a direct launch) must come first, and each step that changes the UI
 * ends with host.settle so the next read sees the result. Calculate goes through the sync screen
 * and the relay's sheet, after which the bottom buttons read New and Send via e-mail. The last
 * tests call the sheet-properties deserializer, the serial date conversions under chosen time
 * zones and date cell parsing directly, without the screen.
 */
package com.drasalix.quotecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.drasalix.quotecalculator.fragments.ValueEditFragment;
import com.drasalix.quotecalculator.gson.SheetPropertiesDeserializer;
import com.drasalix.quotecalculator.model.items.DateItem;
import com.drasalix.quotecalculator.model.sheets.SheetProperties;
import com.drasalix.quotecalculator.utils.DateUtils;
import com.peldelin.sdk.android.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class QCalculatorPluginTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own Host with
     * empty request logs and activity stack.
     */
    private final Host host = new Host();
    /**
     * Stays null until open or a test's own launch assigns it; every helper below reads it.
     */
    private QCalculatorPlugin plugin;

    @Before
    public void start() throws Exception {
        // Runs before each test; the matching stopServers in @After runs even when a test fails,
        // so no server outlives its test.
        host.startServers("quotecalculator");
    }

    @After
    public void stop() {
        host.stopServers();
    }

    private RecyclerView list() {
        // Looked up again on each call instead of cached, so it always finds the list of the
        // plugin launched most recently.
        return (RecyclerView) plugin.findViewById(R.id.q_calculator_main_list);
    }

    private View row(int position) {
        // Only positions the RecyclerView has bound have a view holder; asking for an unbound
        // position gives null and this line throws.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String value(int position) {
        // Reads the value cell as displayed, so an edited 1.2 comes back as the text "1.2" and an
        // untouched row as "0".
        return ((TextView) row(position).findViewById(R.id.q_calculator_item_value)).getText().toString();
    }

    private List<String> screen() {
        // host.top() is the foremost activity, so this reads the sync screen too when it covers
        // the plugin.
        return Host.visibleText(host.top().getWindow().getDecorView());
    }

    private TextView bottom(int id) {
        return (TextView) plugin.findViewById(id);
    }

    private void open(String title) throws Exception {
        // The launch returns before the first load has finished, because that load passes through
        // the sync screen.
        plugin = host.launch(QCalculatorPlugin.class, Host.widget("quotecalculator", title));
        // Waits for the plugin to be back on top with its adapter set; the extra settle lets the
        // list bind its first rows before tests read them.
        host.settleUntil(() -> host.top() == plugin && list().getAdapter() != null);
        host.settle();
    }

    /**
     * Gives null whenever the editor is closed, which is how tests check that OK, Cancel, Back or
     * a locked list left no editor open.
     */
    private ValueEditFragment editor() {
        return (ValueEditFragment) plugin.getSupportFragmentManager()
                .findFragmentById(R.id.q_calculator_main_enter_fragment_container);
    }

    /** Taps a NUMBER row, types the value and confirms with OK. */
    private void edit(int position, String value) {
        row(position).performClick();
        host.settle();
        // The number field exists only after the click has opened the editor, so it is found after
        // the settle, not before.
        EditText number = (EditText) plugin.findViewById(R.id.q_calculator_edit_number);
        number.setText(value);
        plugin.findViewById(R.id.q_calculator_edit_ok_layout).performClick();
        host.settle();
    }

    private void clickDialog(int which) {
        // Takes the most recently shown dialog, so it must be called right after the click that
        // raised the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        host.settle();
    }

    private void calculate() {
        // The second bottom button means Calculate before a calculation; the wait ends once the
        // first button reads New, the sign that the sheet was written and read back.
        bottom(R.id.q_calculator_main_child_second).performClick();
        host.settleUntil(() -> host.top() == plugin
                && "New".equals(bottom(R.id.q_calculator_main_child_first).getText().toString()));
        host.settle();
    }

    @Test
    public void opensWithTitleSkinAndHomeButton() throws Exception {
        open("Windows");
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList("Home", "Windows", "Reset", "Calculate")));
        // The bottom bar colours come from the widget's skin, so a changed skin in the test data
        // changes these expected values.
        assertEquals(0xFF263238, ((android.graphics.drawable.ColorDrawable)
                plugin.findViewById(R.id.q_calculator_main_bottom_root).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, bottom(R.id.q_calculator_main_child_first).getCurrentTextColor());

        // A widget with no title falls back to the plugin's own name in the top bar.
        Activity second = host.launch(QCalculatorPlugin.class, Host.widget("quotecalculator", null));
        host.settle();
        assertTrue(Host.visibleText(second.getWindow().getDecorView()).contains("Quote calculator"));
    }

    @Test
    public void firstLoadGoesThroughSyncAndCancelKeepsTheList() throws Exception {
        plugin = host.launch(QCalculatorPlugin.class, Host.widget("quotecalculator", "Windows"));
        host.settleUntil(() -> host.top() == plugin && list().getAdapter() != null);
        // the sync screen came up over the plugin and handed the sheet back
        assertTrue(host.relay.requests.get(1).startsWith("/gdrive-spreadsheets-reader"));
        assertEquals(8, list().getAdapter().getItemCount());

        // a second sync (Calculate), cancelled: the plugin keeps its list
        edit(0, "2");
        bottom(R.id.q_calculator_main_child_second).performClick();
        host.settleUntil(() -> host.top() instanceof SyncActivity);
        SyncActivity sync = (SyncActivity) host.top();
        assertTrue(Host.visibleText(sync.getWindow().getDecorView()).contains("Cancel"));
        // Cancelling the sync returns to the plugin without replacing its list, so the eight rows
        // and the edited 2 are still there.
        sync.findViewById(R.id.q_calculator_sync_cancel_button).performClick();
        host.settle();
        assertEquals(plugin, host.top());
        assertEquals(8, list().getAdapter().getItemCount());
        assertEquals("2", value(0));
    }

    @Test
    public void failedLoadShowsTheSyncError() throws Exception {
        String xml = new String(java.nio.file.Files.readAllBytes(
                new java.io.File(Host.DATA, "quotecalculator.xml").toPath()), "UTF-8");
        plugin = host.launch(QCalculatorPlugin.class,
                new Widget(1, 1, "Q", xml.replace("QUOTE_DOC", "MISSING_DOC")));
        // The failure surfaces as a toast, and the plugin stays on top instead of closing.
        assertEquals("Spreadsheet not found", ShadowToast.getTextOfLatestToast());
        assertEquals(plugin, host.top());
    }

    @Test
    public void listsRowsWithFormulaLayoutAndValueColours() throws Exception {
        open("Windows");
        assertTrue(screen().containsAll(Arrays.asList("WINDOW WIDTH, M", "PRICE PER M2, $", "150",
                "VALID UNTIL", "NOTE", "Installation included")));
        // Position 4 is a formula row and position 3 a non-number row; they use different view
        // types, 0 and 1.
        assertEquals(0, list().getAdapter().getItemViewType(4));
        assertEquals(1, list().getAdapter().getItemViewType(3));
        // An untouched number row shows its value in the inactive colour and switches to the
        // active colour once edited, even to a non-zero number like 3.
        int inactive = plugin.getResources().getColor(R.color.q_calculator_item_un_active);
        int active = plugin.getResources().getColor(R.color.q_calculator_item_active);
        TextView number = (TextView) row(0).findViewById(R.id.q_calculator_item_value);
        assertEquals(inactive, number.getCurrentTextColor());
        edit(0, "3");
        number = (TextView) row(0).findViewById(R.id.q_calculator_item_value);
        assertEquals(active, number.getCurrentTextColor());
    }

    @Test
    public void editsANumberRowWithOkDoneCancelAndBack() throws Exception {
        open("Windows");
        edit(0, "1.2");
        assertEquals("1.2", value(0));
        // Confirming with OK removes the editor fragment, so the lookup returns null.
        assertNull(editor());

        // keyboard Done confirms too
        row(1).performClick();
        host.settle();
        assertNotNull(editor());
        View root = plugin.findViewById(R.id.q_calculator_main_root);
        // While the editor is open a view tagged animate_blur_overlay sits in the root layout; it
        // is gone once the editor closes.
        assertNotNull(root.findViewWithTag("animate_blur_overlay"));
        EditText number = (EditText) plugin.findViewById(R.id.q_calculator_edit_number);
        number.setText("1.5");
        // The keyboard's Done action commits the typed value just as the OK button does.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.settle();
        assertEquals("1.5", value(1));
        assertNull(root.findViewWithTag("animate_blur_overlay"));

        // Cancel and Back leave the value as it was; Back closes the editor, not the screen
        row(2).performClick();
        host.settle();
        ((EditText) plugin.findViewById(R.id.q_calculator_edit_number)).setText("9");
        // Cancel drops the typed 9, so the row keeps its previous 0.
        plugin.findViewById(R.id.q_calculator_edit_cancel_layout).performClick();
        host.settle();
        assertEquals("0", value(2));
        row(2).performClick();
        host.settle();
        ((EditText) plugin.findViewById(R.id.q_calculator_edit_number)).setText("9");
        // Back with the editor open closes only the editor; the activity is not finishing and the
        // value stays 0.
        plugin.onBackPressed();
        host.settle();
        assertNull(editor());
        assertFalse(plugin.isFinishing());
        assertEquals("0", value(2));

        // only NUMBER rows open the editor
        row(3).performClick();
        host.settle();
        assertNull(editor());
    }

    @Test
    public void resetAsksOnlyWhenEditedAndClearsTheEdits() throws Exception {
        open("Windows");
        bottom(R.id.q_calculator_main_child_first).performClick();
        // No dialog has been shown in this test yet, so null proves Reset with nothing edited
        // cleared at once without asking.
        assertNull(ShadowDialog.getLatestDialog());
        edit(0, "4");
        bottom(R.id.q_calculator_main_child_first).performClick();
        // The negative button keeps the edit (4 stays); the positive one below clears it back to
        // 0.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("4", value(0));
        bottom(R.id.q_calculator_main_child_first).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", value(0));
    }

    @Test
    public void calculateWritesTheSheetAndReadsTheFormulasBack() throws Exception {
        open("Windows");
        edit(0, "1.2");
        edit(1, "1.5");
        edit(2, "4");
        calculate();
        assertEquals(plugin, host.top());
        // The three edited numbers must have landed in cells B2 to B4 of the relay's sheet.
        SpreadsheetCheck.assertCells(host, "1.2", "1.5", "4");
        // The third request must be the spreadsheet update that writes those cells.
        assertTrue(host.relay.requests.toString(), host.relay.requests.get(2).startsWith("/gdrive-spreadsheets-update"));
        // The expected 7.2 equals 1.2 × 1.5 × 4, and 1080 equals 7.2 × the 150 shown on the price
        // row.
        assertEquals("7.2", value(4));
        assertEquals("1080", value(5));
        int active = plugin.getResources().getColor(R.color.q_calculator_item_active);
        assertEquals(active, ((TextView) row(5).findViewById(R.id.q_calculator_item_value)).getCurrentTextColor());
        assertTrue(screen().containsAll(Arrays.asList("New", "Send via e-mail")));
        // the list is locked
        row(0).performClick();
        host.settle();
        assertNull(editor());
    }

    @Test
    public void newQuoteClearsTheEdits() throws Exception {
        open("Windows");
        edit(0, "2");
        calculate();
        // After a calculation the first button reads New; it clears both the edit and the formula
        // row back to 0 and restores Reset and Calculate.
        bottom(R.id.q_calculator_main_child_first).performClick();
        host.settle();
        assertEquals("0", value(0));
        assertEquals("0", value(4));
        assertTrue(screen().containsAll(Arrays.asList("Reset", "Calculate")));
        // The list is editable again after New.
        edit(0, "5");
        assertEquals("5", value(0));
    }

    @Test
    public void mailsTheQuote() throws Exception {
        open("Windows");
        edit(0, "2");
        calculate();
        // After a calculation the second button sends the quote by mail instead of calculating.
        bottom(R.id.q_calculator_main_child_second).performClick();
        host.settle();
        // host.external records the intents sent out of the app; the last one must be a chooser
        // wrapping the mail intent.
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Window quote", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the subject and a subtitle line, then each row as "label : value",
        // with labels in sentence case rather than the capitals the list shows.
        assertTrue(body, body.startsWith("Window quote\nYour glazing quote\nWindow width, m : 2\n"));
        assertTrue(body, body.contains("Note : Installation included\n"));
    }

    @Test
    public void homeAsksOnlyWithEdits() throws Exception {
        open("Windows");
        edit(0, "2");
        // With an edit pending, Home asks first: negative keeps the screen, positive finishes it.
        findText(plugin.getTopBar(), "Home").performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(plugin.isFinishing());
        findText(plugin.getTopBar(), "Home").performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(plugin.isFinishing());

        open("Windows");
        // The dialogs from the first half are cleared, so a null latest dialog proves Home on a
        // fresh, unedited plugin closed without asking.
        ShadowDialog.reset();
        findText(plugin.getTopBar(), "Home").performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(plugin.isFinishing());
    }

    /**
     * Gives the first view in the bar whose text matches; if nothing matches, get(0) throws.
     */
    private static View findText(View bar, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        bar.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void withoutGoogleSectionShowsDocumentNotSetAndCloses() {
        // A widget without the document section makes the plugin toast and close, leaving the
        // host's activity stack empty.
        plugin = host.launch(QCalculatorPlugin.class, new Widget(1, 1, "Q", "<data><config/></data>"));
        assertEquals("Document not set", ShadowToast.getTextOfLatestToast());
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void cancelWithALoneDotKeepsTheValue() throws Exception {
        open("Windows");
        row(0).performClick();
        host.settle();
        ((EditText) plugin.findViewById(R.id.q_calculator_edit_number)).setText(".");
        plugin.findViewById(R.id.q_calculator_edit_cancel_layout).performClick();
        host.settle();
        assertEquals("0", value(0));
    }

    @Test
    public void okWithALoneMinusSetsZero() throws Exception {
        open("Windows");
        edit(0, "3");
        // OK with a lone minus stores 0, overwriting the earlier 3.
        edit(0, "-");
        assertEquals("0", value(0));
    }

    @Test
    public void sheetPropertiesReadAnArrayOfAnySize() {
        // Each array element becomes a property keyed by its index as a string, so the second
        // title is found under "1"; an empty array gives an empty map.
        SheetProperties two = new SheetPropertiesDeserializer().deserialize(com.google.gson.JsonParser.parseString(
                "[{\"title\":\"Quote\"},{\"title\":\"Prices\"}]"), null, null);
        assertEquals("Prices", two.getProperties().get("1").getTitle());
        assertTrue(new SheetPropertiesDeserializer().deserialize(
                new com.google.gson.JsonArray(), null, null).getProperties().isEmpty());
    }

    private static String at(Date date) {
        // SimpleDateFormat takes the default time zone when it is built, so inside in() it formats
        // in the zone set there.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /** Runs the check with the device in the given time zone. */
    private static void in(String zone, Runnable check) {
        // The old default is restored in finally, so a failed assertion cannot leave later tests
        // running in another zone.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            check.run();
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void serialsKeepTheirDayWestOfUtc() {
        // The .5 fraction of the serial is half a day, so the expected time is 12:00; in a zone
        // behind UTC the result must not slip onto the previous day.
        in("America/New_York", () -> assertEquals("2023-03-17 12:00",
                at(DateUtils.excelDateToJavaDate(new BigDecimal("45002.5")))));
    }

    @Test
    public void floatSerialsKeepTheirDayWestOfUtc() {
        in("America/New_York", () -> assertEquals("2023-03-17 12:00", at(DateUtils.excelDateToJavaDate(45002.5f))));
    }

    @Test
    public void floatSerialsAreReadAtFullPrecision() {
        // 45003.5 is exactly one day after 45002.5 and fits a float exactly, so the float overload
        // must still give 12:00 in UTC.
        in("UTC", () -> assertEquals("2023-03-18 12:00", at(DateUtils.excelDateToJavaDate(45003.5f))));
    }

    @Test
    public void datesToSerialsWestOfUtc() {
        // GregorianCalendar months start at 0, so 2 is the third month; compareTo is used because
        // BigDecimal.equals would also compare scale.
        in("America/New_York", () -> assertEquals(0, new BigDecimal("45002.5").compareTo(
                DateUtils.javaDateToExcelSerial(new GregorianCalendar(2023, 2, 17, 12, 0).getTime()))));
    }

    @Test
    public void dateCellsReadNoonAndBareDates() {
        DateItem item = new DateItem();
        // A month/day/year text with a time keeps its 12:30, and a day.month.year text without a
        // time parses to midnight.
        item.tryParse("12/31/2026 12:30");
        assertEquals("2026-12-31 12:30", at(item.getValue()));
        item.tryParse("31.12.2026");
        assertEquals("2026-12-31 00:00", at(item.getValue()));
    }

    /** Reads the relay's sheet: the edited numbers stand in column B, rows 2 to 4. */
    private static class SpreadsheetCheck {
        /**
         * Value i is compared with cell B(i+2) of worksheet "0", so three values cover B2, B3 and
         * B4.
         */
        static void assertCells(Host host, String... values) {
            for (int i = 0; i < values.length; i++) {
                assertEquals(values[i], host.relay.worksheet("QUOTE_DOC", "0").cell("B" + (i + 2)));
            }
        }
    }
}
