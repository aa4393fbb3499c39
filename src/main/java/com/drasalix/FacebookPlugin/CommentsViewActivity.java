/*
 * Shows a post's comments as a flat list, each comment followed by its indented replies, rebuilt
 * on every load. The post comes from the feed held in StaticData, found by its list position. A
 * background thread fetches the comments, then makes one more request per comment for its replies,
 * and hands two parallel lists to show on the main thread. Writing needs a signed-in user: the
 * button either signs in first (request 10036) or opens SendMessageActivity (request 10042). A
 * sent comment reloads the list and marks the result RESULT_OK for the caller.
 */
package com.drasalix.FacebookPlugin;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalix.FacebookPlugin.core.StaticData;
import com.drasalix.FacebookPlugin.core.Utils;
import com.drasalix.FacebookPlugin.model_.JsonFeed;
import com.drasalix.FacebookPlugin.model.replies.Replies;
import com.drasalix.FacebookPlugin.model.replies.ReplyItem;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.authorization.Authorization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The comments of the feed's post at "position", each with its replies, oldest first, and a
 * button to write a comment. Answers RESULT_OK when a comment was written.
 */
public class CommentsViewActivity extends AppBuilderModuleMainAppCompat {

    private static final String TAG = CommentsViewActivity.class.getSimpleName();
    /**
     * Appended to each object's comments path. The same fields serve top-level comments and
     * replies, since replies are read as the comments of a comment.
     */
    private static final String FIELDS = "?fields=id,message,created_time,from,like_count,can_remove,user_likes";

    private JsonFeed.Posts.Post post;
    private LinearLayout list;

    @Override
    public void create() {
        setTopBarTitle(getString(R.string.facebook_plugin_comments));
        setContentView(R.layout.facebook_plugin_comments);
        // Relies on the feed the main screen stored in StaticData. The position indexes its posts
        // and defaults to the first one.
        post = StaticData.getFeed().getPosts().getData().get(getIntent().getIntExtra("position", 0));
        list = (LinearLayout) findViewById(R.id.facebook_plugin_comments_list);
        findViewById(R.id.facebook_plugin_comments_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Authorization.isAuthorized(1)) {
                    write();
                } else {
                    Authorization.authorize(CommentsViewActivity.this, 10036, 1);
                }
            }
        });
        load();
    }

    private void write() {
        Intent intent = new Intent(this, SendMessageActivity.class);
        intent.putExtra("user", Authorization.getAuthorizedUser());
        intent.putExtra("id", post.getId());
        startActivityForResult(intent, 10042);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful sign-in the write screen opens at once, so the user's tap is not
        // lost.
        if (resultCode == RESULT_OK && requestCode == 10036) {
            write();
        } else if (resultCode == RESULT_OK && requestCode == 10042) {
            setResult(RESULT_OK);
            load();
        }
    }

    private void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // shown and isReply are parallel lists: entry i of isReply says whether item i of
                // shown is a reply, so both must grow together.
                final List<ReplyItem> shown = new ArrayList<ReplyItem>();
                final List<Boolean> isReply = new ArrayList<Boolean>();
                boolean loaded = false;
                try {
                    List<ReplyItem> comments = Utils.get(post.getId() + "/comments" + FIELDS, Replies.class).getData();
                    Collections.sort(comments, ReplyItem.comparator);
                    for (ReplyItem comment : comments) {
                        shown.add(comment);
                        isReply.add(false);
                        // One extra request per comment, made one after another on this thread: 10
                        // comments cost 11 calls in all.
                        List<ReplyItem> replies = Utils.get(comment.getId() + "/comments" + FIELDS, Replies.class).getData();
                        Collections.sort(replies, ReplyItem.comparator);
                        shown.addAll(replies);
                        isReply.addAll(Collections.nCopies(replies.size(), true));
                    }
                    loaded = true;
                } catch (Exception e) {
                    Log.e(TAG, "Comments not loaded", e);
                }
                // If any request throws, loaded stays false. Whatever was gathered before the
                // failure is still shown, under an error toast.
                final boolean failed = !loaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            Toast.makeText(CommentsViewActivity.this, R.string.facebook_plugin_load_error, Toast.LENGTH_LONG).show();
                        }
                        show(shown, isReply);
                    }
                });
            }
        }).start();
    }

    private void show(List<ReplyItem> items, List<Boolean> isReply) {
        // Cleared first because each load rebuilds the whole list rather than appending to it.
        list.removeAllViews();
        // 32 dp in pixels, e.g. 64 px at density 2.0. Only replies get this left margin.
        int indent = (int) (32 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            ReplyItem item = items.get(i);
            // Inflated against list without attaching, so the view gets LinearLayout params. Those
            // are MarginLayoutParams, which is what makes the left-margin cast below work.
            View view = getLayoutInflater().inflate(R.layout.facebook_plugin_comment_item, list, false);
            ((TextView) view.findViewById(R.id.facebook_plugin_comment_name)).setText(item.getFrom().getName());
            ((TextView) view.findViewById(R.id.facebook_plugin_comment_message)).setText(item.getMessage());
            ((TextView) view.findViewById(R.id.facebook_plugin_comment_date)).setText(Utils.formatTime(item.getCreatedTime()));
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = isReply.get(i) ? indent : 0;
            list.addView(view);
        }
    }
}
