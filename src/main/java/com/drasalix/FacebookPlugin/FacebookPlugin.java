/*
 * Runs the plugin's main screen. It parses the widget's plugin XML into StaticData, loads the page
 * with its posts through Utils.get on a background thread, and shows them through AdapterFeed
 * under a header with a photos button. The loaded feed is also stored in StaticData, where other
 * screens read posts by position. A like or share waiting on sign-in is kept in likeObject or
 * shareUrl through the setters, and onActivityResult carries it out when sign-in returns. Comment
 * and share results either reload the feed or show a toast.
 */
package com.drasalix.FacebookPlugin;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalix.FacebookPlugin.adapter.AdapterFeed;
import com.drasalix.FacebookPlugin.core.StaticData;
import com.drasalix.FacebookPlugin.core.Utils;
import com.drasalix.FacebookPlugin.model_.JsonFeed;
import com.drasalix.FacebookPlugin.xml.XmlParser;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;
import com.peldelin.sdk.android.authorization.Authorization;

/**
 * Main Activity of the plugin: the feed of a Facebook page, under a header with the page's
 * cover, picture and name. Liking, sharing and commenting sign the user in first when needed.
 */
public class FacebookPlugin extends AppBuilderModuleMainAppCompat {

    private static final String TAG = FacebookPlugin.class.getSimpleName();
    /**
     * Graph field expansion: the page's name, picture and cover, plus its posts, each with
     * attachments and with like and comment totals through summary(true).
     */
    private static final String FEED_FIELDS = "name,picture,cover,posts{id,message,created_time,type,source,"
            + "attachments,likes.summary(true),comments.summary(true)}";

    private ListView list;
    private View header;
    private AdapterFeed adapter;
    /** the post to like once the user has signed in */
    private String likeObject;
    /** the address to share once the user has signed in */
    private String shareUrl;

    @Override
    public void create() {
        Widget widget = (Widget) getIntent().getSerializableExtra("Widget");
        // A missing widget still reaches XmlParser.parse, as null. loadFeed later reads the page
        // id from this parsed data.
        StaticData.setXmlParsedData(XmlParser.parse(widget == null ? null : widget.getPluginXmlData()));
        // A missing widget or an empty title falls back to the plugin's own name.
        setTopBarTitle(widget == null || TextUtils.isEmpty(widget.getTitle())
                ? getString(R.string.facebook_plugin) : widget.getTitle());
        setContentView(R.layout.facebook_plugin_main);

        list = (ListView) findViewById(R.id.facebook_plugin_list);
        header = getLayoutInflater().inflate(R.layout.facebook_plugin_header, list, false);
        // Not selectable, so the header does not act as a list item; its photos button handles its
        // own clicks.
        list.addHeaderView(header, null, false);
        header.findViewById(R.id.facebook_plugin_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacebookPlugin.this, PhotosActivity.class));
            }
        });
        loadFeed();
    }

    private void loadFeed() {
        // The path is built on the calling thread. loadFeed only starts a new thread, so it is
        // also called from a worker after a like.
        final String path = StaticData.getXmlParsedData().getPageId() + "?fields=" + FEED_FIELDS;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JsonFeed feed = Utils.get(path, JsonFeed.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFeed(feed);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Feed not loaded", e);
                    // toast moves to the main thread by itself, which lets this worker call it.
                    // The feed already on screen stays as it is.
                    toast(R.string.facebook_plugin_load_error);
                }
            }
        }).start();
    }

    private void showFeed(JsonFeed feed) {
        // Stored before display so that screens opened from the list, such as the comments, find
        // the same posts by position.
        StaticData.setFeed(feed);
        ((TextView) header.findViewById(R.id.facebook_plugin_header_name)).setText(feed.getName());
        // a reloaded feed keeps the place the user scrolled to
        Parcelable place = list.onSaveInstanceState();
        adapter = new AdapterFeed(this, feed, header);
        list.setAdapter(adapter);
        // Restored after setAdapter, because setting a new adapter resets the scroll position.
        list.onRestoreInstanceState(place);
    }

    private void toast(final int text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FacebookPlugin.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void setLikeObject(String likeObject) {
        this.likeObject = likeObject;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * 10036: signed in to comment; 10037: signed in to like or share, or back from the comments;
     * 10042: a comment was sent; 10813: the post was shared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pending actions are read before they are cleared. Request 10037 clears them
        // whatever the result, so a cancelled sign-in leaves no action to run later.
        final String like = likeObject;
        String share = shareUrl;
        if (requestCode == 10037) {
            likeObject = null;
            shareUrl = null;
        }
        // A cancelled or failed result stops here, so a cancelled share shows no toast and a
        // cancelled comment does not reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 10036) {
            Intent intent = new Intent(this, SendMessageActivity.class);
            intent.putExtra("user", Authorization.getAuthorizedUser());
            // The comment goes to the post at the adapter's current position, so that position
            // must still point at the chosen post when sign-in returns.
            intent.putExtra("id", adapter.getItem(adapter.getCurrentPosition()).getId());
            startActivityForResult(intent, 10042);
        } else if (requestCode == 10037 && like != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Utils.complexLike(like);
                    } catch (Exception e) {
                        Log.e(TAG, "Like not sent", e);
                    }
                    loadFeed();
                }
            }).start();
        } else if (requestCode == 10037 && share != null) {
            startActivityForResult(new Intent(this, ActivitySharing.class).putExtra("EXTRA_URL", share), 10813);
        } else if (requestCode == 10037 || requestCode == 10042) {
            loadFeed();
        } else if (requestCode == 10813) {
            toast(R.string.facebook_plugin_shared);
        }
    }
}
