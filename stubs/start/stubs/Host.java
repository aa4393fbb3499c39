package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelin.sdk.android.Statics;
import com.peldelin.sdk.android.Widget;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host program's part, and no more: starts the stand-in servers, builds the "Widget" extra
 * from stubs/data/&lt;plugin&gt;.xml, launches a plugin's entry Activity under Robolectric and
 * plays the activity manager for the activities it starts (results handed back to the caller).
 * Intents for other apps (mail, maps, ...) are kept in {@link #external}.
 */
public class Host {

    public static final File DATA = new File("stubs/data");

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final List<Intent> external = new ArrayList<>();
    public SpreadsheetRelay relay;
    public FileServer files;
    /** the file server's address, put for "{files}" in the widget XML */
    static String filesUrl;
    public SignInServer signIn;
    public GraphApi graph;

    /** Starts the relay over stubs/data/&lt;plugin&gt;.json when that file exists. */
    public void startServers(String plugin) throws IOException {
        File sheet = new File(DATA, plugin + ".json");
        if (sheet.exists()) {
            try (FileReader reader = new FileReader(sheet)) {
                relay = new SpreadsheetRelay(reader);
            }
            Statics.BASE_DOMEN = relay.start();
        }
        File folder = new File(DATA, plugin);
        if (folder.isDirectory()) {
            files = new FileServer(folder);
            filesUrl = files.start();
        }
        if ("loginform".equals(plugin)) {
            signIn = new SignInServer();
            Statics.BASE_DOMEN = signIn.start();
        }
        // the Graph API stand-in over stubs/data/<plugin>-graph.json when that file exists
        File graphData = new File(DATA, plugin + "-graph.json");
        if (graphData.exists()) {
            try (FileReader reader = new FileReader(graphData)) {
                graph = new GraphApi(reader);
            }
            com.drasalix.FacebookPlugin.core.StaticData.setGraphUrl(graph.start());
        }
    }

    /** Lets the app's calls in flight end against live servers first. */
    public void stopServers() {
        long end = System.currentTimeMillis() + 10000;
        while (busy() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (relay != null) {
            relay.stop();
        }
        if (files != null) {
            files.stop();
        }
        if (signIn != null) {
            signIn.stop();
        }
        if (graph != null) {
            graph.stop();
        }
    }

    public static Widget widget(String plugin, String title) throws IOException {
        String xml = new String(Files.readAllBytes(new File(DATA, plugin + ".xml").toPath()), StandardCharsets.UTF_8);
        return new Widget(1, 1, title, xml.replace("{files}", String.valueOf(filesUrl)));
    }

    public <T extends Activity> T launch(Class<T> entry, Widget widget) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), entry);
        intent.putExtra("Widget", widget);
        ActivityController<T> controller = Robolectric.buildActivity(entry, intent).setup();
        stack.add(controller);
        settle();
        return controller.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and background work until the screens and threads are quiet for a second. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() < end) {
            if (step() | busy()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** Runs the main looper and background work until the condition holds (at most 30 s). */
    public void settleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        step();
    }

    /**
     * @return whether the app's background threads (Rx, OkHttp, plain threads) are working, or
     * the relay is answering them; a thread that only waits for a server's answer does not count.
     */
    public boolean busy() {
        if (relay != null && relay.answering > 0) {
            return true;
        }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            String name = thread.getName();
            StackTraceElement[] stack = entry.getValue();
            boolean waitsForServer = stack.length > 0 && stack[0].getClassName().startsWith("sun.nio.ch.");
            if (thread != Thread.currentThread() && thread.getState() == Thread.State.RUNNABLE && !waitsForServer
                    && (name.startsWith("Rx") || name.startsWith("Thread-") || name.startsWith("OkHttp http")
                    || name.startsWith("pool-") || name.startsWith("AsyncTask") || name.startsWith("glide"))) {
                return true;
            }
        }
        return false;
    }

    private boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        boolean changed = follow();
        try {
            Thread.sleep(changed ? 0 : 20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return changed;
    }

    /** @return whether an Rx worker thread is running code rather than waiting for work */
    /** Starts what the activities asked for, and hands the results of finished ones back. */
    private boolean follow() {
        boolean changed = false;
        for (int i = 0; i < stack.size(); i++) {
            Activity activity = stack.get(i).get();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                changed = true;
                Intent intent = next.intent;
                if (intent.getComponent() == null) {
                    external.add(intent);
                    continue;
                }
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                    requestCodes.put(controller.get(), next.requestCode);
                    stack.add(controller);
                } catch (ClassNotFoundException e) {
                    external.add(intent);
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                changed = true;
                stack.remove(i);
                Integer requestCode = requestCodes.remove(activity);
                ShadowActivity shadow = shadowOf(activity);
                if (i > 0 && requestCode != null && requestCode >= 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(
                            new Intent(activity.getIntent()), shadow.getResultCode(), shadow.getResultIntent());
                }
                if (!activity.isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
        }
        return changed;
    }

    private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();

    /** @return the text of every shown TextView of the screen, in layout order. */
    public static List<String> visibleText(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() || view.getVisibility() == View.VISIBLE && view.getParent() == null) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(visibleText(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Draws the activity's window into a PNG. */
    public static void png(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
