package com.calletor.smarthomeforlinuxapp.unit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The type tabs of the device list. A filter index counts the tabs after "all": 0 panels and
 * lights, 1 curtains and windows, 2 remotes, 3 infrared controllers, 4 appliances, 5 Wi-Fi
 * devices, 6 security devices, 7 feeders and watering.
 */
public class ElectricTypeUtil {

    private static final Set<String> PANELS = new HashSet<>(Arrays.asList(
            "multilamp", "multilamp2", "multilamp3", "multilamp4", "multidimmer", "multidimmer2",
            "doublecontroldimmer1", "doublepanel", "doublepanel2", "doublepanel3", "triplepanel3",
            "sightpanel", "sightpanel6", "standardswitchpanel", "slltc-201f", "slltc-301f", "slltc-401f",
            "slmwa-s002f", "slmwa-w001f", "switchsocket", "86typesocket"));
    private static final Set<String> CURTAINS = new HashSet<>(Arrays.asList(
            "curtain", "curtain2g", "commoncurtain", "rollershutter", "rollershutter10", "rollershutterwxc",
            "autowindow", "window1g", "hanger", "cagelifter", "autodoor", "eleturndoor", "lockgate"));
    private static final Set<String> REMOTES = new HashSet<>(Arrays.asList(
            "remote", "tv", "dvd", "projector", "fan", "aircond", "aircond2g", "genaircond", "vrvaircond",
            "daikinppanel", "brcih611"));
    private static final Set<String> INFRARED = new HashSet<>(Arrays.asList(
            "zxt110", "ft145k19", "solavoicerreceiver"));
    private static final Set<String> APPLIANCES = new HashSet<>(Arrays.asList(
            "cooker", "e-cooker", "inductioncooker", "microwaveoven", "rangehood", "waterheater",
            "watervalve", "faucet", "dcabinet", "dirtcollector", "strongelemachine", "strongelemachine1",
            "weakelemachine"));
    private static final Set<String> SECURITY = new HashSet<>(Arrays.asList(
            "alarm", "doorlock", "smartlock", "jtb100806"));
    private static final Set<String> FEEDERS = new HashSet<>(Arrays.asList(
            "fishfeeder", "petfeeder", "wateringdevice"));

    /** Whether a device of the given type shows under the tab with the given filter index. */
    public static boolean matchesFilter(String type, int filterIndex) {
        if (type == null) {
            return false;
        }
        String t = type.toLowerCase(Locale.ROOT);
        switch (filterIndex) {
            case 0:
                return PANELS.contains(t);
            case 1:
                return CURTAINS.contains(t);
            case 2:
                return REMOTES.contains(t);
            case 3:
                return INFRARED.contains(t);
            case 4:
                return APPLIANCES.contains(t);
            case 5:
                return t.startsWith("wifi");
            case 6:
                return SECURITY.contains(t);
            case 7:
                return FEEDERS.contains(t);
            default:
                return false;
        }
    }
}
