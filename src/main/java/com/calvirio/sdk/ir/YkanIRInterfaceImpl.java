/*
 * Implements the code-library queries over HTTP. Each method builds a list of "name=value" form
 * fields, posts them with HttpUtil.postMethod to baseUrl plus a command letter, and passes the
 * reply text to setResult with the model class to parse it into. Array replies are first wrapped
 * by wrapList into an object with a list field. setResult turns empty replies, error replies and
 * parse failures into onFail, so a given listener gets exactly one callback.
 */
package com.calvirio.sdk.ir;

import android.content.Context;
import android.text.TextUtils;

import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.BrandResult;
import com.calvirio.sdk.model.DeviceTypeResult;
import com.calvirio.sdk.model.MatchRemoteControlResult;
import com.calvirio.sdk.model.OneKeyMatchKey;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.RemoteControlList;
import com.calvirio.sdk.model.YKError;
import com.calvirio.sdk.utils.HttpUtil;
import com.calvirio.sdk.utils.Logger;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外码库的 HTTP 接口（POST 表单到 baseUrl + "c=命令"，应答为 JSON，失败时为 {"error":"原因"}）
 */
public class YkanIRInterfaceImpl implements YkanIRInterface {
    private static final String TAG = "YkanIRInterfaceImpl";

    private String apiHost = "api.ircloud.example";
    /**
     * Built from apiHost when the field initializers run, before the constructor body, so this is
     * the fallback the preference lookup below receives.
     */
    private String baseUrl = "https://" + apiHost + "/yrc/m2.php?";

    private final HttpUtil httpUtil;

    public YkanIRInterfaceImpl(Context context) {
        httpUtil = new HttpUtil(context);
        // the code library's address: the app's setting (preferences cloudServerInfo, irLibraryUrl), as the cloud's
        baseUrl = context.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE).getString("irLibraryUrl", baseUrl);
    }

    @Override
    public void getDeviceType(String mac, YKanHttpListener listener) {
        List<String> params = new ArrayList<>();
        // Device types need no form fields, only the command c=t and the mac.
        setResult(listener, httpUtil.postMethod(baseUrl + "c=t", params, mac), DeviceTypeResult.class);
    }

    @Override
    public void getBrandsByType(String mac, int tid, YKanHttpListener listener) {
        List<String> params = new ArrayList<>();
        params.add("t=" + tid);
        setResult(listener, httpUtil.postMethod(baseUrl + "c=f", params, mac), BrandResult.class);
    }

    @Override
    public void getRemoteMatched(String mac, int bid, int tid, YKanHttpListener listener) {
        List<String> params = new ArrayList<>();
        params.add("bid=" + bid);
        params.add("zip=" + "1");
        params.add("rc_type=" + tid);
        // Type 7 sends vl=3,5 and every other type sends vl=1; the values go to the server as
        // given.
        params.add(tid == 7 ? "vl=3,5" : "vl=1");
        setResult(listener, httpUtil.postMethod(baseUrl + "c=fk", params, mac), MatchRemoteControlResult.class);
    }

    @Override
    public void getRemoteDetails(String mac, String rid, YKanHttpListener listener) {
        List<String> params = new ArrayList<>();
        params.add("r=" + rid);
        // Detail replies may be a bare array. Wrapping lets Gson fill a RemoteControlList, of
        // which setResult delivers only the first remote.
        setResult(listener, wrapList(httpUtil.postMethod(baseUrl + "c=d", params, mac)), RemoteControlList.class);
    }

    /**
     * 一键匹配：提交学到的码与它对应的键，应答为下一个要比对的键，或匹配到的遥控器
     */
    @Override
    public void oneKeyMatched(String mac, String code, String tid, String bid, String key, YKanHttpListener listener) {
        List<String> params = new ArrayList<>();
        params.add("t=" + tid);
        params.add("bid=" + bid);
        params.add("key=" + key);
        params.add("code=" + code);
        String result = httpUtil.postMethod(baseUrl + "c=o", params, mac);
        // Picks the model by scanning the raw reply text in order. A next key to compare wins,
        // then an "rs" list of candidate remotes, then any other object without a "list" field is
        // taken as one remote; an array, or an object with a list, stays RemoteControlList. For
        // example "[{...}]" starts with "[" and passes none of the tests, so it is wrapped and its
        // first remote is delivered.
        Class<? extends BaseResult> type = RemoteControlList.class;
        if (!TextUtils.isEmpty(result) && result.contains("next_cmp_key")) {
            type = OneKeyMatchKey.class;
        } else if (!TextUtils.isEmpty(result) && result.contains("\"rs\"")) { // remotes to try, as for an air conditioner
            type = MatchRemoteControlResult.class;
        } else if (!TextUtils.isEmpty(result) && result.trim().startsWith("{") && !result.contains("\"list\"")) {
            type = RemoteControl.class;
        }
        setResult(listener, wrapList(result), type);
    }

    private static String wrapList(String result) {
        // trim lets whitespace before the bracket still count; an object or an empty reply passes
        // through unchanged.
        if (!TextUtils.isEmpty(result) && result.trim().startsWith("[")) {
            return "{\"list\":" + result + "}";
        }
        return result;
    }

    /**
     * 解析应答交给 listener：空应答或带 "error" 的应答为失败；RemoteControlList 交出其中第一个遥控器
     */
    public static void setResult(YKanHttpListener listener, String result, Class<? extends BaseResult> type) {
        if (listener == null) {
            return;
        }
        // A null or "" reply is how a failed request shows up here, so it fails before any
        // parsing.
        if (TextUtils.isEmpty(result)) {
            listener.onFail(new YKError("网络请求失败"));
            return;
        }
        BaseResult data;
        try {
            JSONObject obj = new JSONObject(result);
            // isNull is true both when "error" is absent and when it is JSON null, so only a real
            // value counts as a failure. A reply that is not a JSON object throws here and is
            // reported as a parse failure.
            if (!obj.isNull("error")) {
                listener.onFail(new YKError(obj.getString("error")));
                return;
            }
            data = new Gson().fromJson(result, type);
        } catch (Exception e) {
            Logger.e(TAG, "parse: " + e);
            listener.onFail(new YKError("数据解析失败"));
            return;
        }
        // An empty or missing list means no remote was found, which fails with its own message
        // instead of succeeding with nothing.
        if (data instanceof RemoteControlList) {
            List<RemoteControl> list = ((RemoteControlList) data).getList();
            if (list == null || list.isEmpty()) {
                listener.onFail(new YKError("没有找到遥控器"));
            } else {
                listener.onSuccess(list.get(0));
            }
        } else if (data == null) {
            listener.onFail(new YKError("数据解析失败"));
        } else {
            listener.onSuccess(data);
        }
    }
}
