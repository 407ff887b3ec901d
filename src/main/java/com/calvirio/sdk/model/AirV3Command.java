/*
 * Simulates an air conditioner remote from a table of key names to infrared codes. The constructor
 * parses the names into per-mode value lists, and the other methods move index fields through
 * those lists and rebuild a key name to look up. The power flag, the mode index and one index per
 * segment make up the shared state. Most stepping calls rebuild the name through currentKey, store
 * it in keyValue and return its code, or null when the table lacks that name. On a mode change,
 * segments carry over by value, not by position, so the same speed or temperature is kept where
 * the new mode has it.
 */
package com.calvirio.sdk.model;

import com.calvirio.sdk.model.kyenum.AirV3KeyMode;
import com.calvirio.sdk.model.kyenum.Mode;
import com.calvirio.sdk.model.kyenum.Power;
import com.calvirio.sdk.model.kyenum.Speed;
import com.calvirio.sdk.model.kyenum.Temp;
import com.calvirio.sdk.model.kyenum.WindH;
import com.calvirio.sdk.model.kyenum.WindV;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版（V3）空调遥控器：按遥控器的键名模拟空调状态。
 * <p>
 * 键名见 {@link AirV3Constants}：开关为 "on"/"off"；状态键为各段以 "_" 相连，依次为
 * 模式、风速、上下扫风、左右扫风、温度，只含该模式支持的段，如 "r_s1_u0_l0_26"、"w_s2"。
 * 每个模式支持哪些段、各段可取哪些值，都从遥控器的键名中得出。
 * </p>
 */
