/*
 * Posts a comment, as the user passed in the intent, on the object whose id came with it. The send
 * button runs Utils.post on a background thread with that user's token. A reply with an "id"
 * closes the screen with RESULT_OK. Any other outcome re-enables the button and shows an error,
 * and the text stays for another try.
 */
package com.drasalix.FacebookPlugin;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drasalix.FacebookPlugin.core.Utils;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.authorization.Authorization;

/**
 * Writes a comment on the object "id" as the signed-in "user"; answers RESULT_OK once the Graph
 * API has it.
 */
public class SendMessageActivity extends AppBuilderModuleMainAppCompat {

    private static final String TAG = SendMessageActivity.class.getSimpleName();

    @Override
    public void create() {
        setTopBarTitle(getString(R.string.facebook_plugin_write_comment));
        setContentView(R.layout.facebook_plugin_send_message);
        // The token comes from the user the caller put into the intent, not from Authorization at
        // send time.
        final Authorization.User user = (Authorization.User) getIntent().getSerializableExtra("user");
        final String id = getIntent().getStringExtra("id");
        final EditText text = (EditText) findViewById(R.id.facebook_plugin_message_text);
        final View send = findViewById(R.id.facebook_plugin_message_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String message = text.getText().toString().trim();
                // A blank or all-space message is ignored without feedback, since trimming turns "
                // " into an empty string.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                // Disabled until the request ends, so a double tap posts only once.
                send.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean sent = false;
                        try {
                            // Success means the response has an "id". An exception, or a reply
                            // without an id, counts as a failure.
                            sent = Utils.post(id + "/comments", user.getAccessToken(), "message", message).has("id");
                        } catch (Exception e) {
                            Log.e(TAG, "Comment not sent", e);
                        }
                        final boolean done = sent;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (done) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    send.setEnabled(true);
                                    Toast.makeText(SendMessageActivity.this, R.string.facebook_plugin_send_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
