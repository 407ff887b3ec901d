/*
 * Stand-in support, written for this project: the common part of the HTTP stand-ins of this package
 * (CloudStandIn, CommunityStandIn, IrLibraryStandIn), on the JDK's com.sun.net.httpserver, bound to
 * loopback only (127.0.0.1). No Android classes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

/** An HTTP server on 127.0.0.1 whose every request goes to {@link #serve}. */
public abstract class HttpStandIn implements Closeable {

    private final int requestedPort;
    private HttpServer server;

    protected HttpStandIn(int port) {
        this.requestedPort = port;
    }

    @SuppressWarnings("unchecked")
    public <T extends HttpStandIn> T start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(GatewayStandIn.HOST), requestedPort), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex, ex.getRequestURI().getPath());
                } catch (Exception e) {
                    System.err.println("[" + getClass().getSimpleName() + "] " + e);
                    reply(ex, 500, "text/plain", "stand-in error: " + e);
                } finally {
                    ex.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return (T) this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL, e.g. http://127.0.0.1:9090/ */
    public String getBaseUrl() {
        return "http://" + GatewayStandIn.HOST + ":" + getPort() + "/";
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Answers one request. */
    protected abstract void serve(HttpExchange ex, String path) throws Exception;

    // ---------------------------------------------------------------- helpers

    protected static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** The query's parameters and, for a form POST, the form's. */
    protected static Map<String, String> params(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> map = GatewayStandIn.parseQuery(raw == null ? "" : raw.replace("+", "%20"));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            map.putAll(GatewayStandIn.parseQuery(new String(body(ex), StandardCharsets.UTF_8).replace("+", "%20")));
        }
        return map;
    }

    protected static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    protected static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        reply(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    protected static void json(HttpExchange ex, String json) throws IOException {
        reply(ex, 200, "application/json", json);
    }

    protected static void html(HttpExchange ex, String title, String body) throws IOException {
        reply(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    protected static void notFound(HttpExchange ex) throws IOException {
        reply(ex, 404, "text/plain", "not found: " + ex.getRequestURI());
    }
}
