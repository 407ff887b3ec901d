/*
 * Opens one TCP connection on a background thread and sends a single encrypted "clientlink"
 * request carrying the link id. It then reads one reply line, decrypts it, hands it to the
 * callback and closes the socket. Builder fills in the address, port, id and callback, and start3
 * launches the reader. sendCommand and closeSocket lock on the instance, so the writer that the
 * reader thread sets up is published and cleared under the same lock. sendCommand returns false
 * whenever no writer is open.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.os.Message;

import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.norratra.sdk.callback.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;

/**
 * 云端连接  linkID
 */
public class CloudLink {
    private String linkId; //设备ID
    private StringCallback callback;

    private int port;
    private String ip;

    private java.io.PrintWriter printWriter;
    private PathUtil cipher;


    /**
     * Incremented once per sendCommand call, even when nothing is written, so funcid values keep
     * rising for the life of this instance.
     */
    private int requestCounter;

    /**
     * Holds any Message passed to sendCommand, keyed by the funcid that was appended to that
     * command.
     */
    private HashMap<Integer, Message> callbackMap = new HashMap<>();

    public CloudLink() {
        cipher = PathUtil.getInstance();
    }


    public void start3() {
        LinkReader linkReader = new LinkReader();
        new Thread(linkReader).start();
    }


    class LinkReader implements Runnable {
        @Override
        public void run() {
            Socket socket = new Socket();
            try {
                SocketAddress socAddress = new InetSocketAddress(CloudLink.this.ip, CloudLink.this.port);

                socket.connect(socAddress);
                BufferedReader linkReader = new BufferedReader(new InputStreamReader(
                        socket.getInputStream()));
                // The writer is created and the first command is sent while holding the instance
                // lock, the same lock sendCommand and closeSocket take, so another thread sees
                // either no writer or a ready one.
                synchronized (CloudLink.this) {
                    printWriter = new PrintWriter(socket.getOutputStream());
                    sendCommand("clientlink?id=" + linkId, null);
                }
                // Only one reply line is read before the socket is closed, so each start3 call
                // delivers at most one callback.
                String str = linkReader.readLine();
                // 连接已被对端关闭，没有返回数据
                if (str == null) {
                    closeSocket(socket);
                    return;
                }
                // getBytes() encodes with the platform default charset, and the bytes are then
                // decoded as UTF-8; the two steps match only when the default charset is UTF-8.
                str = new String(str.getBytes(), "utf-8");
                str = cipher.decrypt(str);
                LogUtil.logDebug("CloudLinkUtil", "str:" + str);
                // A null decryption result, a reply equal to the literal "haha", or a missing
                // callback all drop the result without notice.
                if (str != null && !str.equals("haha") && callback != null) {
                    callback.onResult(str);
                }

                closeSocket(socket);


            } catch (IOException e) {
                e.printStackTrace();
                // Any I/O failure, in connect or in readLine, closes the socket and fires no
                // callback.
                closeSocket(socket);
            }
        }
    }

    /**
     * Clearing printWriter after the close makes later sendCommand calls return false instead of
     * writing to a closed stream.
     */
    private synchronized void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
                printWriter = null;
                System.out.println("closeSocket");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送数据
     */
    public synchronized boolean sendCommand(String commandSrc, Message msg) {
        String command = commandSrc.trim();
        boolean isSend = false;

        // Example: if "clientlink?id=A" is the third call it goes out as
        // "clientlink?id=A&funcid=3", while "ping" as the first call becomes "ping?funcid=1".
        requestCounter++;

        // Embedded CRLFs are stripped because the encrypted text is terminated by a single CRLF,
        // and the receiver reads line by line.
        if (command.contains("\r\n")) {
            command = command.replace("\r\n", "");
        }

        if (command.contains("?")) {
            command = command + "&funcid=" + requestCounter;
        } else {
            command = command + "?funcid=" + requestCounter;
        }
        LogUtil.logInfo("发送数据", command);


        String encryptCommand = cipher.encrypt(command) + "\r\n";

        //按请求编号保存消息
        if (msg != null) {
            callbackMap.put(requestCounter, msg);
        }

        if (printWriter != null) {
            try {
                printWriter.print(encryptCommand);
                printWriter.flush();
                // PrintWriter swallows IOExceptions, so checkError is the only way to detect that
                // the write failed.
                isSend = !printWriter.checkError();
            } catch (Exception e) {
                e.printStackTrace();
                isSend = false;
            }
        }

        return isSend;
    }


    /**
     * 构造类型
     */
    public static final class Builder {
        private String linkId;
        private int port;
        private String ip;
        private StringCallback callback;

        public Builder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setLinkId(String linkId) {
            this.linkId = linkId;
            return this;
        }

        public Builder setCallback(StringCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Fields never set stay null or 0; start3 then tries to connect to that address and port
         * as given.
         */
        public CloudLink build() {
            CloudLink connector = new CloudLink();
            connector.linkId = this.linkId;
            connector.callback = this.callback;
            connector.port = this.port;
            connector.ip = this.ip;
            return connector;
        }
    }
}
