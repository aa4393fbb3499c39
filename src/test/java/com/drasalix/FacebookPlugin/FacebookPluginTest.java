/*
 * Drives the feed plugin end to end under Robolectric. Each test launches FacebookPlugin through
 * the shared Host and waits for the feed list to fill. It then clicks rows and follows the screens
 * they open through whatever activity host.top() returns. Results are read from visible text and
 * view state, from the intents listed in host.external, and from the nodes, edges and request log
 * of host.graph. Sign-in state lives in a static field, so start clears it before every test, and
 * the like, share and comment tests begin signed out. The last two tests build TabManager and
 * GridPhotos by hand without launching anything.
 */
package com.drasalix.FacebookPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.drasalix.FacebookPlugin.core.Utils;
import com.drasalix.FacebookPlugin.model.tabmanager.PhotoTabEventsListener;
import com.drasalix.FacebookPlugin.model.tabmanager.TabManager;
import com.drasalix.FacebookPlugin.model.uploads.Upload;
import com.drasalix.FacebookPlugin.view.GridPhotos;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldelin.sdk.android.Widget;
import com.peldelin.sdk.android.authorization.Authorization;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Host;

/**
 * The feed's jobs through the plugin's own screens, against the Graph API stand-in. The screen
 * is tall so that every post of the example page is laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3200dp")
public class FacebookPluginTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();
    /**
     * Both are set by open(); the helpers row and text read list, so a test must call open()
     * before using them.
     */
    private FacebookPlugin plugin;
    private ListView list;

    /**
     * Runs before each test, so every like, share and comment starts on the signed-out path and
     * has to go through sign-in.
     */
    @Before
    public void start() throws Exception {
        // signed out: the sign-in stand-in keeps its user in a static field across tests
        Field user = Authorization.class.getDeclaredField("user");
        // getDeclaredField finds the field whatever its access, and setAccessible is what lets set
        // write it. The null target works because the field is static.
        user.setAccessible(true);
        user.set(null, null);
        // The servers for the "facebook" data have to be up before open() launches the plugin.
        host.startServers("facebook");
    }

    @After
    public void stop() {
        // Runs after every test, including one that failed, and stops what start began.
        host.stopServers();
    }

    private void open() throws Exception {
        plugin = host.launch(FacebookPlugin.class, Host.widget("facebook", null));
        list = (ListView) plugin.findViewById(R.id.facebook_plugin_list);
        // The wait needs both an adapter and more than one child, so at least one row past the
        // first is laid out before any test reads rows.
        host.settleUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
    }

    /** @return the laid out row of the post at that index of the feed */
    private View row(int post) {
        // Converts a feed index into a ListView child index. Header rows come first, and only
        // laid-out rows are children. With one header and the list at its top, post 1 is child 1 +
        // 1 - 0 = 2.
        return list.getChildAt(post + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private String text(View row, int id) {
        // Fails the test with ClassCastException when the id is not a TextView, or with
        // NullPointerException when the row has no view with that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(View view) {
        // Robolectric's checkedPerformClick refuses a view that is not shown or not enabled. Its
        // result is true only when a click listener ran, so a view with no handler also fails.
        assertTrue(shadowOf(view).checkedPerformClick());
    }

    private void clickAndSettle(View row, int id) {
        // Settling lets the screen or request that the click started finish before the caller
        // looks at host.top().
        click(row.findViewById(id));
        host.settle();
    }

    private void signIn() {
        // The wait needs both the authorized state and the plugin back on top, so any screen that
        // sign-in opened has closed.
        Authorization.authorize(plugin, 0, 1);
        host.settleUntil(() -> Authorization.isAuthorized(1) && host.top() == plugin);
    }

    private List<String> screen() {
        // Reads the top activity, which after a click may be a screen the plugin opened rather
        // than the plugin itself.
        return Host.visibleText(host.top().getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose whole text equals the
     * given text, or null when none does, and a caller that then clicks null fails.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Walks the views the same way as withText but matches by class, subclasses included. The
     * unchecked cast holds because isInstance has just accepted the view.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensTheFeedWithHeaderPostsImageGridsAndCounters() throws Exception {
        open();
        assertTrue(screen().contains("Harbour Bakery"));
        ImageView icon = (ImageView) plugin.findViewById(R.id.icon);
        ImageView cover = (ImageView) plugin.findViewById(R.id.cover);
        // Icon and cover load after the list appears, so they get their own wait.
        host.settleUntil(() -> icon.getDrawable() != null && cover.getDrawable() != null);
        assertTrue(cover.getDrawable() instanceof LayerDrawable);
        // The adapter count includes header rows; subtracting them leaves the seven posts.
        assertEquals(7, list.getAdapter().getCount() - list.getHeaderViewsCount());

        View post = row(1);
        assertEquals(Utils.formatTime("2017-04-12T08:30:00+0000"), text(post, R.id.date));
        TextView message = (TextView) post.findViewById(R.id.text);
        // A long message is first cut and ends with the "… Read more" marker. Clicking the text
        // shows it in full, and the full ending is checked next.
        assertTrue(message.getText().toString().endsWith("… Read more"));
        click(message);
        assertTrue(message.getText().toString().endsWith("pick it up warm on Saturday morning."));
        // The full text keeps its links as URLSpans. Clicking the first span should produce a
        // browse intent, taken as the last entry in host.external.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals("https://harbourbakery.example.com/menu", links[0].getURL());
        links[0].onClick(message);
        host.settle();
        Intent browser = host.external.get(host.external.size() - 1);
        assertEquals("https://harbourbakery.example.com/menu", browser.getDataString());

        // The picture layout follows a post's picture count: one picture for post 1, a two-cell
        // grid for post 4, three cells for post 5 and four for post 6. Post 6 has six pictures, so
        // its badge shows 6 - 4 = "+2".
        assertEquals(View.VISIBLE, post.findViewById(R.id.picture).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.pictures2).getVisibility());
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.pictures2).getVisibility());
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.pictures3).getVisibility());
        assertEquals(View.VISIBLE, row(6).findViewById(R.id.pictures4).getVisibility());
        assertEquals("+2", text(row(6), R.id.imgCount));

        // Counts use the singular for one, as in "1 like". A zero count hides its view, and post
        // 0, with no likes and no comments, hides the whole count holder.
        assertEquals("2 likes", text(post, R.id.likes_count));
        assertEquals("2 comments", text(post, R.id.comments_count));
        assertEquals("1 like", text(row(2), R.id.likes_count));
        assertEquals(View.GONE, row(2).findViewById(R.id.comments_count).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.count_holder).getVisibility());
    }

    @Test
    public void opensAPostsPhotosFullScreenAndPagesThroughThem() throws Exception {
        open();
        // The pager opens on item 1, the picture that was clicked. Its label counts from one, so
        // it reads "2 / 6".
        clickAndSettle(row(6), R.id.picture41);
        assertTrue(host.top() instanceof PhotoViewActivity);
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.facebook_plugin_photo_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screen().contains("2 / 6"));
        pager.setCurrentItem(5);
        host.settle();
        assertTrue(screen().contains("6 / 6"));
        // After paging to the end, the last pager child has a loaded drawable and the request log
        // shows that image was fetched.
        assertNotNull(((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable());
        assertTrue(host.graph.requests.contains("GET /img/A1887F.png"));
    }

    @Test
    public void playsAYouTubeVideoInTheWebViewAndAnotherInThePlayer() throws Exception {
        open();
        // Post 2 links a YouTube page, which opens in WebViewActivity; post 3 holds an mp4 file,
        // which goes to ActivityVideoPlayer.
        clickAndSettle(row(2), R.id.picture);
        assertTrue(host.top() instanceof WebViewActivity);
        WebView web = find(host.top().getWindow().getDecorView(), WebView.class);
        assertEquals("https://www.youtube.com/watch?v=Hb7sp3nYt2Q", shadowOf(web).getLastLoadedUrl());
        // Finishing the web screen and settling puts the plugin back on top before the next click
        // on the feed.
        host.top().finish();
        host.settle();

        clickAndSettle(row(3), R.id.picture);
        assertTrue(host.top() instanceof ActivityVideoPlayer);
        VideoView video = find(host.top().getWindow().getDecorView(), VideoView.class);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/video/204911_4.mp4"));
    }

    @Test
    public void likesAPostOnceSigningInFirstWhenNeeded() throws Exception {
        open();
        // Signed out, the like first runs sign-in and then posts. The post's likes edge grows from
        // 2 to 3, and the button is disabled so the post cannot be liked twice.
        clickAndSettle(row(1), R.id.like);
        assertTrue(Authorization.isAuthorized(1));
        assertEquals(3, host.graph.edge("204911_6", "likes").size());
        assertEquals("3 likes", text(row(1), R.id.likes_count));
        assertFalse(row(1).findViewById(R.id.like).isEnabled());

        // Now signed in, the button is disabled at once, before any answer arrives. The count goes
        // from hidden to "1 like" once the graph has stored the like.
        click(row(0).findViewById(R.id.like));
        assertFalse(row(0).findViewById(R.id.like).isEnabled());
        host.settleUntil(() -> text(row(0), R.id.likes_count).equals("1 like"));
        assertEquals("1 like", text(row(0), R.id.likes_count));
        assertEquals(1, host.graph.edge("204911_7", "likes").size());
    }

    @Test
    public void sharesAPostsAddressSigningInFirstWhenNeeded() throws Exception {
        open();
        // Share also signs in first, then opens ActivitySharing with the post's address as the
        // text to share.
        click(row(1).findViewById(R.id.share));
        host.settleUntil(() -> host.top() instanceof ActivitySharing);
        assertTrue(Authorization.isAuthorized(1));
        assertTrue(screen().contains("https://www.facebook.com/204911/posts/6"));
        ((EditText) host.top().findViewById(R.id.facebook_plugin_sharing_text)).setText("Best bread");
        click(host.top().findViewById(R.id.facebook_plugin_sharing_send));
        host.settleUntil(() -> host.top() == plugin);
        assertEquals("Shared on your timeline", ShadowToast.getTextOfLatestToast());
        // The first entry of the signed-in user's feed edge is the id of the new node, which
        // carries the shared link and the typed message.
        JsonObject shared = host.graph.nodes.get(host.graph.edge("100001", "feed").get(0).getAsString());
        assertEquals("https://www.facebook.com/204911/posts/6", shared.get("link").getAsString());
        assertEquals("Best bread", shared.get("message").getAsString());

        // Post 2 is shared without another sign-in. Its address ends in 5 where post 1's ends in
        // 6, so each post shares its own address.
        click(row(2).findViewById(R.id.share));
        host.settleUntil(() -> host.top() instanceof ActivitySharing);
        assertTrue(screen().contains("https://www.facebook.com/204911/posts/5"));
    }

    @Test
    public void showsAPostsCommentsWithTheirRepliesOldestFirst() throws Exception {
        open();
        // Each comment puts three texts on screen, so entries three apart are successive comments.
        // The two replies follow their question oldest first, and the next top-level comment comes
        // after them.
        clickAndSettle(row(1), R.id.comment);
        assertTrue(host.top() instanceof CommentsViewActivity);
        List<String> text = screen();
        int rye = text.indexOf("Is the rye bread there on Sundays too?");
        // The whole screen text is the failure message, so a missing comment shows what was there
        // instead.
        assertTrue(text.toString(), rye > 0);
        assertEquals("It was last Sunday!", text.get(rye + 3));
        assertEquals("Yes, every day until it is sold out.", text.get(rye + 6));
        assertEquals("The lemon loaf is the best in town.", text.get(rye + 9));
        ViewGroup comments = (ViewGroup) host.top().findViewById(R.id.facebook_plugin_comments_list);
        // A top-level comment has no left margin, while the reply below it is indented.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) comments.getChildAt(0).getLayoutParams()).leftMargin);
        assertTrue(((ViewGroup.MarginLayoutParams) comments.getChildAt(1).getLayoutParams()).leftMargin > 0);
    }

    @Test
    public void writesACommentSigningInFirstAndTheCountShowsIt() throws Exception {
        open();
        // Signed out, the comment button signs in first and then opens SendMessageActivity for
        // post 0.
        clickAndSettle(row(0), R.id.comment);
        assertTrue(Authorization.isAuthorized(1));
        assertTrue(host.top() instanceof SendMessageActivity);
        ((EditText) host.top().findViewById(R.id.facebook_plugin_message_text)).setText("Enjoy the holiday!");
        click(host.top().findViewById(R.id.facebook_plugin_message_send));
        // The wait holds until the plugin is back on top and post 0's count reads "1 comment",
        // where before no count was shown.
        host.settleUntil(() -> host.top() == plugin && text(row(0), R.id.comments_count).equals("1 comment"));
        assertEquals("1 comment", text(row(0), R.id.comments_count));
        JsonObject comment = host.graph.nodes.get(host.graph.edge("204911_7", "comments").get(0).getAsString());
        assertEquals("Enjoy the holiday!", comment.get("message").getAsString());
        // The stored comment names the signed-in user as its author.
        assertEquals("Sam Rivers", comment.getAsJsonObject("from").get("name").getAsString());
    }

    @Test
    public void aCommentTheGraphRefusesStaysOnScreenToTryAgain() throws Exception {
        open();
        signIn();
        // Clearing the graph's tokens after sign-in makes it refuse the plugin's token, so the
        // send fails.
        host.graph.tokens.clear();
        clickAndSettle(row(0), R.id.comment);
        ((EditText) host.top().findViewById(R.id.facebook_plugin_message_text)).setText("Hello");
        View send = host.top().findViewById(R.id.facebook_plugin_message_send);
        click(send);
        host.settle();
        // A refused comment keeps the message screen open, enables the send button again and shows
        // the try-again toast.
        assertTrue(host.top() instanceof SendMessageActivity);
        assertTrue(send.isEnabled());
        assertEquals("Not sent, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownPageShowsThatItCouldNotBeLoaded() {
        // A page id the graph does not know fails the load. The toast is checked right after
        // launch, with no wait.
        plugin = host.launch(FacebookPlugin.class, new Widget(1, 1, null, "<data><page_id>nobody</page_id></data>"));
        assertEquals("The page could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A normal screen height replaces the tall one so the photo grid pages. 24 photos come first,
     * and selecting the last one loads 6 more, requested with the after cursor.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void photosTabsPageUploadsAndAlbumsRefreshingNewOnTop() throws Exception {
        open();
        click(plugin.findViewById(R.id.facebook_plugin_photos));
        host.settleUntil(() -> host.top() instanceof PhotosActivity);
        PhotosActivity photos = (PhotosActivity) host.top();
        GridView grid = (GridView) photos.findViewById(R.id.facebook_plugin_photos_grid);
        host.settleUntil(() -> grid.getCount() == 24);
        assertEquals(24, grid.getCount());

        grid.setSelection(23);
        host.settleUntil(() -> grid.getCount() == 30);
        assertEquals(30, grid.getCount());
        assertTrue(host.graph.requests.toString(), host.graph.requests.stream().anyMatch(r -> r.contains("/photos?") && r.contains("after=3007")));

        // Refresh with nothing new keeps 30 photos. A new photo node is then put at the head of
        // the page's photos edge, so the next refresh gives 31 with the new one at position 0.
        View refresh = withText(photos.getTopBar(), "Refresh");
        click(refresh);
        host.settle();
        assertEquals(30, grid.getCount());
        JsonObject photo = new JsonObject();
        photo.addProperty("source", "{graph}/img/FFB300.png");
        host.graph.nodes.put("3031", photo);
        JsonArray uploads = new JsonArray();
        uploads.add("3031");
        uploads.addAll(host.graph.edge("204911", "photos"));
        host.graph.nodes.get("204911").add("photos", uploads);
        click(refresh);
        host.settleUntil(() -> grid.getCount() == 31);
        assertTrue(((Upload) grid.getAdapter().getItem(0)).getSource().endsWith("/img/FFB300.png"));

        // The albums tab lists three albums with their photo counts, using the singular for one.
        // Its label turns blue while the uploads label stops being blue.
        click(photos.findViewById(R.id.facebook_plugin_photos_albums));
        host.settleUntil(() -> grid.getCount() == 3);
        assertTrue(screen().containsAll(Arrays.asList("Cakes", "5 photos", "Our shop", "1 photo")));
        int blue = photos.getResources().getColor(R.color.blue);
        assertEquals(blue, ((TextView) photos.findViewById(R.id.facebook_plugin_photos_albums_text)).getCurrentTextColor());
        assertFalse(blue == ((TextView) photos.findViewById(R.id.facebook_plugin_photos_uploads_text)).getCurrentTextColor());
    }

    @Test
    public void aTabClickIsHeardOnceAndOnlyWhenItChangesTheTab() {
        // The first right click is heard. The repeated right click changes nothing and is not
        // heard, and the left click is heard, so the list is exactly right then left.
        RelativeLayout left = new RelativeLayout(RuntimeEnvironment.getApplication());
        RelativeLayout right = new RelativeLayout(RuntimeEnvironment.getApplication());
        TabManager tabs = new TabManager(RuntimeEnvironment.getApplication(), left,
                new TextView(RuntimeEnvironment.getApplication()), right, new TextView(RuntimeEnvironment.getApplication()));
        List<String> heard = new ArrayList<>();
        tabs.setEventsListener(new PhotoTabEventsListener() {
            @Override
            public void onLeftTabSelected() {
                heard.add("left");
            }

            @Override
            public void onRightTabSelected() {
                heard.add("right");
            }
        });
        right.performClick();
        right.performClick();
        left.performClick();
        assertEquals(Arrays.asList("right", "left"), heard);
    }

    @Test
    public void photosCountedBeforeTheGridIsLaidOutAreShownOnceItIs() {
        // setImagesCount runs before any measure or layout, yet both picture views get a non-zero
        // size once the 400 by 400 layout runs.
        GridPhotos grid = new GridPhotos(RuntimeEnvironment.getApplication());
        grid.setImagesCount(2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 400);
        assertTrue(grid.getFirst().getWidth() > 0 && grid.getFirst().getHeight() > 0);
        assertTrue(grid.getSecond().getWidth() > 0 && grid.getSecond().getHeight() > 0);
    }
}
