package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * The part the stand-in servers share: an HTTP server on 127.0.0.1 at a free port, every request
 * handed to {@link #handle}.
 */
public abstract class LocalServer {

    private HttpServer server;

    /** @return the base address, http://127.0.0.1:port */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    abstract void handle(HttpExchange exchange) throws IOException;
}
