/*
 * Registers a user on a host over a socket, then binds that host to a group through CloudSoapApi.
 * The chain runs on an RxJava io thread and reports one JSON-serialized Result to the callback on
 * the main thread. bindHost connects (connectSocket), sends "clientlink", then addUser over the
 * same socket, then bindGateway; it moves on only while each step reports status 1, and otherwise
 * emits the first non-1 Result. The socket, reader and writer are shared fields: connectSocket
 * sets them, and closeSocket, called by both consumers, clears them. Each line sent is encrypted
 * with PathUtil, and each reply line is decrypted.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;
import android.os.Message;

import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.model.base.Result;
import com.calletor.smarthomeforlinuxapp.model.base.WebResponse;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.norratra.sdk.callback.StringCallback;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加用户
 * HostBinder.Builder builder = new HostBinder.Builder(context)
 * .setIp("ip")
 * .setPort(555)
 * .setGroupId(111111) //组编号
 * .setHostId("hostId")  //主机ID
 * .setSolaId(solaId)    //用户ID
 * .setPsw("password")  //用户密码
 * .setHostPassword("") //主机密码
 * .setAltHostId("")  //临时主机ID
 * .setAltPassword("") //临时主机密码
 * .setAltHostSecret("") //临时主机密钥
 * .setHostSecret("") ; //主机密钥
 * builder.setCallback(new StringCallback() {
 * @Override public void onResult(String response) {
 * LogUtil.logDebug("AddUserUtil", response);
 * }
 * });
 * <p>
 * HostBinder binder = builder.build();
 * binder.bindHost();    //用户绑定主机，并将主机绑定到组中
 * binder.reconnect();   //用户重连
 */
public class HostBinder {

    private int port;
    private String hostId;
    private String solaId;
    private String password;
    private String ip;
    private Context context;
    private String hostPassword; //主机密码
    private int groupId;  //组ID
    private String altHostId; //临时主机ID
    private String altPassword; //临时主机密码
    private String altSecret; //临时主机密钥
    private String hostSecret; //主机密钥

    private StringCallback callback;  //回调接口

    private Socket socket;
    private PrintWriter printWriter;
    private BufferedReader reader;
    private PathUtil cipher;
    private Gson gson;

    /**
     * Incremented per sendCommand call and never reset, so on a reconnect the funcids continue
     * from the previous run.
     */
    private int requestCounter;

    private HashMap<Integer, Message> callbackMap = new HashMap<>();

    /**
     * The context argument is not stored here; Builder.build assigns the context field afterwards.
     */
    public HostBinder(Context context) {
        gson = new Gson();
        cipher = PathUtil.getInstance();     //通信加密算法
    }


