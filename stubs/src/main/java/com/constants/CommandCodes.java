// A stand-in for the camera P2P SDK's CommandCodes, written for this project: the message ids of the
// custom commands sent to a camera. Nothing else in the project defines them. Each command numbers
// its messages in the 1000 ids just below its code (CommandSender counts up from code - 1000), so
// the codes are 1000 apart and their ranges never meet.
package com.constants;

public final class CommandCodes {

    public static final int MSG_ID_SETUP = 101000;
    public static final int MSG_ID_ALARM = 102000;
    public static final int MSG_ID_PTZ = 103000;
    public static final int MSG_ID_RECORD = 104000;
    public static final int MSG_ID_MOTION = 105000;
    public static final int MSG_ID_AUDIO = 106000;
    public static final int MSG_ID_DEFAULT = 107000;
    public static final int MSG_ID_SNAPSHOT = 108000;
    public static final int MSG_ID_PLAYBACK = 109000;
    public static final int MSG_ID_SDCARD = 110000;
    public static final int MSG_ID_TIME = 111000;
    public static final int MSG_ID_WIFI = 112000;
    public static final int MSG_ID_NET = 113000;
    public static final int MSG_ID_USER = 114000;
    public static final int MSG_ID_DEVICE = 115000;
    public static final int MSG_ID_UPGRADE = 116000;
    public static final int MSG_ID_DEFENCE = 117000;
    public static final int MSG_ID_LIGHT = 118000;
    public static final int MSG_ID_VIDEO = 119000;
    public static final int MSG_ID_PASSWORD = 120000;
    public static final int MSG_ID_LANGUAGE = 121000;
    public static final int MSG_ID_FORMAT = 122000;
    public static final int MSG_ID_REBOOT = 123000;
    public static final int MSG_ID_LOG = 124000;
    public static final int MSG_ID_ALARM_SUB = 125000;
    public static final int MSG_ID_ALARM_CLEAR = 126000;
    public static final int MSG_ID_DATA = 127000;
    public static final int MSG_ID_KEEP = 128000;
    public static final int MSG_ID_HEARTBEAT = 129000;
    public static final int MSG_ID_BIND = 130000;
    public static final int MSG_ID_UNBIND = 131000;
    public static final int MSG_ID_QUERY = 132000;

    private CommandCodes() {
    }
}
