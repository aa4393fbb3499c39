/*
 * Looks up the activity class for the plugin named by the "plugin" system property (default
 * quotecalculator), launches it through Host with its servers started, waits until no SyncActivity
 * is on top, then prints the top screen's visible text and writes its PNG; the servers are stopped
 * in finally even on failure.
 */
package stubs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start: mvn -q test -Pstart -Dplugin=&lt;plugin&gt;. Does the host's part for one plugin (see
 * {@link Host}), prints the visible text of the screen it reaches and writes its PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {

    static final Map<String, String> ENTRIES = new LinkedHashMap<>();

    static {
        ENTRIES.put("quotecalculator", "com.drasalix.quotecalculator.QCalculatorPlugin");
        ENTRIES.put("adbanner", "stubs.AdBannerExample");
        ENTRIES.put("loyaltycards", "com.drasalix.LoyaltyCards.LoyaltyCardsPlugin");
        ENTRIES.put("catalogue", "com.drasalix.romanblack.SkCataloguePlugin.CataloguePlugin");
        ENTRIES.put("loginform", "com.peldelin.u1835438p2213847.LoginForm.LoginFormActivity");
        ENTRIES.put("leadtracking", "com.drasalix.leadtracking.LeadTrackingPlugin");
        ENTRIES.put("inventory", "com.drasalix.inventory.InventoryPlugin");
        ENTRIES.put("facebook", "com.drasalix.FacebookPlugin.FacebookPlugin");
        ENTRIES.put("delivery", "com.drasalix.delivery.DeliveryPlugin");
    }

    @Test
    public void start() throws Exception {
        String plugin = System.getProperty("plugin", "quotecalculator");
        Host host = new Host();
        host.startServers(plugin);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> entry = (Class<? extends Activity>) Class.forName(ENTRIES.get(plugin));
            host.launch(entry, Host.widget(plugin, null));
            // a first start loads the sheet: wait until the sync screen has gone
            host.settleUntil(() -> host.top() == null || !host.top().getClass().getSimpleName().equals("SyncActivity"));
            host.settle();
            Activity screen = host.top() != null ? host.top() : null;
            System.out.println("== " + plugin + ": " + (screen == null ? "closed" : screen.getClass().getSimpleName()));
            if (screen != null) {
                for (String text : Host.visibleText(screen.getWindow().getDecorView())) {
                    System.out.println(text);
                }
                File png = new File("target/start/" + plugin + ".png");
                Host.png(screen, png);
                System.out.println("== PNG: " + png.getPath());
            }
        } finally {
            host.stopServers();
        }
    }
}
