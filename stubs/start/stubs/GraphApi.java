/*
 * handle merges the query string and, for a POST, the form body into one parameter map, then under
 * the object's lock logs the request and either draws a one-colour PNG or hands over to answer.
 * answer maps the access token to the viewer's id, checks the node and edge, and sends a GET to
 * render for a node or to page for an edge. render and page call each other, so a field spec such
 * as comments{from} nests pages inside nodes. A POST adds the viewer to likes, or stores a new
 * node and adds its id to comments or feed, so later reads see it. base is set only by start, so
 * "{graph}" strings and paging.next links need start to have run first.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Facebook Graph API (a server that can't be had). A small HTTP server on
 * 127.0.0.1 over an object graph read from a JSON data file (stubs/data/facebook-graph.json):
 * {"tokens": {"access token": "user id"}, "nodes": {"id": {"field": value, "edge": ["id", ...]}}}.
 * The edges are posts, photos, albums, comments, likes (user ids) and feed.
 * GET /{id}?fields=a,edge.summary(true){x,y} answers fields of a node, an edge as its first page;
 * GET /{id}/{edge}?fields=&amp;limit=&amp;after= answers a page of an edge, paging.next leading on.
 * POST /{id}/likes, /{id}/comments (message) and /me/feed (link, message) change the graph as the
 * user of the access token. In strings "{graph}" stands for this server's address, and
 * GET /img/RRGGBB.png answers a photo of that one colour.
 */
public class GraphApi extends LocalServer {

    private static final Set<String> EDGES = new HashSet<>(Arrays.asList("posts", "photos", "albums", "comments", "likes", "feed"));
    private static final int DEFAULT_LIMIT = 25;

    public final Map<String, JsonObject> nodes = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** every request, method, path and query, for the tests to read */
    public final List<String> requests = new ArrayList<>();
    private String base;

    /** A Graph API error answer. */
    private static class GraphError extends RuntimeException {
        final int code;
        final String type;

        GraphError(int code, String type, String message) {
            super(message);
            this.code = code;
            this.type = type;
        }
    }

    public GraphApi(Reader data) {
        JsonObject root = JsonParser.parseReader(data).getAsJsonObject();
        for (Map.Entry<String, JsonElement> token : root.getAsJsonObject("tokens").entrySet()) {
            tokens.put(token.getKey(), token.getValue().getAsString());
        }
        for (Map.Entry<String, JsonElement> node : root.getAsJsonObject("nodes").entrySet()) {
            nodes.put(node.getKey(), node.getValue().getAsJsonObject());
        }
    }

    /** @return the base address, http://127.0.0.1:port */
    @Override
    public String start() throws IOException {
        base = super.start();
        return base;
    }

