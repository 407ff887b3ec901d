/*
 * Builds relative request strings for infrared controllers to fetch learned buttons, learn a
 * button and send a learned button. deviceType picks the command family: types 1 and 2 share one
 * set of endpoints and type 3 uses the IR2 endpoints. eid, devId and channel are fixed at
 * construction, and a btnIndex passed to learnCommandUrl or sendCommandUrl is also stored in the
 * field.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

/**
 * 红外遥控指令生成类
 *
 */
public class IrCommandBuilder {
    private int deviceType;
    private int eid;
    private String devId;
    private int btnIndex;
    private int channel;
    private Context context;

    public IrCommandBuilder(int deviceType, int eid, String devId, Context context) {
        this.deviceType = deviceType;
        this.eid = eid;
        this.devId = devId;
        this.context = context;
    }

    /**
     * Only this constructor sets channel; the other leaves it at 0, and that 0 then appears in
     * send URLs.
     */
    public IrCommandBuilder(int deviceType, int eid, String devId, int channel, Context context) {
        this.deviceType = deviceType;
        this.eid = eid;
        this.devId = devId;
        this.channel = channel;
        this.context = context;
    }

    public String getLearnedInfoUrl() {
        String cmd = String.format("getIR2LearnedInfo?eid=%d&devId=%s", eid, devId);

        // Types 1 and 2 both end with the getLearnedBtn form, because case 1 carries on into case
        // 2. Type 3 and any unlisted type keep the getIR2LearnedInfo form.
        switch (deviceType) {
            case 0x01://红外

                cmd = String.format("getLearnedBtn?eid=%d&devId=%s", eid, devId);
            case 0x02:

                cmd = String.format("getLearnedBtn?eid=%d&devId=%s", eid, devId);
                break;

            case 0x03://红外2

                cmd = String.format("getIR2LearnedInfo?eid=%d&devId=%s", eid, devId);
                break;
        }

        return cmd;
    }

    /**
     * 获取学习命令地址
     *
     * @param btnIndex
     */
    public String learnCommandUrl(int btnIndex) {
        this.btnIndex = btnIndex;
        String cmd = "";

        switch (deviceType) {
            case 0x01://红外
                cmd = String.format("learnCmd?eid=%d&btnIndex=%d&devId=%s", eid, btnIndex, devId);
            case 0x02:
                cmd = String.format("learnCmd?eid=%d&btnIndex=%d&devId=%s", eid, btnIndex, devId);
                break;
            case 0x03://红外2
                cmd = String.format("learnIR2?eid=%d&btnIndex=%d&devId=%s", eid, btnIndex, devId);
                break;
            // Unsupported types show a toast and return an empty string, so callers get "" instead
            // of a URL.
            default:
                ToastUtil.show(context, context.getString(R.string.ele_btn_learn_no_support_controller));
                break;
        }

        return cmd;
    }

    /**
     * 获取发射命令地址
     *
     * @param btnIndex
     * @return
     */
    public String sendCommandUrl(int btnIndex) {
        this.btnIndex = btnIndex;
        String cmd = "";

        // Any type other than 3 uses sendLearnedCmd. For example, type 1, eid 5, channel 0, index
        // 2 and devId "a1" give "sendLearnedCmd?eid=5&channel=0&btnIndex=2&devId=a1".
        if (deviceType == 3) {// 红外2
            cmd = "sendIR2cmd?eid=" + eid + "&channel=" + channel + "&btnIndex=" + btnIndex + "&devId=" + devId;
        } else {
            cmd = "sendLearnedCmd?eid=" + eid + "&channel=" + channel + "&btnIndex=" + btnIndex + "&devId=" + devId;
        }

        return cmd;
    }
}
