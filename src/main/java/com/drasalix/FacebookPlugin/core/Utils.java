package com.drasalix.FacebookPlugin.core;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldelin.sdk.android.authorization.Authorization;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls to the Graph API and small helpers of the feed.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    private static final Pattern YOUTUBE = Pattern.compile(
            "https?://(www\\.|m\\.)?(youtube\\.com/(watch|embed/)|youtu\\.be/).*", Pattern.CASE_INSENSITIVE);
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    public static boolean detectYoutube(String url) {
        return url != null && YOUTUBE.matcher(url).matches();
    }

    /**
     * Likes the post as the signed-in user.
     *
     * @return true when the Graph API took the like
     */
    public static boolean complexLike(String postId) throws IOException {
        JsonObject answer = post(postId + "/likes", Authorization.getAuthorizedUser().getAccessToken());
        return answer.has("success") && answer.get("success").getAsBoolean();
    }

    /**
     * @return the post's own address on Facebook, or null when the Graph API can't be reached
     */
    public static String getPostDirectUrl(String postId) {
        try {
            return get(postId + "?fields=permalink_url", JsonObject.class).get("permalink_url").getAsString();
        } catch (Exception e) {
            Log.e(TAG, "No address for post " + postId, e);
            return null;
        }
    }

    /**
     * Reads from the Graph API, as the signed-in user when there is one.
     *
     * @param pathOrUrl a path below the Graph API address, or a whole address such as paging.next
     */
    public static <T> T get(String pathOrUrl, Class<T> type) throws IOException {
        HttpUrl url = url(pathOrUrl);
        if (Authorization.isAuthorized(1) && url.queryParameter("access_token") == null) {
            url = url.newBuilder().addQueryParameter("access_token",
                    Authorization.getAuthorizedUser().getAccessToken()).build();
        }
        return gson.fromJson(execute(new Request.Builder().url(url).build()), type);
    }

    /**
     * Publishes to the Graph API.
     *
     * @param nameValues the form fields, names and values in turn
     */
    public static JsonObject post(String path, String accessToken, String... nameValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("access_token", accessToken);
        for (int i = 0; i < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1]);
        }
        return gson.fromJson(execute(new Request.Builder().url(url(path)).post(form.build()).build()), JsonObject.class);
    }

    /**
     * @return the address with its query encoded in full, braces of nested fields included
     */
    private static HttpUrl url(String pathOrUrl) {
        HttpUrl url = HttpUrl.parse(pathOrUrl.startsWith("http") ? pathOrUrl : StaticData.getGraphUrl() + "/" + pathOrUrl);
        HttpUrl.Builder encoded = url.newBuilder().query(null);
        for (int i = 0; i < url.querySize(); i++) {
            encoded.addQueryParameter(url.queryParameterName(i), url.queryParameterValue(i));
        }
        return encoded.build();
    }

    private static String execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        try {
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + body);
            }
            return body;
        } finally {
            response.close();
        }
    }

    /**
     * @param time a Graph API time such as 2017-03-14T09:30:00+0000
     * @return the time for a reader, or the given text when it is no such time
     */
    public static String formatTime(String time) {
        try {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(time));
        } catch (Exception e) {
            return time;
        }
    }
}
