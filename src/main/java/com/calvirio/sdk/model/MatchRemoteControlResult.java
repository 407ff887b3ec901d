/*
 * Holds the candidate list under rs, and each element carries the full RemoteControl fields,
 * including its key table.
 */
package com.calvirio.sdk.model;

import java.util.List;

/**
 * 品牌与类型下可供匹配的遥控器：{"rs":[...]}
 */
public class MatchRemoteControlResult extends BaseResult {
    private List<MatchRemoteControl> rs;

    public List<MatchRemoteControl> getRs() {
        return rs;
    }
}
