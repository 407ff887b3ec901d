// A stand-in for the P2P camera SDK's client, written for this project. The cameras and the P2P
// network that reaches them can't be had here: each request is logged and dropped, so no answer
// ever comes back and the callers' own timeouts take over. Converting a password is local work.
package com.p2p.core;

import android.content.Context;
import android.util.Log;

public final class P2PClient {

    /** Told of the P2P connection's own events (calls, links to cameras). */
    public interface IP2P {
    }

    /** Told of the answers to the settings requests (passwords, defence states, ...). */
    public interface ISetting {
    }

    private static final String TAG = "P2PClient";
    private static final P2PClient INSTANCE = new P2PClient();

    private P2PClient() {
    }

    public static P2PClient getInstance() {
        return INSTANCE;
    }

    private void unreachable(String request, String contactId) {
        Log.w(TAG, request + " to " + contactId + " dropped: the P2P network can't be reached");
    }

    /**
     * The numeric form of a camera password that the requests carry: a password of digits only (up
     * to nine) is kept as it is, any other gets a fixed number made from its characters.
     */
    public String convertPassword(String password) {
        if (password == null) {
            return "0";
        }
        if (password.matches("[0-9]{1,9}")) {
            return String.valueOf(Integer.parseInt(password));
        }
        return String.valueOf(password.hashCode() & 0x7fffffff);
    }

    /** Starts the P2P client; with no P2P network here it never connects, so no listener is called. */
    public void p2pInit(Context context, IP2P p2pListener, ISetting settingListener) {
        Log.w(TAG, "P2P client not connected: the P2P network can't be reached");
    }

    public void getDefenceStates(String contactId, String password, int index) {
        unreachable("getDefenceStates", contactId);
    }

    /** Arms (1) or disarms (0) a camera. */
    public void setRemoteDefence(String contactId, String password, int state, int index) {
        unreachable("setRemoteDefence", contactId);
    }

    public void checkPassword(String contactId, String password, int index) {
        unreachable("checkPassword", contactId);
    }

    public void getDefenceAreaState(String contactId, String password, int index) {
        unreachable("getDefenceAreaState", contactId);
    }

    public void setDefenceAreaState(String contactId, String password, int group, int item, int type, int index) {
        unreachable("setDefenceAreaState", contactId);
    }

    public void clearDefenceAreaGroup(String contactId, String password, int group, int index) {
        unreachable("clearDefenceAreaGroup", contactId);
    }

    public void getDefenceAreaAlarmSwitch(String contactId, String password, int index) {
        unreachable("getDefenceAreaAlarmSwitch", contactId);
    }

    public void setDefenceAreaAlarmSwitch(String contactId, String password, int state, int group, int item,
                                          int index) {
        unreachable("setDefenceAreaAlarmSwitch", contactId);
    }

    public void sendCustomData(int contactId, int password, int msgId, byte[] data, int index) {
        unreachable("sendCustomData " + msgId, String.valueOf(contactId));
    }

    /** Asks a camera for the accounts its alarms are pushed to. */
    public void getBindAlarmId(String contactId, String password, int index) {
        unreachable("getBindAlarmId", contactId);
    }

    /** Sets the accounts a camera pushes its alarms to. */
    public void setBindAlarmId(String contactId, String password, int count, String[] ids, int index) {
        unreachable("setBindAlarmId", contactId);
    }
}
