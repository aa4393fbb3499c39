package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the web server that holds a plugin's images (a server that can't be had): a
 * small HTTP server on 127.0.0.1 that serves the files of one folder, stubs/data/&lt;plugin&gt;/,
 * and answers 404 for any other path.
 */
public class FileServer extends LocalServer {

    /** every path asked for, for the tests to read */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final File folder;

    public FileServer(File folder) {
        this.folder = folder;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        File file = new File(folder, path);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
