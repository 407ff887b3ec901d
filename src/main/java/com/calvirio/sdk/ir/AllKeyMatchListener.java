package com.calvirio.sdk.ir;

import com.calvirio.sdk.model.YKError;

/**
 * 匹配过程的回调，step 见 MatchHelper.STEP_*
 */
public interface AllKeyMatchListener {
    /** 开始加载数据 */
    void onLoadData(int step);

    /** 进度信息：ShowMsg、按键列表、空调状态或 YKError；null 表示已无可匹配的遥控器 */
    void updateMsg(int step, Object msg);

    /** 加载结果 */
    void loadResult(int step, boolean success, YKError error);
}
