/*
 * IndoorUnitStandIn: a stand-in for an indoor unit's music server, written for this project. On loopback
 * only (127.0.0.1), over a plain socket (HTTP/1.0 requests, one a connection), it answers the paths that the indoor music screens
 * (set.music.indoor) call at http://<the unit's ip>:8081/: the unit's songs, what it plays, play, pause,
 * progress, delete and upload. Every reply is the SucceedBean form {isSuccess, data, errorCode, errorMsg},
 * data a JSON text where the screens parse it again. The songs live in memory.
 * Plain JDK + Gson; no Android classes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class IndoorUnitStandIn implements Closeable {

    /** The seed: the songs a unit holds, as the screens read them (model.Music: song, singer, path, duration in ms). */
    public static final String SEED = "["
            + "{'song':'Morning','singer':'The Quartet','path':'/sdcard/music/Morning.mp3','duration':215000},"
            + "{'song':'Evening','singer':'The Quartet','path':'/sdcard/music/Evening.mp3','duration':187000}]";

    private final int requestedPort;
    private final JsonArray songs;
    private String playing = "";
    private boolean isPlaying;
    private ServerSocket server;

    /** A unit on port (the screens call 8081) holding the seed's songs. */
    public IndoorUnitStandIn(int port) {
        this(port, SEED);
    }

    /** A unit on port holding the songs of the JSON array text. */
    public IndoorUnitStandIn(int port, String songs) {
        this.requestedPort = port;
        this.songs = new JsonParser().parse(songs).getAsJsonArray();
    }

    public IndoorUnitStandIn start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(GatewayStandIn.HOST), requestedPort));
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread t = new Thread(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        }, "indoor-unit-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "indoor-unit-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://" + GatewayStandIn.HOST + ":" + getPort() + "/";
    }

    @Override
    public void close() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** A copy of the songs that the unit holds. */
    public synchronized JsonArray songs() {
        return songs.deepCopy();
    }

    /** One request: "METHOD /path?query HTTP/1.x", headers, a body of Content-Length; one answer, then the end. */
    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String line = readLine(in);
            int length = 0;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                if (h.toLowerCase().startsWith("content-length:")) {
                    length = Home.parseInt(h.substring(15), 0);
                }
            }
            byte[] body = new byte[length];
            for (int n = 0; n < length; ) {
                int r = in.read(body, n, length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            String[] request = line == null ? new String[0] : line.split(" ");
            String target = request.length > 1 ? request[1] : "/";
            int q = target.indexOf('?');
            Map<String, String> params = GatewayStandIn.parseQuery(q < 0 ? "" : target.substring(q + 1).replace("+", "%20"));
            JsonObject r;
            synchronized (this) {
                r = answer((q < 0 ? target : target.substring(0, q)).replaceFirst("^/+", ""), params, body);
            }
            byte[] out = (r == null ? "not found" : r.toString()).getBytes(StandardCharsets.UTF_8);
            OutputStream o = socket.getOutputStream();
            o.write(((r == null ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 200 OK") + "\r\nContent-Type: "
                    + (r == null ? "text/plain" : "application/json") + "; charset=utf-8\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            o.write(out);
            o.flush();
        } catch (Exception e) {
            System.err.println("[IndoorUnitStandIn] " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private JsonObject answer(String path, Map<String, String> q, byte[] body) throws Exception {
        if (path.equals("musicList")) {
            return ok(songs.toString());
        }
        if (path.equals("playbackInfo")) {
            JsonObject info = new JsonObject();
            info.addProperty("songPath", playing);
            info.addProperty("isPlaying", isPlaying);
            return ok(info.toString());
        }
        if (path.equals("play")) {
            // the screen escapes spaces and ampersands, then URL-encodes the whole path once more
            String p = URLDecoder.decode(URLDecoder.decode(String.valueOf(q.get("songPath")), "UTF-8"), "UTF-8");
            if (find(p) == null) {
                return failed("No such song");
            }
            playing = p;
            isPlaying = true;
            return ok(null);
        }
        if (path.equals("pause")) {
            isPlaying = false;
            return ok(null);
        }
        if (path.equals("playbackProgress")) {
            JsonObject progress = new JsonObject();
            progress.addProperty("progress", 0);
            progress.addProperty("position", 0);
            return progress;
        }
        if (path.equals("deleteMusic")) {
            JsonObject song = find(q.get("path"));
            if (song == null) {
                return failed("No such song");
            }
            songs.remove(song);
            if (song.get("path").getAsString().equals(playing)) {
                playing = "";
                isPlaying = false;
            }
            return ok(null);
        }
        if (path.equals("what")) { // an upload: the file is the request body (kept only as a song), its name the filename parameter
            String name = q.get("filename");
            if (name == null || name.isEmpty()) {
                return failed("No file name");
            }
            JsonObject song = new JsonObject();
            song.addProperty("song", name);
            song.addProperty("singer", "");
            song.addProperty("path", "/sdcard/music/" + name);
            song.addProperty("duration", 0);
            songs.add(song);
            JsonObject stored = new JsonObject();
            stored.addProperty("name", name);
            stored.addProperty("path", song.get("path").getAsString());
            return ok(stored.toString());
        }
        return null;
    }

    private JsonObject find(String path) {
        for (JsonElement e : songs) {
            if (e.getAsJsonObject().get("path").getAsString().equals(path)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok(String data) {
        JsonObject r = new JsonObject();
        r.addProperty("isSuccess", true);
        r.addProperty("data", data);
        r.addProperty("errorCode", 0);
        return r;
    }

    private static JsonObject failed(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("isSuccess", false);
        r.addProperty("errorCode", 1);
        r.addProperty("errorMsg", message);
        return r;
    }
}