public class AirV3Command implements AirEvent, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Preferred starting temperature; when a mode lacks it, the middle of that mode's list is used
     * instead.
     */
    private static final String DEFAULT_TEMP = "26";

    /**
     * Key name to code table. The constructor keeps the given map itself rather than a copy, and a
     * null map becomes an empty one, which yields no modes.
     */
    private final HashMap<String, KeyCode> srcCode;

    /** 遥控器支持的模式，按 AirV3Constants.MODE 的顺序 */
    private final Map<String, AirV3KeyMode> modes = new LinkedHashMap<String, AirV3KeyMode>();
    /**
     * Supported mode names in MODE order. modeIndex points into this list, and the list is empty
     * when no key name starts with a known mode.
     */
    private final List<String> modeList = new ArrayList<String>();

    /**
     * Starts off, so the first Power press turns the unit on.
     */
    private boolean off = true;
    /**
     * Segment positions are indexes into the current mode's value lists. valueAt clamps them, so
     * an index past the end of a shorter list reads its last value.
     */
    private int modeIndex;
    private int speedIndex;
    private int windUpIndex;
    private int windLeftIndex;
    private int tempIndex;

    /**
     * Last key name looked up, reported by getCurrStatus; it may name a key the table lacks.
     */
    private String keyValue = "";

    public AirV3Command(HashMap<String, KeyCode> code) {
        this.srcCode = code == null ? new HashMap<String, KeyCode>() : code;
        parseKeys();
    }

    private void parseKeys() {
        Map<String, AirV3KeyMode> found = new HashMap<String, AirV3KeyMode>();
        for (String key : srcCode.keySet()) {
            if (key == null) {
                continue;
            }
            // Example: "r_s1_u0_l0_26" splits into mode "r" and the parts s1, u0, l0 and 26. Each
            // part is filed by its pattern, and parts matching no pattern are ignored.
            String[] parts = key.split("_");
            int modeIdx = indexOf(AirV3Constants.MODE, parts[0]);
            // Keys whose first part is not a known mode contribute nothing to the parsed modes.
            if (modeIdx < 0) {
                continue;
            }
            AirV3KeyMode keyMode = found.get(parts[0]);
            if (keyMode == null) {
                keyMode = new AirV3KeyMode();
                found.put(parts[0], keyMode);
            }
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i];
                if (part.matches("s\\d")) {
                    addOnce(keyMode.getSpeeds(), part);
                } else if (part.matches("u\\d")) {
                    addOnce(keyMode.getWindUps(), part);
                } else if (part.matches("l\\d")) {
                    addOnce(keyMode.getWindLefts(), part);
                } else if (part.matches("\\d+")) {
                    addOnce(keyMode.getTemps(), part);
                }
            }
        }
        // found is a HashMap with no fixed order, so modes are copied in MODE order to make the
        // mode cycle order predictable.
        for (String mode : AirV3Constants.MODE) {
            AirV3KeyMode keyMode = found.get(mode);
            if (keyMode != null) {
                Collections.sort(keyMode.getSpeeds());
                Collections.sort(keyMode.getWindUps());
                Collections.sort(keyMode.getWindLefts());
                // Numeric comparison, so "9" sorts before "16". Speeds and wind values sort as
                // text, which is numeric order for their single digit.
                Collections.sort(keyMode.getTemps(), new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Integer.parseInt(a) - Integer.parseInt(b);
                    }
                });
                modes.put(mode, keyMode);
                modeList.add(mode);
            }
        }
        // Initial temperature for the first mode is "26" if listed, else the middle value; with
        // temps 18, 20 and 22 the index is 3 / 2 = 1, giving "20".
        AirV3KeyMode first = currentKeyMode();
        if (first != null) {
            int t = first.getTemps().indexOf(DEFAULT_TEMP);
            tempIndex = t < 0 ? first.getTemps().size() / 2 : t;
        }
    }

    private static void addOnce(List<String> list, String value) {
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private String currentMode() {
        return modeList.isEmpty() ? null : modeList.get(modeIndex);
    }

    private AirV3KeyMode currentKeyMode() {
        String mode = currentMode();
        return mode == null ? null : modes.get(mode);
    }

    /**
     * Returns null for an empty list, which leaves that segment out of the key name.
     */
    private static String valueAt(List<String> list, int index) {
        return list.isEmpty() ? null : list.get(Math.min(index, list.size() - 1));
    }

    @Override
    public KeyCode getNextValueByCatogery(AirConCatogery catogery) {
        return step(catogery, true);
    }

    @Override
    public KeyCode getForwardValueByCatogery(AirConCatogery catogery) {
        return step(catogery, false);
    }

    /**
     * 开关切换；模式、风速、扫风循环切换；温度在两端停住
     */
    private KeyCode step(AirConCatogery catogery, boolean isAdd) {
        AirV3KeyMode keyMode = currentKeyMode();
        switch (catogery) {
            case Power:
                // Toggles first, so off now means this press turned the unit off and sends the
                // "off" code.
                off = !off;
                if (off) {
                    keyValue = AirV3Constants.POWER[0];
                    return srcCode.get(keyValue);
                }
                // Turning on prefers the code for the full current state and falls back to the
                // plain "on" code when the table has no such key.
                KeyCode on = currentCode();
                if (on == null) {
                    keyValue = AirV3Constants.POWER[1];
                    on = srcCode.get(keyValue);
                }
                return on;
            case Mode:
                if (!modeList.isEmpty()) {
                    // Values are read before modeIndex moves so that they can be carried into the
                    // next mode by value.
                    String speed = keyMode == null ? null : valueAt(keyMode.getSpeeds(), speedIndex);
                    String up = keyMode == null ? null : valueAt(keyMode.getWindUps(), windUpIndex);
                    String left = keyMode == null ? null : valueAt(keyMode.getWindLefts(), windLeftIndex);
                    String temp = keyMode == null ? null : valueAt(keyMode.getTemps(), tempIndex);
                    modeIndex = cycle(modeIndex, modeList.size(), isAdd);
                    AirV3KeyMode next = currentKeyMode();
                    // A value the new mode lacks gives indexOf -1, which is clamped to 0; for
                    // example s3 in a mode with only s1 becomes s1.
                    speedIndex = Math.max(0, next.getSpeeds().indexOf(speed));
                    windUpIndex = Math.max(0, next.getWindUps().indexOf(up));
                    windLeftIndex = Math.max(0, next.getWindLefts().indexOf(left));
                    int t = next.getTemps().indexOf(temp);
                    if (t < 0) {
                        t = next.getTemps().indexOf(DEFAULT_TEMP);
                    }
                    // Temperature carries over by value, then tries "26", then the middle. A mode
                    // with no temperatures ends at index 0, which valueAt turns into no
                    // temperature part.
                    tempIndex = t < 0 ? next.getTemps().size() / 2 : t;
                }
                break;
            case Speed:
                if (keyMode != null && keyMode.isSpeed()) {
                    speedIndex = cycle(speedIndex, keyMode.getSpeeds().size(), isAdd);
                }
                break;
            case WindUp:
                if (keyMode != null && keyMode.isU()) {
                    windUpIndex = cycle(windUpIndex, keyMode.getWindUps().size(), isAdd);
                }
                break;
            case WindLeft:
                if (keyMode != null && keyMode.isL()) {
                    windLeftIndex = cycle(windLeftIndex, keyMode.getWindLefts().size(), isAdd);
                }
                break;
            case Temp:
                if (keyMode != null && keyMode.isTemp()) {
                    // Temperature stops at the ends instead of wrapping: with 15 values, index 14
                    // plus one stays 14.
                    int index = isAdd ? tempIndex + 1 : tempIndex - 1;
                    tempIndex = Math.max(0, Math.min(index, keyMode.getTemps().size() - 1));
                }
                break;
            default:
                break;
        }
        return currentCode();
    }

    /**
     * Wraps both ways: with size 3, index 2 goes to 0 going up and index 0 goes to 2 going down;
     * size 0 gives 0.
     */
    private static int cycle(int index, int size, boolean isAdd) {
        if (size <= 0) {
            return 0;
        }
        int next = isAdd ? index + 1 : index - 1;
        if (next >= size) {
            next = 0;
        } else if (next < 0) {
            next = size - 1;
        }
        return next;
    }

    /** 当前状态的键名 */
    private String currentKey() {
        String mode = currentMode();
        AirV3KeyMode keyMode = currentKeyMode();
        // With no parsed modes the state key is just "on".
        if (mode == null) {
            return AirV3Constants.POWER[1];
        }
        StringBuilder key = new StringBuilder(mode);
        // Parts follow a fixed order, speed, up-down wind, left-right wind and temperature,
        // matching how parseKeys split the names. A mode w with speeds but no other segments
        // yields a name like "w_s2".
        appendPart(key, valueAt(keyMode.getSpeeds(), speedIndex));
        appendPart(key, valueAt(keyMode.getWindUps(), windUpIndex));
        appendPart(key, valueAt(keyMode.getWindLefts(), windLeftIndex));
        appendPart(key, valueAt(keyMode.getTemps(), tempIndex));
        return key.toString();
    }

    private static void appendPart(StringBuilder key, String part) {
        if (part != null) {
            key.append('_').append(part);
        }
    }

    /**
     * Records the name in keyValue even when the table has no code for it.
     */
    private KeyCode currentCode() {
        keyValue = currentKey();
        return srcCode.get(keyValue);
    }

    @Override
    public boolean modeHasTemp() {
        AirV3KeyMode keyMode = currentKeyMode();
        return keyMode != null && keyMode.isTemp();
    }

    @Override
    public KeyCode getAirCode(Mode mode, Speed speed, WindV winv, WindH winh, Temp temp) {
        // Builds a name from explicit values instead of the stored indexes and drops any segment
        // the mode does not support. Returns null for an unsupported mode or for a name that is
        // not in the table.
        if (mode == null) {
            return null;
        }
        AirV3KeyMode keyMode = modes.get(mode.getKey());
        if (keyMode == null) {
            return null;
        }
        StringBuilder key = new StringBuilder(mode.getKey());
        if (keyMode.isSpeed() && speed != null) {
            appendPart(key, speed.getKey());
        }
        if (keyMode.isU() && winv != null) {
            appendPart(key, winv.getKey());
        }
        if (keyMode.isL() && winh != null) {
            appendPart(key, winh.getKey());
        }
        if (keyMode.isTemp() && temp != null) {
            appendPart(key, temp.getKey());
        }
        return srcCode.get(key.toString());
    }

    @Override
    public KeyCode getAirPower(Power posi) {
        // posi.getKey() names the power key, which is looked up directly.
        return posi == null ? null : srcCode.get(posi.getKey());
    }

    @Override
    public String getCurrValue(AirConCatogery catogery) {
        AirV3KeyMode keyMode = currentKeyMode();
        switch (catogery) {
            case Power:
                return off ? AirV3Constants.POWER[0] : AirV3Constants.POWER[1];
            case Mode:
                return currentMode();
            case Speed:
                return keyMode == null ? null : valueAt(keyMode.getSpeeds(), speedIndex);
            case WindUp:
                return keyMode == null ? null : valueAt(keyMode.getWindUps(), windUpIndex);
            case WindLeft:
                return keyMode == null ? null : valueAt(keyMode.getWindLefts(), windLeftIndex);
            case Temp:
                return keyMode == null ? null : valueAt(keyMode.getTemps(), tempIndex);
            default:
                return null;
        }
    }

    @Override
    public AirStatus getCurrStatus() {
        AirStatus status = new AirStatus();
        // Power index is 0 for off and 1 for on, the same encoding setCurrStatus reads from
        // airSwitch.
        status.setPower(new AirKey(off ? 0 : 1, getCurrValue(AirConCatogery.Power)));
        status.setMode(new AirKey(modeIndex, getCurrValue(AirConCatogery.Mode)));
        status.setSpeed(new AirKey(speedIndex, getCurrValue(AirConCatogery.Speed)));
        status.setWindUp(new AirKey(windUpIndex, getCurrValue(AirConCatogery.WindUp)));
        status.setWindLeft(new AirKey(windLeftIndex, getCurrValue(AirConCatogery.WindLeft)));
        status.setTemp(new AirKey(tempIndex, getCurrValue(AirConCatogery.Temp)));
        status.setKeyValue(keyValue);
        return status;
    }

    @Override
    public void setCurrStatus(Air air) {
        // Only power, mode and temperature are restored; speed and wind indexes keep their current
        // values. Both indexes are clamped into range, so a saved mode index of 9 with three modes
        // becomes 2.
        off = air.getAirSwitch() == 0;
        modeIndex = Math.max(0, Math.min(air.getCurrMode(), modeList.size() - 1));
        AirV3KeyMode keyMode = currentKeyMode();
        // With no modes max is 0, so tempIndex becomes 0.
        int max = keyMode == null ? 0 : keyMode.getTemps().size() - 1;
        tempIndex = Math.max(0, Math.min(air.getTemp(), max));
    }

    @Override
    public boolean isOff() {
        return off;
    }

    /**
     * Each mode getter returns null when the remote has no key for that mode.
     */
    public AirV3KeyMode getrMode() {
        return modes.get("r");
    }

    public AirV3KeyMode gethMode() {
        return modes.get("h");
    }

    public AirV3KeyMode getaMode() {
        return modes.get("a");
    }

    public AirV3KeyMode getwMode() {
        return modes.get("w");
    }

    public AirV3KeyMode getdMode() {
        return modes.get("d");
    }
}
