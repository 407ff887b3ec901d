/*
 * Builds the relative command string (path plus query, no host) that tells the hub to act on one
 * device, from a Bundle carrying the device's ids, its type and an action code. The type picks the
 * command family and the action code picks the value: 1 and 2 are the two opposite actions, 3 is
 * only distinct for the curtain/cagelifter/weakelemachine group (stop), and any other code falls
 * to each switch's default. VoiceControlManager.executeElectric fills the Bundle with exactly
 * these keys and sends the returned string. For example, type "multidimmer2", node 5, port 2,
 * action 1, device "abc" gives "setBitLightness?nid=5&bit=2&value=100&devId=abc".
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.util.Locale;

/**
 * Lint's default-locale warning is suppressed; every format call passes Locale.CHINA explicitly,
 * so %d always renders ASCII digits whatever the phone's locale is.
 */
@SuppressLint("DefaultLocale")
public class CommandUrlBuilder {
    public static String buildCommandUrl(final Bundle info) {
        final int id = info.getInt("electricID");
        final String type = info.getString("electricType");
        final int nodeId = info.getInt("eleNodeID");
        final int cp = info.getInt("eleZWavePort");
        final String devId = info.getString("eleDevID");
        // The action code defaults to 1 when the Bundle lacks the key, so a missing action is
        // treated as the first (open/on) action.
        final int m = info.getInt("actionKeyWord", 1);
        String url = "";
        // Shared by the dimmer and position branches below; it is only meaningful inside the
        // branch that sets it.
        int bright = 0;
        // Infrared devices are addressed by electric id (eid), not node id; action 2 presses
        // button index 1, and action 1 or any other code presses index 0.
        if ("aircond".equals(type) || "Remote".equals(type)) {
            int power = 0;
            switch (m) {
                case 1:
                    power = 0;
                    break;
                case 2:
                    power = 1;
                    break;
                default:
                    power = 0;
                    break;
            }
            url = String.format(Locale.CHINA, "sendIR2cmd?eid=%d&btnIndex=%d&devId=%s", id, power, devId);
        }
        else if ("multilamp".equals(type)) {
            // Unlike the branches that always format a URL, this one returns null for any action
            // other than 1 or 2, so callers must handle a null command.
            switch (m) {
                case 1:
                    url = String.format(Locale.CHINA, "setOn?nid=%d&devId=%s", nodeId, devId);
                    break;
                case 2:
                    url = String.format(Locale.CHINA, "setOff?nid=%d&devId=%s", nodeId, devId);
                    break;
                default:
                    url = null;
                    break;
            }
        }
        else if ("multilamp2".equals(type) || "multilamp3".equals(type) || "multilamp4".equals(type)) {
            // Switch value 0xFF means on and 0 off; the port from "eleZWavePort" selects which
            // channel (bit) of the multi-gang switch is driven.
            int value = 0;
            switch (m) {
                case 1:
                    value = 0xFF;
                    break;
                case 2:
                    value = 0;
                    break;
                default:
                    value = 0;
                    break;
            }
            url = String.format(Locale.CHINA, "setSwitch?nid=%d&bit=%d&value=%d&devId=%s", nodeId, cp, value, devId);
        }
        else if ("multidimmer".equals(type)) {
            // Brightness is a percentage: action 1 sets 100, action 2 or anything else sets 0.
            switch (m) {
                case 1:
                    bright = 100;
                    break;
                case 2:
                    bright = 0;
                    break;
                default:
                    bright = 0;
                    break;
            }
            url = String.format(Locale.CHINA, "setLightness?nid=%d&value=%d&devId=%s", nodeId, bright, devId);
        }
        else if ("multidimmer2".equals(type) || "multidimmer3".equals(type) || "multidimmer4".equals(type)) {
            // Same 100/0 brightness mapping as the single dimmer, but the port is sent as bit to
            // address one channel.
            switch (m) {
                case 1:
                    bright = 100;
                    break;
                case 2:
                    bright = 0;
                    break;
                default:
                    bright = 0;
                    break;
            }
            url = String.format(Locale.CHINA, "setBitLightness?nid=%d&bit=%d&value=%d&devId=%s", nodeId, cp, bright, devId);
        }
        else if ("curtain2g".equals(type) || "rollershutter".equals(type) || "eleTurndoor".equals(type) || "hanger".equals(type) || "strongelemachine".equals(type)) {
            // This group's position scale is inverted relative to autowindow: action 1 sends 0 and
            // action 2 sends 100, with unknown actions also sending 0.
            switch (m) {
                case 1:
                    bright = 0;
                    break;
                case 2:
                    bright = 100;
                    break;
                default:
                    bright = 0;
                    break;
            }
            url = String.format(Locale.CHINA, "setPosition?nid=%d&value=%d&devId=%s", nodeId, bright, devId);
        }
        else if ("autowindow".equals(type)) {
            // Autowindow uses the opposite mapping of the group above: action 1 sends position
            // 100, action 2 or anything else sends 0.
            switch (m) {
                case 1:
                    bright = 100;
                    break;
                case 2:
                    bright = 0;
                    break;
                default:
                    bright = 0;
                    break;
            }
            url = String.format(Locale.CHINA, "setPosition?nid=%d&value=%d&devId=%s", nodeId, bright, devId);
        }
        else if ("daikinPPanel".equals(type)) {
            String target = "";
            switch (m) {
                case 1:
                    target = "daikinOpen";
                    break;
                case 2:
                    target = "daikinClose";
                    break;
                default:
                    break;
            }
            // The command name is spliced into the format string itself, which works because the
            // fixed names here contain no % characters.
            url = String.format(Locale.CHINA, target + "?nid=%d&devId=%s", nodeId, devId);
        }
        else if ("alarm".equals(type) || "JTB100806".equals(type)) {
            // Two device types share the alarmOpen/alarmClose commands.
            String target = "";
            switch (m) {
                case 1:
                    target = "alarmOpen";
                    break;
                case 2:
                    target = "alarmClose";
                    break;
                default:
                    break;
            }
            url = String.format(Locale.CHINA, target + "?nid=%d&devId=%s", nodeId, devId);
        }
        else if ("DoublePanel".equals(type) || "DoublePanel2".equals(type) || "DoublePanel3".equals(type)) {
            // Double panels use 255 for on and 0 for off on the selected bit, sent with the SetDCP
            // command.
            int value = 0;
            switch (m) {
                case 1:
                    value = 255;
                    break;
                case 2:
                    value = 0;
                    break;
                default:
                    value = 0;
                    break;
            }
            url = String.format(Locale.CHINA, "SetDCP?nid=%d&bit=%d&value=%d&devId=%s", nodeId, cp, value, devId);
        }
        else if ("standardswitchpanel".equals(type)) {
            String target = "";
            switch (m) {
                case 1:
                    target = "basicOn";
                    break;
                case 2:
                    target = "basicOff";
                    break;
                default:
                    break;
            }
            // Same pattern as the other target-name branches: the name chosen by the action
            // becomes the command path and only nid and devId follow.
            url = String.format(Locale.CHINA, target + "?nid=%d&devId=%s", nodeId, devId);
        }
        else if ("watervalve".equals(type)) {
            String target = "";
            switch (m) {
                case 1:
                    target = "switchOn";
                    break;
                case 2:
                    target = "switchOff";
                    break;
                default:
                    break;
            }
            url = String.format(Locale.CHINA, target + "?nid=%d&devId=%s", nodeId, devId);
        }
        else if ("DoubleControlDimmer1".equals(type)) {
            switch (m) {
                case 1:
                    bright = 100;
                    break;
                case 2:
                    bright = 0;
                    break;
                default:
                    bright = 0;
                    break;
            }
            // Double-control dimmer sends a single brightness value (100 or 0) with no bit
            // parameter.
            url = String.format(Locale.CHINA, "SetDCD?nid=%d&value=%d&devId=%s", nodeId, bright, devId);
        }
        else if ("curtain".equals(type) || "cagelifter".equals(type) || "weakelemachine".equals(type)) {
            // The only branch that honours action 3: it maps to setStopRun, so a spoken "stop"
            // reaches these motor-type devices as a stop command.
            String target = "";
            switch (m) {
                case 1:
                    target = "setOn";
                    break;
                case 2:
                    target = "setOff";
                    break;
                case 3:
                    target = "setStopRun";
                    break;
                default:
                    break;
            }
            url = String.format(Locale.CHINA, target + "?nid=%d&devId=%s", nodeId, devId);
        }
        else if ("SolaVoicerReceiver".equals(type)) {
            // Sound volume: action 1 sets 15, action 2 sets 1, and any other code sets 0.
            int vol = 0;
            switch (m) {
                case 1:
                    vol = 15;
                    break;
                case 2:
                    vol = 1;
                    break;
                default:
                    vol = 0;
                    break;
            }
            url = String.format(Locale.CHINA, "setSoundVolume?nid=%d&sv=%d&devId=%s", nodeId, vol, devId);
        }
        else if ("VRVAircond".equals(type)) {
            // Initialised to 1 so that any action other than 2 powers the VRV unit on; like the
            // infrared branch it is addressed by eid.
            int value = 1;
            switch (m) {
                case 1:
                    value = 1;
                    break;
                case 2:
                    value = 0;
                    break;
                default:
                    value = 1;
                    break;
            }
            url = String.format(Locale.CHINA, "VRVairPower?eid=%d&Onoff=%d&devId=%s", id, value, devId);
        }
        else if ("SLLTC-201F".equals(type) || "SLLTC-301F".equals(type) || "SLLTC-401F".equals(type)) {
            // Three model types share the conjoinedOpen/conjoinedClose commands and, like
            // multilamp, yield null for other actions.
            switch (m) {
                case 1:
                    url = String.format(Locale.CHINA, "conjoinedOpen?nid=%d&devId=%s", nodeId, devId);
                    break;
                case 2:
                    url = String.format(Locale.CHINA, "conjoinedClose?nid=%d&devId=%s", nodeId, devId);
                    break;
                default:
                    url = null;
                    break;
            }
        }
        else if ("TriplePanel3".equals(type)) {
            // Triple panel mirrors the double-panel mapping (255 on, 0 off per bit) but with the
            // SetTCP command.
            int value = 0;
            switch (m) {
                case 1:
                    value = 255;
                    break;
                case 2:
                    value = 0;
                    break;
                default:
                    value = 0;
                    break;
            }
            url = String.format(Locale.CHINA, "SetTCP?nid=%d&bit=%d&value=%d&devId=%s", nodeId, cp, value, devId);
        }
        else {
            // Any type not listed above is treated as a plain on/off device; an action other than
            // 1 or 2 returns null.
            switch (m) {
                case 1:
                    url = String.format(Locale.CHINA, "setOn?nid=%d&devId=%s", nodeId, devId);
                    break;
                case 2:
                    url = String.format(Locale.CHINA, "setOff?nid=%d&devId=%s", nodeId, devId);
                    break;
                default:
                    url = null;
                    break;
            }
        }
        return url;
    }
}
