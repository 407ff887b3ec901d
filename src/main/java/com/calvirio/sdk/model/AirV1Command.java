/*
 * Tracks a simulated remote's position in three key lists (power, mode and temperature) and turns
 * that position into a KeyCode looked up in the map given to the constructor. The lists are filled
 * lazily from the AirV1Constants arrays by initKeys, which the stepping calls and getCurrValue run
 * first. A forward or backward step moves one of three index fields through getNextIndex.
 * getTempTemplate then joins the current mode and temperature names into a lookup key and records
 * that key in keyValue. getAirCode and getAirPower ignore the stored position and look codes up
 * directly from the given enums, while getCurrStatus and setCurrStatus read and overwrite the
 * three indexes.
 */
package com.calvirio.sdk.model;

import com.calvirio.sdk.model.kyenum.Mode;
import com.calvirio.sdk.model.kyenum.Power;
import com.calvirio.sdk.model.kyenum.Speed;
import com.calvirio.sdk.model.kyenum.Temp;
import com.calvirio.sdk.model.kyenum.WindH;
import com.calvirio.sdk.model.kyenum.WindV;
import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AirV1Command implements AirEvent, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each list holds key names in step order, and each index field below points into its matching
     * list; getTempTemplate reads the lists through those indexes.
     */
    private List<String> keyPower = new ArrayList<String>(); // 电源段

    private List<String> keyTemp = new ArrayList<String>(); // 温度段

    private List<String> keyMode = new ArrayList<String>(); // 模式段

    // 存放遥控器中权限code 的key 的值
    private Set<String> keyRealPower = new HashSet<String>();
    private Set<String> keyRealMode = new HashSet<String>();
    private Set<String> keyRealTemp = new HashSet<String>();

    /**
     * All three indexes start at 0, so the first forward Power step lands on 1 and the first
     * backward Power step wraps to the last entry.
     */
    private int indexPower = 0;  // 初始化后的key的概念:初始值指向前一个key的状态使得第一次调用返回开启或者开始状态

    private int indexTemp = 0;

    private int indexMode = 0;

    // 标准遥控器实体加速存储空间
    private HashMap<String, KeyCode> srcCode;

    /**
     * Holds the most recent lookup result; getTempTemplate overwrites it on each Power, Mode or
     * Temp request and returns it.
     */
    private KeyCode template = null;

    /**
     * Name of the last key looked up, which getCurrStatus copies into AirStatus; it stays empty
     * until the first step.
     */
    private String keyValue = "";

    public AirV1Command(HashMap<String, KeyCode> code) {
        // The map reference is kept as given, so later changes to that map show up in lookups.
        this.srcCode = code;
    }

    private void initKeys() {
        // The power list serves as the set-up flag: once it is filled, all three lists are left as
        // they are.
        if (Utility.isEmpty(keyPower)) {
            initKeySet();
            initKey(keyPower, AirV1Constants.POWER,
                    getCatogerySize(AirConCatogery.Power));
            initKey(keyMode, AirV1Constants.MODE,
                    getCatogerySize(AirConCatogery.Mode));
            initKey(keyTemp, AirV1Constants.TEMP,
                    getCatogerySize(AirConCatogery.Temp));
        }
    }

    /**
     * 初始化key 功能码
     *
     * @param list
     *            初始化的key的list容器
     * @param key
     *            key的属性数组
     * @param index
     *            key在key中的索引范围
     */
    private void initKey(List<String> list, String[] key, int index) {
        // index is a count, not a position: getCatogerySize passes the whole array length, so
        // every constant is copied in order.
        for (int i = 0; i < index; i++) {
            list.add(key[i]);
        }
    }

    @Override
    public KeyCode getNextValueByCatogery(AirConCatogery catogery) {
        // Setup must come before stepping, because getNextIndex reads the list sizes.
        initKeys();
        switch (catogery) {
            case Power:
                // getNextIndex writes the new position into the index field itself, so its return
                // value is not needed here.
                getNextIndex(catogery, indexPower, keyPower, true);
                break;
            case Mode:
                getNextIndex(catogery, indexMode, keyMode, true);
                break;
            case Temp:
                getNextIndex(catogery, indexTemp, keyTemp, true);
                break;
            default:
                break;
        }
        // Even for Power, the code returned may come from the combined mode and temperature
        // lookup; see getTempTemplate.
        return getTempTemplate(catogery);
    }

    /**
     * 判断当前状态下模拟实体 遥控器状态,获取当前模式
     */
    @Override
    public boolean modeHasTemp() {
        // True only for the first two mode entries. These match the modes whose lookup key in
        // getTempTemplate carries a temperature part, while MODE[2] to MODE[4] get none.
        return AirV1Constants.MODE[1].equals(getCurrValue(AirConCatogery.Mode))
                || AirV1Constants.MODE[0].equals(getCurrValue(AirConCatogery.Mode));
    }

    /**
     * Works like getNextValueByCatogery but steps backward: Power and Mode wrap from 0 to the last
     * entry, while Temp stays at 0.
     */
    @Override
    public KeyCode getForwardValueByCatogery(AirConCatogery catogery) {
        initKeys();
        switch (catogery) {
            case Power:
                getNextIndex(catogery, indexPower, keyPower, false);
                break;
            case Mode:
                getNextIndex(catogery, indexMode, keyMode, false);
                break;
            case Temp:
                getNextIndex(catogery, indexTemp, keyTemp, false);
                break;
            default:
                break;
        }
        return getTempTemplate(catogery);
    }

    /**
     * Builds the code for the current position. For Power the switch falls through into the
     * Mode/Temp branch unless power sits at index 0.
     */
    private KeyCode getTempTemplate(AirConCatogery catogery) {

        String keycode = null;
        // 标准温度 =模式Key+温度Key
        switch (catogery) {
            case Power:
                keyValue = keyPower.get(indexPower);
                Logger.d("keyValue:", "" + keyValue);
                template = srcCode.get(keyPower.get(indexPower));
                // Index 0 is the first POWER entry, the same one isOff checks, so the plain power
                // code is returned with no mode lookup.
                if (indexPower == 0) {
                    // indexPower=0时直接返回电源码
                    return template;
                }
            // Reached directly for Mode and Temp, or by fall-through from Power at a non-zero
            // index, so stepping power to a non-zero index sends the combined mode and temperature
            // code instead of the plain power code.
            case Mode:
            case Temp:
                // Example: if the mode entry were r and the temperature entry 25, the key would be
                // ar25; for MODE[2], MODE[3] or MODE[4] the key is just a plus the mode entry.
                keycode = keyMode.get(indexMode);
                // 链接模式与温度的标准名称,部分模式不带温度段
                keycode = "a" + keycode
                        + ((AirV1Constants.MODE[2].equals(keycode)
                        || AirV1Constants.MODE[3].equals(keycode)
                        || AirV1Constants.MODE[4].equals(keycode)) ? "" : keyTemp
                        .get(indexTemp));
                template = srcCode.get(keycode);
                keyValue = keycode;
                Logger.d("keyValue:", keyValue);
                // When no code is found for the combined key, only a Power request falls back to
                // the plain power code; Mode and Temp requests return what the lookup gave.
                if (Utility.isEmpty(template)) {
                    switch (catogery) {
                        case Power:
                            template = srcCode.get(keyPower.get(indexPower));
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }

        return template;
    }

    /**
     * Moves one index by one step and stores it in the matching field: Power and Mode wrap around,
     * Temp clamps at both ends. Example with 3 entries: Power at 2 stepping forward gives 3, which
     * wraps to 0, while Temp at 2 stays at 2. Stepping back from 0 gives -1, which becomes 2 for
     * Power and 0 for Temp.
     */
    private int getNextIndex(AirConCatogery catogery, int currIndex,
                             List<String> keys, boolean isAdd) {
        // 计算下一个位置
        int index = isAdd ? currIndex + 1 : currIndex - 1;
        int size = keys.size();
        // 将循环变向固定位置
        if (size == 0) {
            // With no entries, no field is changed and only -1 is returned.
            index = -1;
        } else {
            index = (index > size - 1) ? (AirConCatogery.Temp == catogery ? size - 1
                    : 0) : index;
            index = (index < 0) ? (AirConCatogery.Temp == catogery ? 0
                    : size - 1) : index;

            // 赋值给类属性
            switch (catogery) {
                case Power:
                    indexPower = index;
                    break;
                case Mode:
                    // A mode change also overwrites the temperature index: mode index 1 sets it to
                    // 6, mode index 0 sets it to 10, and any other mode sets it to 0. A previous
                    // temperature is therefore never kept across a mode change.
                    indexMode = index;
                    // 模式改变,温度重置
                    if (indexMode == 1)
                        indexTemp = 6;
                    else if (indexMode == 0)
                        indexTemp = 10;
                    else
                        indexTemp = 0;
                    break;
                case Temp:
                    indexTemp = index;
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    /**
     * Maps the enums straight to a key name without touching the stored indexes; the speed and
     * both wind arguments play no part in the key.
     */
    @Override
    public KeyCode getAirCode(Mode mode, Speed speed, WindV winv,
                              WindH winh, Temp temp) {

        KeyCode ecode;

        // A missing mode or temperature gives null, even for modes whose key has no temperature
        // part.
        if (mode == null || temp == null) {
            ecode = null;
        } else {
            String key = "";
            String value = temp.getKey();
            // HOT and COOL append the temperature's key name after ah or ar, while AUTO, WIND and
            // DEHUMIDIFIER use fixed keys with no temperature part.
            switch (mode) {
                case HOT:
                    key = "ah" + value;
                    break;
                case COOL:
                    key = "ar" + value;
                    break;
                case AUTO:
                    key = "aa";
                    break;
                case WIND:
                    key = "aw";
                    break;
                case DEHUMIDIFIER:
                    key = "ad";
                    break;
                default:
                    break;
            }
            Logger.q("tempppp", key);
            ecode = srcCode.get(key);
        }

        return ecode;
    }

    @Override
    public KeyCode getAirPower(Power posi) {
        // The Power enum's own key name is the lookup key, and a null argument gives null.
        return posi == null ? null : srcCode.get(posi.getKey());
    }

    @Override
    public String getCurrValue(AirConCatogery catogery) {
        // The lists are filled here too, so reads give list entries even before any step.
        initKeys();

        String value = null;

        switch (catogery) {
            case Power:
                value = getCurrIndexKey(indexPower, keyPower);
                break;
            case Mode:
                value = getCurrIndexKey(indexMode, keyMode);
                break;
            case Temp:
                value = getCurrIndexKey(indexTemp, keyTemp);
                break;
            default:
                break;
        }

        return value;
    }

    // 取索引对应的key,列表为空时返回"无"
    private String getCurrIndexKey(int index, List<String> keys) {
        return Utility.isEmpty(keys) ? "无" : keys.get(index);
    }

    /**
     * @param catogery
     *            传入键类型
     * @return 对应功能键数量
     */
    public int getCatogerySize(AirConCatogery catogery) {
        // Counts come from the lengths of the constant arrays, not from the codes actually present
        // in the map; any other category gives 0.
        int value = 0;
        switch (catogery) {
            case Power:
                value = getCatogerySize(AirV1Constants.POWER);
                break;
            case Mode:
                value = getCatogerySize(AirV1Constants.MODE);
                break;
            case Temp:
                value = getCatogerySize(AirV1Constants.TEMP);
                break;
            default:
                break;
        }
        return value;
    }

    private int getCatogerySize(String[] args) {
        return args.length;
    }

    @Override
    public AirStatus getCurrStatus() {
        // Only power, mode and temperature are filled in, each as its index paired with its key
        // name, plus the last key value; speed, both swing fields and sleep stay null.
        AirStatus status = new AirStatus();
        status.setPower(new AirKey(indexPower,
                getCurrValue(AirConCatogery.Power)));
        status.setMode(new AirKey(indexMode, getCurrValue(AirConCatogery.Mode)));
        status.setTemp(new AirKey(indexTemp, getCurrValue(AirConCatogery.Temp)));
        status.setKeyValue(keyValue);
        return status;
    }

    @Override
    public void setCurrStatus(Air air) {
        // The Air values are taken as raw list positions, and later reads pass them to keys.get,
        // so they must lie within the list sizes.
        this.indexPower = air.getAirSwitch();
        this.indexMode = air.getCurrMode();
        this.indexTemp = air.getTemp();
    }

    /**
     * 初始化取值范围
     */
    private void initKeySet() {
        // The power names are fixed as off and on, and every other map key is split by character
        // position into a mode part and a temperature part.
        if (!Utility.isEmpty(srcCode)) {
            keyRealPower.add("off");
            keyRealPower.add("on");

            // The plain and _r power keys are left out of the split.
            for (String key : srcCode.keySet()) {
                if (key.equals("on") || key.equals("off") || key.equals("on_r")
                        || key.equals("off_r")) {
                    continue;
                } else {
                    // 获取模式值
                    if (!Utility.isEmpty(key))
                        keyRealMode.add(key.substring(1, 2));
                    // 获取温度段
                    if (!Utility.isEmpty(key)) {
                        // Example: the key ar25 puts r into the mode set and 25 into the
                        // temperature set.
                        keyRealTemp.add(key.substring(2));
                    }

                }
            }
        }
    }

    @Override
    public boolean isOff() {
        // Off means the power index points at the first POWER entry, which is where a fresh
        // instance starts.
        return AirV1Constants.POWER[0].equals(getCurrValue(AirConCatogery.Power));
    }

}
