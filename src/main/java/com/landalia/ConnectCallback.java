package com.landalia;

import com.p2p.core.P2PClient;

/**
 * 接收P2P连接自身的事件（呼叫、与摄像头的连接）
 */
public class ConnectCallback implements P2PClient.IP2P {
}
