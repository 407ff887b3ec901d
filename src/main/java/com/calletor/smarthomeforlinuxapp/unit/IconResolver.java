/*
 * Maps string identifiers from device data to Android drawable resource ids, so a view can show an
 * icon for a device model, a remote-control key, an icon file name, a 315 sensor type or a room
 * type. Each public static method is an independent lookup. It starts from a fallback drawable,
 * compares its input against literal strings or key numbers in a fixed order, and returns the
 * R.drawable id chosen. The class holds no state, so the methods can be called in any order and in
 * any combination. Only getIconByFileName routes its comparisons through isSameString and so
 * accepts null; the other string lookups call equals or switch on the argument directly.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Has only static lookup methods and no fields, so every call depends on its arguments alone and
 * returns the same id for the same input.
 */
public class IconResolver {

    /**
     * Null-tolerant equality test used by getIconByFileName: it returns false when either argument
     * is null and otherwise the result of String.equals, so matching is exact and case-sensitive.
     * For example, isSameString(null, "tv.png") is false and isSameString("tv.png", "TV.png") is
     * false. The return type is the boxed Boolean, but the value is always true or false and never
     * null, so callers can unbox it in an if without a null check.
     */
    public static Boolean isSameString(String str1, String str2) {
        // Both null checks run before equals because && short-circuits, so a null str1 never
        // reaches str1.equals; the ternary only turns the condition into the boxed result.
        return str1 != null && str2 != null && str1.equals(str2) ? true : false;
    }

    /**
     * Returns the drawable for a device model name by testing common_model against an if/else
     * chain of literal names in order, and the first branch that matches wins. common_model must
     * not be null, because the first test calls common_model.equals and a null argument throws
     * NullPointerException. Matching is case-sensitive, so "Alarm" falls through to the final else
     * and gets prompt_no_icon, while "alarm" gets prompt_alarm.
     */
    public static int getDeviceIcon(String common_model) {
        // This starting value is never returned: the chain ends in an unconditional else, so every
        // path assigns iconId again before the return.
        int iconId = R.drawable.prompt_slltc;
        if (common_model.equals("BloodBPM")) {
            iconId = R.drawable.addele_xueya;
        } else if (common_model.equals("JBF")) {
            iconId = R.drawable.addele_tizhi;
        } else if (common_model.equals("ElectronicWeight")) {
            iconId = R.drawable.addele_tizhong;
        } else if (common_model.equals("inductioncooker")) {
            iconId = R.drawable.promp_inductioncooker;//电磁炉
        } else if (common_model.equals("autodoor")) {
            iconId = R.drawable.prompt_autodoor;//电动门
        } else if (common_model.equals("autowindow")) {
            iconId = R.drawable.prompt_autowindow;//推窗机
        } else if (common_model.equals("dcabinet")) {
            iconId = R.drawable.prompt_dcabinet;//消毒柜
        } else if (common_model.equals("smartLock") || common_model.equals("doorlock")) {
            iconId = R.drawable.prompt_doorlock;//智能门锁
        } else if (common_model.equals("e-cooker")) {
            iconId = R.drawable.prompt_e_cooker;//电饭煲
        } else if (common_model.equals("waterheater")) {
            iconId = R.drawable.prompt_heater;//热水器
        } else if (common_model.equals("microwaveoven")) {
            iconId = R.drawable.prompt_microwaveoven;//微波炉
        } else if (common_model.equals("rangehood")) {
            iconId = R.drawable.prompt_rangehood;//抽油烟机
        } else if (common_model.equals("JTB300505")) {
            iconId = R.drawable.prompt_vrv_controler;//J1控制器
        } else if (common_model.equals("daikinPPanel")) {
            iconId = R.drawable.prompt_vrv;//空调
        } else if (common_model.equals("JTB100806")) {
            iconId = R.drawable.prompt_jtb100806;//背板
        } else if (common_model.equals("alarm")) {
            iconId = R.drawable.prompt_alarm;//报警器
        } else if (common_model.equals("standardswitchpanel")) {
            iconId = R.drawable.prompt_standardswitchpanel;//有线面板
        } else if (common_model.equals("SLLTC-201F") || common_model.equals("SLLTC-301F") || common_model.equals("SLLTC-401F")) {
            iconId = R.drawable.prompt_slltc;//无线面板
        } else if (common_model.equals("watervalve")) {
            iconId = R.drawable.prompt_watervalve;//水阀
        } else if (common_model.equals("sightpanel") || common_model.equals("sightpanel2") || common_model.equals("sightpanel3") || common_model.equals("sightpanel4")) {
            iconId = R.drawable.prompt_sightpanel;//可视面板
        } else if (common_model.equals("multidimmer") || common_model.equals("multidimmer2") || common_model.equals("multidimmer3")
                || common_model.equals("multidimmer4") || common_model.equals("DoubleControlDimmer1")) {
            // The multidimmer family plus "DoubleControlDimmer1" resolve to prompt_multidimmer;
            // for example, "multidimmer3" fails every earlier test and stops at this branch.
            iconId = R.drawable.prompt_multidimmer;//多回路灯调光
        } else if (common_model.equals("multilamp") || common_model.equals("multilamp2") || common_model.equals("multilamp3") || common_model.equals("multilamp4")
                || common_model.equals("DoublePanel") || common_model.equals("DoublePanel2") || common_model.equals("DoublePanel3") || common_model.equals("TriplePanel3")) {
            // Lamp models and the multi-gang panel models, including "TriplePanel3", all resolve
            // to the single prompt_light drawable, so changing that resource changes all of them
            // at once.
            iconId = R.drawable.prompt_light;//灯光
        } else if (common_model.equals("curtain") || common_model.equals("curtain2g") || common_model.equals("rollershutter")
                || common_model.equals("eleTurndoor") || common_model.equals("cagelifter") || common_model.equals("rollershutterWXC")) {
            // Six model names share prompt_curtain: the two curtain names, both roller shutter
            // names, "eleTurndoor" and "cagelifter".
            iconId = R.drawable.prompt_curtain;//窗帘
        } else if (common_model.equals("ZWsmokeDetectors")) {
            iconId = R.drawable.prompt_zw_smokedetectors;//烟雾
        } else if (common_model.equals("ZWinfraredSensors")) {
            iconId = R.drawable.prompt_zw_infraredsensors;//红外
        } else if (common_model.equals("ZWflameSensor")) {
            iconId = R.drawable.prompt_zw_flamesensor;//火焰
        } else if (common_model.equals("Waterdetector")) {
            iconId = R.drawable.prompt_zw_waterdetector;//水浸
        }  else if (common_model.equals("JTB100310")) {
            // The two SOS models map to different drawables: "JTB100310" gets prompt_zw_sos and
            // "SLSSZ010F" in the next branch gets prompt_sos2.
            iconId = R.drawable.prompt_zw_sos;//SOS
        }else if (common_model.equals("SLSSZ010F")) {
            iconId = R.drawable.prompt_sos2;//SOS
        }else if (common_model.equals("airdetector")) {
            iconId = R.drawable.prompt_zw_airdetector;//空气质量监测
        }
        else if (common_model.equals("ZWdoormagnetic")) {
            iconId = R.drawable.prompt_zw_doormagnetic;//门磁
        }else if (common_model.equals("WirelessDoor")) {
            iconId = R.drawable.prompt_zw_wirelessdoor;//无线接口
        }
        else if (common_model.equals("zwave315")) {
            // "zwave315" gets prompt_315 here, while getIconByFileName maps "zwave315.png" to
            // a315_zwave315, so the two lookups return different drawables for the same device
            // name.
            iconId = R.drawable.prompt_315;//315
        } else if (common_model.equals("ircontroller")) {
            iconId = R.drawable.prompt_ir;//ir
        } else if (common_model.equals("switchSocket")) {
            iconId = R.drawable.prompt_switchsocket;//开关插座
        } else if (common_model.equals("FT145k19")) {
            // Unlike the other branches, "FT145k19" returns an img_guid_ drawable rather than a
            // prompt_ one.
            iconId = R.drawable.img_guid_ft145k19;
        }
        else if (common_model.equals("SLMWA-S002F") || common_model.equals("SLMWA-W001F")) {
            // The two SLMWA models share prompt_slwzn here; getIconByFileName maps the same names
            // with a .png suffix to ic_slwzn instead.
            iconId = R.drawable.prompt_slwzn;//无线中央
        }
        else if (common_model.equals("86TypeSocket")) {
            iconId = R.drawable.prompt_socket86;//86型插座
        }
        else if (common_model.equals("Meter")) {
            iconId = R.drawable.prompt_meter;//仪表
        }
        else {
            // Any model not matched above gets prompt_no_icon, so an unlisted name never produces
            // the prompt_slltc starting value.
            iconId = R.drawable.prompt_no_icon;
        }
        return iconId;
    }

