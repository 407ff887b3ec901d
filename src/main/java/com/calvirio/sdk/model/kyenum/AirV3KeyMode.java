/*
 * Describes what an air conditioner remote supports in one mode as four lists of allowed values,
 * where an empty list means that function cannot be adjusted.
 */
package com.calvirio.sdk.model.kyenum;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调某一模式下遥控器支持的功能：风速、上下扫风、左右扫风、温度各自可选的值
 */
public class AirV3KeyMode implements java.io.Serializable {
    /**
     * The lists are final and the getters return them directly, so callers fill them in place.
     */
    private final List<String> speeds = new ArrayList<String>();
    private final List<String> windUps = new ArrayList<String>();
    private final List<String> windLefts = new ArrayList<String>();
    private final List<String> temps = new ArrayList<String>();

    public List<String> getSpeeds() {
        return speeds;
    }

    public List<String> getWindUps() {
        return windUps;
    }

    public List<String> getWindLefts() {
        return windLefts;
    }

    public List<String> getTemps() {
        return temps;
    }

    /** 可调风速 */
    public boolean isSpeed() {
        // For example, if speeds holds s1 and s2, isSpeed is true, and if the list is empty it is
        // false, and the other three checks work the same way.
        return !speeds.isEmpty();
    }

    /** 可调上下扫风 */
    public boolean isU() {
        return !windUps.isEmpty();
    }

    /** 可调左右扫风 */
    public boolean isL() {
        return !windLefts.isEmpty();
    }

    /** 可调温度 */
    public boolean isTemp() {
        return !temps.isEmpty();
    }
}
