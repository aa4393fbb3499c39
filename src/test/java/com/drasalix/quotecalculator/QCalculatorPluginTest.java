package com.drasalix.quotecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peldelin.sdk.android.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class QCalculatorPluginTest {

    private final Host host = new Host();
    private QCalculatorPlugin plugin;

    @Before
    public void start() throws Exception {
        host.startServers("quotecalculator");
    }

    @After
    public void stop() {
        host.stopServers();
    }

    private RecyclerView list() {
        return (RecyclerView) plugin.findViewById(R.id.q_calculator_main_list);
    }

    private void open() throws Exception {
        plugin = host.launch(QCalculatorPlugin.class, Host.widget("quotecalculator", "Windows"));
        host.settleUntil(() -> host.top() == plugin && list().getAdapter() != null);
    }

    @Test
    public void opensAndLoadsTheSheetThroughSync() throws Exception {
        open();
        List<String> text = Host.visibleText(plugin.getWindow().getDecorView());
        assertTrue(text.toString(), text.contains("Windows"));
        assertTrue(host.relay.requests.get(0).startsWith("/gdrive-spreadsheets-worksheets-list"));
        assertTrue(host.relay.requests.get(1).startsWith("/gdrive-spreadsheets-reader"));
        RecyclerView list = list();
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(text.containsAll(java.util.Arrays.asList("WINDOW WIDTH, M", "PRICE PER M2, $", "150", "NOTE")));
        // formula rows (sheet rows 6 and 7) have their own layout
        assertEquals(0, list.getAdapter().getItemViewType(4));
        assertEquals(1, list.getAdapter().getItemViewType(3));
        TextView formulaTitle = (TextView) list.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.q_calculator_item_title);
        assertEquals("GLASS AREA, M2", formulaTitle.getText().toString());
    }

    @Test
    public void withoutGoogleSectionShowsDocumentNotSetAndCloses() {
        plugin = host.launch(QCalculatorPlugin.class, new Widget(1, 1, "Q", "<data><config/></data>"));
        assertEquals("Document not set", ShadowToast.getTextOfLatestToast());
        assertTrue(host.stack.isEmpty());
    }
}
