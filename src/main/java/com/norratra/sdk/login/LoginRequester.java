/*
 * Forwards a request for the gateway list to GatewaySearcher, which posts results to the given
 * Handler.
 */
package com.norratra.sdk.login;

import android.content.Context;
import android.os.Handler;

/**
 * 取局域网内的网关列表（结果格式见 {@link GatewaySearcher}）
 */
public class LoginRequester {
    public static void fetchHostList(Context context, Handler handler) {
        GatewaySearcher.search(context, handler);
    }
}
