/*
 * Turns an RxJava Observer of BaseResponse into four callbacks for subclasses: showLoading at
 * subscription, hideLoading on error or completion, requestSuccess with the unwrapped data, and
 * requestFailed with a code and description. Response codes 102 and 104 never reach requestFailed;
 * they go out as a local broadcast with action community_offline_receiver, carrying the code and a
 * description. Thrown errors pass through ResponseExceptionHandle to get a code and message before
 * requestFailed.
 */
package com.calletor.smarthomeforlinuxapp.network.community.base;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

/**
 * 封装请求结果回调
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    @Override
    public void onSubscribe(Disposable disposable) {
        showLoading(disposable);
    }

    @Override
    public void onNext(BaseResponse<T> baseResponse) {
        LogUtil.logInfo("onNext", "isSuccess:" + baseResponse.isSuccess() + ",desc:" + baseResponse.getDesc());
        if (baseResponse.isSuccess()) {
            requestSuccess(baseResponse.getData());
        } else {
            // For 102 the description comes from the app's string resources, not the server; for
            // 104 the server's desc is forwarded as is.
            if (baseResponse.getCode() == 102) {
                sendCommunityBroadcast(baseResponse.getCode(), SysApplication.application.getResources().getString(R.string.community_login_102));
            } else if (baseResponse.getCode() == 104) {
                sendCommunityBroadcast(baseResponse.getCode(), baseResponse.getDesc());
            } else
                requestFailed(baseResponse.getCode(), baseResponse.getDesc());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        // RxJava does not call onComplete after onError, so the loading state must be cleared here
        // as well.
        hideLoading();
        BaseException baseException = ResponseExceptionHandle.handlerException(throwable);
        requestFailed(baseException.code, baseException.message);
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    public abstract void showLoading(Disposable disposable);

    public abstract void hideLoading();

    public abstract void requestSuccess(T result);

    public abstract void requestFailed(int code, String desc);

    private void sendCommunityBroadcast(int code, String desc) {
        Intent intent = new Intent();
        intent.putExtra("community_api_code", code);
        intent.putExtra("community_api_desc", desc);
        intent.setAction("community_offline_receiver");
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager.getInstance(SysApplication.application).sendBroadcast(intent);
    }
}
