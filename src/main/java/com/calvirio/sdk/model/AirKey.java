/*
 * Pairs a segment's index with its key name and maps names to Chinese display labels through a
 * fixed table built once in the static block. Equality and hashing use both index and name, so
 * keys with the same name at different indexes are unequal.
 */
package com.calvirio.sdk.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 空调某一段的当前值：在按键列表中的下标与标准键名（如 "r"、"s1"、"u0"、"26"）
 */
public class AirKey implements Serializable {
    /**
     * Shared by all instances and only read after the static block fills it.
     */
    private static final Map<String, String> CH_NAMES = new HashMap<String, String>();

    static {
        CH_NAMES.put("off", "关");
        CH_NAMES.put("on", "开");
        CH_NAMES.put("r", "制冷");
        CH_NAMES.put("h", "制热");
        CH_NAMES.put("a", "自动");
        CH_NAMES.put("d", "抽湿");
        CH_NAMES.put("w", "送风");
        CH_NAMES.put("s0", "自动");
        CH_NAMES.put("s1", "1档");
        CH_NAMES.put("s2", "2档");
        CH_NAMES.put("s3", "3档");
        CH_NAMES.put("u0", "上下扫风关");
        CH_NAMES.put("u1", "上下扫风开");
        CH_NAMES.put("l0", "左右扫风关");
        CH_NAMES.put("l1", "左右扫风开");
        CH_NAMES.put("p0", "睡眠");
    }

    private final int index;
    private final String name;

    public AirKey(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    /** 标准键名 */
    public String getName() {
        return name;
    }

    /** 中文名称，即 AirCondActivity 比对的名称；温度为度数 "26"，屏幕自己加上 ℃ */
    public String getChName() {
        // A null name gives "", and a name missing from the table, such as a temperature "26" or a
        // speed "s4", is returned as it is.
        if (name == null) {
            return "";
        }
        String ch = CH_NAMES.get(name);
        if (ch != null) {
            return ch;
        }
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AirKey)) {
            return false;
        }
        AirKey other = (AirKey) o;
        return index == other.index && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: for example index 1 with a null name hashes to 31.
        return 31 * index + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "AirKey [index=" + index + ", name=" + name + "]";
    }
}
