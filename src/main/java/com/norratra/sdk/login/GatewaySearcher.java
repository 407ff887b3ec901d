package com.norratra.sdk.login;

import android.content.Context;
import android.os.Handler;

import com.calletor.smarthomeforlinuxapp.network.DeviceSearcher;

/**
 * 局域网搜索网关（UDP 广播，见 DeviceSearcher）。
 * 结果交给 handler：what = 1，obj = 各网关应答组成的 JSONArray，每项的 "data" 数组第一项是网关信息。
 */
public class GatewaySearcher {
    public static void search(Context context, Handler handler) {
        DeviceSearcher.startSearch(context, handler);
    }
}
