package com.peldelin.u1835438p2213847.LoginForm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The remembered user of the login form: e-mail and the password the sign-in server answered
 * (sent back later as a hashed password), kept in SharedPreferences.
 */
public class UserUtils {

    private static final String PREFERENCES = "login_form_user";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";

    /** @return the saved user, or null when none is saved. */
    public static User getUser(Context context) {
        SharedPreferences preferences = preferences(context);
        String email = preferences.getString(EMAIL, null);
        String password = preferences.getString(PASSWORD, null);
        return email == null || password == null ? null : new User(email, password);
    }

    public static void saveUser(Context context, String email, String password) {
        preferences(context).edit().putString(EMAIL, email).putString(PASSWORD, password).commit();
    }

    public static void removeUser(Context context) {
        preferences(context).edit().clear().commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static class User {
        private final String email;
        private final String password;

        User(String email, String password) {
            this.email = email;
            this.password = password;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }
    }
}
