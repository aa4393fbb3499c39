package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.peldelin.sdk.android.Widget;
import com.smaato.soma.Ad;
import com.smaato.soma.BannerView;
import com.smaato.soma.banner.AdListener;
import com.smaato.soma.banner.HtmlBannerRenderer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The ad banner renderer's example, a demo harness of the library (mvn -q test -Pstart
 * -Dplugin=adbanner): it receives the ads of stubs/data/adbanner.xml as an app of the ad SDK
 * would, renders each through HtmlBannerRenderer.load into a BannerView and plays the video ad.
 * Robolectric's WebView and VideoView have no engine, so it also plays the device's part: it
 * reports the page finished, shows the page's text in the banner and prepares the video's media.
 */
public class AdBannerExample extends Activity implements AdListener {

    public final List<HtmlBannerRenderer> renderers = new ArrayList<>();
    public MediaPlayer player;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        String xml = ((Widget) getIntent().getSerializableExtra("Widget")).getPluginXmlData();
        try {
            NodeList ads = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("ad");
            for (int i = 0; i < ads.getLength(); i++) {
                Element item = (Element) ads.item(i);
                Ad ad = new Ad(Ad.AdType.valueOf(item.getAttribute("type")), item.getAttribute("click"));
                ad.setText(item.getAttribute("text"));
                ad.setImageUrl(item.getAttribute("image"));
                ad.setRichMediaMarkup(item.getTextContent().trim());
                ad.setVideoUrl(item.getAttribute("video"));
                onAdReceived(ad);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onAdReceived(Ad ad) {
        TextView label = new TextView(this);
        label.setText(ad.getAdType().name());
        layout.addView(label);
        BannerView banner = new BannerView(this);
        banner.setBackgroundColor(0xFFE3E6EA);
        layout.addView(banner, new LinearLayout.LayoutParams(-1, (int) (50 * getResources().getDisplayMetrics().density)));
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        HtmlBannerRenderer renderer = new HtmlBannerRenderer();
        renderer.ad = ad;
        renderers.add(renderer);
        banner.post(() -> { // load reads the banner's size: once it is laid out
            renderer.load(this, banner, () -> page.setText(pageText(
                    shadowOf(renderer.webView).getLastLoadDataWithBaseURL().data)), new Handler());
            banner.addView(page, -1, -1);
            if (renderer.hasVideo) {
                play(page);
            } else {
                banner.addView(renderer.webView, 0);
                shadowOf(renderer.webView).getWebViewClient().onPageFinished(renderer.webView, "about:blank");
            }
        });
    }

    /** What the device does for the VideoView that the renderer added to the content view. */
    private void play(TextView page) {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        ShadowVideoView video = shadowOf((VideoView) content.getChildAt(content.getChildCount() - 1));
        String url = video.getVideoURIString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.prepare();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        player.setOnCompletionListener(video.getOnCompletionListener());
        video.getOnPreparedListener().onPrepared(player);
        page.setText((player.isPlaying() ? "Video ad playing: " : "Video ad not playing: ") + url);
    }

    /** The text that the page shows: its body without scripts and tags, images by their source. */
    static String pageText(String html) {
        return html.replaceAll("(?s)<head>.*?</head>|<script.*?</script>", "")
                .replaceAll("<img src='([^']*)'[^>]*>", "[image $1]")
                .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (HtmlBannerRenderer renderer : renderers) {
            renderer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        for (HtmlBannerRenderer renderer : renderers) {
            renderer.destroy();
        }
        super.onDestroy();
    }
}
