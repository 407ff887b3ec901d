/*
 * Turns a Bundle describing one device and one key press into a gateway command string. It reads
 * the ids, device type, code and bit from the Bundle, then picks a branch. Control type 3 is
 * checked first, then the device type, and the first match wins; a final branch covers all other
 * types. In most branches key 1 and key 2 each select a verb or a numeric value, which is
 * formatted together with the gateway id and the device code. Formatting uses the default locale.
 */
package com.norratra.sdk.util;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * 生成设备控制指令
 */
@SuppressLint("DefaultLocale")
public class CommandFormatter {

    /**
     * Returns null when no branch sets a command, for example an action key other than 1 or 2 in
     * the last two branches. Missing int keys read as 0, and missing strings read as null, which
     * %s formats as the text null.
     */
    public static String buildCommand(Bundle _eleContorlInfo) {
        String xml = null;

        int _ElectricID;
        int _IntGatewayID;
        String _IntelectType;
        String _IntelectCode;
        // Only multilamp2-4, multidimmer2-4 and DoublePanel2/3 put this bit into their command.
        int _IntParameterBit = 0;

        // 取出设备参数
        _ElectricID = _eleContorlInfo.getInt("electricID");
        _IntGatewayID = _eleContorlInfo.getInt("");
        _IntelectType = _eleContorlInfo.getString("electricType");
        _IntelectCode = _eleContorlInfo.getString("");
        _IntParameterBit = _eleContorlInfo.getInt("eleZWavePort");

        // 左键还是右键 actionKeyWord = 1 是左键，actionKeyWord = 2 是右键
        int actionKeyWord = _eleContorlInfo.getInt("actionKeyWord", 1);
        // 控制类型
        int _controlType = _eleContorlInfo.getInt("eleControlType", 0);
        // Control type 3 is checked before the device type, so it overrides every type-specific
        // branch below.
        if (3 == _controlType) {
            int _value = 0;
            // 空调 的 powerkey
            if ("aircond".equals(_IntelectType) || "Remote".equals(_IntelectType)) {
                // actionKeyWord ==1 打开
                if (actionKeyWord == 1) {
                    _value = 0;
                } else if (actionKeyWord == 2) {
                    _value = 1;
                }
                xml = String.format("", _ElectricID, _value, _IntelectCode);
            } else {
                xml = String.format("", _ElectricID, _IntelectCode);
            }
        }
        else if ("multilamp2".equals(_IntelectType) || "multilamp3".equals(_IntelectType) || "multilamp4".equals(_IntelectType)) {
            // Switch state is 255 for key 1 and 0 for key 2. For example, type multilamp3 with
            // gateway 7, bit 2, key 1 and code A1 gives setSwitch?nid=7&bit=2&value=255&devId=A1.
            int _state = 0;
            // actionKeyWord ==1 打开
            if (actionKeyWord == 1) {
                _state = 255;
            } else if (actionKeyWord == 2) {
                _state = 0;
            }
            xml = String.format("setSwitch?nid=%d&bit=%d&value=%d&devId=%s", _IntGatewayID, _IntParameterBit, _state, _IntelectCode);
        } else if ("multidimmer".equals(_IntelectType)) {
            // The single-channel dimmer sends no bit. Key 1 sets lightness 100 and key 2 sets 0.
            int _Lightness = 0;
            // actionKeyWord ==1 打开
            if (actionKeyWord == 1) {
                _Lightness = 100;
            } else if (actionKeyWord == 2) {
                _Lightness = 0;
            }
            xml = String.format("setLightness?nid=%d&value=%d&devId=%s", _IntGatewayID, _Lightness, _IntelectCode);
        } else if ("multidimmer2".equals(_IntelectType) || "multidimmer3".equals(_IntelectType) || "multidimmer4".equals(_IntelectType)) {
            // Uses the same lightness values as above, but these types address one channel through
            // the bit.
            int _Lightness = 0;
            // actionKeyWord ==1 打开
            if (actionKeyWord == 1) {
                _Lightness = 100;
            } else if (actionKeyWord == 2) {
                _Lightness = 0;
            }
            xml = String.format("setBitLightness?nid=%d&bit=%d&value=%d&devId=%s", _IntGatewayID, _IntParameterBit, _Lightness, _IntelectCode);
        } else if ("daikinPPanel".equals(_IntelectType)) {
            String _daikinType = "";
            // actionKeyWord ==1 打开
            if (actionKeyWord == 1) {
                _daikinType = "daikinOpen";
            } else if (actionKeyWord == 2) {
                _daikinType = "daikinClose";
            }
            xml = String.format(_daikinType + "", _IntGatewayID, _IntelectCode);
        }
        // 生物锁和门磁
        else if ("doorlock".equals(_IntelectType) || "autodoor".equals(_IntelectType)) {
            xml = String.format("", _IntGatewayID, _IntelectCode);
        }
        else if ("alarm".equals(_IntelectType) || "".equals(_IntelectType)) {
            String _smokeAlarmType = "";
            // actionKeyWord ==1 打开
            if (actionKeyWord == 1) {
                _smokeAlarmType = "alarmOpen";
            } else if (actionKeyWord == 2) {
                _smokeAlarmType = "alarmClose";
            }
            xml = String.format(_smokeAlarmType + "", _IntGatewayID, _IntelectCode);
        } else if ("DoublePanel".equals(_IntelectType) || "DoublePanel2".equals(_IntelectType) || "DoublePanel3".equals(_IntelectType)) {
            // The plain DoublePanel sends bit -1, while DoublePanel2 and DoublePanel3 send the bit
            // from the Bundle.
            int bit = -1;
            if ("DoublePanel2".equals(_IntelectType) || "DoublePanel3".equals(_IntelectType)) {
                bit = _IntParameterBit;
            }
            int _state = 0;
            // actionKeyWord ==1 打开
            if (actionKeyWord == 1) {
                _state = 255;
            } else if (actionKeyWord == 2) {
                _state = 0;
            }
            // For example, DoublePanel with key 2, gateway 5 and code B gives
            // SetDCP?nid=5&bit=-1&value=0&devId=B.
            xml = String.format("SetDCP?nid=%d&bit=%d&value=%d&devId=%s", _IntGatewayID, bit, _state, _IntelectCode);
        }
        // 标准开关面板
        else if ("standardswitchpanel".equals(_IntelectType)) {
            String _eleControlType = "";
            // actionKeyWord ==1 打开
            if (actionKeyWord == 1) {
                _eleControlType = "basicOn";
            } else if (actionKeyWord == 2) {
                _eleControlType = "basicOff";
            }
            xml = String.format(_eleControlType + "", _IntGatewayID, _IntelectCode);
        }

        // 水阀
        else if ("watervalve".equals(_IntelectType)) {
            String _eleControlType = "";
            // actionKeyWord ==1 打开
            if (actionKeyWord == 1) {
                _eleControlType = "switchOn";
            } else if (actionKeyWord == 2) {
                _eleControlType = "switchOff";
            }
            xml = String.format(_eleControlType + "", _IntGatewayID, _IntelectCode);
        }

        else if ("DoubleControlDimmer1".equals(_IntelectType)) {
            int _Lightness = 0;
            // actionKeyWord ==1 打开
            if (actionKeyWord == 1) {
                _Lightness = 100;
            } else if (actionKeyWord == 2) {
                _Lightness = 0;
            }
            xml = String.format("", _IntGatewayID, _Lightness, _IntelectCode);
        }

        else if ("curtain".equals(_IntelectType) || "cagelifter".equals(_IntelectType) || "weakelemachine".equals(_IntelectType)) {
            // These types also accept key 3, which sends the stop verb.
            String controlType = "";
            if (actionKeyWord == 1) {
                // 开启
                controlType = "setOn";
            } else if (actionKeyWord == 2) {
                // 关闭
                controlType = "setOff";
            } else if (actionKeyWord == 3) {
                // 停止
                controlType = "setStopRun";
            }
            xml = String.format(controlType + "", _IntGatewayID, _IntelectCode);
        }
        // 升降米、卷帘门、隐藏门
        else if ("".equals(_IntelectType) || "rollershutter".equals(_IntelectType) || "eleTurndoor".equals(_IntelectType)
                || "hanger".equals(_IntelectType) || "strongelemachine".equals(_IntelectType)) {
            // Here key 2 gives position 100 and key 1 gives 0. Any other key keeps 0.
            int controlType = 0;
            // 关闭
            if (actionKeyWord == 2) {
                controlType = 100;
            } else if (actionKeyWord == 1) {
                // 开启
                controlType = 0;
            }
            xml = String.format("setPosition?nid=%d&value=%d&devId=%s", _IntGatewayID, controlType, _IntelectCode);
        } else if ("autowindow".equals(_IntelectType)) {
            // The window maps the keys the other way round: key 1 gives position 100 and key 2
            // gives 0.
            int controlType = 0;
            if (actionKeyWord == 1) {
                controlType = 100;
            } else if (actionKeyWord == 2) {
                controlType = 0;
            }
            xml = String.format("setPosition?nid=%d&value=%d&devId=%s", _IntGatewayID, controlType, _IntelectCode);
        }
        // 音响
        else if ("SolaVoicerReceiver".equals(_IntelectType)) {
            // Key 1 sends volume value 1 and key 2 sends 15. Any other key sends 0.
            int controlType = 0;
            if (actionKeyWord == 2) {
                controlType = 15;
            } else if (actionKeyWord == 1) {
                controlType = 1;
            }
            xml = String.format("setSoundVolume?nid=%d&sv=%d&devId=%s", _IntGatewayID, controlType, _IntelectCode);
        } else if ("VRVAircond".equals(_IntelectType)) {
            // Starts at 1, so every key except 2 sends power value 1. Like the control type 3
            // branch, this one addresses the device by electricID rather than by the gateway id.
            int controlType = 1;
            if (actionKeyWord == 1) {
                controlType = 1;
            } else if (actionKeyWord == 2) {
                controlType = 0;
            }
            // 开启or关闭
            xml = String.format("VRVairPower?eid=%d&Onoff=%d&devId=%s", _ElectricID, controlType, _IntelectCode);
        }
        else if ("".equals(_IntelectType) || "".equals(_IntelectType) || "".equals(_IntelectType)) {
            // 润光联动开启
            if (actionKeyWord == 1) {
                xml = String.format("conjoinedOpen?nid=%d&devId=%s", _IntGatewayID, _IntelectCode);
            } else if (actionKeyWord == 2) {
                xml = String.format("conjoinedClose?nid=%d&devId=%s", _IntGatewayID, _IntelectCode);
            }
        } else {
            // Fallback for every other type. Key 2 sends setOff, and any key other than 1 or 2
            // leaves the result null.
            if (actionKeyWord == 1) {
                xml = String.format("", _IntGatewayID, _IntelectCode);
            } else if (actionKeyWord == 2) {
                xml = String.format("setOff?nid=%d&devId=%s", _IntGatewayID, _IntelectCode);
            }
        }
        return xml;
    }

}
