/*
 * Runs the loyalty-cards plugin under Robolectric. Each test launches LoyaltyCardsPlugin through
 * Host, opens a card from the main list and works its detail grid, where each cell is bound to a
 * gift, number, stamp or free view holder. Tapping a cell opens a dialog activity, and the helpers
 * click its button and wait until the card screen is on top again. The test then checks the cell's
 * holder type and the stamp counter. The scanner step is replayed by finishing the scanner with
 * the result intent that ZXing's CaptureManager builds.
 */
package com.drasalix.LoyaltyCards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalix.LoyaltyCards.dialogs.CongratulationDialogActivity;
import com.drasalix.LoyaltyCards.dialogs.LoyaltyDialogActivity;
import com.drasalix.LoyaltyCards.holders.detail.FreeViewHolder;
import com.drasalix.LoyaltyCards.holders.detail.GiftViewHolder;
import com.drasalix.LoyaltyCards.holders.detail.NumberViewHolder;
import com.drasalix.LoyaltyCards.holders.detail.StampViewHolder;
import com.drasalix.LoyaltyCards.model.Card;
import com.drasalix.LoyaltyCards.qrcode.QRCodeReaderActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardsPluginTest {

    /**
     * Adapter positions of the cards in the main list.
     */
    private static final int COFFEE = 0;
    private static final int CAR_WASH = 1;
    private static final int BAKERY = 2;
    private static final int BOOKS = 3;

    /**
     * Each test instance builds its own Host, so each test launches its own plugin.
     */
    private final Host host = new Host();
    private LoyaltyCardsPlugin plugin;

    @Before
    public void start() throws Exception {
        // Launched before every test, so each test starts on the main list.
        plugin = host.launch(LoyaltyCardsPlugin.class, Host.widget("loyaltycards", null));
    }

    /**
     * Returns null for a position that has no bound holder, which callers would hit as a
     * NullPointerException.
     */
    private RecyclerView.ViewHolder row(int position) {
        return ((RecyclerView) plugin.findViewById(R.id.loyalty_cards_main_list)).findViewHolderForAdapterPosition(position);
    }

    /**
     * After the card screen is on top, one more settle lets its grid bind holders before cell is
     * used.
     */
    private LoyaltyCardActivity open(int card) {
        row(card).itemView.performClick();
        host.settleUntil(() -> host.top() instanceof LoyaltyCardActivity);
        host.settle();
        return (LoyaltyCardActivity) host.top();
    }

    private static RecyclerView grid(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.loyalty_cards_detail_fragment_list);
    }

    private static RecyclerView.ViewHolder cell(Activity screen, int position) {
        return grid(screen).findViewHolderForAdapterPosition(position);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The click goes to the cell's inner item layout, not the holder's item view. The method then
     * waits until any other activity is on top and returns it, so the caller can check what
     * opened.
     */
    private Activity tapCell(Activity screen, int position) {
        cell(screen, position).itemView.findViewById(R.id.loyalty_cards_detail_item_layout).performClick();
        host.settleUntil(() -> host.top() != screen);
        return host.top();
    }

    /**
     * Clicks a button of the dialog on top, then waits until the given screen is on top again.
     */
    private void back(Activity screen, int buttonId) {
        Activity dialog = host.top();
        dialog.findViewById(buttonId).performClick();
        host.settleUntil(() -> host.top() == screen);
    }

    @Test
    public void listsTheCardsWithImageDatesAndStamps() {
        // The main list shows each card's name, its counter as current and "/total", and its date
        // range. The failure message lists all the text found.
        List<String> text = Host.visibleText(plugin.getWindow().getDecorView());
        assertTrue(text.toString(), text.containsAll(Arrays.asList("Loyalty cards", "Coffee lovers", "1", "/9",
                "From Jan 1, 2024", "to Dec 31, 2099", "Car wash", "/4", "Bakery", "Book club 2020", "to Dec 31, 2020")));
        assertEquals(4, ((RecyclerView) plugin.findViewById(R.id.loyalty_cards_main_list)).getAdapter().getItemCount());
        assertNotNull(((ImageView) row(COFFEE).itemView.findViewById(R.id.loyalty_cards_main_background_view)).getDrawable());
    }

    @Test
    public void opensACardWithItsCellsAndCounter() {
        LoyaltyCardActivity card = open(CAR_WASH);
        // The car-wash card has five cells for a total of four. A gift cell comes first, then
        // number cells 1 to 3, where cell 1 shows "2", the next stamp, and a free cell comes last.
        // A current card hides the status banner.
        assertEquals(5, grid(card).getAdapter().getItemCount());
        assertTrue(cell(card, 0) instanceof GiftViewHolder);
        assertTrue(cell(card, 1) instanceof NumberViewHolder);
        assertEquals("2", ((NumberViewHolder) cell(card, 1)).text.getText().toString());
        assertTrue(cell(card, 4) instanceof FreeViewHolder);
        assertEquals(View.GONE, card.findViewById(R.id.loyalty_cards_detail_card_status_layout).getVisibility());
        assertEquals("1", text(card, R.id.loyalty_cards_detail_text_current));
        assertEquals("/4", text(card, R.id.loyalty_cards_detail_text_all));
    }

    @Test
    public void bannerTellsNewAndExpiredCardsInTheSkinColours() {
        // A card that starts later shows its start date in the banner, in the skin colours. An
        // expired card shows the expired text in the same banner.
        LoyaltyCardActivity card = open(BAKERY);
        View banner = card.findViewById(R.id.loyalty_cards_detail_card_status_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Starts on Jun 1, 2098", text(card, R.id.loyalty_cards_detail_card_status_text));
        assertEquals(Color.parseColor("#FFF8E1"), ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(Color.parseColor("#5D4037"),
                ((TextView) card.findViewById(R.id.loyalty_cards_detail_card_status_text)).getCurrentTextColor());
        card.finish();
        host.settle();

        card = open(BOOKS);
        assertEquals("This card has expired", text(card, R.id.loyalty_cards_detail_card_status_text));
    }

    @Test
    public void confirmedStampTurnsTheCellStampedAndStaysOnTheCard() {
        // The dialog names stamp 2. OK turns cell 1 into a stamp and moves the counter from 1 to
        // 2.
        LoyaltyCardActivity card = open(CAR_WASH);
        Activity dialog = tapCell(card, 1);
        assertTrue(dialog instanceof LoyaltyDialogActivity);
        assertTrue(Host.visibleText(dialog.getWindow().getDecorView()).contains("Get stamp 2 on this card?"));
        back(card, R.id.loyalty_cards_dialog_ok);

        assertTrue(cell(card, 1) instanceof StampViewHolder);
        assertEquals("2", text(card, R.id.loyalty_cards_detail_text_current));
        // Closing the card, checking the main list row and reopening the card all keep the stamp,
        // so it is stored and not only drawn. Cell 2 is still a number.
        card.finish();
        host.settle();
        assertTrue(Host.visibleText(row(CAR_WASH).itemView).contains("2"));
        card = open(CAR_WASH);
        assertTrue(cell(card, 1) instanceof StampViewHolder);
        assertTrue(cell(card, 2) instanceof NumberViewHolder);
    }

    @Test
    public void qrCardIsStampedWithTheScannersResult() {
        // The coffee card takes its stamp from a scanned code, so OK on cell 3's dialog opens the
        // scanner instead of stamping.
        LoyaltyCardActivity card = open(COFFEE);
        Activity dialog = tapCell(card, 3);
        dialog.findViewById(R.id.loyalty_cards_dialog_ok).performClick();
        host.settleUntil(() -> host.top() instanceof QRCodeReaderActivity);
        Activity scanner = host.top();
        assertTrue(scanner instanceof QRCodeReaderActivity);

        // what the scanner's CaptureManager answers once it has decoded a code
        Result decoded = new Result("SHOP-COFFEE-1", null, null, BarcodeFormat.QR_CODE);
        // The result carries the decoded text. Once the scanner finishes with it and the card is
        // back on top, cell 3 is stamped and the counter goes from 1 to 2.
        scanner.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(decoded, null), null));
        scanner.finish();
        host.settleUntil(() -> host.top() == card);
        host.settle();

        assertTrue(cell(card, 3) instanceof StampViewHolder);
        assertEquals("2", text(card, R.id.loyalty_cards_detail_text_current));
    }

    @Test
    public void cancelledDialogOrScanGivesNoStamp() {
        // Cancel in the dialog leaves cell 1 a number. A scanner closed without a result returns
        // to the same dialog instance, not to the card, and gives no stamp.
        LoyaltyCardActivity card = open(COFFEE);
        tapCell(card, 1);
        back(card, R.id.loyalty_cards_dialog_cancel);
        assertTrue(cell(card, 1) instanceof NumberViewHolder);

        Activity dialog = tapCell(card, 1);
        dialog.findViewById(R.id.loyalty_cards_dialog_ok).performClick();
        host.settleUntil(() -> host.top() instanceof QRCodeReaderActivity);
        host.top().finish();
        host.settle();
        assertSame(dialog, host.top());
        assertTrue(cell(card, 1) instanceof NumberViewHolder);
        assertEquals("1", text(card, R.id.loyalty_cards_detail_text_current));
    }

    @Test
    public void freebieIsClaimedOnceTheCardIsCompleteAndOnlyOnce() {
        // While the card is incomplete, tapping the free cell opens nothing.
        LoyaltyCardActivity card = open(CAR_WASH);
        cell(card, 4).itemView.findViewById(R.id.loyalty_cards_detail_item_layout).performClick();
        host.settle();
        assertSame(card, host.top());

        // Stamps cells 1 to 3 in turn, taking the counter from 1 to 4, the card's total. The free
        // cell becomes claimable and is shown at alpha 0.85.
        for (int position = 1; position <= 3; position++) {
            tapCell(card, position);
            back(card, R.id.loyalty_cards_dialog_ok);
        }
        assertEquals("4", text(card, R.id.loyalty_cards_detail_text_current));
        assertEquals(0.85f, ((FreeViewHolder) cell(card, 4)).layout.getAlpha(), 0.001f);
        FreeViewHolder claimable = (FreeViewHolder) cell(card, 4);

        // Claiming opens the congratulation dialog with the card's gift text. After OK the free
        // cell dims to 0.4, and another tap opens nothing.
        Activity congratulation = tapCell(card, 4);
        assertTrue(congratulation instanceof CongratulationDialogActivity);
        assertTrue(Host.visibleText(congratulation.getWindow().getDecorView())
                .contains("Your card is complete. Your gift: a free wash"));
        back(card, R.id.loyalty_cards_dialog_ok);

        assertEquals(0.4f, ((FreeViewHolder) cell(card, 4)).layout.getAlpha(), 0.001f);
        cell(card, 4).itemView.findViewById(R.id.loyalty_cards_detail_item_layout).performClick();
        host.settle();
        assertSame(card, host.top());
        // a holder recycled from the claimable cell to a card that is not: its tap opens nothing
        Card book = new Card();
        // setDataOnView is called directly, outside the adapter, so only the holder's own binding
        // decides what the later click does.
        book.setTotalCount(8);
        book.setGiftCount(1);
        claimable.setDataOnView(book, 100, 4);
        claimable.layout.performClick();
        host.settle();
        assertSame(card, host.top());
    }

    @Test
    public void shareSendsTheCardAndInfoShowsItsDescription() {
        // Share sends a chooser, the last intent in host.external, wrapping ACTION_SEND whose text
        // is the card's name and description on two lines. Info shows both in a dialog.
        LoyaltyCardActivity card = open(CAR_WASH);
        card.findViewById(R.id.loyalty_cards_detail_fragment_share).performClick();
        host.settle();
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Car wash\nFour washes, and the fifth one is free.", share.getStringExtra(Intent.EXTRA_TEXT));

        card.findViewById(R.id.loyalty_cards_detail_fragment_info).performClick();
        host.settle();
        assertTrue(Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("Car wash", "Four washes, and the fifth one is free.")));
    }
}
