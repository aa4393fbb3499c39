package com.peldelin.sdk.android.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Stand-in for the host SDK's sign-in (a sign-in service is not rebuilt). isAuthorized is false
 * until authorize starts the sign-in screen, which signs a stand-in user in at once and answers
 * the caller's request code with RESULT_OK; getAuthorizedUser then returns that user, whose
 * access token the Graph API stand-in knows (stubs/data/facebook-graph.json).
 */
public class Authorization {

    private static User user;

    public static boolean isAuthorized(int accountType) {
        return user != null;
    }

    public static void authorize(Activity activity, int requestCode, int accountType) {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), requestCode);
    }

    public static User getAuthorizedUser() {
        return user;
    }

    /**
     * The signed-in user.
     */
    public static class User implements Serializable {

        private final String accessToken;

        User(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }

    /**
     * The sign-in screen: signs the stand-in user in and closes.
     */
    public static class SignInActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            user = new User("stand-in-token");
            setResult(RESULT_OK);
            finish();
        }
    }
}
