/*
 * setResult in YkanIRInterfaceImpl calls exactly one of these per non-null listener.
 */
package com.calvirio.sdk.ir;

import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.YKError;

/**
 * 红外码库请求的结果
 */
public interface YKanHttpListener {
    void onSuccess(BaseResult result);

    void onFail(YKError error);
}