    /** @return the ids on an edge of a node */
    public synchronized JsonArray edge(String id, String edge) {
        JsonObject node = nodes.get(id);
        if (!node.has(edge)) {
            node.add(edge, new JsonArray());
        }
        return node.getAsJsonArray(edge);
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        if ("POST".equals(method)) {
            params.putAll(parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        synchronized (this) {
            requests.add(method + " " + path + (query == null ? "" : "?" + query));
            try {
                if (path.startsWith("/img/") && path.endsWith(".png")) {
                    type = "image/png";
                    body = image(path.substring(5, path.length() - 4));
                } else {
                    body = answer(method, path, params).toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (GraphError e) {
                status = 400;
                JsonObject error = new JsonObject();
                error.addProperty("message", e.getMessage());
                error.addProperty("type", e.type);
                error.addProperty("code", e.code);
                JsonObject answer = new JsonObject();
                answer.add("error", error);
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                // Any other runtime failure, such as a non-numeric limit, ends in a bare 404 with
                // no body, whereas the Graph API reports its errors as a JSON error object.
                status = 404;
                body = new byte[0];
            }
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String method, String path, Map<String, String> params) {
        String[] parts = path.substring(1).split("/");
        String token = params.get("access_token");
        String viewer = token == null ? null : tokens.get(token);
        if (token != null && viewer == null) {
            throw new GraphError(190, "OAuthException", "Invalid OAuth access token.");
        }
        String id = "me".equals(parts[0]) ? viewer : parts[0];
        if (id == null || "POST".equals(method) && viewer == null) {
            throw new GraphError(2500, "OAuthException", "An active access token must be used.");
        }
        if (!nodes.containsKey(id) || parts.length > 2 || parts.length == 2 && !EDGES.contains(parts[1])) {
            throw new GraphError(100, "GraphMethodException", "Unsupported " + method.toLowerCase(Locale.US) + " request.");
        }
        if ("GET".equals(method)) {
            return parts.length == 1 ? render(id, fields(params.get("fields")), viewer) : page(id, parts[1], params, viewer);
        }
        JsonObject answer = new JsonObject();
        String edge = parts.length == 2 ? parts[1] : "";
        if (edge.equals("likes")) {
            if (!edge(id, edge).contains(new JsonPrimitive(viewer))) {
                edge(id, edge).add(viewer);
            }
            answer.addProperty("success", true);
            return answer;
        }
        if (!edge.equals("comments") && !edge.equals("feed")) {
            throw new GraphError(100, "GraphMethodException", "Unsupported post request.");
        }
        String message = params.get("message");
        if ((message == null || message.isEmpty()) && !params.containsKey("link")) {
            throw new GraphError(100, "OAuthException", "(#100) Missing message or attachment.");
        }
        JsonObject from = new JsonObject();
        from.addProperty("id", viewer);
        from.add("name", nodes.get(viewer).get("name"));
        JsonObject item = new JsonObject();
        item.add("from", from);
        item.addProperty("message", message);
        if (params.containsKey("link")) {
            item.addProperty("link", params.get("link"));
        }
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        item.addProperty("created_time", time.format(new Date()));
        String newId = id + "_" + (nodes.size() + 1);
        nodes.put(newId, item);
        edge(id, edge).add(newId);
        answer.addProperty("id", newId);
        return answer;
    }

    /** @param fields field name -> its whole spec, null for all plain fields */
    private JsonObject render(String id, Map<String, String> fields, String viewer) {
        JsonObject node = nodes.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        if (fields == null) {
            for (Map.Entry<String, JsonElement> field : node.entrySet()) {
                if (!EDGES.contains(field.getKey())) {
                    out.add(field.getKey(), expand(field.getValue()));
                }
            }
            return out;
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String name = field.getKey();
            if (EDGES.contains(name)) {
                out.add(name, page(id, name, modifiers(field.getValue()), viewer));
            } else if (name.equals("permalink_url") && id.contains("_")) {
                out.addProperty(name, "https://www.facebook.com/" + id.replace("_", "/posts/"));
            } else if (node.has(name)) {
                out.add(name, expand(node.get(name)));
            }
        }
        return out;
    }

    private JsonObject page(String id, String edge, Map<String, String> params, String viewer) {
        JsonArray all = edge(id, edge);
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : DEFAULT_LIMIT;
        int from = params.containsKey("after") ? indexOf(all, params.get("after")) + 1 : 0;
        Map<String, String> fields = fields(params.get("fields"));
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) {
            String item = all.get(i).getAsString();
            if (nodes.containsKey(item)) {
                data.add(render(item, fields, viewer));
            } else {
                JsonObject user = new JsonObject();
                user.addProperty("id", item);
                data.add(user);
            }
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        if (data.size() > 0) {
            String after = all.get(from + data.size() - 1).getAsString();
            JsonObject cursors = new JsonObject();
            cursors.addProperty("before", all.get(from).getAsString());
            cursors.addProperty("after", after);
            JsonObject paging = new JsonObject();
            paging.add("cursors", cursors);
            if (from + data.size() < all.size()) {
                Map<String, String> next = new LinkedHashMap<>(params);
                next.put("limit", String.valueOf(limit));
                next.put("after", after);
                paging.addProperty("next", base + "/" + id + "/" + edge + "?" + encode(next));
            }
            page.add("paging", paging);
        }
        if ("true".equals(params.get("summary"))) {
            JsonObject summary = new JsonObject();
            summary.addProperty("total_count", all.size());
            if (edge.equals("likes")) {
                summary.addProperty("has_liked", viewer != null && all.contains(new JsonPrimitive(viewer)));
            }
            page.add("summary", summary);
        }
        return page;
    }

    /** "a,b.summary(true),c{x,y}" -> {a: "a", b: "b.summary(true)", c: "c{x,y}"} */
    private static Map<String, String> fields(String spec) {
        if (spec == null) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= spec.length(); i++) {
            char c = i < spec.length() ? spec.charAt(i) : ',';
            if (c == '{' || c == '(') {
                depth++;
            } else if (c == '}' || c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String field = spec.substring(start, i).trim();
                if (!field.isEmpty()) {
                    fields.put(field.split("[.{]")[0], field);
                }
                start = i + 1;
            }
        }
        return fields;
    }

    /** "comments.summary(true).limit(5){id,message}" -> {summary: true, limit: 5, fields: "id,message"} */
    private static Map<String, String> modifiers(String spec) {
        Map<String, String> params = new LinkedHashMap<>();
        int brace = spec.indexOf('{');
        if (brace >= 0) {
            params.put("fields", spec.substring(brace + 1, spec.lastIndexOf('}')));
        }
        Matcher modifier = Pattern.compile("\\.(\\w+)\\(([^)]*)\\)").matcher(brace >= 0 ? spec.substring(0, brace) : spec);
        while (modifier.find()) {
            params.put(modifier.group(1), modifier.group(2));
        }
        return params;
    }

    private static int indexOf(JsonArray ids, String id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsString().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** @return a copy of the value with "{graph}" made this server's address */
    private JsonElement expand(JsonElement value) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(value.getAsString().replace("{graph}", base));
        } else if (value.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
                copy.add(field.getKey(), expand(field.getValue()));
            }
            return copy;
        } else if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) {
                copy.add(expand(item));
            }
            return copy;
        }
        return value;
    }

    private static byte[] image(String hex) {
        int rgb = Integer.parseInt(hex, 16);
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            try {
                query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
