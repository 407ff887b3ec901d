/*
 * Keeps one TCP connection to the gateway inside a singleton. connect() opens the socket, starts a
 * daemon read thread and then tells statusListener. send() files the request under a new funcid,
 * then queues its encrypted line on a single-thread executor. The read thread decrypts each line,
 * and route() gives it to the handshake handler, to the matching pending request or to the push
 * listener. When the stream ends, onDisconnected fails every outstanding request. The pending map,
 * requestCounter, handler and pendingType are read and changed under the instance's monitor.
 * send() returns false until connect() has succeeded, and pushes and heartbeats start only after
 * startListening().
 */
package com.norratra.sdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.util.AesUtils;
import com.norratra.sdk.util.LogUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与网关的 TCP 长连接（一个应用一条）。
 * <p>
 * 线路协议：每条请求、应答、推送都是一行，以 "\r\n" 结束；一行的内容是
 * {@link AesUtils#getDefault()} 加密后的 Base64 文本（解密失败的行按明文处理）。
 * 请求是 "命令?参数=值&..."，发送时追加 funcid=请求编号；应答是 JSON，带回同一个 funcid。
 * <ul>
 * <li>handler 不为空且 pendingType != -1 时（登录握手），下一条应答作为 what = pendingType 的消息交给 handler；</li>
 * <li>否则按 funcid 交给发送时的 Message（obj = 应答的 JSONObject，不是 JSON 时为应答文本）和/或 StringCallback（应答文本）；
 * 旧协议（newProtocol 为 false）的应答不带 funcid 时交给最早的未应答请求；</li>
 * <li>其余的行是网关推送，startListening() 之后交给 pushListener。</li>
 * </ul>
 * 心跳："haha" 每 5 秒一次（startListening 之后），网关回显的明文 "haha" 丢弃。
 * 连接断开时，未应答的请求和 pushListener 收到 {"status":701,...}。
 */
public class SocketClient {
    /** 发送失败 */
    public static final int STATUS_SEND_FAILED = 700;
    /** 连接断开 */
    public static final int STATUS_CONNECTION_LOST = 701;

    private static final String TAG = "SocketClient";
    /**
     * Used both as the outgoing heartbeat command and as the plain-text echo that readLoop skips
     * before decrypting.
     */
    private static final String HEARTBEAT = "haha";
    /**
     * Milliseconds given to Socket.connect. After 8 s it throws a SocketTimeoutException, which is
     * an IOException, out of connect().
     */
    private static final int CONNECT_TIMEOUT = 8000;
    /**
     * Used as both the first delay and the period, so the first heartbeat goes out 5 s after
     * startListening().
     */
    private static final long HEARTBEAT_PERIOD = 5000L;

    /**
     * connect() always reuses this object, so a reconnect swaps the socket but keeps the
     * listeners, handler and newProtocol set earlier.
     */
    private static SocketClient instance;

    /** 网关版本 >= 3.0.0：应答只按 funcid 对应请求 */
    public boolean newProtocol;
    /** 握手中等待的应答类型，-1 表示没有 */
    public int pendingType = -1;

    /**
     * While this is set and pendingType is not -1, route sends every incoming line here, not only
     * one. The caller must put pendingType back to -1 before replies can reach their own requests
     * again.
     */
    private Handler handler;
    /**
     * Receives unmatched lines once listening is on, and the 701 status when the connection drops.
     * Both arrive on the main thread.
     */
    private Callbacks.TextCallback pushListener;
    /**
     * In this class it is called only from connect(), with true, on the thread that connected.
     */
    private Callbacks.BooleanCallback statusListener;

    /**
     * Volatile because the read thread, the heartbeat timer and callers read it without the lock.
     * It is true from open() until close().
     */
    private volatile boolean running;
    private volatile boolean listening;
    /**
     * socket, reader and writer are replaced together under the lock in open(). close() nulls
     * socket and writer but not reader, which onDisconnected compares by identity.
     */
    private Socket socket;
    private BufferedReader reader;
    private Writer writer;
    private Timer heartbeatTimer;
    /**
     * Reset to 0 by each open(), so the first funcid on a connection is 1. Heartbeats also use up
     * a number.
     */
    private int requestCounter;
    /**
     * A LinkedHashMap keeps insertion order, so removeOldest returns the earliest unanswered
     * request. Every path removes an entry before delivering it, so each request gets at most one
     * reply.
     */
    private final Map<Integer, Pending> pending = new LinkedHashMap<>();
    /**
     * A single thread writes lines in the order send() queued them, so two lines never interleave
     * on the socket.
     */
    private final ExecutorService sendQueue = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SocketClient() {
    }

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    /**
     * 连接网关（在工作线程调用），连上后通知 statusListener
     *
     * @param context 应用 context
     * @param host    网关地址（来自应用的设置）
     * @param port    端口
     * @param type    连接类型（1：TCP）
     */
    public static SocketClient connect(Context context, String host, String port, int type) throws IOException {
        // A port that is not a number throws NumberFormatException, which is unchecked and escapes
        // connect().
        SocketClient client = getInstance();
        client.open(host, Integer.parseInt(port.trim()));
        // Runs on the calling worker thread, not the main thread.
        if (client.statusListener != null) {
            client.statusListener.onStatus(true);
        }
        return client;
    }

    private void open(String host, int port) throws IOException {
        // Closing first makes the old read thread's readLine fail. Its onDisconnected then finds
        // reader replaced and leaves this connection alone.
        close();
        Socket s = new Socket();
        // Blocks for up to CONNECT_TIMEOUT. If it throws, the old connection is already closed and
        // running stays false.
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        synchronized (this) {
            socket = s;
            reader = in;
            writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            // Pending requests and funcids start fresh. listening is off, so after a reconnect
            // pushes wait for startListening again. close() has already cancelled the heartbeat
            // timer.
            pending.clear();
            requestCounter = 0;
            listening = false;
            running = true;
        }
        LogUtil.debug(TAG, "connected " + host + ":" + port);
        Thread readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread gets its own reader, not the field, so onDisconnected can tell
                // whether it still belongs to the current connection.
                readLoop(in);
            }
        }, "gateway-socket");
        readThread.setDaemon(true);
        readThread.start();
    }

    public boolean isConnected() {
        // Copied to a local because close() may null the field between the checks.
        Socket s = socket;
        return running && s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * false 时关闭连接
     */
    public void setRunning(boolean running) {
        // Only false acts fully. true just sets the flag and does not reopen a socket.
        if (!running) {
            close();
        } else {
            this.running = true;
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPushListener(Callbacks.TextCallback pushListener) {
        this.pushListener = pushListener;
    }

    public void setStatusListener(Callbacks.BooleanCallback statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 登录完成后开始接收推送，并开始心跳
     */
    public void startListening() {
        // The lock makes sure one timer at most is created. Because close() nulls it, a
        // startListening after a reconnect schedules a fresh one.
        listening = true;
        synchronized (this) {
            if (heartbeatTimer == null) {
                heartbeatTimer = new Timer("gateway-heartbeat", true);
                heartbeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer keeps firing while the connection is down and skips those
                        // ticks. Only close() cancels it.
                        if (isConnected()) {
                            send(HEARTBEAT, null, null);
                        }
                    }
                }, HEARTBEAT_PERIOD, HEARTBEAT_PERIOD);
            }
        }
    }

    /**
     * 发送一条命令
     *
     * @param url      命令，如 "getVersion"、"setSwitch?nid=1&bit=0&value=255&devId=x"
     * @param msg      应答交给它（obj = 应答文本），可为空
     * @param callback 应答交给它（主线程），可为空
     * @return 未连接或命令为空时 false
     */
    public boolean send(String url, Message msg, StringCallback callback) {
        if (url == null || !isConnected()) {
            return false;
        }
        // Line breaks are removed because they would split the request into two lines on the wire.
        // For example, " getVersion\n" becomes "getVersion" and "a\nb" becomes "ab".
        String command = url.trim().replace("\r\n", "").replace("\n", "");
        if (command.length() == 0) {
            return false;
        }
        final int funcid;
        final Writer out;
        synchronized (this) {
            funcid = ++requestCounter;
            // Under the old protocol, every non-heartbeat command keeps a slot even with no
            // receiver, so replies without a funcid pair up in order. For example, send A with no
            // callback, then B with one: A's reply removes A's slot, and B's reply still reaches
            // B.
            if (msg != null || callback != null || (!newProtocol && !HEARTBEAT.equals(command))) {
                pending.put(funcid, new Pending(msg, callback));
            }
            // The writer is captured now. The queued write uses this connection's stream even if
            // open() replaces it later.
            out = writer;
        }
        // For example, "getVersion" becomes "getVersion?funcid=1", and "setSwitch?nid=1" becomes
        // "setSwitch?nid=1&funcid=2".
        command = command + (command.contains("?") ? "&" : "?") + "funcid=" + funcid;
        // The match ignores case and has no left boundary, so "login?pwd=12&funcid=3" logs
        // "pwd=***" and a key such as "oldpwd" is masked too.
        LogUtil.debug(TAG, "send: " + command.replaceAll("(?i)(psw|pwd|PW)=[^&]*", "$1=***"));
        // "\r\n" is added after encryption, so the line terminator stays in plain text.
        final String line = AesUtils.getDefault().encrypt(command) + "\r\n";
        // true below means the line was queued, not that it was written.
        sendQueue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    out.write(line);
                    out.flush();
                } catch (Exception e) {
                    LogUtil.error(TAG, "write failed: " + e);
                    // A failed write only fails this request, with 700. The socket is not closed
                    // here, and entries with no receiver are simply dropped.
                    Pending p;
                    synchronized (SocketClient.this) {
                        p = pending.remove(funcid);
                    }
                    if (p != null) {
                        p.deliver(statusJson(STATUS_SEND_FAILED, "请求发送失败!"));
                    }
                }
            }
        });
        return true;
    }

    /**
     * Runs on the read thread until the stream ends or a read throws. Both cases fall through to
     * onDisconnected.
     */
    private void readLoop(BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // The plain "haha" echo and blank lines are skipped before any decryption is
                // tried.
                if (line.length() == 0 || HEARTBEAT.equals(line)) {
                    continue;
                }
                String text = AesUtils.getDefault().decrypt(line);
                LogUtil.debug(TAG, "recv: " + text);
                route(text);
            }
        } catch (IOException e) {
            LogUtil.debug(TAG, "read ended: " + e);
        }
        onDisconnected(in);
    }

    private void route(String text) {
        // Stays -1 when the text is not JSON, has no funcid, has a null funcid or has one that
        // getInt cannot read.
        int funcid = -1;
        try {
            JSONObject obj = new JSONObject(text);
            if (!obj.isNull("funcid")) {
                funcid = obj.getInt("funcid");
            }
        } catch (Exception e) {
            // 不是 JSON：当作推送
        }

        Pending p;
        Handler h;
        int what;
        // handler, pendingType and pending are read together, so the routing choice uses one
        // consistent snapshot.
        synchronized (this) {
            h = handler;
            what = pendingType;
            // A funcid with no entry, such as a late reply after a reconnect, leaves p null and
            // falls through to the push path.
            if (funcid >= 0) {
                p = pending.remove(funcid);
            } else if (!newProtocol || (h != null && what != -1)) {
                p = removeOldest();
            } else {
                p = null;
            }
        }

        // The handshake path wins even when a pending entry was removed above. That entry then
        // gets no reply.
        if (h != null && what != -1) {
            // obj is the decrypted text as a String, not a JSONObject.
            h.obtainMessage(what, text).sendToTarget();
        } else if (p != null) {
            p.deliver(text);
        } else if (listening && pushListener != null) {
            // The listener is captured now, so a later setPushListener does not change this
            // delivery.
            final Callbacks.TextCallback listener = pushListener;
            final String push = text;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(push);
                }
            });
        } else {
            LogUtil.debug(TAG, "dropped: " + text);
        }
    }

    /**
     * Callers hold the lock. Returns null when nothing is pending.
     */
    private Pending removeOldest() {
        Iterator<Map.Entry<Integer, Pending>> it = pending.entrySet().iterator();
        if (it.hasNext()) {
            Pending p = it.next().getValue();
            it.remove();
            return p;
        }
        return null;
    }

    private void onDisconnected(BufferedReader in) {
        List<Pending> lost;
        boolean notify;
        synchronized (this) {
            // A different reader means open() has already installed a new connection. Closing here
            // would tear that connection down.
            if (reader != in) {
                // 已被新的连接替换
                return;
            }
            // Read before close() resets listening.
            notify = running && listening;
            lost = new ArrayList<>(pending.values());
            pending.clear();
        }
        // Read before close() clears it. If the connection was already closed through close(), no
        // 701 goes out, and close() has already emptied pending.
        boolean wasRunning = running;
        close();
        if (!wasRunning) {
            return;
        }
        String json = statusJson(STATUS_CONNECTION_LOST, "与主机的连接已断开");
        // Delivered outside the lock. Each lost request gets the same 701 JSON.
        for (Pending p : lost) {
            p.deliver(json);
        }
        final Callbacks.TextCallback listener = pushListener;
        if (notify && listener != null) {
            final String push = json;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(push);
                }
            });
        }
    }

    /**
     * Can be called repeatedly. reader is kept so that onDisconnected's identity check still
     * works.
     */
    private synchronized void close() {
        running = false;
        listening = false;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (socket != null) {
            try {
                // A blocked readLine on the read thread then throws, which leads to
                // onDisconnected.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = null;
        writer = null;
        // Entries are dropped without being told. Only onDisconnected sends 701, and it copies
        // them first.
        pending.clear();
    }

    /**
     * For example, statusJson(701, msg) gives {"status":701,"msg":...}. The fallback keeps only
     * the status if building the object throws.
     */
    static String statusJson(int status, String msg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("status", status);
            obj.put("msg", msg);
            return obj.toString();
        } catch (Exception e) {
            return "{\"status\":" + status + "}";
        }
    }

    /** 交给 Message 的应答：JSON 时为 JSONObject（应用的 handler 按 JSONObject 读），否则为原文本 */
    static Object reply(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * 一条未应答的请求
     */
    private class Pending {
        private final Message msg;
        private final StringCallback callback;

        Pending(Message msg, StringCallback callback) {
            // 复制一份，调用方可以马上复用或回收自己的 Message
            this.msg = msg == null ? null : Message.obtain(msg);
            this.callback = callback;
        }

        /**
         * Called from the read thread or the send thread. The Message copy keeps its target, so
         * sendToTarget runs it on that Handler's looper. A Message with no target gets nothing,
         * while the callback still gets the raw text on the main thread.
         */
        void deliver(final String text) {
            if (msg != null && msg.getTarget() != null) {
                msg.obj = reply(text);
                msg.sendToTarget();
            }
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(text);
                    }
                });
            }
        }
    }
}
