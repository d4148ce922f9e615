/*
 * Stand-in: the base of the replacement servers (settings API, analytics endpoint, report endpoint,
 * photos API) that runs and tests start on 127.0.0.1 in place of the app's remote hosts.
 * A small real HTTP server from the JDK; it keeps every request it receives.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LocalServer implements HttpHandler {

    /** One request as received: method, path with query, and body. */
    public static final class Received {
        public final String method;
        public final String uri;
        public final String body;

        Received(String method, String uri, String body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    protected LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The base URL of this server, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer to a request; called after the request was recorded. */
    protected abstract String answer(Received request) throws IOException;

    /** The answer's bytes: answer() as UTF-8 text, unless a server answers otherwise. */
    protected byte[] reply(Received request) throws IOException {
        return answer(request).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        } finally {
            in.close();
        }
        Received request = new Received(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                new String(body.toByteArray(), StandardCharsets.UTF_8));
        received.add(request);
        byte[] reply = reply(request);
        exchange.getResponseHeaders().set("Content-Type", request.uri.endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(reply);
        } finally {
            out.close();
        }
    }
}
