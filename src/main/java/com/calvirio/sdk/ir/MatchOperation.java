/*
 * Operations of a remote-matching session. The five mode getters return one air conditioner mode's
 * key set each (AirV3KeyMode), as the same-named getters of AirV3Command do.
 */
package com.calvirio.sdk.ir;

import com.calvirio.sdk.model.AirConCatogery;
import com.calvirio.sdk.model.kyenum.AirV3KeyMode;

/**
 * 遥控器匹配：逐个测试、全键匹配、下载遥控器
 */
public interface MatchOperation {
    void start();

    void test();

    void test(String key);

    void test(AirConCatogery con, boolean isNext);

    boolean next();

    boolean startAllKeyMatch();

    void reset();

    void reset(int step);

    boolean isOff();

    AirV3KeyMode getrMode();

    AirV3KeyMode gethMode();

    AirV3KeyMode getaMode();

    AirV3KeyMode getwMode();

    AirV3KeyMode getdMode();

    void downloadCtrl();
}