    /**
     * 添加用户（绑定用户到主机）
     */
    public void bindHost() {
        // Each call builds and subscribes a new Observable; every path emits exactly one Result,
        // and a thrown exception goes to the error consumer instead.
        Observable
                .create(new ObservableOnSubscribe<Result>() {
                    @Override
                    public void subscribe(ObservableEmitter<Result> e) throws Exception {
                        WebResponse loginResponse = null;

                        Result map = connectSocket();    //连接主机
                        // Status 1 means success at every step; any other Result from
                        // connectSocket is forwarded unchanged.
                        if (map.getStatus() != 1) {
                            e.onNext(map);

                        } else {
                            //client link
                            sendCommand("clientlink?id=" + hostId, null);  //数据发送

                            // connectSocket set a 5-second read timeout, so a silent host makes
                            // readLine throw, and the chain ends in the error consumer as status 0
                            // "失败".
                            String line = reader.readLine();                 //返回数据
                            if (line != null) {
                                String str = cipher.decrypt(line);         //解密
                                LogUtil.logDebug("AddUserUtil", "link结果：" + str);
                                // A reply that is not valid JSON makes Gson throw, which also
                                // lands in the error consumer.
                                loginResponse = gson.fromJson(str, WebResponse.class);
                            }

                            //没有连接上主机
                            if (loginResponse == null) {
                                e.onNext(new Result(0, "连接主机失败"));

                            } else {
                                // Example: a host status of 10000 is reported as "目标主机离线"; a
                                // status of 7 would be reported as "错误码:7".
                                if (loginResponse.getStatus() != 1) {
                                    e.onNext(new Result(loginResponse.getStatus(), errorMessage(loginResponse.getStatus())));
                                } else {
                                    //添加用户
                                    Result result = addUser();
                                    if (result.getStatus() != 1) {
                                        e.onNext(result);
                                    } else {
                                        //绑定到用户到主机
                                        e.onNext(bindGateway());
                                    }
                                }
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result map) throws Exception {
                        LogUtil.logDebug("AddUserUtil", "accept:" + map);
                        // closeSocket runs here on the main thread, including its 500 ms sleep,
                        // and runs before the callback fires.
                        closeSocket();
                        callback.onResult(gson.toJson(map));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.logDebug("AddUserUtil", "throwable:" + throwable.getMessage());
                        closeSocket();
                        // Every exception in the chain collapses into this single status-0 Result,
                        // so the callback cannot see the cause.
                        Result error = new Result(0, "失败");
                        callback.onResult(gson.toJson(error));
                    }
                });
    }

    /**
     * 连接主机
     */
    private Result connectSocket() {
        LogUtil.logDebug("AddUserUtil", "ip:" + ip);
        Result map;
        try {
            SocketAddress socAddress = new InetSocketAddress(ip, port);
            socket = new Socket();
            // The 5000 ms timeout applies to every later readLine on this socket; connect is
            // called without a timeout of its own.
            socket.setSoTimeout(5000);
            socket.connect(socAddress);

            // The writer and reader are kept in fields so that sendCommand, addUser and bindHost
            // all share this one connection.
            printWriter = new PrintWriter(socket.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            map = new Result(1, "连接成功");

        } catch (IOException e) {
            e.printStackTrace();
            map = new Result(0, "连接失败");
        }
        return map;
    }

    /**
     * 错误码的意思
     */
    private String errorMessage(int status) {
        if (status == 10000) {
            return "目标主机离线";

        } else {
            return "错误码:" + status;
        }

    }

    /**
     * 添加用户
     */
    private Result addUser() {

        // On the first bindHost this goes out as "...&lang=cn&funcid=2", because clientlink
        // already used funcid 1.
        String command = String.format("SolaAddUser?psw=%s&SolaId=%s&auth=0&lock=0&lang=cn", password, solaId);
        sendCommand(command, null);
        String content = null;
        try {
            // A read failure or timeout leaves content null, which is reported as an add-user
            // failure rather than thrown.
            content = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Result result = null;
        if (content == null) {
            result = new Result(0, "添加用户失败");

        } else {
            String msg = cipher.decrypt(content);
            LogUtil.logDebug("AddUserUtil", "addUser结果：" + msg);
            // Malformed JSON here throws out of addUser and reaches bindHost's error consumer.
            WebResponse response = gson.fromJson(msg, WebResponse.class);
            result = new Result(response.getStatus(), response.getMsg());
        }
        return result;
    }

    /**
     * 绑定到用户到主机
     */
    private Result bindGateway() {
        // The cloud user id sent to addGateway is the uid from the last saved login info.
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(context);

        GateWayInfo gateWayInfo = new GateWayInfo();
        gateWayInfo.setGroupID(groupId);

        String id = hostId;
        String pwd = hostPassword;
        String ms = hostSecret;

        // When an alternate host id is set, all three credentials switch to the alternate fields
        // together, even if some of them are null.
        if (altHostId != null) {
            id = altHostId;
            pwd = altPassword;
            ms = altSecret;
        }

        JSONObject addGateway = null;
        try {
            // A JSONException thrown by this call leaves addGateway null, which is reported below
            // as a bind failure.
            addGateway = CloudSoapApi.addGateway(context, String.valueOf(floorInfo.getUid()), id, pwd, ms, 1, gateWayInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Result result = null;
        if (addGateway == null) {
            result = new Result(0, "绑定主机失败");

        } else {
            try {
                int status = addGateway.getInt("status");
                String msg = addGateway.getString("msg");
                result = new Result(status, msg);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 重新连接
     */
    public void reconnect() {
        // Runs the whole sequence again on a new socket; requestCounter keeps counting from the
        // earlier run.
        bindHost();
    }

    /**
     * 发送数据到主机
     */
    public synchronized boolean sendCommand(String commandSrc, Message msg) {
        String command = commandSrc.trim();
        boolean isSend = false;

        // Example: for the second call overall, "SolaAddUser?psw=p" becomes
        // "SolaAddUser?psw=p&funcid=2"; a command without "?" gets "?funcid=N" instead.
        requestCounter++;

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

        // With no open writer nothing is written and false is returned.
        if (printWriter != null) {
            try {
                printWriter.print(encryptCommand);
                printWriter.flush();
                // PrintWriter swallows IOExceptions, so checkError is how a failed write is
                // detected.
                isSend = !printWriter.checkError();
            } catch (Exception e) {
                e.printStackTrace();
                isSend = false;
            }
        }
        return isSend;
    }

    /**
     * 关闭Socket
     */
    private void closeSocket() {
        try {
            // Waits 500 ms before closing; since both consumers call this on the main thread, that
            // thread is blocked for the pause.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (socket != null) {
            try {
                socket.close();
                // With the fields cleared, sendCommand returns false until connectSocket opens a
                // new connection.
                socket = null;
                reader = null;
                printWriter = null;
                LogUtil.logDebug("AddUserUtil", "closeSocket");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builder类 用于构建请求类型
     */
    public static final class Builder {
        private Context context;
        private int port;
        private String hostId;
        private int groupId;
        private String solaId;
        private String password;
        private String ip;

        private String pwd;  //主机密码
        private String altHostId;  //临时主机ID
        private String altHostSecret; //临时主机密钥
        private String altPassword;  //临时主机密码
        private String hostSecret;

        private StringCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;

        }

        public Builder setHostId(String hostId) {
            this.hostId = hostId;
            return this;
        }

        public Builder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setSolaId(String solaId) {
            this.solaId = solaId;
            return this;
        }

        public Builder setPsw(String password) {
            this.password = password;
            return this;
        }

        public Builder setHostPassword(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public Builder setHostSecret(String hostSecret) {
            this.hostSecret = hostSecret;
            return this;
        }

        public Builder setAltHostId(String altHostId) {
            this.altHostId = altHostId;
            return this;
        }

        public Builder setAltHostSecret(String altHostSecret) {
            this.altHostSecret = altHostSecret;
            return this;
        }

        public Builder setAltPassword(String altPassword) {
            this.altPassword = altPassword;
            return this;
        }

        public Builder setCallback(StringCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Copies the builder's values into a new HostBinder; strings never set stay null, so
         * bindGateway uses the main host credentials unless setAltHostId was called.
         */
        public HostBinder build() {
            HostBinder temp = new HostBinder(context);
            temp.hostId = hostId;
            temp.ip = ip;
            temp.port = port;
            temp.solaId = solaId;
            temp.password = password;
            temp.context = context;
            temp.hostPassword = pwd;
            temp.groupId = groupId;
            temp.altHostId = altHostId;

            temp.hostSecret = hostSecret;
            temp.altPassword = pwd;
            temp.altSecret = altPassword;

            temp.callback = callback;
            return temp;
        }
    }

}
