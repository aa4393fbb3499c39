/*
 * Launches the ad banner example under Robolectric and checks what HtmlBannerRenderer does with
 * each ad it receives: the page it builds, the inline video's playback, tap and end, and teardown
 * on pause and destroy. Before each test, open waits until example.player is set. AdBannerExample
 * sets it only inside the posted load of the video ad, so by then the earlier ads' posted loads
 * have also run. Renderer indexes follow the order onAdReceived was called: 0 text, 1 image, 2
 * rich media, 3 video.
 */
package com.smaato.soma.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.smaato.soma.Ad;
import com.smaato.soma.DefaultAdSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

import stubs.AdBannerExample;
import stubs.Host;

/**
 * Fixes a 360dp-wide hdpi screen (density 1.5). The full-width banner is 540px wide and, per
 * AdBannerExample, 50*1.5 = 75px tall, so the page is expected to declare 540/1.5 = 360 and 75/1.5
 * = 50.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class HtmlBannerRendererTest {

    /**
     * JUnit makes a new test instance per test, so nothing in this Host carries over between
     * tests.
     */
    private final Host host = new Host();
    private AdBannerExample example;

    @Before
    public void open() throws Exception {
        example = host.launch(AdBannerExample.class, Host.widget("adbanner", null));
        host.settleUntil(() -> example.player != null);
    }

    private String html(int ad) {
        // Reads the HTML that the renderer of the given received ad last passed to
        // loadDataWithBaseURL, as recorded by the WebView's shadow.
        return shadowOf(example.renderers.get(ad).webView).getLastLoadDataWithBaseURL().data;
    }

    private ViewGroup content() {
        // The activity's content frame, the same one AdBannerExample.play searches for the
        // renderer's VideoView.
        return (ViewGroup) example.findViewById(android.R.id.content);
    }

    /**
     * Returns the first VideoView among the content frame's direct children, or null once the
     * inline video has been removed, which the end and destroy checks rely on.
     */
    private VideoView inlineVideo() {
        for (int i = 0; i < content().getChildCount(); i++) {
            if (content().getChildAt(i) instanceof VideoView) {
                return (VideoView) content().getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The final check reads text that the example copies into a TextView through pageText (head
     * and scripts dropped, images shown as [image url]), because Robolectric's WebView draws
     * nothing.
     */
    @Test
    public void rendersTextImageAndRichMediaAdsAndTheListenerHearsThePageFinish() {
        // the banner's size in px becomes the page's size in dp (hdpi: 1.5)
        assertTrue(html(0).contains("width:360px;") && html(0).contains("height:50px;"));
        assertTrue(html(0).contains("Fresh bread every morning at Corner Bakery"));
        assertTrue(html(0).contains("document.location='https://ads.example.com/click/bakery'"));
        assertTrue(html(1).contains("<a href=\"https://ads.example.com/click/shoes\">"));
        assertTrue(html(1).contains("<img src='https://ads.example.com/img/shoes-320x50.png'"));
        assertTrue(html(2).contains("src=\"https://soma.smaato.net/oapi/js/ormma.js\"") && html(2).contains("<div id=\"sale\"><b>Summer sale:</b>"));
        HtmlBannerRenderer richMedia = example.renderers.get(2);
        assertTrue(richMedia.richMedia && richMedia.videoPlayer != null);
        assertFalse(example.renderers.get(0).richMedia);
        assertTrue(shadowOf(richMedia.webView).getJavascriptInterface("smaato_bridge") instanceof JavascriptBridge);
        List<String> text = Host.visibleText(example.getWindow().getDecorView());
        assertTrue(text.toString(), text.containsAll(java.util.Arrays.asList("Fresh bread every morning at Corner Bakery",
                "[image https://ads.example.com/img/shoes-320x50.png]", "Summer sale: 30% off all plants")));
    }

    @Test
    public void playsTheVideoAdInTheContentViewATapOpensItsClickUrlAndItsEndClosesIt() {
        VideoView video = inlineVideo();
        assertEquals("https://ads.example.com/video/cafe.mp4", shadowOf(video).getVideoURIString());
        // play only prepares the player and hands it to the VideoView's prepared listener, so
        // isPlaying is true only if the renderer's listener started it.
        assertTrue(example.player.isPlaying());
        assertTrue(example.renderers.get(3).hasVideo);

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is dispatched; the test expects that alone to count as the tap.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        host.settle();
        // The last intent the host recorded must be a VIEW of the ad's click URL.
        Intent open = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://ads.example.com/click/cafe", open.getDataString());

        // play registered the media as 30000 ms long, so idling the main looper for 31 s runs
        // playback past its end; the renderer must then remove the VideoView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(inlineVideo());
    }

    @Test
    public void touchingAVideoAdWithoutAClickUrlOpensNothingAndDoesNotCrash() {
        // Received after the configured ads, so its VideoView is the content frame's last child;
        // its click URL is null.
        Ad ad = new Ad(Ad.AdType.VIDEO, null);
        ad.setVideoUrl("https://ads.example.com/video/cafe.mp4");
        example.onAdReceived(ad);
        host.settle();
        VideoView video = (VideoView) content().getChildAt(content().getChildCount() - 1);
        // Counts the recorded intents before the tap; the tap must add none.
        int opened = host.external.size();
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        host.settle();
        assertEquals(opened, host.external.size());
    }

    @Test
    public void factoryMakesTheAdObjectsAndPauseAndDestroyStopTheVideosAndWebViews() {
        AdFactory factory = AdFactory.getInstance();
        // getInstance must return the same object on every call.
        assertSame(factory, AdFactory.getInstance());
        assertTrue(factory.createAdType("IMAGE") instanceof DefaultAdTypeHandler);
        assertTrue(factory.createSettings(example) instanceof DefaultAdSettings);
        assertTrue(factory.createAdModel() instanceof DefaultAdModel);

        // an HTML5 video of the page taken over full screen, then the activity paused
        WebView web = example.renderers.get(0).webView;
        // Mimics what a WebView hands its chrome client for a full-screen HTML5 video: a frame
        // holding a focused VideoView.
        FrameLayout frame = new FrameLayout(example);
        VideoView html5 = new VideoView(example);
        html5.setFocusableInTouchMode(true);
        frame.addView(html5);
        html5.requestFocus();
        boolean[] hidden = {false};
        // The callback flags whether the renderer reported the custom view as hidden.
        shadowOf(web).getWebChromeClient().onShowCustomView(frame, () -> hidden[0] = true);
        // The renderer is expected to move the VideoView itself out of the frame into the content
        // view and start it.
        assertSame(content(), html5.getParent());
        assertEquals(ShadowVideoView.START, shadowOf(html5).getCurrentVideoState());
        // Pausing the first launched activity runs AdBannerExample.onPause, and so each renderer's
        // pause, which must detach, report and stop the full-screen video.
        host.stack.get(0).pause();
        assertNull(html5.getParent());
        assertTrue(hidden[0]);
        assertEquals(ShadowVideoView.STOP, shadowOf(html5).getCurrentVideoState());

        // Taken before destroy, because afterwards inlineVideo would find nothing to check.
        VideoView inline = inlineVideo();
        // Stopping and then destroying runs AdBannerExample.onDestroy, which calls each renderer's
        // destroy.
        host.stack.get(0).stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
        // The renderer must also drop its WebView reference, not only destroy the view.
        assertNull(example.renderers.get(0).webView);
        assertNull(inline.getParent());
        assertEquals(ShadowVideoView.STOP, shadowOf(inline).getCurrentVideoState());
    }
}
