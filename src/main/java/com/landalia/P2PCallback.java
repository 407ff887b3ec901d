package com.landalia;

import com.p2p.core.P2PClient;

/**
 * 接收设置类请求的应答（密码校验、布防状态等）
 */
public class P2PCallback implements P2PClient.ISetting {
}
