package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the login form's sign-in server (a sign-in service, not rebuilt): a small HTTP
 * server on 127.0.0.1 that takes the form's POSTs ("action" = register, login, restore_password)
 * and answers JSON {"status", "password", "ownerApproval", "emailVerification"}. It keeps the
 * registered users in memory with SHA-256 password hashes; the hash is the password it hands back
 * for the app to remember. With ownerApproval or emailVerification set, new accounts can't log in
 * until activated; a password restore sets a new password, kept in {@link #mail} as if mailed.
 */
public class SignInServer extends LocalServer {

    public static class Account {
        public String name;
        public String hash;
        public boolean active;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** e-mail -> the last new password "mailed" by a restore */
    public final Map<String, String> mail = new HashMap<>();
    /** every request's form fields, for the tests to read */
    public final List<Map<String, String>> requests = new ArrayList<>();
    public boolean ownerApproval;
    public boolean emailVerification;

    @Override
    void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject answer;
        synchronized (this) {
            requests.add(form);
            answer = answer(form);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        String email = String.valueOf(form.get("email")).toLowerCase();
        Account account = accounts.get(email);
        String status;
        switch (String.valueOf(form.get("action"))) {
            case "register":
                if (account != null || form.get("password") == null) {
                    status = "409";
                    break;
                }
                account = account(form.get("name"), email, form.get("password"));
                account.active = !ownerApproval && !emailVerification;
                answer.addProperty("password", account.hash);
                answer.addProperty("ownerApproval", ownerApproval);
                answer.addProperty("emailVerification", emailVerification);
                status = "200";
                break;
            case "login":
                String given = form.get("password");
                if (given != null && !"true".equals(form.get("hashed_password"))) {
                    given = hash(given);
                }
                if (account == null || !account.hash.equals(given)) {
                    status = "401";
                } else if (!account.active) {
                    status = "403";
                } else {
                    answer.addProperty("password", account.hash);
                    status = "200";
                }
                break;
            case "restore_password":
                if (account == null) {
                    status = "404";
                    break;
                }
                String password = new BigInteger(40, new SecureRandom()).toString(36);
                account.hash = hash(password);
                mail.put(email, password);
                status = "200";
                break;
            default:
                status = "400";
        }
        answer.addProperty("status", status);
        return answer;
    }

    /** Registers an active account, as a registration without approval or verification does. */
    public synchronized Account account(String name, String email, String password) {
        Account account = new Account();
        account.name = name;
        account.hash = hash(password);
        account.active = true;
        accounts.put(email.toLowerCase(), account);
        return account;
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
