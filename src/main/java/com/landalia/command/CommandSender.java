/*
 * Builds small fixed-size byte frames and passes them to P2PClient.sendCustomData for a device
 * given as a numeric id string and a password string. The message-id counters are static, so every
 * caller of the single instance shares them. Each send method first moves its counter into a
 * window of 1000 values below its CommandCodes base, sends with it as the message id, and then
 * increments it. Every frame starts with HEAD_BYTE, sets byte 1 to a value fixed per method and
 * leaves unset bytes zero.
 */
package com.landalia.command;

import android.util.Log;

import com.constants.CommandCodes;
import com.p2p.core.P2PClient;

import java.util.Arrays;

public class CommandSender {

    private static CommandSender mThis = null;

    private static byte HEAD_BYTE = (byte) 0x95;
    private static byte SEED_BYTE = (byte) 0xd6;
    private static byte FLAG_BYTE = (byte) 0xd8;
    private static int CMD_SETUP = CommandCodes.MSG_ID_SETUP;
    private static int CMD_ALARM = CommandCodes.MSG_ID_ALARM;
    private static int CMD_PTZ = CommandCodes.MSG_ID_PTZ;
    private static int CMD_RECORD = CommandCodes.MSG_ID_RECORD;
    private static int CMD_MOTION = CommandCodes.MSG_ID_MOTION;
    private static int CMD_AUDIO = CommandCodes.MSG_ID_AUDIO;
    private static int CMD_DEFAULT = CommandCodes.MSG_ID_DEFAULT;
    private static int CMD_SNAPSHOT = CommandCodes.MSG_ID_SNAPSHOT;
    private static int CMD_PLAYBACK = CommandCodes.MSG_ID_PLAYBACK;
    private static int CMD_SDCARD = CommandCodes.MSG_ID_SDCARD;
    private static int CMD_TIME = CommandCodes.MSG_ID_TIME;
    private static int CMD_WIFI = CommandCodes.MSG_ID_WIFI;
    private static int CMD_NET = CommandCodes.MSG_ID_NET;
    private static int CMD_USER = CommandCodes.MSG_ID_USER;
    private static int CMD_DEVICE = CommandCodes.MSG_ID_DEVICE;
    private static int CMD_UPGRADE = CommandCodes.MSG_ID_UPGRADE;
    private static int CMD_DEFENCE = CommandCodes.MSG_ID_DEFENCE;
    private static int CMD_LIGHT = CommandCodes.MSG_ID_LIGHT;
    private static int CMD_VIDEO = CommandCodes.MSG_ID_VIDEO;
    private static int CMD_PASSWORD = CommandCodes.MSG_ID_PASSWORD;
    private static int CMD_LANGUAGE = CommandCodes.MSG_ID_LANGUAGE;
    private static int CMD_FORMAT = CommandCodes.MSG_ID_FORMAT;
    private static int CMD_REBOOT = CommandCodes.MSG_ID_REBOOT;
    private static int CMD_LOG = CommandCodes.MSG_ID_LOG;
    private static int CMD_ALARM_SUB = CommandCodes.MSG_ID_ALARM_SUB;
    private static int CMD_ALARM_CLEAR = CommandCodes.MSG_ID_ALARM_CLEAR;
    private static int CMD_DATA = CommandCodes.MSG_ID_DATA;
    private static int CMD_KEEP = CommandCodes.MSG_ID_KEEP;
    private static int CMD_HEARTBEAT = CommandCodes.MSG_ID_HEARTBEAT;
    private static int CMD_BIND = CommandCodes.MSG_ID_BIND;
    private static int CMD_UNBIND = CommandCodes.MSG_ID_UNBIND;
    private static int CMD_QUERY = CommandCodes.MSG_ID_QUERY;



    private CommandSender() {

    }

    /**
     * Creates the instance on first use; the method is synchronized, so two concurrent first calls
     * cannot create two instances.
     */
    public static synchronized CommandSender getInstance() {

        if (mThis == null) {
            synchronized (CommandSender.class) {
                mThis = new CommandSender();
            }
        }
        return mThis;
    }




    public void sendAlarmCommand(String contactId, String password) {
        // The counter starts equal to MSG_ID_DEFAULT, so the first call resets it to
        // MSG_ID_DEFAULT - 1000. After 1000 sends it reaches the base again and is reset, so ids
        // cycle from base - 1000 to base - 1.
        if (CMD_DEFAULT >= CommandCodes.MSG_ID_DEFAULT) {
            CMD_DEFAULT = CommandCodes.MSG_ID_DEFAULT - 1000;
        }

        // A 67-byte frame in which only bytes 0 and 1 are set.
        byte[] cmdBytes = new byte[67];

        cmdBytes[0] = HEAD_BYTE;
        cmdBytes[1] = 11;

        // Both strings must be decimal integers; otherwise Integer.parseInt throws
        // NumberFormatException, and the counter does not advance.
        P2PClient.getInstance().sendCustomData(Integer.parseInt(contactId),
                Integer.parseInt(password), CMD_DEFAULT, cmdBytes, 0);

        CMD_DEFAULT++;
    }

    public void sendDataCommand(String contactId, String password,
                                byte dataType, byte[] data) {
        if (CMD_DATA >= CommandCodes.MSG_ID_DATA) {
            CMD_DATA = CommandCodes.MSG_ID_DATA - 1000;
        }

        // Layout: byte 0 is HEAD_BYTE, byte 1 is a fixed value, byte 2 is zero, byte 3 is
        // dataType, and bytes 4 to 10 carry the payload.
        byte[] cmdBytes = new byte[11];

        cmdBytes[0] = HEAD_BYTE;
        cmdBytes[1] = 50;
        cmdBytes[3] = dataType;

        // data may hold at most 7 bytes, because copying starts at offset 4 of an 11-byte frame. A
        // longer or null array makes System.arraycopy throw before anything is sent.
        System.arraycopy(data, 0, cmdBytes, 4, data.length);

        P2PClient.getInstance().sendCustomData(Integer.parseInt(contactId),
                Integer.parseInt(password), CMD_DATA, cmdBytes, 0);

        CMD_DATA++;
    }

    public void sendKeepAlive(String contactId, String pwd) {
        if (CMD_KEEP >= CommandCodes.MSG_ID_KEEP) {
            CMD_KEEP = CommandCodes.MSG_ID_KEEP - 1000;
        }

        // A four-byte frame with byte 2 left at zero and byte 3 fixed at 1.
        byte[] cmdBytes = new byte[4];

        cmdBytes[0] = HEAD_BYTE;
        cmdBytes[1] = 52;
        cmdBytes[3] = 1;
        Log.e("lelesKeepClientCmd", "contactId=" + contactId + Arrays.toString(cmdBytes));
        P2PClient.getInstance().sendCustomData(Integer.parseInt(contactId),
                Integer.parseInt(pwd), CMD_KEEP, cmdBytes, 0);

        CMD_KEEP++;
    }


}
