/*
 * Checks a password against a gateway host and, once the host accepts it, registers the gateway
 * with the cloud account. Every command goes through sendRequest, which tags it with a funcid,
 * encrypts it and writes one line; a listener thread decrypts each reply and routes it to the
 * main-thread handler, as the Message stored for that funcid or under replyWhat. The handler
 * parses each reply into the shared response, status and message fields and, by message code,
 * sends the next command, so the steps form a chain. closeSocket tears down the socket, listener
 * and heartbeat.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.AddGatewayActivity;
import com.calletor.smarthomeforlinuxapp.activity.CloudHostListActivity;
import com.calletor.smarthomeforlinuxapp.adapter.GatewayAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.norratra.sdk.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayAddAct extends BaseActivity {

    /**
     * Last reply parsed at the top of the handler; cases such as 4, 211, 300 and 1300003 read it
     * instead of msg.obj.
     */
    JSONObject response;
    /**
     * Confirming the upgrade prompt shown for a 301 reply closes it and starts the upgrade, which
     * keeps the socket open so the 302 reply can arrive.
     */
    private View.OnClickListener updateConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (updateDialog != null)
                updateDialog.dismiss();
            startSystemUpdate();
        }
    };

    /**
     * Declining the upgrade ends the session by closing the socket, so the gateway is not added;
     * nothing happens if no prompt was ever built.
     */
    private View.OnClickListener updateCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.logInfo("cancelButtonListener", "取消");
            if (updateDialog != null) {
                updateDialog.dismiss();
                closeSocket();
            }
        }
    };
    private CommonDialog updateDialog;

    String password;
    String hostId;
    private final int baseMode = 0;
    private EditText passwordinput;

    private Button saveButton;
    private static GatewayAdapter adapter;

    /**
     * Cloud user id passed to CloudSoapApi.addGateway as a string; copied from the static
     * SysApplication.retryState in loadIntentData.
     */
    private int userId;

    private GateWayInfo gateway;
    private TextView gatewayNameView;

    private SysApplication app;

    private String cloudHostId;

    /**
     * Read from the gateway when Save is pressed; the value 2 makes the connection begin with
     * clientlink instead of getVersion or SolaAddUser.
     */
    int remoteModel;

    // 保存socket
    Socket socket;

    /**
     * Reader and writer over the socket streams, created after connect and set to null by
     * closeSocket; writeLine skips the write while writer is null.
     */
    BufferedReader reader;
    PrintWriter writer;

    private Thread listenThread;

    /**
     * Message code for replies that reach no registered callback, either because they lack a
     * funcid or because the request was sent with a null caller. sendGetVersion sets it to 211 and
     * sendClientLink to 123456789; the initial 102 has no case in the handler, so such replies
     * then only refresh response, status and message.
     */
    public int replyWhat = 102;

    /**
     * Seconds left in the upgrade wait: set to 120 by startSystemUpdate, decremented by the
     * countdown thread and forced to 0 when the 302 reply arrives, so that thread stops after one
     * more tick.
     */
    private int countdown;

    /**
     * Status of the last reply parsed by the handler; it keeps its old value when a message
     * carries no JSON, e.g. the 40 or 113 messages, which have no obj.
     */
    int status = 0;

    private String updateTitle = "";
    /**
     * Version string from the getVersion reply, shown in the upgrade prompt; it stays 0.0.0 on the
     * SolaAddUser path, where the host is never asked.
     */
    private String hostVersion = "0.0.0";
    /**
     * Static, so a code parsed for one host carries over into later instances; sendLogin picks
     * login below 330 and loginV2 from 330 on, and the initial 0 selects login.
     */
    public static int hostVersionCode = 0;
    /**
     * Set from the 302 reply; when true, the OK button of the restart notice reloads the gateway
     * list and finishes the add flow.
     */
    private boolean needRestart = false;

    private final int clientLinkWhat = 123456789;

    // Socket异步回调相关
    private int requestId;
    /**
     * Maps a funcid to the Message that should receive its reply. sendRequest adds an entry only
     * for a non-null caller and the listener removes it when the matching reply arrives, so each
     * stored Message is used for at most one reply.
     */
    HashMap<Integer, Message> pendingCallbacks = new HashMap<Integer, Message>();
    /**
     * Encrypts every outgoing line in sendRequest and decrypts every incoming one in
     * SocketListener, except the bare haha heartbeat echo, which is skipped before decryption.
     */
    private PathUtil cryptoHelper = PathUtil.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_gateway);

        // Registers this screen in the shared stack, so onBackPressed, the restart notice and the
        // upgrade countdown can finish it together with the screens before it.
        GatewayListDialog.activityStack.add(this);

        final TitleBarHelper title = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        title.setTitles(getString(R.string.back), getString(R.string.verify_gateway));
        // loadIntentData must run before initViews, which reads the gateway name from the object
        // loaded here.
        loadIntentData();
        initViews();

        app = (SysApplication) getApplication();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeSocket();
        // Empties the shared stack once this screen is destroyed, so later finish loops start from
        // an empty list.
        GatewayListDialog.activityStack.clear();
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen also finishes every activity still in the shared stack, this one
        // included, so going back exits the whole add flow.
        super.onBackPressed();
        for (int i = 0; i < GatewayListDialog.activityStack.size(); i++) {
            GatewayListDialog.activityStack.get(i).finish();
        }
    }

    public static void setAdapter(GatewayAdapter adapter) {
        GatewayAddAct.adapter = adapter;
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // The user id and cloud host id come from static fields set elsewhere; the intent only
        // supplies the gateway under the key item, which must be present because initViews reads
        // its name.
        userId = SysApplication.retryState;
        gateway = (GateWayInfo) intent.getSerializableExtra("item");
        cloudHostId = CloudHostListActivity.cloudUser;
    }

    private void initViews() {
        passwordinput = (EditText) findViewById(R.id.edPwd);
        saveButton = (Button) findViewById(R.id.btnSave);
        gatewayNameView = (TextView) findViewById(R.id.gateway_name);
        gatewayNameView.setText(gateway.getGatewayName());

        saveButton.setOnClickListener(saveListener);

    }

    // 解析版本号
    private void parseVersionCode(String version) {
        // For example "3.3.0" gives 330 and "3.10.2" gives 392 (AppUtils.versionCode). A part that
        // is not a number makes parseInt throw.
        hostVersionCode = AppUtils.versionCode(version);
    }



    /**
     * Asks whether the host must be activated; the reply arrives as 1300003, where status 9 leads
     * to telActivate and status 1 straight to the admin login.
     */
    private void sendCheckActivate() {
        Message message = handler.obtainMessage();
        message.what = 1300003;
        sendRequest("checkActivate", message);
    }

    /**
     * Activates the host; a 1001 reply with status 1 continues with the admin login, and any other
     * status shows the message and closes the socket.
     */
    private void sendTelActivate() {
        Message message = handler.obtainMessage();
        message.what = 1001;
        sendRequest("telActivate", message);
    }

    // 每5秒发送一次心跳包
    private void startHeartbeat() {
        // A timer is created only while a socket exists. It fires at once and then every 5000 ms
        // on its own thread, sending haha with no callback; because sendRequest is synchronized, a
        // beat waits for any command being written. closeSocket cancels the timer.
        if (socket != null) {
            heartbeatTimer = new Timer();
            heartbeatStarted = true;
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.logInfo("GatewayAddAct..", "心跳检测包 ->haha");
                    LogUtil.logInfo("心跳发送状态:", "/" + sendRequest("haha", (Message) null));
                }
            }, 0L, 5000L);
        }
    }

    private void sendAdminLogin() {

        // heartbeatStarted is set by startHeartbeat and checked here, so at most one heartbeat
        // timer is created per instance even though both the checkActivate and the telActivate
        // replies can lead here.
        if (!heartbeatStarted) {
            try {
                startHeartbeat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Logs in with the fixed account admin and the password typed by the user; the reply comes
        // back as message 300.
        sendLogin("admin", password, VersionUtil.getVersionName(this), getLanguage2());
    }

    /**
     * Chooses the command by the parsed host version code: 320 gives login?name=..., and 330 or
     * more gives loginV2?name=... with the same parameters. The reply is message 300, which moves
     * on to the upgrade check on status 1.
     */
    private void sendLogin(String hostId, String password, String version, String language) {
        Message message = handler.obtainMessage();
        message.what = 300;

        String cmd = "";

        if (hostVersionCode < 330) {
            cmd = "login?name=" + hostId + "&psw=" + password
                    + "&device=ANDROID&version=" + version + "&lang=" + language;
        } else {
            cmd = "loginV2?name=" + hostId + "&psw=" + password
                    + "&device=ANDROID&version=" + version + "&lang=" + language;
        }

        sendRequest(cmd, message);
    }

    /**
     * Registers the user on the host with SolaAddUser, lower-casing the id; used for gateways with
     * a device id and after a successful clientlink. The reply is message 4, where status 1
     * continues with the cloud addGateway call.
     */
    private void sendLogin(String solaId, String password) {
        Message message = handler.obtainMessage();
        message.what = 4;
        sendRequest("SolaAddUser?psw=" + password + "&SolaId=" + solaId.toLowerCase() + "&auth=0&lock=0&lang="
                + LanguageUtil.getLanguageSetting(this), message);
    }

    private boolean heartbeatStarted = false;
    private Timer heartbeatTimer;

    /**
     * OK on the restart notice always closes it; only when needRestart was set by the upgrade
     * reply does it also reload the local gateway list and finish every stacked screen.
     */
    private View.OnClickListener toastOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toastDialog.dismiss();

            if (needRestart) {
                // 刷新网关
                GatewayListDialog gatewayListDialog = new GatewayListDialog(GatewayAddAct.this);
                gatewayListDialog.loadLocalGateways();

                for (int i = 0; i < GatewayListDialog.activityStack.size(); i++) {
                    GatewayListDialog.activityStack.get(i).finish();
                }
            }
        }
    };

    private AlertDialog toastDialog;

    /**
     * Asks the host for pending upgrades after a successful login; a 301 reply with status 1 shows
     * the upgrade prompt, and anything else shows the message and closes the socket.
     */
    private void sendCheckUpgrade() {
        Message message = handler.obtainMessage();
        message.what = 301;
        sendRequest("checkUpgradeInfo", message);
    }


    // 主机升级
    protected void sendUpgrade() {
        // sendRequest trims the trailing CRLF away, so upgrade\r\n goes out as upgrade?funcid=N.
        Message message = handler.obtainMessage();
        message.what = 302;
        sendRequest("upgrade\r\n", message);
    }

    /**
     * Maps the saved language setting to the host's two codes: 1 gives en and 2 gives cn; 0
     * follows the system locale and gives en only for an English locale, so a German locale yields
     * cn; any other setting keeps the default cn.
     */
    protected String getLanguage2() {
        String language = "cn";

        switch (AppPrefs.getLanguage(this)) {
            case 0:
                language = Locale.getDefault().getLanguage().trim();
                if (language.equalsIgnoreCase("en")) {
                    language = "en";
                } else {
                    language = "cn";
                }
                break;
            case 1:
                language = "en";
                break;
            case 2:
                language = "cn";
                break;
            default:
                break;
        }

        return language;
    }

    private AlertDialog progressDialog;

    /**
     * Runs on its own thread, ticking once per second: it decrements countdown and posts it as
     * message 1012 until the value drops below 0. Starting from 120, the posted values are 119,
     * 118 and so on down to -1, so the 0 tick that ends the wait arrives after about 120 seconds.
     * A 302 reply sets countdown to 0, which leaves one final tick that posts -1.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            while (countdown >= 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (handler != null) {
                    countdown--;
                    Message msg = handler.obtainMessage();
                    msg.what = 1012;
                    msg.obj = countdown;
                    msg.sendToTarget();
                }
            }

        }
    };

    /**
     * Shows a non-cancelable wait dialog, whose title the 1012 ticks extend with the remaining
     * seconds. It then starts the 120 s countdown thread and only after that sends the upgrade
     * command, whose reply is message 302.
     */
    private void startSystemUpdate() {
        updateTitle = getString(R.string.system_updating);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(updateTitle).setCancelable(false)
                .setMessage(R.string.host_update_maybe_longtime);
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        countdown = 120;
        new Thread(countdownTask).start();
        sendUpgrade();
    }

    /**
     * The dialog's content view is replaced with the inflated notice after show(). The host's
     * message is shown with a fixed line appended that asks the user to refresh the host list and
     * add the host again once it has started.
     */
    private void showRestartToast(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_toast, null);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button ok = (Button) view.findViewById(R.id.btn_update_finish);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        toastDialog = builder.create();
        toastDialog.setCanceledOnTouchOutside(false);
        toastDialog.show();
        toastDialog.getWindow().setContentView(view);

        content.setText(msg + "\n" + "请在主机启动后,刷新主机列表,重新添加!");
        ok.setOnClickListener(toastOkListener);
    }

    /**
     * Wraps a command for the host: it strips whitespace and CRLFs, appends a funcid parameter
     * with a fresh request number, encrypts the line and ends it with CRLF. Example: with
     * requestId at 4, checkActivate becomes checkActivate?funcid=5, and login?name=admin&psw=x
     * then gets &funcid=6. Because the method is synchronized, the counter, the callback entry and
     * the write stay in step with the heartbeat thread.
     */
    public synchronized boolean sendRequest(String cmd, Message caller) {
        cmd = cmd.trim();
        requestId++;
        if (cmd.contains("\r\n")) {
            cmd = cmd.replace("\r\n", "");
        }

        StringBuilder sb = new StringBuilder(cmd);
        if (cmd.contains("?")) {
            sb.append("&funcid=" + requestId);
        } else {
            sb.append("?funcid=" + requestId);
        }

        cmd = sb.toString();
        // Only the logged copy hides the password; the line sent still carries it, inside the
        // encrypted text.
        LogUtil.logInfo("已发送数据", cmd.replaceAll("psw=[^&]*", "psw=***"));

        // 加密
        sb.setLength(0);
        cmd = cryptoHelper.encrypt(cmd);
        sb.append(cmd + "\r\n");

        // The callback is stored before the write, so a fast reply with this funcid can already
        // find it.
        if (caller != null) {
            pendingCallbacks.put(requestId, caller);
        }

        return writeLine(sb.toString());
    }

    /**
     * Writes on a separate thread because sendRequest is also called from the main-thread handler,
     * where Android forbids network I/O. The caller then sleeps 200 ms while holding the lock,
     * which spaces consecutive commands apart. The result is true whenever that sleep completes,
     * so it does not report whether the write itself succeeded.
     */
    private synchronized boolean writeLine(final String line) {
        // 是否发送成功
        boolean sendSuccess = false;

        // 发送信息
        try {
            new Thread() {
                public void run() {
                    if (writer != null) {
                        // 把数据传送给远程主机
                        try {
                            writer.print(line);
                            writer.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

            Thread.sleep(200);

            sendSuccess = true;

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return sendSuccess;
    }

    /**
     * Reads the host's reply lines until the stream ends or the socket field is cleared, and hands
     * each decoded reply to the handler; one instance runs per connection on listenThread.
     */
    class SocketListener implements Runnable {

        @Override
        public void run() {
            String str = null;
            final int NetWorkError = -1;
            int ReadLineCNT = 0;

            // ReadLineCNT only ever changes to -1, at end of stream; a read error while the socket
            // is closing is caught below, and the loop ends once closeSocket has cleared the
            // socket field.
            while (ReadLineCNT > NetWorkError && socket != null) {
                LogUtil.logInfo("listenThread", "while");
                try {
                    str = reader.readLine();
                    if (str == null) {
                        ReadLineCNT = NetWorkError;
                        continue;
                    }
                    if (str != null) {

                        // The host echoes the heartbeat as plain haha, which is dropped before
                        // decryption.
                        if (str.equals("haha")) {
                            LogUtil.logInfo("接收线程str:", str);
                            continue;
                        }
                        // 转utf-8编码
                        str = new String(str.getBytes(), "utf-8");

                        // 解密
                        str = cryptoHelper.decrypt(str);
                        LogUtil.logInfo("SocketConn返回:", str);

                        // 传递数据
                        JSONObject result = null;
                        String msg = null;
                        int status = 0;

                        // A line that is not JSON leaves result null and status 0; the routing
                        // block below then throws on it, and the reply is dropped in that block's
                        // catch.
                        try {
                            result = new JSONObject(str);
                            status = result.getInt("status");

                            if (!result.isNull("msg")) {
                                msg = result.getString("msg");
                            }
                            LogUtil.logInfo("status:", status + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // 203 断开连接
                            if (status == 203) {

                                // Status 203 means the host ended the session. The socket is
                                // closed from this thread (closeSocket skips joining itself), and
                                // message 1200 shows the host's text; the reply is still routed
                                // below.
                                closeSocket();

                                Message message = handler.obtainMessage();
                                message.what = 1200;
                                message.obj = msg;
                                message.sendToTarget();
                            }
                            // A reply without a funcid goes to replyWhat. One with a funcid goes
                            // to the Message registered for it, or to replyWhat when none was
                            // registered, as for getVersion, clientlink and heartbeat requests,
                            // which are sent with no caller.
                            if (result.isNull("funcid")) {
                                LogUtil.logInfo("没有funcid:", result.toString() + "/currentmode:" + replyWhat);
                                Message message = handler.obtainMessage();
                                message.what = replyWhat;
                                message.obj = result;
                                message.sendToTarget();
                            } else {
                                int funcid = result.getInt("funcid");
                                LogUtil.logInfo("接收线程", funcid + "");
                                Message message = pendingCallbacks.remove(funcid);
                                if (message == null) {
                                    message = handler.obtainMessage();
                                    message.what = replyWhat;
                                }

                                message.obj = result;
                                // A Message is only sent when it has a target; every Message made
                                // by handler.obtainMessage has one.
                                if (message.getTarget() != null) {
                                    // 交给handler处理
                                    message.sendToTarget();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭socket
     */
    private void closeSocket() {
        LogUtil.logInfo("关闭", "closeSocket");

        // Waits 500 ms before tearing down, on whatever thread calls this, which is often the main
        // thread.
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (socket != null) {
            try {
                // Closing the socket unblocks the listener's readLine, and clearing the field
                // right after makes its loop condition fail, so join then waits for that thread to
                // end. The join is skipped when the listener itself called this after a 203 reply,
                // since joining itself would block forever. When socket is already null nothing
                // runs, so the heartbeat timer is cancelled here only while a socket exists.
                socket.close();
                socket = null;
                if (listenThread != Thread.currentThread()) {
                    listenThread.join();
                }
                reader = null;
                writer = null;
                if (heartbeatTimer != null) {
                    heartbeatTimer.cancel();
                }
                LogUtil.logInfo("listenThread接收线程:", "释放socket");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Save starts one verification attempt. It shows the busy dialog, which the handler hides on
     * the next message, then connects on a worker thread because connecting and the first commands
     * are network calls. An empty password only shows a hint and sends 10000000 to hide the busy
     * dialog again.
     */
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // hostId is the cloud host id rather than the gateway's own id; the two-argument
            // sendLogin sends it as SolaId.
            hostId = cloudHostId;
            password = passwordinput.getText().toString();

            dialog.showDialog();

            if (password.equals("") || password == null) {
                ToastUtil.show(GatewayAddAct.this, R.string.input_password);


                handler.sendEmptyMessage(10000000);
            } else {
                remoteModel = gateway.getRemoteModel();

                LogUtil.logInfo("GatewayAddAct:", "远程方式:" + remoteModel);

                // Any earlier connection is closed first, so a repeated Save does not leave a
                // second listener reading; this runs on the main thread, including closeSocket's
                // 500 ms wait.
                closeSocket();

                new Thread() {
                    public void run() {
                        try {
                            LogUtil.logInfo("连接主机:", "ip:" + gateway.getGatewayIp() + "/port:" + gateway.getGatewayPort());
                            InetSocketAddress isa = new InetSocketAddress(gateway.getGatewayIp()
                                    , gateway.getGatewayPort());

                            socket = new Socket();

                            // Connect has no timeout and blocks until the connection is made or
                            // fails. The listener is started before the first command, so no reply
                            // is missed.
                            socket.connect(isa);
                            LogUtil.logInfo("GatewayAddAct:", "socket...");

                            writer = new PrintWriter(socket.getOutputStream());
                            reader = new BufferedReader(new InputStreamReader(
                                    socket.getInputStream()));


                            // 接收线程执行
                            listenThread = new Thread(new SocketListener());
                            listenThread.start();
                            // Remote mode 2 must send clientlink first. Otherwise a gateway
                            // without a device id goes through getVersion, activation, admin login
                            // and the upgrade check, while one with a device id goes straight to
                            // SolaAddUser.
                            if (remoteModel == 2) {
                                // 远程方式为2时先发送clientlink
                                sendClientLink();
                            } else {
                                // 获取主机版本
                                if (gateway.getDevId() == null) {
                                    sendGetVersion();
                                } else {
                                    sendLogin(hostId, password);
                                }
                            }
                        } catch (Exception e) {
                            // A failed connect closes and clears the socket and posts 40, which
                            // shows the connection-failure toast.
                            e.printStackTrace();
                            try {
                                socket.close();
                                socket = null;
                                LogUtil.logInfo("add网关:", "添加网关连接主机失败");
                                handler.sendEmptyMessage(40);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }


                }.start();
            }
        }
    };


    /**
     * 获取当前版本号
     */
    private void sendGetVersion() {
        final String CommondVersion = "getVersion";

        // getVersion is sent with no callback, so replyWhat is switched to 211 before sending and
        // its reply is handled there.
        replyWhat = 211;
        sendRequest(CommondVersion, (Message) null);
    }

    /**
     * 连接网关指令
     */
    private void sendClientLink() {
        LogUtil.logInfo("连接主机", "clientlink......");
        // clientlink is sent with no callback either, so replyWhat is switched to the code whose
        // case checks the clientlink status.
        replyWhat = 123456789;
        sendRequest("clientlink?id=" + gateway.getDevId(), (Message) null);
    }

    /**
     * Hides the busy dialog and reports a failed verification; case 1 of the handler withdraws any
     * pending post of this task once a reply arrives.
     */
    private Runnable verifyFailTask = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) {
                dialog.dismissDialog();
            }
            ToastUtil.show(GatewayAddAct.this, "验证失败");
        }
    };

    private Runnable connectFailTask = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) {
                dialog.dismissDialog();
            }
            ToastUtil.show(GatewayAddAct.this, "连接主机失败");
        }
    };

    /**
     * Runs on the main thread and drives the whole exchange. Every message first hides the busy
     * dialog, then a JSON obj is parsed into response, status and message for the cases below. The
     * 1012 ticks carry an Integer and skip that parsing; the 1200 text is not JSON and leaves the
     * previous values in place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            try {
                if (dialog != null) {
                    dialog.dismissDialog();
                }

                if (msg.obj != null && !(msg.obj instanceof Integer)) {
                    response = new JSONObject(msg.obj.toString());
                    status = response.getInt("status");
                    if (!response.isNull("msg")) {
                        message = response.getString("msg");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 1:
                    LogUtil.logInfo("授权结果:", msg.obj.toString());
                    LogUtil.logInfo("msg:", "" + message);
                    removeCallbacks(verifyFailTask);

                    // Status 1 hands the gateway to the cloud addGateway call; anything else shows
                    // the host's message.
                    if (status == 1) {
                        // 添加网关账户
                        addGateway(gateway);
                    } else {
                        LogUtil.logInfo("msg:", "toast");
                        ToastUtil.show(GatewayAddAct.this, message);
                    }

                    break;
                case 2:
                    LogUtil.logInfo("添加网关返回:", "" + msg.toString());
                    try {
                        ToastUtil.show(GatewayAddAct.this, "" + message);

                        // The cloud reply ends the flow either way. On status 1 the gateway is
                        // removed from the list of addable ones and ACTION_ADD_HOST_SUCCESS is
                        // broadcast; then, in both cases, the socket is closed and this screen
                        // finished.
                        if (status == 1) {
                            AddGatewayActivity.removeGateway(gateway);
                            // 发广播
                            Intent intent = new Intent(ACTION_ADD_HOST_SUCCESS);
                            sendBroadcast(intent);

                        } else {
                            ToastUtil.show(GatewayAddAct.this, "" + message);
                        }

                        closeSocket();
                        // 完成添加关闭添加窗口
                        GatewayAddAct.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    LogUtil.logInfo("solaAddUser返回:", response.toString());
                    // SolaAddUser reply: status 1 means the host accepted the user and password,
                    // so the gateway is registered in the cloud; otherwise the session ends.
                    if (status == 1) {
                        addGateway(gateway);
                    } else {
                        ToastUtil.show(GatewayAddAct.this, message);
                        closeSocket();
                    }
                    break;

                case 40:
                    ToastUtil.show(GatewayAddAct.this, R.string.conn_host_fail);
                    break;

                // Posted by addGateway when the cloud call returns null.
                case 113:
                    ToastUtil.show(GatewayAddAct.this, R.string.verify_fail);
                    break;

                case 114:
                    try {
                        String str = (String) msg.obj;
                        ToastUtil.show(GatewayAddAct.this, "" + str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 115:
                    try {
                        String str = (String) msg.obj;
                        ToastUtil.show(GatewayAddAct.this, "" + str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 201:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    ToastUtil.show(GatewayAddAct.this, R.string.cloud_server_error);
                    break;

                case 211:
                    LogUtil.logInfo("211主机版本", response.toString());
                    try {
                        // The version reply is accepted only with status 210; any other status
                        // stops the chain here. The 200 ms sleep blocks the main thread before
                        // checkActivate is sent.
                        if (status == 210) {
                            hostVersion = response.getString("version");
                            LogUtil.logInfo("Version版本:", hostVersion + "/"
                                    + hostVersionCode + "/");
                            // 解析版本号
                            parseVersionCode(hostVersion);

                            // 延迟200ms
                            try {
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 检测激活,登录,检查更新
                            sendCheckActivate();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 231:
                    LogUtil.logInfo("删除用户:", "" + msg.obj.toString());
                    break;

                case 300:
                    LogUtil.logInfo("登录结果返回:", response.toString());

                    // Login reply: success moves on to the upgrade check, and failure shows the
                    // host's text and closes the socket.
                    if (status == 1) {
                        sendCheckUpgrade();
                    } else {
                        ToastUtil.show(GatewayAddAct.this, message);
                        closeSocket();
                    }
                    break;

                case 301:
                    LogUtil.logInfo("检测更新返回:", response.toString());
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    // Status 1 means an upgrade is required before adding. A prompt with the
                    // current version and the host's text is shown: confirm starts the upgrade,
                    // and cancel closes the socket. Any other status ends the session.
                    if (status == 1) {
                        // 弹出升级框
                        updateDialog = new CommonDialog(GatewayAddAct.this,
                                R.style.dialog2);
                        updateDialog.setCanceledOnTouchOutside(false);
                        updateDialog.setTitleText(getString(R.string.system_update));
                        updateDialog
                                .setMessage("当前主机版本为:"
                                        + hostVersion
                                        + ",添加此网关前请先对系统进行升级!\n"
                                        + message);
                        updateDialog.setSaveText(getString(R.string.btn_update));
                        updateDialog.setSaveListener(updateConfirmListener);
                        updateDialog.setCancelListener(updateCancelListener);
                        updateDialog.show();
                    } else {
                        ToastUtil.show(GatewayAddAct.this, message);
                        closeSocket();
                    }
                    break;

                case 302:
                    LogUtil.logInfo("系统升级返回", response.toString());
                    // The upgrade reply ends the wait. countdown is set to 0 so the ticking thread
                    // stops, and the progress dialog is closed before the 0 or -1 tick reaches
                    // case 1012. The socket is closed, and needRestart follows whether status is
                    // 205; the notice is shown either way.
                    countdown = 0;
                    // 消除进度框
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    closeSocket();
                    // 需要手动重启主机 205
                    if (status == 205) {
                        needRestart = true;
                        showRestartToast(message);
                    } else {
                        needRestart = false;
                        showRestartToast(message);
                    }

                    break;

                case 1001:
                    if (status == 1) {
                        sendAdminLogin();
                    } else {
                        ToastUtil.show(GatewayAddAct.this, message);
                        closeSocket();
                    }
                    break;

                case 1012:
                    int c = (Integer) msg.obj;
                    // A positive tick is appended to the progress title, e.g. the updating title
                    // followed by 87. A 0 tick while the progress dialog still shows means no
                    // upgrade reply came within 120 s: the dialog is closed, the gateway list
                    // reloaded and every stacked screen finished. Any tick after case 302 closed
                    // the dialog does nothing.
                    if (c > 0) {
                        // 更新进度dialog文本
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setTitle(updateTitle + c);
                        }
                    } else if (progressDialog != null && progressDialog.isShowing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        removeCallbacks(countdownTask);
                        GatewayListDialog gatewayListDialog = new GatewayListDialog(GatewayAddAct.this);
                        gatewayListDialog.loadLocalGateways();

                        for (int i = 0; i < GatewayListDialog.activityStack.size(); i++) {
                            GatewayListDialog.activityStack.get(i).finish();
                        }
                    }

                    break;

                case 1200:
                    try {
                        // Shows the text that came with a 203 disconnect; the listener has already
                        // closed the socket.
                        ToastUtil.show(GatewayAddAct.this, msg.obj.toString());
                        if (dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1300003:
                    LogUtil.logInfo("检测激活返回:", response.toString());
                    try {
                        // Reads the same value that the top of handleMessage stored in the shared
                        // status field.
                        int status = response.getInt("status");
                        // 需要激活
                        if (status == 9) {
                            sendTelActivate();
                        }
                        // 无需激活,登录
                        else if (status == 1) {
                            sendAdminLogin();
                        } else {
                            ToastUtil.show(GatewayAddAct.this, message);
                            closeSocket();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Sent for an empty password; the dialog was already hidden at the top of
                // handleMessage.
                case 10000000:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    break;

                case 123456789:
                    LogUtil.logInfo("clientline结果...", msg.toString());
                    LogUtil.logInfo("status:", "" + status);
                    // clientlink reply: status 1 continues with SolaAddUser for the cloud host id.
                    // The listed 1000x codes have their own texts, and any other value is shown
                    // with its number.
                    if (status == 1) {
                        sendLogin(hostId, password);

                    } else if (status == 10006) {
                        ToastUtil.show(GatewayAddAct.this, R.string.client_link_fail_10006);
                    } else if (status == 10000) {
                        ToastUtil.show(GatewayAddAct.this, R.string.client_link_fail_10000);
                    } else if (status == 10001) {
                        ToastUtil.show(GatewayAddAct.this, R.string.client_link_fail_10001);
                    } else if (status == 10003) {
                        ToastUtil.show(GatewayAddAct.this, R.string.client_link_fail_10003);
                    } else if (status == 10004) {
                        ToastUtil.show(GatewayAddAct.this, R.string.client_link_fail_10004);
                    } else {
                        ToastUtil.show(GatewayAddAct.this, "连接云端主机异常" + status);
                    }
                    // Every status other than 1 ends the session here.
                    if (status != 1) {
                        closeSocket();
                    }

                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Text of the last reply's msg field, shared by the handler cases for toasts and the upgrade
     * prompt; like status, it keeps its old value when a message carries none.
     */
    String message = null;
    private static final String ACTION_ADD_HOST_SUCCESS = "com.boke.addhost.success";//添加主机成功

    /**
     * Registers the gateway with the cloud account on a worker thread, since CloudSoapApi is a
     * network call. A null result posts 113, the verification-failed toast, and any other result
     * goes to case 2. An exception is only printed, so no message follows.
     */
    public void addGateway(final GateWayInfo item) {

        new Thread() {
            public void run() {

                try {
                    String devId = item.getDevId();
                    // A non-empty group device id is sent in place of the device id.
                    if (item.getGroupDevId() != null
                            && !TextUtils.isEmpty(item.getGroupDevId())) {
                        devId = item.getGroupDevId();
                    }
                    LogUtil.logInfo("addGateway= devID=", devId + "groupId="
                            + item.getGroupID() + "/item=" + item.toString());

                    JSONObject result = CloudSoapApi.addGateway(
                            GatewayAddAct.this, String.valueOf(userId), devId,
                            item.getHomeId(), item.getGatewayName(), 1, item);

                    if (result == null) {
                        handler.sendEmptyMessage(113);
                    } else {
                        android.os.Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = result;
                        message.sendToTarget();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }.start();

    }

}
