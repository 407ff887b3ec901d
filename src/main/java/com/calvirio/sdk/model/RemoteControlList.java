/*
 * Holds the downloaded remote controls under the key list, not under rs as the other result types
 * do.
 */
package com.calvirio.sdk.model;

import java.util.List;

/**
 * 下载遥控器的应答：{"list":[遥控器,...]}
 */
public class RemoteControlList extends BaseResult {
    private List<RemoteControl> list;

    public List<RemoteControl> getList() {
        return list;
    }
}
