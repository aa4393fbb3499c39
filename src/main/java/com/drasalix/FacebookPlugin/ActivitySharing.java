/*
 * Posts a link with an optional message to the signed-in user's feed. The send button starts a
 * background thread that calls Utils.post and counts the share as done only when the reply has an
 * "id". The outcome goes back to the main thread. There the screen either closes with RESULT_OK,
 * or re-enables the button and shows an error so the user can try again.
 */
package com.drasalix.FacebookPlugin;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalix.FacebookPlugin.core.Utils;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.authorization.Authorization;

/**
 * Shares the address "EXTRA_URL" on the signed-in user's own feed, with a message; answers
 * RESULT_OK once the Graph API has the post.
 */
public class ActivitySharing extends AppBuilderModuleMainAppCompat {

    private static final String TAG = ActivitySharing.class.getSimpleName();

    @Override
    public void create() {
        setTopBarTitle(getString(R.string.facebook_plugin_share));
        setContentView(R.layout.facebook_plugin_sharing);
        final String url = getIntent().getStringExtra("EXTRA_URL");
        ((TextView) findViewById(R.id.facebook_plugin_sharing_url)).setText(url);
        final EditText text = (EditText) findViewById(R.id.facebook_plugin_sharing_text);
        final View share = findViewById(R.id.facebook_plugin_sharing_send);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is trimmed but not checked, so an empty message is still sent along
                // with the link.
                final String message = text.getText().toString().trim();
                // Disabled before the thread starts, so a second tap cannot post the same link
                // twice while the request runs.
                share.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean shared = false;
                        try {
                            // The token is read at tap time, on the worker thread. Any exception
                            // from the call counts as not shared.
                            shared = Utils.post("me/feed", Authorization.getAuthorizedUser().getAccessToken(),
                                    "link", url, "message", message).has("id");
                        } catch (Exception e) {
                            Log.e(TAG, "Not shared", e);
                        }
                        final boolean done = shared;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (done) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    share.setEnabled(true);
                                    Toast.makeText(ActivitySharing.this, R.string.facebook_plugin_send_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