    /**
     * Returns the drawable for one key of a remote, chosen by key index, by isOpenIco and by
     * remoteType, which the branches compare with "dvd", "tv" and "projector". Each case holds a
     * pair of drawables: the isOpenIco branch and the else branch test the same types, and the
     * else branch usually returns the drawable whose name ends in off. The same index can mean a
     * different drawable per type; for example, key 2 gives delievron for dvd, dvd_mouse for tv
     * and projector_loactionon for projector.
     */
    public static int getRemoteKeyIcon(int keyId, boolean isOpenIco, String remoteType) {
        // Fallback returned when keyId is outside 0 to 32, when remoteType is none of the three
        // tested strings, or when a case has no branch for that type. For example, keyId 31 with
        // "dvd" returns dvd_playon because case 31 tests only "tv".
        int iconId = R.drawable.dvd_playon;
        // Every case from 0 to 32 calls remoteType.equals, so a null remoteType throws
        // NullPointerException there; only the default case leaves remoteType unread.
        switch (keyId) {
            // Key 0, key 1 and keys 3 through 9 use one pair of drawables for dvd, tv and
            // projector alike.
            case 0:
                // 电源
                if (isOpenIco) {
                    // Both branches repeat the same three-way type test, so a remoteType other
                    // than these three strings leaves dvd_playon in place for either value of
                    // isOpenIco.
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.poweron;
                    }
                } else {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.poweroff;
                    }
                }
                // Every case ends in break, so no key falls through into the next case's
                // drawables.
                break;
            case 1:
                if (isOpenIco) {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.mute_on;//静音
                    }
                } else {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.mute_off;//静音
                    }
                }
                break;
            // Key 2 is the first key whose drawable depends on remoteType: each of the three types
            // gets its own pair, and the isOpenIco and else branches must be kept in step when a
            // type is added.
            case 2:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.delievron;//关闭键
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.dvd_mouse;//鼠标
                    } else if (remoteType.equals("projector")) {
                        iconId = R.drawable.projector_loactionon;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.deliver;//关闭键
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.dvd_mouseoff;//鼠标
                    } else if (remoteType.equals("projector")) {
                        iconId = R.drawable.projector_loactionoff;
                    }
                }
                break;
            case 3:
                if (isOpenIco) {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.menu;//菜单
                    }
                } else {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.menuoff;//菜单
                    }
                }
                break;
            case 4:
                if (isOpenIco) {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_toparrow;//向上
                    }
                } else {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_toparrowoff;//向上
                    }
                }
                break;
            case 5:
                if (isOpenIco) {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_leftarrow;//向左
                    }
                } else {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_leftarrowoff;//向左
                    }
                }
                break;
            case 6:
                if (isOpenIco) {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_bottoparrow;//向下
                    }
                } else {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_bottoparrowoff;//向下
                    }
                }
                break;
            case 7:
                if (isOpenIco) {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_rightarrow;//向右
                    }
                } else {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_rightarrowoff;//向右
                    }
                }
                break;
            case 8:
                if (isOpenIco) {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_okon;//确定
                    }
                } else {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_okonoff;//确定
                    }
                }
                break;
            case 9:
                if (isOpenIco) {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_back;//back
                    }
                } else {
                    if (remoteType.equals("dvd") || remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.dvd_backoff;//back
                    }
                }
                break;
            // Volume keys 10 and 11 give dvd its own drawables while tv and projector share the
            // tv_ pair; for example, keyId 10 with isOpenIco true and remoteType "projector"
            // returns tv_addon.
            case 10:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_sound_addon;//音量+
                    } else if (remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.tv_addon;//音量+
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_sound_addoff;//音量+
                    } else if (remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.tv_addoff;//音量+
                    }
                }
                break;
            case 11:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_sound_minuson;//音量-
                    } else if (remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.tv_minuson;//音量-
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_sound_minusoff;//音量-
                    } else if (remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.tv_minusonoff;//音量-
                    }
                }
                break;
            // From key 12 on, most cases test only "dvd" and "tv". A "projector" remote on keys
            // 12, 13 or 17 to 32 matches no branch and gets dvd_playon.
            case 12:
                //播放
                if (isOpenIco) {
                    // The on drawable for dvd key 12 is the method's initial value, which pairs
                    // with dvd_playonoff in the else branch below, so changing that initial value
                    // also changes this key.
                    if (remoteType.equals("dvd")) {
                        // dvd 保留默认图标
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_xinyuanon;//信源on/off
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_playonoff;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_xinyuanoff;//信源on/off
                    }
                }
                break;
            case 13:
                //暂停
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_pauseon;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_avion;//avi
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_pauseonoff;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_avioff;//avi
                    }
                }
                break;
            // Keys 14 and 15 give dvd its own drawables and send tv and projector to the shared
            // tv_asound and tv_msound pairs.
            case 14:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_stopon;
                    } else if (remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.tv_asoundon;//a/1
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_stoponoff;
                    } else if (remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.tv_asoundoff;//a/1
                    }
                }
                break;
            case 15:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_beforebgm1;
                    } else if (remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.tv_msoundon;//多媒体
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_beforebgm1off;
                    } else if (remoteType.equals("tv") || remoteType.equals("projector")) {
                        iconId = R.drawable.tv_msoundoff;//多媒体
                    }
                }
                break;
            // Key 16 has a separate branch for each type: dvd and tv get their own pairs and
            // projector gets the projector_search pair.
            case 16:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_nextbgm1;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.dvdmain;//音频模式
                    } else if (remoteType.equals("projector")) {
                        iconId = R.drawable.projector_searchon;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_nextbgm1off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.dvdmainoff;//音频模式
                    } else if (remoteType.equals("projector")) {
                        iconId = R.drawable.projector_searchoff;
                    }
                }
                break;
            // Digit drawables are offset differently per type. For tv, keys 17 through 25 give
            // num1 through num9 and key 26 gives num0; for dvd the digits start two keys later, at
            // key 19.
            case 17:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_kuaitui1;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num1;//数字1
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_kuaitui1off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num1off;//数字1
                    }
                }
                break;
            case 18:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_kuaijin1;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num2;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.dvd_kuaijin1off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num2off;
                    }
                }
                break;

            // The dvd digits begin here: keyId minus 18 gives the digit for keys 19 to 27, so key
            // 19 is num1 and key 27 is num9, and key 28 gives num0.
            case 19:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num1;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num3;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num1off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num3off;
                    }
                }
                break;
            case 20:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num2;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num4;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num2off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num4off;
                    }
                }
                break;
            case 21:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num3;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num5;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num3off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num5off;
                    }
                }
                break;
            // Worked example: keyId 22 with isOpenIco false returns num4off for "dvd" (22 minus
            // 18) and num6off for "tv" (22 minus 16).
            case 22:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num4;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num6;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num4off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num6off;
                    }
                }
                break;
            case 23:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num5;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num7;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num5off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num7off;
                    }
                }
                break;
            case 24:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num6;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num8;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num6off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num8off;
                    }
                }
                break;
            case 25:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num7;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num9;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num7off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num9off;
                    }
                }
                break;
            // Key 26 is where tv reaches num0 while dvd is still on num8; from the next key on, tv
            // uses drawables that are not digits.
            case 26:
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num8;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num0;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num8off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.num0off;
                    }
                }
                break;
            // The digit labels on cases 27 to 30 describe only the dvd branch; for tv the same
            // keys give the tv_sleep, tv_huikan, tv_usb and tv_suofang drawables.
            case 27:
                //  数字9
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num9;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_sleep;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num9off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_sleepoff;
                    }
                }
                break;
            case 28:
                // 数字0
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num0;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_huikanoff;
                    }
                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.num0off;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_huikan;
                    }
                }
                break;
            // Keys 29 and 30 complete the dvd keypad with the numdot and numdel drawables, while
            // tv uses these keys for its usb and suofang pairs.
            case 29:
                //  数字.
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.numdot;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_usb;
                    }

                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.numdotoff;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_usboff;
                    }

                }
                break;
            case 30:
                //  删除
                if (isOpenIco) {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.numdel;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_suofang;
                    }

                } else {
                    if (remoteType.equals("dvd")) {
                        iconId = R.drawable.numdeloff;
                    } else if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_suofangoff;
                    }

                }
                break;
            // Keys 31 and 32 exist only for tv; dvd and projector remotes get dvd_playon for them.
            case 31:
                if (isOpenIco) {
                    if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_huazhi;
                    }

                } else {
                    if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_huazhioff;
                    }

                }
                break;
            case 32:
                if (isOpenIco) {
                    if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_dingjing;
                    }

                } else {
                    if (remoteType.equals("tv")) {
                        iconId = R.drawable.tv_dingjingoff;
                    }
                }
                break;
            // Any keyId outside 0 to 32, including negative values, leaves iconId at dvd_playon
            // without reading remoteType or isOpenIco.
            default:
                break;
        }
        return iconId;

    }

    /**
     * Resolves a drawable from an icon file name such as "tv.png" in two passes. The first if/else
     * chain maps device image names and ends in an else that sets not_img, so after it iconId
     * holds either a device drawable or not_img. The second chain then overrides that value for
     * scene, sensor, health, 315 and feeder names, which mostly do not appear in the first chain.
     * A null file_name matches nothing, since isSameString rejects null and the one toLowerCase
     * call is guarded, so null returns not_img.
     */
    public static int getIconByFileName(String file_name) {
        // Never returned as it stands: the first chain assigns iconId on every path, and its last
        // branch is the else that sets not_img.
        int iconId = R.drawable.multidimmer;

        // Comparisons are exact and case-sensitive except in the switchsocket branch, which
        // lowercases file_name, so "SwitchSocket.png" also gives switch_socket there. Many names
        // in this chain share a drawable; for example, "sightpanel.png" through "sightpanel6.png"
        // all give sightpannel.
        if (isSameString(file_name, "dimmer.png")) {
            // 调光灯
            iconId = R.drawable.multidimmer;

        } else if (isSameString(file_name, "unknown.png")) {
            // unknow
            iconId = R.drawable.not_img;

        } else if (isSameString(file_name, "strongelemachine.png") || isSameString(file_name, "strongelemachine1.png")) {
            // 强电
            iconId = R.drawable.strongelemachine;

        } else if (isSameString(file_name, "weakelemachine.png")) {
            // 弱电
            iconId = R.drawable.weakelemachine;

        } else if (isSameString(file_name, "wifiAir.png") || isSameString(file_name, "wifiDIYAir.png")) {
            // 空调
            iconId = R.drawable.wifi_air;

        } else if (isSameString(file_name, "wifiProjector.png")) {
            // 投影仪
            iconId = R.drawable.projector;

        } else if (isSameString(file_name, "wifiDVD.png")) {
            // dvd
            iconId = R.drawable.dvd;

        } else if (isSameString(file_name, "wifiTV.png") || isSameString(file_name, "wifiDIYTV.png")) {
            // tv
            iconId = R.drawable.tv;

        } else if (isSameString(file_name, "wifiFan.png") || isSameString(file_name, "wifiDIYFan.png")) {
            // 风扇
            iconId = R.drawable.fan;

        } else if (isSameString(file_name, "wifiDVB.png")) {
            // 机顶盒
            iconId = R.drawable.set_top_box;

        } else if (isSameString(file_name, "wifiController.png")) {
            // 控制器
            iconId = R.drawable.wifi;

        } else if (isSameString(file_name, "wifiTvBox.png")) {
            // 电视盒子
            iconId = R.drawable.tv_box;

        } else if (isSameString(file_name, "wifiBulb.png")) {
            // 灯泡
            iconId = R.drawable.bulb;

        } else if (isSameString(file_name, "wifiAirCleaner.png")) {
            // 空气净化器
            iconId = R.drawable.air_purifier;
        } else if (isSameString(file_name, "wifiSound.png")) {
            // 音响
            iconId = R.drawable.sound;
        } else if (isSameString(file_name, "wifiSweeper.png")) {
            // 扫地机器人
            iconId = R.drawable.sweeper;
        } else if (isSameString(file_name, "wifiDIY.png")) {
            // 自定义
            iconId = R.drawable.ic_tuya_diy_ele;
        } else if (isSameString(file_name, "SLCIO-040F.png")||isSameString(file_name, "SLCIO.png")) {
            // 中央控制器
            iconId = R.drawable.iacc;
        } else if (isSameString(file_name, "wifivoicer.png")) {
            // wifi智能音箱
            iconId = R.drawable.wifivoicer;
        } else if (isSameString(file_name, "sightpanel.png") || isSameString(file_name, "sightpanel2.png")
                || isSameString(file_name, "sightpanel3.png") || isSameString(file_name, "sightpanel4.png") || isSameString(file_name, "sightpanel5.png")
                || isSameString(file_name, "sightpanel6.png")) {
            // 可视面板
            iconId = R.drawable.sightpannel;

        } else if (isSameString(file_name, "voicePanel.png")) {
            // 语音面板
            iconId = R.drawable.voicepanel;

        } else if (isSameString(file_name, "DAIKIN_AC.png")) {
            // 2g空调
            iconId = R.drawable.air2g;

        } else if (isSameString(file_name, "daikinPPanel.png")) {
            // ppanle
            iconId = R.drawable.daikin_ac;

        }  else if (isSameString(file_name, "dirtCollector.png")) {
            // 吸尘器
            iconId = R.drawable.dirtcollector_ico;
        } else if (isSameString(file_name, "fan.png")) {
            // 风扇
            iconId = R.drawable.fan;

        } else if (isSameString(file_name, "ZXT110.png") || isSameString(file_name, "zxt110.png")) {
            // 拉帘器
            iconId = R.drawable.zxt110_ico;

        } else if (isSameString(file_name, "JTB300505.png")) {
            // j1控制器
            iconId = R.drawable.icon_vrv;

        } else if (isSameString(file_name, "smartlock.png") || isSameString(file_name, "smartLock.png")) {
            // 智能门锁
            iconId = R.drawable.smartlock_ico;
        } else if (isSameString(file_name, "on_switchSocket.png") || (file_name!=null&&file_name.toLowerCase().equals("switchsocket.png"))) {
            // 开关插座
            iconId = R.drawable.switch_socket;
        } else if (isSameString(file_name, "off_switchSocket.png")) {
            // 开关插座
            iconId = R.drawable.switch_socket;
        } else if (isSameString(file_name, "faucet.png")) {
            // 水龙头
            iconId = R.drawable.faucet;
        } else if (isSameString(file_name, "doorlock.png")) {
            // 门锁
            iconId = R.drawable.doorlock;

        } else if (isSameString(file_name, "multidimmer.png")) {
            // 多回路灯调光
            iconId = R.drawable.multidimmer;

        } else if (isSameString(file_name, "cagelifter.png")) {
            // Within this chain several related names collapse onto one resource, and here
            // "cagelifter.png" gives the drawable named catelifter.
            iconId = R.drawable.catelifter;

        } else if (isSameString(file_name, "multilamp2.png")) {
            // 多路灯
            iconId = R.drawable.multilamp;

        } else if (isSameString(file_name, "multilamp.png")) {
            // 多路灯
            iconId = R.drawable.multilamp;
        } else if (isSameString(file_name, "multilamp3.png")) {
            // 多路灯
            iconId = R.drawable.multilamp;
        } else if (isSameString(file_name, "multilamp4.png")) {
            // 多路灯
            iconId = R.drawable.multilamp;
        } else if (isSameString(file_name, "multidimmer2.png") || isSameString(file_name, "multidimmer3.png")
                || isSameString(file_name, "multidimmer4.png")) {
            // 多回路灯调光
            iconId = R.drawable.multidimmer;

        } else if (isSameString(file_name, "lockgate.png")) {
            // 锁闸
            iconId = R.drawable.dianzamen;

        } else if (isSameString(file_name, "eleTurndoor.png")) {
            // 电子门
            iconId = R.drawable.dianzamen;

        } else if (isSameString(file_name, "rollershutter.png") || isSameString(file_name, "rollershutterWXC.png")) {
            // 卷帘门
            iconId = R.drawable.juanlian;

        } else if (isSameString(file_name, "dvd.png")) {
            // dvd图片
            iconId = R.drawable.dvd;

        } else if (isSameString(file_name, "curtain.png")) {
            // 窗帘图片
            iconId = R.drawable.curtain;

        } else if (isSameString(file_name, "curtain2g.png")) {
            // 2g窗帘
            iconId = R.drawable.curtain;

        } else if (isSameString(file_name, "commonCurtain.png")) {
            // 通用窗帘
            iconId = R.drawable.common_curtain;

        } else if (isSameString(file_name, "tv.png")) {
            // tv
            iconId = R.drawable.tv;
        } else if (isSameString(file_name, "ztx.png") || isSameString(file_name, "ztx300.png")||isSameString(file_name, "zxt300.png")) {
            // 智通系
            iconId = R.drawable.zxt;
        }

        else if (isSameString(file_name, "lamp.png")) {
            // 台灯
            iconId = R.drawable.multilamp;

        } else if (isSameString(file_name, "waterheater.png")) {
            // 热水器
            iconId = R.drawable.waterheater;

        } else if (isSameString(file_name, "dcabinet.png")) {
            // 消毒柜
            iconId = R.drawable.dcabinet;

        }else if (isSameString(file_name, "rangehood.png")) {
            // 排油烟机
            iconId = R.drawable.hood;

        } else if (isSameString(file_name, "inductioncooker.png")) {
            // 电磁炉
            iconId = R.drawable.diancilu;

        } else if (isSameString(file_name, "microwaveoven.png")) {
            // 微波炉
            iconId = R.drawable.microwave;

        } else if (isSameString(file_name, "hanger.png")) {
            // 电衣架
            iconId = R.drawable.dianyijia;

        } else if (isSameString(file_name, "autowindow.png")) {
            // 电动推窗机
            iconId = R.drawable.autowindow;

        } else if (isSameString(file_name, "window1g.png")) {
            // 电动推窗机
            iconId = R.drawable.tuichuangji;

        } else if (isSameString(file_name, "ecooker.png") || isSameString(file_name, "e-cooker.png")) {
            // 电饭锅
            iconId = R.drawable.cooker;

        } else if (isSameString(file_name, "aircond.png")) {
            // 空调
            iconId = R.drawable.air2g;

        }  else if (isSameString(file_name, "aircond2g.png")) {
            // 2g空调
            iconId = R.drawable.air2g;

        } else if (isSameString(file_name, "VRVaircond.png")) {
            // VRV空调
            iconId = R.drawable.icon_vrvircond;

        } else if (isSameString(file_name, "IACC.png")) {
            // 中央控制器
            iconId = R.drawable.iacc;

        } else if (isSameString(file_name, "BRCIH611.png")) {
            // 新风置换系统
            iconId = R.drawable.ic_brcih611;

        } else if (isSameString(file_name, "alarm.png")) {
            // alarm
            iconId = R.drawable.alarm;

        } else if (isSameString(file_name, "JTB100806.png")) {
            // 背板
            iconId = R.drawable.jtb100806;

        } else if (isSameString(file_name, "standardswitchpanel.png")) {
            // 有线面板
            iconId = R.drawable.standardswitchpanel;

        } else if (isSameString(file_name, "SLLTC-201F.png")) {
            // 无线面板
            iconId = R.drawable.slltc;

        } else if (isSameString(file_name, "SLLTC-301F.png")) {
            // 无线面板
            iconId = R.drawable.slltc;

        } else if (isSameString(file_name, "SLLTC-401F.png")) {
            // 无线面板
            iconId = R.drawable.slltc;

        } else if (isSameString(file_name, "watervalve.png")) {
            // 水阀
            iconId = R.drawable.watervalve;

        }
        else if (isSameString(file_name, "projector.png")) {
            // 投影仪
            iconId = R.drawable.projector;

        } else if (isSameString(file_name, "autodoor.png")) {
            // 电动门
            iconId = R.drawable.zidongmen;

        } else if (isSameString(file_name, "airdetector.png")) {
            // 空气质量监测
            iconId = R.drawable.airdetector;

        }
        else if (isSameString(file_name, "DoublePanel.png") || isSameString(file_name, "DoublePanel2.png")
                || isSameString(file_name, "DoublePanel3.png")) {
            // 双联无线面板
            iconId = R.drawable.doublepanel;

        }
        else if (isSameString(file_name, "DoubleControlDimmer1.png")) {
            // 双联无线调光灯
            iconId = R.drawable.doublecontroldimmer;

        } else if (isSameString(file_name, "FT145k19.png")) {
            // 绑定模块
            iconId = R.drawable.ic_ft145k19;

        } else if (isSameString(file_name, "SLMWA-S002F.png")||isSameString(file_name, "SLMWA-W001F.png")) {
            // 无线中央
            iconId = R.drawable.ic_slwzn;

        }else if (isSameString(file_name, "86TypeSocket.png")) {
            // 86型插座
            iconId = R.drawable.ic_socket86;

        }else if (isSameString(file_name, "SLSSZ010F.png")) {
            // sos
            iconId = R.drawable.ic_emergency_call;

        } else if (isSameString(file_name, "TriplePanel3.png")) {
            // 三联无线面板
            iconId = R.drawable.multilamp;
        }
        else if (isSameString(file_name, "MusicBoxMini.png")) {
            // 音响
            iconId = R.drawable.ic_musicbox_mini;
        }


        else {
            // Reached only when no device name above matched. not_img is a provisional result that
            // the chain below may still replace, and it becomes the final answer when nothing
            // below matches.
            iconId = R.drawable.not_img;
        }

        // 情景图片
        if (isSameString(file_name, "sleep.png")) {
            // A second, independent chain that runs whatever the first one chose, so a match here
            // replaces iconId; the plain scene names all give R.drawable.scene.
            iconId = R.drawable.scene;//休眠

        } else if (isSameString(file_name, "getup.png")) {
            iconId = R.drawable.scene;//起床

        } else if (isSameString(file_name, "inhome.png")) {
            iconId = R.drawable.scene;//回家

        } else if (isSameString(file_name, "outhome.png")) {
            iconId = R.drawable.scene;//离家

        } else if (isSameString(file_name, "openall.png")) {
            iconId = R.drawable.scene;//全开

        } else if (isSameString(file_name, "closeall.png")) {
            iconId = R.drawable.scene;//全关

        } else if (isSameString(file_name, "sleep_close.png")) {
            // Each scene name has a _close twin that gives scene_item_unenable instead of scene,
            // so the choice between the two drawables comes from the file name's suffix alone:
            // "sleep.png" gives scene and "sleep_close.png" gives scene_item_unenable.
            iconId = R.drawable.scene_item_unenable;//关闭休眠

        } else if (isSameString(file_name, "getup_close.png")) {
            iconId = R.drawable.scene_item_unenable;//关闭起床

        } else if (isSameString(file_name, "inhome_close.png")) {
            iconId = R.drawable.scene_item_unenable;//关闭回家

        } else if (isSameString(file_name, "outhome_close.png")) {
            iconId = R.drawable.scene_item_unenable;//关闭离家

        } else if (isSameString(file_name, "openall_close.png")) {
            iconId = R.drawable.scene_item_unenable;//关闭全开

        } else if (isSameString(file_name, "closeall_close.png")) {
            iconId = R.drawable.scene_item_unenable;//关闭全关

        }else if (isSameString(file_name, "custommodel.png")) {
            iconId = R.drawable.scene;//custommodel

        } else if (isSameString(file_name, "custommodel_close.png")) {
            iconId = R.drawable.scene_item_unenable;//自定义关闭

        } else if (isSameString(file_name, "ZWsmokeDetectors.png")) {
            // Sensor names starting with ZW map to different drawables from the unprefixed names
            // further down; for example, "ZWsmokeDetectors.png" gives smoke while
            // "smokeDetectors.png" gives a315_yanwuganying.
            iconId = R.drawable.smoke;//传感器烟雾
        } else if (isSameString(file_name, "ZWinfraredSensors.png")) {
            iconId = R.drawable.hongwai;//传感器红外
        } else if (isSameString(file_name, "ZWdoormagnetic.png")) {
            iconId = R.drawable.menci;//传感器门磁
        } else if (isSameString(file_name, "WirelessDoor.png")) {
            iconId = R.drawable.ic_wirelessdoor;//无线接口
        }
        else if (isSameString(file_name, "315reomter.png")) {
            // "315reomter.png" here and "315remoter.png" further down are distinct keys with
            // different drawables, remote_315 and a315_yaokongqi, and each matches only when
            // spelled exactly that way.
            iconId = R.drawable.remote_315;//遥控器
        } else if (isSameString(file_name, "ZWflameSensor.png")) {
            iconId = R.drawable.fire;
        } else if (isSameString(file_name, "ZWnormalSensor.png")) {
            iconId = R.drawable.normal_sensor;
        } else if (isSameString(file_name, "JTB100310.png")) {
            iconId = R.drawable.jtb100310;
        } else if (isSameString(file_name, "BloodBPM.png")) {
            iconId = R.drawable.bloodbpm;
        } else if (isSameString(file_name, "ElectronicWeight.png")) {
            iconId = R.drawable.electronicweight;
        } else if (isSameString(file_name, "JBF.png")) {
            iconId = R.drawable.jbf;
        } else if (isSameString(file_name, "Remote.png")) {
            iconId = R.drawable.remote;
        } else if (isSameString(file_name, "Genaircond.png")) {
            iconId = R.drawable.genaircond;
        } else if (isSameString(file_name, "ircontroller.png")) {
            iconId = R.drawable.ir;
        } else if (isSameString(file_name, "SolaVoicerReceiver.png")) {
            iconId = R.drawable.solavoicerreceiver;
        } else if (isSameString(file_name, "strongelemachine1.png")) {
            // These names also match in the first chain and give the same drawables there, so this
            // branch leaves the result unchanged.
            iconId = R.drawable.strongelemachine;
        } else if (isSameString(file_name, "weakelemachine.png")) {
            iconId = R.drawable.weakelemachine;
        } else if (isSameString(file_name, "strongelemachine1.png")) {
            iconId = R.drawable.strongelemachine;
        } else if (isSameString(file_name, "icon_health_bmi.png")) {
            // Each icon_health_ name maps to the drawable of the same name without the .png
            // suffix; for example, "icon_health_kcal.png" gives R.drawable.icon_health_kcal.
            iconId = R.drawable.icon_health_bmi;
        } else if (isSameString(file_name, "icon_health_bw.png")) {
            iconId = R.drawable.icon_health_bw;
        } else if (isSameString(file_name, "icon_health_fr.png")) {
            iconId = R.drawable.icon_health_fr;
        } else if (isSameString(file_name, "icon_health_hp.png")) {
            iconId = R.drawable.icon_health_hp;
        } else if (isSameString(file_name, "icon_health_jtbw.png")) {
            iconId = R.drawable.icon_health_jtbw;
        } else if (isSameString(file_name, "icon_health_kcal.png")) {
            iconId = R.drawable.icon_health_kcal;
        } else if (isSameString(file_name, "icon_health_lp.png")) {
            iconId = R.drawable.icon_health_lp;
        } else if (isSameString(file_name, "icon_health_mw.png")) {
            iconId = R.drawable.icon_health_mw;
        } else if (isSameString(file_name, "icon_health_p.png")) {
            iconId = R.drawable.icon_health_p;
        } else if (isSameString(file_name, "icon_health_qec.png")) {
            iconId = R.drawable.icon_health_qec;
        } else if (isSameString(file_name, "icon_health_twbr.png")) {
            iconId = R.drawable.icon_health_twbr;
        } else if (isSameString(file_name, "icon_health_w.png")) {
            iconId = R.drawable.icon_health_w;
        } else if (isSameString(file_name, "zwave315.png")) {
            // These a315_ drawables are the same ones get315SensorIcon returns for type names
            // without .png. zwave315, flameSensor and 315NormalSensor get their own a315_
            // drawables only through this method.
            iconId = R.drawable.a315_zwave315;
        } else if (isSameString(file_name, "315remoter.png")) {
            iconId = R.drawable.a315_yaokongqi;
        } else if (isSameString(file_name, "smokeDetectors.png")) {
            iconId = R.drawable.a315_yanwuganying;
        } else if (isSameString(file_name, "infraredSensors.png")) {
            iconId = R.drawable.a315_hongwai;
        } else if (isSameString(file_name, "doormagnetic.png")) {
            iconId = R.drawable.a315_menci;
        } else if (isSameString(file_name, "flameSensor.png")) {
            iconId = R.drawable.a315_huoyan;
        } else if (isSameString(file_name, "brokenSensors.png")) {
            iconId = R.drawable.a315_posuiganying;
        } else if (isSameString(file_name, "315NormalSensor.png")) {
            iconId = R.drawable.a315_biaozhun;
        }
        else if (isSameString(file_name, "Waterdetector.png")) {
            iconId = R.drawable.waterdetector;
        } else if (isSameString(file_name, "FishFeeder.png")) {
            iconId = R.drawable.ele_feedfish;
        } else if (isSameString(file_name, "PetFeeder.png")) {
            iconId = R.drawable.ele_feeddog;
        } else if (isSameString(file_name, "WateringDevice.png")) {
            iconId = R.drawable.ele_feedflower;
        } else if (isSameString(file_name, "Meter.png")) {
            // "Meter.png" gives icon_meter here, while getDeviceIcon maps the model name "Meter"
            // to prompt_meter, so the two methods return different drawables for the same device.
            iconId = R.drawable.icon_meter;
        } else if (isSameString(file_name, "AirCon.png")) {
            iconId = R.drawable.ic_air_condition_controller;
        } else if (isSameString(file_name, "AirConRemote.png")) {
            iconId = R.drawable.ic_wifi_controller_air_conditioner;
        }
        // Returns the second chain's drawable when it matched; otherwise the first chain's device
        // drawable or not_img.
        return iconId;

    }

    /**
     * Maps a 315 sensor type to its a315_ drawable with case-sensitive equals tests. type must not
     * be null, because type.equals is called directly and null throws NullPointerException.
     */
    public static int get315SensorIcon(String type) {
        // Default for any unmatched type. For example, "flameSensor" returns a315_yaokongqi here,
        // although getIconByFileName maps "flameSensor.png" to a315_huoyan.
        int iconId = R.drawable.a315_yaokongqi;
        if (type.equals("smokeDetectors")) {
            iconId = R.drawable.a315_yanwuganying;
        } else if (type.equals("infraredSensors")) {
            iconId = R.drawable.a315_hongwai;
        } else if (type.equals("doormagnetic")) {
            iconId = R.drawable.a315_menci;
        } else if (type.equals("315remoter")) {
            // This branch assigns the same drawable as the default, so a "315remoter" type gives
            // the same result with or without it.
            iconId = R.drawable.a315_yaokongqi;
        } else if (type.equals("brokenSensors")) {
            iconId = R.drawable.a315_posuiganying;
        }
        return iconId;
    }

    /**
     * Maps a room type string to its rt_ drawable through a String switch, which compares with
     * equals and is therefore case-sensitive.
     */
    public static int getRoomIcon(String file_name) {
        // Any room name not listed in the switch returns rt_bedroom; for example, "Kitchen" with a
        // capital K gets rt_bedroom, not rt_kitchen.
        int iconId = R.drawable.rt_bedroom;
        // A switch on a null String throws NullPointerException, so file_name must be non-null
        // here, unlike the argument of getIconByFileName.
        switch (file_name) {
            case "livingroom":
                iconId = R.drawable.rt_livingroom;
                break;
            case "kitchen":
                iconId = R.drawable.rt_kitchen;
                break;
            case "bathroom":
                iconId = R.drawable.rt_bathroom;
                break;
            // "garage" resolves to rt_car, the only case whose drawable suffix differs from the
            // room string.
            case "garage":
                iconId = R.drawable.rt_car;
                break;
            // Unmatched names take the default and keep the rt_bedroom value assigned before the
            // switch.
            default:
                break;
        }
        return iconId;
    }
}
