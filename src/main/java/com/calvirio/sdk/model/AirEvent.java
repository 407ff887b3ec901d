/*
 * AirV3Command is the implementation shown: the next and forward methods step one category up or
 * down and return the code for the new state, while getCurrStatus and setCurrStatus read out and
 * restore that state.
 */
package com.calvirio.sdk.model;

import com.calvirio.sdk.model.kyenum.Mode;
import com.calvirio.sdk.model.kyenum.Power;
import com.calvirio.sdk.model.kyenum.Speed;
import com.calvirio.sdk.model.kyenum.Temp;
import com.calvirio.sdk.model.kyenum.WindH;
import com.calvirio.sdk.model.kyenum.WindV;

/**
 * 模拟空调遥控器：按类别切换状态并取出对应的红外码
 */
public interface AirEvent {
    KeyCode getNextValueByCatogery(AirConCatogery catogery);

    KeyCode getForwardValueByCatogery(AirConCatogery catogery);

    boolean modeHasTemp();

    KeyCode getAirCode(Mode mode, Speed speed, WindV winv, WindH winh, Temp temp);

    KeyCode getAirPower(Power posi);

    String getCurrValue(AirConCatogery catogery);

    AirStatus getCurrStatus();

    void setCurrStatus(Air air);

    boolean isOff();
}
