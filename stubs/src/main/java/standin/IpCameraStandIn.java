/*
 * IpCameraStandIn: a stand-in for a network camera of the kind the gateway lists (getCameraList: HomeAddress,
 * Account, Password), written for this project. On loopback only (127.0.0.1), over the JDK's HTTP server. It
 * answers the camera's CGI calls that the app's camera screens make (activity.CameraFragment,
 * activity.CameraControlActivity, model.Camera): a snapshot (/snap.jpg, /snapshot.cgi) is the picture it holds,
 * a turn or flip (/moveptz.xml, /decoder_control.cgi, /camera_control.cgi) is kept in the order it came, and
 * /get_camera_params.cgi answers the flip it holds, and /videostream.cgi streams the picture as MJPEG (one
 * multipart frame every 300 ms while the viewer reads). Requests with another account or password are
 * refused (401).
 * Plain JDK; no Android classes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class IpCameraStandIn extends HttpStandIn {

    private final String account;
    private final String password;
    private final byte[] picture;
    private final List<String> commands = new ArrayList<String>();
    private volatile int flip;
    private volatile boolean closed;

    /** A camera on port (0 = any free port) that takes the given account and password. */
    public IpCameraStandIn(int port, String account, String password) {
        super(port);
        this.account = account;
        this.password = password;
        this.picture = jpeg(64, 48);
    }

    /** The turns and flips it was sent, in order: "moveptz dir=up", "decoder_control command=26", "flip 1". */
    public synchronized List<String> commands() {
        return new ArrayList<String>(commands);
    }

    /** The snapshot it serves (a JPEG). */
    public byte[] picture() {
        return picture.clone();
    }

    @Override
    protected void serve(HttpExchange ex, String path) throws Exception {
        Map<String, String> p = params(ex);
        String user = first(p, "user", "usr", "loginuse", "username");
        String pwd = first(p, "password", "psw", "loginpas", "pwd");
        if (!account.equals(user) || !password.equals(pwd)) {
            reply(ex, 401, "text/plain", "wrong user or password");
            return;
        }
        if (path.equals("/snap.jpg") || path.equals("/snapshot.cgi")) {
            reply(ex, 200, "image/jpeg", picture);
        } else if (path.equals("/moveptz.xml")) {
            keep("moveptz dir=" + p.get("dir"));
            reply(ex, 200, "text/xml", "<result>ok</result>");
        } else if (path.equals("/decoder_control.cgi")) {
            keep("decoder_control command=" + p.get("command"));
            reply(ex, 200, "text/plain", "ok.");
        } else if (path.equals("/camera_control.cgi")) {
            if ("5".equals(p.get("param"))) {
                flip = Home.parseInt(p.get("value"), flip);
                keep("flip " + flip);
            }
            reply(ex, 200, "text/plain", "ok.");
        } else if (path.equals("/videostream.cgi")) {
            stream(ex);
        } else if (path.equals("/get_camera_params.cgi")) {
            reply(ex, 200, "text/plain", "var flip=" + flip + ";\n");
        } else {
            notFound(ex);
        }
    }

    /**
     * The MJPEG stream, of a fixed length (a stream of 2000 frames, 10 minutes, so that it comes unchunked: the
     * app's reader takes a part's head from the start of a 1 KB read): each frame a part "--frame", Content-Type
     * and Content-Length (no space: the reader counts the spaces there anew at each frame), then the picture,
     * padded with zeros to whole kilobytes.
     */
    private void stream(HttpExchange ex) throws IOException {
        byte[] first = part("");
        byte[] next = part("\r\n");
        ex.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace;boundary=frame");
        ex.sendResponseHeaders(200, first.length + 1999L * next.length);
        OutputStream out = ex.getResponseBody();
        for (int frame = 0; frame < 2000 && !closed; frame++) {
            out.write(frame == 0 ? first : next);
            out.flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private byte[] part(String before) {
        String head = before + "--frame\r\nContent-Type: image/jpeg\r\nContent-Length:";
        int length = Math.max(picture.length, 1024); // the picture and its padding, past the first 1 KB read, where the reader looks
        while ((head.length() + String.valueOf(length).length() + 4 + length) % 1024 != 0) {
            length++;
        }
        byte[] text = (head + length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
        byte[] part = new byte[text.length + length];
        System.arraycopy(text, 0, part, 0, text.length);
        System.arraycopy(picture, 0, part, text.length, picture.length);
        return part;
    }

    @Override
    public void close() {
        closed = true;
        super.close();
    }

    private synchronized void keep(String command) {
        commands.add(command);
    }

    private static String first(Map<String, String> p, String... names) {
        for (String n : names) {
            if (p.containsKey(n)) {
                return p.get(n);
            }
        }
        return null;
    }

    private static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F7FBF));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
