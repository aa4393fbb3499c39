/*
 * Runs the delivery plugin under Robolectric against the servers that host.startServers brings up
 * for "delivery". Their spreadsheet requests are logged in host.relay.requests, and their
 * worksheets can be read cell by cell. The plugin opens on the courier list, or goes straight to
 * the orders of a remembered courier. From there the tests search orders, page through an order's
 * details, save edits into a local queue and sync them back to the sheet. start clears the
 * plugin's static database and api holders, so each test begins as a first start. Results come
 * from screen text, toasts, intents in host.external, SqlAdapter cursors and EntityManager's
 * update queue.
 */
package com.drasalix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drasalix.delivery.api.ApiWorker;
import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.database.SqlAdapter;
import com.drasalix.delivery.model.DeliveryStatus;
import com.drasalix.delivery.model.UpdateItem;
import com.drasalix.delivery.model.filters.CourierFilterItem;
import com.drasalix.delivery.utils.DeliveryConstants;
import com.drasalix.delivery.views.DetailsViewPager;
import com.peldelin.sdk.android.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class DeliveryPluginTest {

    /**
     * Each test instance builds its own Host, so launched activities and recorded intents start
     * empty in every test.
     */
    private final Host host = new Host();

    /** The device's geocoder, which knows one address of the example sheet. */
    @Implements(Geocoder.class)
    public static class BakerStreetGeocoder {
        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            Address address = new Address(Locale.UK);
            address.setLatitude(51.5237);
            address.setLongitude(-0.1585);
            // Only the one exact address string geocodes to the single address. Any other name,
            // even one differing only in case, gets an empty list, which drives the not-found
            // path.
            listener.onGeocode(name.equals("12 Baker Street, London") ? Collections.singletonList(address)
                    : Collections.<Address>emptyList());
        }
    }

    @Before
    public void start() throws Exception {
        // a fresh process: the plugin keeps its database and api in static fields
        for (Object[] field : new Object[][]{{EntityManager.class, "entityManager"}, {SqlAdapter.class, "db"},
                {ApiWorker.class, "INSTANCE"}}) {
            // Each pair names a class and one of its fields. The null target works because the
            // fields are static, and setAccessible allows the write whatever the field's access.
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Started before any launch, because a first start syncs with the sheet straight away.
        host.startServers("delivery");
    }

    @After
    public void stop() {
        host.stopServers();
    }

    private List<String> text() {
        return Host.visibleText(host.top().getWindow().getDecorView());
    }

    /**
     * Joins each laid-out row's visible texts with single spaces, so a courier row with a name and
     * a count of 3 becomes "<name> 3" and whole rows can be compared as strings.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", Host.visibleText(list.getChildAt(i))));
        }
        return rows;
    }

    private RecyclerView couriers() {
        return (RecyclerView) host.top().findViewById(R.id.delivery_courier_list);
    }

    private RecyclerView orders() {
        return (RecyclerView) host.top().findViewById(R.id.delivery_main_list);
    }

    /** Opens the plugin as the host does and waits for its first screen. */
    private Activity open() throws Exception {
        // The wait ends on either first screen: the courier list with its adapter, or the orders
        // screen when a courier was remembered. && binds tighter than ||, so each screen is
        // checked against its own list.
        host.launch(DeliveryPlugin.class, Host.widget("delivery", "Delivery"));
        host.settleUntil(() -> host.top() instanceof DeliveryPlugin && couriers() != null && couriers().getAdapter() != null
                || host.top() instanceof OrdersActivity && orders().getAdapter() != null);
        host.settle();
        return host.top();
    }

    private void click(View view) {
        // performClick must report a handled click. The main looper then idles for
        // ANIMATION_DURATION plus a 100 ms margin, so anything posted with a one-animation delay
        // has run.
        assertTrue(view.performClick());
        // what the plugin delays by an animation's length runs first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeliveryConstants.ANIMATION_DURATION + 100));
        host.settle();
    }

    /** Taps the row of the list that shows the text. */
    private void tapRow(RecyclerView list, String text) {
        // Searches only the children laid out now. It clicks the first row that has an entry equal
        // to the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.visibleText(list.getChildAt(i)).contains(text)) {
                click(list.getChildAt(i));
                return;
            }
        }
        // Fails with the rows that were on screen, so a missing row shows what was there instead.
        throw new AssertionError(text + " not in " + rows(list));
    }

    /**
     * Picks the courier from couriers(), so it works only when the plugin opens on the courier
     * list and not on a remembered courier's orders.
     */
    private OrdersActivity ordersOf(String courier) throws Exception {
        open();
        tapRow(couriers(), courier);
        host.settleUntil(() -> host.top() instanceof OrdersActivity && orders().getAdapter() != null);
        host.settle();
        return (OrdersActivity) host.top();
    }

    /** The view with that content description (the top-bar buttons carry their text there). */
    private View described(String description) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches content descriptions that contain the text, ignoring case.
        // get(0) takes the first match and throws when none is found.
        host.top().getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.get(0);
    }

    private void type(int editText, String text) {
        ((EditText) host.top().findViewById(editText)).setText(text);
        // Settling after setText lets any filtering that the text triggers run before the list is
        // read.
        host.settle();
    }

    private void answer(int button) {
        // The latest dialog has to still be showing. Its button is then clicked with the same
        // animation wait as any other click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(((AlertDialog) dialog).getButton(button));
    }

    /**
     * Goes through the courier list, the orders list and the order's row, then waits for
     * DetailsActivity.
     */
    private DetailsActivity details(String courier, String order) throws Exception {
        ordersOf(courier);
        tapRow(orders(), order);
        host.settleUntil(() -> host.top() instanceof DetailsActivity);
        host.settle();
        return (DetailsActivity) host.top();
    }

    private DetailsViewPager pager() {
        return (DetailsViewPager) host.top().findViewById(R.id.delivery_details_view_pager);
    }

    /** The shown details page. */
    private View page() {
        // The pager's adapter keeps the fragment registered for each position. The current item's
        // fragment view is the page on screen.
        return ((com.drasalix.delivery.adapters.CursorDetailsAdapter) pager().getAdapter())
                .getRegisteredFragment(pager().getCurrentItem()).getView();
    }

    private String pageValue(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // a page slide moves on when the window is drawn
        view.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        long time = android.os.SystemClock.uptimeMillis();
        // Sends one gesture: down at the start point, ten moves each a tenth of the way along at
        // 10 ms steps, then up at the end point at 110 ms. Dragging x from 300 to 20, the moves
        // pass 272, 244 and so on down to 20.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Sets the status of the shown page and draws a signature, then saves. */
    private void editAndSave(String comment, int status) {
        ((EditText) page().findViewById(R.id.delivery_edit_comment_value)).setText(comment);
        // The status is chosen by clicking its view. The pad is then dragged between two clicks of
        // the signature button, and Save in the top bar is found by its description.
        click(page().findViewById(status));
        click(page().findViewById(R.id.delivery_edit_signature_button));
        drag(page().findViewById(R.id.delivery_edit_signature_pad), 10, 10, 200, 80);
        click(page().findViewById(R.id.delivery_edit_signature_button));
        click(described("Save"));
    }

    private List<UpdateItem> queued(String courier) {
        // The updates waiting in the local queue for one courier.
        return EntityManager.getInstance().getUpdates(new CourierFilterItem(courier));
    }

    @Test
    public void withoutGoogleSectionShowsDocumentNotSetAndCloses() {
        // A configuration without the Google section shows the toast and finishes the plugin, so
        // the stack is empty.
        host.launch(DeliveryPlugin.class, new Widget(1, 1, "Delivery", "<data><config/></data>"));
        assertEquals("Document not set", ShadowToast.getTextOfLatestToast());
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void firstStartSyncsThenListsCouriersWithTodaysOrderCounts() throws Exception {
        open();
        // A first start asks the relay for the worksheet list first and then reads the sheet.
        assertTrue(host.relay.requests.get(0).startsWith("/gdrive-spreadsheets-worksheets-list"));
        assertTrue(host.relay.requests.get(1).startsWith("/gdrive-spreadsheets-reader"));
        // the unassigned order gives no blank courier; Peter's order is yesterday's
        assertEquals(Arrays.asList("John 3", "Mary 2", "Peter 0"), rows(couriers()));
    }

    @Test
    public void chosenCourierIsRememberedAndTodaysOrdersListed() throws Exception {
        // The chosen courier's orders list shows each of today's orders with its time, address and
        // a Navigate action.
        OrdersActivity orders = ordersOf("Mary");
        assertTrue(text().toString(), text().contains("Mary"));
        assertEquals(Arrays.asList("1003 10:15 am 40 Park Lane, London Navigate",
                "1004 2:45 pm 7 Mill Street, London Navigate"), rows(orders()));
        orders.finish();
        host.settle();
        // The request count is taken before reopening. It is unchanged afterwards, so the reopened
        // plugin went straight to the remembered courier's orders without reading the sheet again.
        int requests = host.relay.requests.size();
        assertTrue(open() instanceof OrdersActivity);
        assertEquals(2, orders().getAdapter().getItemCount());
        assertEquals(requests, host.relay.requests.size());
    }

    @Test
    public void searchesByStatusAddressAndCommentAndClears() throws Exception {
        ordersOf("John");
        click(described("Search"));
        // The delivered status works as a toggle filter. The first click leaves only order 1002 of
        // three, and the second click restores all three.
        click(host.top().findViewById(R.id.delivery_status_delivered));
        assertEquals(1, orders().getAdapter().getItemCount());
        assertTrue(rows(orders()).get(0).startsWith("1002"));
        click(host.top().findViewById(R.id.delivery_status_delivered));
        assertEquals(3, orders().getAdapter().getItemCount());

        click(host.top().findViewById(R.id.delivery_main_search_by_address_layout));
        // Address search ignores case, so upper-case input still matches two addresses. Clearing
        // restores all three orders, and the comment search then matches one.
        type(R.id.delivery_search_edit_text, "STREET");
        assertEquals(Arrays.asList("1001 9:30 am 12 Baker Street, London Navigate",
                "1005 1:00 pm 3 High Street, London Navigate"), rows(orders()));
        click(host.top().findViewById(R.id.delivery_search_clear_text));
        assertEquals(3, orders().getAdapter().getItemCount());

        click(host.top().findViewById(R.id.delivery_main_search_by_comment_layout));
        type(R.id.delivery_search_edit_text, "fragile");
        assertEquals(1, orders().getAdapter().getItemCount());
        assertTrue(rows(orders()).get(0).startsWith("1005"));
    }

    @Test
    public void detailsShowTheOrderAndPageAskingBeforeLeavingEdits() throws Exception {
        details("John", "1001");
        // The first page shows the order's fields as read from the sheet, with its in-transit
        // status selected.
        assertEquals("1001", pageValue(R.id.delivery_edit_order_value));
        assertEquals("Green Cafe", pageValue(R.id.delivery_edit_company_value));
        assertEquals("Anna Smith", pageValue(R.id.delivery_edit_contact_value));
        assertEquals("12 Baker Street, London", pageValue(R.id.delivery_edit_address_value));
        assertEquals("+442071234567", pageValue(R.id.delivery_edit_phone_value));
        assertEquals("9:30 am", pageValue(R.id.delivery_edit_time_value));
        assertEquals("Leave at the back door", pageValue(R.id.delivery_edit_comment_value));
        assertTrue(page().findViewById(R.id.delivery_status_in_transit).isSelected());

        // Next moves to 1002. Dragging from right to left then moves one page on to 1005, the
        // courier's next order.
        click(host.top().findViewById(R.id.delivery_details_next));
        assertEquals("1002", pageValue(R.id.delivery_edit_order_value));
        assertTrue(page().findViewById(R.id.delivery_status_delivered).isSelected());
        drag(pager(), 300, 200, 20, 200);
        host.settle();
        assertEquals("1005", pageValue(R.id.delivery_edit_order_value));

        ((EditText) page().findViewById(R.id.delivery_edit_comment_value)).setText("Handle with care");
        // Once the comment is edited, a swipe back leaves the page on 1005, so an edited page is
        // not left by swiping.
        host.settle();
        drag(pager(), 20, 200, 300, 200);
        host.settle();
        assertEquals("1005", pageValue(R.id.delivery_edit_order_value));
        // Previous asks first. The negative answer stays on the page with the edit kept; the
        // positive answer discards it and goes back to 1002, and nothing is queued.
        click(host.top().findViewById(R.id.delivery_details_previous));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Handle with care", pageValue(R.id.delivery_edit_comment_value));
        click(host.top().findViewById(R.id.delivery_details_previous));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1002", pageValue(R.id.delivery_edit_order_value));
        assertTrue(queued("John").isEmpty());
    }

    @Test
    public void savedEditsAreStoredQueuedAndRefreshTheList() throws Exception {
        details("John", "1001");
        editAndSave("Ring twice", R.id.delivery_status_delivered);
        // Saving shows the toast and queues two updates for the courier. The first cursor row then
        // holds the new comment, DELIVERED's ordinal as STATUS and a non-empty signature blob.
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertEquals(2, queued("John").size());
        Cursor cursor = SqlAdapter.getFilteredData(new CourierFilterItem("John"));
        cursor.moveToFirst();
        assertEquals("1001", cursor.getString(cursor.getColumnIndex("ORDER_ID")));
        assertEquals("Ring twice", cursor.getString(cursor.getColumnIndex("COMMENT")));
        assertEquals(DeliveryStatus.DELIVERED.ordinal(), cursor.getInt(cursor.getColumnIndex("STATUS")));
        assertTrue(cursor.getBlob(cursor.getColumnIndex("SIGNATURE")).length > 0);
        cursor.close();

        // Back on the orders screen, the sync text takes delivery_sync_color while edits are
        // waiting.
        host.top().onBackPressed();
        host.settle();
        assertTrue(host.top() instanceof OrdersActivity);
        assertEquals(host.top().getResources().getColor(R.color.delivery_sync_color),
                ((TextView) host.top().findViewById(R.id.delivery_main_sync_text)).getCurrentTextColor());
    }

    @Test
    public void syncUploadsTheCouriersEditsThenReloadsTheSheet() throws Exception {
        details("John", "1001");
        editAndSave("Ring twice", R.id.delivery_status_failed);
        host.top().onBackPressed();
        host.settle();
        int before = host.relay.requests.size();
        // After a failed status is saved, the sync button sends the queued update first, then
        // lists the worksheets and reads the sheet again.
        click(host.top().findViewById(R.id.delivery_main_sync_layout));
        host.settleUntil(() -> host.top() instanceof OrdersActivity && !host.relay.requests.isEmpty());
        host.settle();
        List<String> sent = host.relay.requests.subList(before, host.relay.requests.size());
        assertTrue(sent.toString(), sent.get(0).startsWith("/gdrive-spreadsheets-update"));
        assertTrue(sent.get(1).startsWith("/gdrive-spreadsheets-worksheets-list"));
        assertTrue(sent.get(2).startsWith("/gdrive-spreadsheets-reader"));
        // In the sheet, order 1001's row gets NOT_DELIVERED in D2 and the comment in H2. The queue
        // is then empty and the sync text is black again.
        assertEquals("NOT_DELIVERED", host.relay.worksheet("DELIVERY_DOC", "0").cell("D2"));
        assertEquals("Ring twice", host.relay.worksheet("DELIVERY_DOC", "0").cell("H2"));
        assertTrue(queued("John").isEmpty());
        assertEquals(host.top().getResources().getColor(R.color.delivery_black),
                ((TextView) host.top().findViewById(R.id.delivery_main_sync_text)).getCurrentTextColor());
        assertTrue(rows(orders()).toString(), rows(orders()).get(0).startsWith("1001"));
    }

    @Test
    public void courierIsChangedFromTheOrders() throws Exception {
        ordersOf("John");
        // The couriers button goes back to DeliveryPlugin. Choosing another courier leaves a
        // single activity on the stack and lists that courier's two orders.
        click(host.top().findViewById(R.id.delivery_main_couriers_layout));
        assertTrue(host.top() instanceof DeliveryPlugin);
        tapRow(couriers(), "Mary");
        host.settleUntil(() -> host.top() instanceof OrdersActivity && orders().getAdapter() != null);
        host.settle();
        assertEquals(1, host.stack.size());
        assertTrue(text().contains("Mary"));
        assertEquals(2, orders().getAdapter().getItemCount());
    }

    @Test
    @Config(shadows = BakerStreetGeocoder.class)
    public void navigatesToTheGeocodedAddressInTheMapsApp() throws Exception {
        ordersOf("John");
        // The first order's map button geocodes its address and sends ACTION_VIEW to the maps app,
        // with the coordinates as the destination.
        click(orders().getChildAt(0).findViewById(R.id.delivery_main_item_map));
        Intent maps = host.external.get(0);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?daddr=51.5237,-0.1585", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // While the maps app counts as open, tapping a row opens no details. Pausing and resuming
        // the top activity, as on return, makes the tap work, and the details page's map button
        // gives the same destination.
        tapRow(orders(), "1001");
        host.settle();
        assertFalse(host.top() instanceof DetailsActivity);

        host.stack.get(host.stack.size() - 1).pause().resume(); // back from the maps app
        tapRow(orders(), "1001");
        host.settleUntil(() -> host.top() instanceof DetailsActivity);
        click(page().findViewById(R.id.delivery_edit_address_map));
        assertEquals(maps.getDataString(), host.external.get(1).getDataString());
    }

    @Test
    @Config(shadows = BakerStreetGeocoder.class)
    public void anAddressTheGeocoderDoesNotFindLeavesTheOrdersUsable() throws Exception {
        ordersOf("John");
        // The second order's address is not found, so no intent is sent and a toast is shown.
        // ShadowToast.reset clears that toast, so the later check sees the one from the details
        // page.
        click(orders().getChildAt(1).findViewById(R.id.delivery_main_item_map));
        assertTrue(host.external.isEmpty());
        assertEquals("Cannot navigate to this address", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tapRow(orders(), "1002");
        host.settleUntil(() -> host.top() instanceof DetailsActivity);
        assertTrue(host.top() instanceof DetailsActivity);
        click(page().findViewById(R.id.delivery_edit_address_map));
        assertEquals("Cannot navigate to this address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsTheContactAfterConfirming() throws Exception {
        // The call needs the positive answer, after which ACTION_CALL goes to the contact's
        // number.
        details("John", "1001");
        click(page().findViewById(R.id.delivery_edit_phone_button_text));
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent call = host.external.get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+442071234567", call.getDataString());
    }

    @Test
    public void mapsTheShownDeliveriesWithTheirStatusPins() throws Exception {
        ordersOf("Mary");
        // The deliveries map loads an HTML page where each shown order appears as JSON with its
        // address, contact and status image URL. Other couriers' orders are absent, and the marker
        // string is no longer in the page.
        click(host.top().findViewById(R.id.delivery_main_deliveries_layout));
        assertTrue(host.top() instanceof NativeMapActivity);
        String page = shadowOf((WebView) host.top().findViewById(R.id.delivery_native_map_web))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("\"address\":\"40 Park Lane, London\",\"contact\":\"Lucy Grey\",\"iconUrl\":\""
                + DeliveryStatus.FAILED.getImageUrl()));
        assertTrue(page.contains("\"address\":\"7 Mill Street, London\",\"contact\":\"Paul White\",\"iconUrl\":\""
                + DeliveryStatus.IN_TRANSIT.getImageUrl()));
        assertTrue(!page.contains("Baker Street") && !page.contains("__RePlAcE-Points__"));
    }

    @Test
    public void aboutShowsTheXmlsAboutSection() throws Exception {
        ordersOf("Mary");
        // About shows the XML's about section. The logo is visible, and its tag holds a Glide
        // Request, so loading went through Glide.
        click(host.top().findViewById(R.id.delivery_main_about_us_layout));
        assertTrue(host.top() instanceof AboutUsActivity);
        assertTrue(text().containsAll(Arrays.asList("Quick Parcel Ltd.", "Same-day delivery across the city, seven days a week.")));
        View logo = host.top().findViewById(R.id.delivery_about_us_image);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertTrue(logo.getTag() instanceof com.bumptech.glide.request.Request);
    }

    @Test
    public void discardedEditsAfterASaveStillRefreshTheList() throws Exception {
        // After a save, editing the next page and discarding it on back still leaves the sync text
        // coloured and two updates queued.
        details("John", "1001");
        editAndSave("Ring twice", R.id.delivery_status_delivered);
        click(host.top().findViewById(R.id.delivery_details_next));
        ((EditText) page().findViewById(R.id.delivery_edit_comment_value)).setText("Not this");
        host.top().onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.top() instanceof OrdersActivity);
        assertEquals(host.top().getResources().getColor(R.color.delivery_sync_color),
                ((TextView) host.top().findViewById(R.id.delivery_main_sync_text)).getCurrentTextColor());
        assertEquals(2, queued("John").size());
    }

    @Test
    public void aFailedSyncShowsTheRelaysErrorAndCloses() throws Exception {
        // Reads delivery.xml from Host.DATA and replaces the document name, so the first sync
        // fails. The plugin shows the relay's error and finishes, which empties the stack.
        String xml = new String(java.nio.file.Files.readAllBytes(new java.io.File(Host.DATA, "delivery.xml").toPath()), "UTF-8");
        host.launch(DeliveryPlugin.class, new Widget(1, 1, "Delivery", xml.replace("DELIVERY_DOC", "MISSING_DOC")));
        host.settleUntil(() -> host.stack.isEmpty());
        assertEquals("Spreadsheet not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingTheSearchPanelTakesItsTabPanelAlong() throws Exception {
        // Removing the search fragment also removes the fragment in its container.
        FragmentManager fragments = ordersOf("John").getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.delivery_main_search_fragment)).commitNow();
        assertNull(fragments.findFragmentById(R.id.delivery_main_search_fragment_container));
    }
}
