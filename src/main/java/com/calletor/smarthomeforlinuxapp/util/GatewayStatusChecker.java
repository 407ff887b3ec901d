package com.calletor.smarthomeforlinuxapp.util;

import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks on a background thread whether gateways answer on their address and port, and records
 * it in their status. For one gateway the callback gets it once checked; for the gateways of a
 * merged group (mode 2) it gets the first one that answers, or the first one when none does.
 */
public class GatewayStatusChecker {

    public interface ConnectCallback {
        void onResult(GateWayInfo gateway);
    }

    private static final int TIMEOUT_MS = 3000;

    private final List<GateWayInfo> gateways = new ArrayList<>();
    private int mode = 1;
    private int loginModel = 1;
    private ConnectCallback callback;

    public GatewayStatusChecker(GateWayInfo gateway) {
        if (gateway != null) {
            gateways.add(gateway);
        }
    }

    public GatewayStatusChecker(ArrayList<GateWayInfo> gateways) {
        if (gateways != null) {
            this.gateways.addAll(gateways);
        }
    }

    /** 2 picks one gateway of a merged group; 1 checks each. */
    public GatewayStatusChecker setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public GatewayStatusChecker setCheckMode(int mode) {
        return setMode(mode);
    }

    /** How the gateways are reached (1 local, 2 remote); kept with the check. */
    public GatewayStatusChecker setLoginModel(int loginModel) {
        this.loginModel = loginModel;
        return this;
    }

    public GatewayStatusChecker setCallback(ConnectCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        check();
    }

    public void check() {
        new Thread() {
            @Override
            public void run() {
                GateWayInfo chosen = null;
                for (GateWayInfo gateway : gateways) {
                    boolean online = reachable(gateway);
                    gateway.setGatewayStatus(online);
                    if (mode == 2) {
                        if (online) {
                            chosen = gateway;
                            break;
                        }
                    } else if (callback != null) {
                        callback.onResult(gateway);
                    }
                }
                if (mode == 2 && callback != null) {
                    if (chosen == null && !gateways.isEmpty()) {
                        chosen = gateways.get(0);
                    }
                    callback.onResult(chosen);
                }
            }
        }.start();
    }

    private static boolean reachable(GateWayInfo gateway) {
        String ip = gateway.getGatewayIp();
        if (ip == null || ip.length() == 0 || "0.0.0.0".equals(ip) || gateway.getGatewayPort() <= 0) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, gateway.getGatewayPort()), TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
