/*
 * Each call takes the device mac, which the HTTP implementation passes with every request; type
 * and brand ids are ints except in oneKeyMatched, where all are strings.
 */
package com.calvirio.sdk.ir;

/**
 * 红外码库：设备类型、品牌、可匹配的遥控器、遥控器详情、一键匹配。
 * 请求在调用线程上同步完成，结果交给 listener。
 */
public interface YkanIRInterface {
    void getDeviceType(String mac, YKanHttpListener listener);

    void getBrandsByType(String mac, int tid, YKanHttpListener listener);

    void getRemoteMatched(String mac, int bid, int tid, YKanHttpListener listener);

    void getRemoteDetails(String mac, String rid, YKanHttpListener listener);

    void oneKeyMatched(String mac, String code, String tid, String bid, String key, YKanHttpListener listener);
}
