/*
 * Sends the login form's requests as URL-encoded POSTs and reads the JSON answer with Gson. login,
 * register and restorePassword each build an alternating name/value field list and call request.
 * request starts a new thread per call, and on it post sends the body and parses the reply. The
 * listener then gets the e-mail, the answered password, the Response and a saveUser flag:
 * rememberMe for login and register, false for restore. Failures reach the listener as a Response
 * with a null status, not as exceptions. The listener runs on the background thread.
 */
package com.peldelin.u1835438p2213847.LoginForm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Requests of the login form to the sign-in server's endpoint: an HTTP POST of form fields
 * ("action" = login, register or restore_password) answered by JSON
 * {"status": "200", "password": "...", "ownerApproval": false, "emailVerification": false}.
 * Each request runs on its own thread; the listener is called on that thread with the e-mail,
 * the password the server answered (to be saved and sent back as hashed) and the answer.
 */
public class RequestMaker {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public interface ResponseListener {
        void response(String email, String password, Response response, boolean saveUser);
    }

    /**
     * Gson fills these fields by name; keys missing from the JSON leave them null or false. The
     * password has no getter; it reaches the listener as its own argument.
     */
    public static class Response {
        private String status;
        private String password;
        private boolean ownerApproval;
        private boolean emailVerification;

        public String getStatus() {
            return status;
        }

        public boolean isOwnerApproval() {
            return ownerApproval;
        }

        public boolean isEmailVerification() {
            return emailVerification;
        }
    }

    public static void login(String endpoint, String email, String password, boolean hashedPassword, String deviceId,
                             boolean rememberMe, ResponseListener listener) {
        // Booleans are sent as the text "true" or "false".
        request(endpoint, email, rememberMe, listener, "action", "login", "email", email, "password", password,
                "hashed_password", String.valueOf(hashedPassword), "device_id", deviceId, "remember_me", String.valueOf(rememberMe));
    }

    public static void register(String endpoint, String name, String email, String password, String deviceId,
                                boolean rememberMe, ResponseListener listener) {
        request(endpoint, email, rememberMe, listener, "action", "register", "name", name, "email", email,
                "password", password, "device_id", deviceId, "remember_me", String.valueOf(rememberMe));
    }

    public static void restorePassword(String endpoint, String email, String deviceId, ResponseListener listener) {
        // Restoring a password never asks the listener to save the user.
        request(endpoint, email, false, listener, "action", "restore_password", "email", email, "device_id", deviceId);
    }

    private static void request(final String endpoint, final String email, final boolean saveUser,
                                final ResponseListener listener, final String... fields) {
        // A fresh thread per call, so concurrent requests may answer in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = post(endpoint, fields);
                // The password is null when the server sent none or the request failed. An
                // exception thrown by the listener ends this thread.
                listener.response(email, response.password, response, saveUser);
            }
        }).start();
    }

    /** @return the server's answer; one without status when the server can't be reached or answers no JSON. */
    private static Response post(String endpoint, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are read two at a time; a trailing unpaired name is ignored and a pair with a
            // null value is left out entirely. For example, ("action", "login", "name", "x y")
            // gives "action=login&name=x+y"; only values are encoded.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (fields[i + 1] != null) {
                    body.append(body.length() == 0 ? "" : "&").append(fields[i]).append('=')
                            .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(UTF_8));
                out.close();
                // HttpURLConnection throws an IOException here for error statuses, so such answers
                // also end as an empty Response.
                Reader reader = new InputStreamReader(connection.getInputStream(), UTF_8);
                try {
                    Response response = new Gson().fromJson(reader, Response.class);
                    // Gson returns null for an empty body, and this replaces it so the listener
                    // never gets a null Response.
                    return response != null ? response : new Response();
                } finally {
                    reader.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new Response();
        }
    }
}
