/*
 * Turns a spoken phrase into a device or scene command: the phrase is converted to pinyin, a
 * leading action word (open, close, stop, execute) is detected and stripped, and the rest is
 * scored by string similarity against cached appliance names or scene names. Entries above
 * minScore that share the top score are passed to OnMatchListener; the caller then picks one and
 * calls executeElectric, which reuses the action stored by the last match(), or executeSight.
 * Appliance and scene lists are read from MemoryDiskCache; when missing, a request is sent through
 * the SDK client with a Handler Message whose what code (17/18 for preloading via loadDeviceList,
 * 19/20 for matching) picks the branch in handleMessage. The query, action and matches fields are
 * shared between match(), the scoring methods and executeElectric, so calls must run in that
 * order.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheHelper;
import com.calletor.smarthomeforlinuxapp.db.cache.MemoryDiskCache;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.SolaVoiceBean;
import com.calletor.smarthomeforlinuxapp.util.StringSimilarity;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.login.BundleDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceControlManager {

    private Context context;
    private int hubVersion;

    private final String openWord;
    private final String closeWord;
    private final String stopWord;
    private final String execWord;

    /**
     * Replaced each time appliance data is parsed; scoring writes a score into every element and
     * reorders the list in place.
     */
    private List<SolaVoiceBean> electricList; //全部电器列表
    private List<SolaVoiceBean> sceneList; //全部场景列表
    /**
     * The same list instance is handed to OnMatchListener and is cleared at the start of each
     * match() call, so a listener that keeps the matches must copy them.
     */
    private List<SolaVoiceBean> matches; //匹配结果序列

    private String query; //查询关键词
    /**
     * 1 open, 2 close, 3 stop, matching the action codes CommandUrlBuilder expects; set only when
     * match() finds one of those words.
     */
    private int action; //动作关键词

    private StringSimilarity matcher; //相似匹配工具

    /**
     * Static and mutable, so changing it affects every instance; a candidate must score strictly
     * above this value to be reported.
     */
    public static float minScore = 0.7F; //最小匹配分数

    /**
     * Account plus hub device id of the last login, so cached appliance lists are kept per account
     * and hub.
     */
    private String cacheKey;

    private HashMap<String, Object> params;
    private BundleDispatcher requester;
    private OnMatchListener matchListener;
    private OnFetchListener callback;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject result = null;
            int status = 0;

            try {
                // msg.obj is expected to hold the JSON response text; a missing "status" counts as
                // 0, which every branch below treats as failure.
                result = new JSONObject(msg.obj.toString());

                if (!result.isNull("status")) {
                    status = result.getInt("status");
                } else {
                    status = 0;
                }
                if (!result.isNull("msg")) {
                    result.getString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what){

                //电器列表
                case 17:
                    // Appliance preload succeeded: the whole response object is cached
                    // (matchElectric later reads its "data" array), then the scene list is fetched
                    // with code 18 to continue the chain.
                    if (status == 1) {
                        MemoryDiskCache.getInstance(context).put(cacheKey, result.toString());
                        requestSightList(18);
                    }else {
                        if (callback!=null){
                            callback.onFailure();
                        }
                    }
                    break;

                //情景列表
                case 18:
                    // Scene preload: only the "data" array is cached, matching matchScene's parse
                    // of the cached text as a JSONArray; onSuccess fires only here, after both
                    // lists are stored.
                    if (status == 1) {
                        JSONArray data = null;
                        try {
                            data = result.getJSONArray("data");
                            MemoryDiskCache.getInstance(context).put(CacheHelper.buildKey("SightList"), data.toString());

                            if (callback!=null){
                                callback.onSuccess();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        if (callback!=null){
                            callback.onFailure();
                        }
                    }
                    break;

                //电器匹配
                case 19:
                    // Appliance match after a cache miss: caches the response for later matches
                    // and scores immediately; on failure the listener receives the list match()
                    // just cleared, i.e. no candidates.
                    if (status == 1) {
                        try {
                            MemoryDiskCache.getInstance(context).put(cacheKey, result.toString());
                            electricList = SolaVoiceBean.getElectricBean(result.getJSONArray("data"));
                            scoreElectrics();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        if (matchListener != null) {
                            matchListener.onMatched(matches);
                        }
                    }
                    break;

                //情景匹配
                case 20:
                    // Scene match after a cache miss, handled the same way as code 19 but caching
                    // only the data array.
                    if (status == 1) {
                        try {
                            JSONArray data = result.getJSONArray("data");
                            MemoryDiskCache.getInstance(context).put(CacheHelper.buildKey("SightList"), data.toString());
                            sceneList = SolaVoiceBean.getSceneBean(data);
                            scoreScenes();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        if (matchListener != null) {
                            matchListener.onMatched(matches);
                        }
                    }
                    break;
            }
        }
    };

    private void initRequester(Context context) {
        // The SDK client and the params map are created once and reused by every later request.
        if (requester == null) {
            requester = SysApplication.getInstance().sdkClient;
        }
        if (params == null) {
            params = new HashMap<>();
        }
    }

    /**
     * @param context  上下文
     * @param command  命令
     * @param msg      消息
     */
    public void sendMessage(Context context, String command, Message msg) {
        this.initRequester(context);

        // The shared params map carries the reply Message under "msg"; its what code decides how
        // handleMessage treats the response.
        this.params.put("msg", msg);
        this.requester.request(command, this.params, null);
    }

    public void sendRequest(Context context, String command, StringCallback callback) {
        this.initRequester(context);

        // Sends with no params and hands the raw response to the caller's StringCallback instead
        // of the Handler.
        requester.request(command, null, callback);
    }

    public VoiceControlManager(Context context, int hubVersion) {

        this.context = context;
        this.hubVersion = hubVersion;
        // 动作关键词
        openWord = PinyinUtil.convert("打开");
        closeWord = PinyinUtil.convert("关闭");
        stopWord = PinyinUtil.convert("停止");
        execWord = PinyinUtil.convert("执行");
        electricList = new ArrayList<>();
        sceneList = new ArrayList<>();
        matches = new ArrayList<>();
        FloorInfo info = AppPrefs.getLastLoginInfo(context);
        cacheKey = info.getAccount()+info.getDevid();
        matcher = new StringSimilarity();
    }

    /**
     * Hubs at version 510 or above first fetch appliances (code 17), which then chains to the
     * scene fetch; older hubs fetch scenes only (code 18).
     */
    public void loadDeviceList(OnFetchListener listener) {
        callback = listener;
        if (hubVersion >= 510) {
            requestAllElectric(17);
        }
        else {
            requestSightList(18);
        }
    }

    private void requestAllElectric(int requestCode) {
        Message msg = handler.obtainMessage();
        msg.what = requestCode;
        sendMessage(context, "getAllElectric", msg);
    }

    /**
     * 获取家里有多少个情景,加载到本地
     * 
     * @param requestCode 返回码
     */
    private void requestSightList(int requestCode) {
        Message msg = handler.obtainMessage();
        msg.what = requestCode;

        // Picks the scene-list command by hub version: 350 and above use V3, 320 to 349 use V2,
        // anything lower or 0 uses the plain command; for example version 340 sends
        // getSightListV2.
        String method = "getSightList";
        if (hubVersion != 0 && hubVersion >= 350) {
            method = "getSightListV3";
        }
        else if (hubVersion != 0 && hubVersion >= 320) {
            method = "getSightListV2";
        } else {
            if (hubVersion != 0)
                method = "getSightList";
        }
        sendMessage(context, method, msg);
    }

    /**
     * The checks run in order open, close, stop, execute, so a phrase containing several action
     * words takes the first one found; a phrase with none is matched against scenes.
     */
    public void match(String word) {
        matches.clear();
        query = PinyinUtil.convert(word);

        if (query.contains(openWord)) {
            action = 1; //设置为打开动作
            query = query.replaceFirst(openWord, ""); //去掉动作词
            matchElectric();
        }
        else if (query.contains(closeWord)) {
            action = 2; //设置为关闭动作
            query = query.replaceFirst(closeWord, ""); //去掉动作词
            matchElectric();
        }
        else if (query.contains(stopWord)) {
            action = 3; //设置为停止动作
            query = query.replaceFirst(stopWord, ""); //去掉动作词
            matchElectric();
        }
        else if (query.contains(execWord)) {
            query = query.replaceFirst(execWord, ""); //去掉动作词
            matchScene();
        }
        else {
            matchScene();
        }
    }

    private void matchElectric() {
        // Cache hit scores synchronously and notifies the listener before returning; a miss issues
        // request code 19 and the listener is notified later from handleMessage.
        String jsonString = MemoryDiskCache.getInstance(context).get(cacheKey);
        try {
            if (jsonString != null) {
                JSONObject response = new JSONObject(jsonString);
                electricList = SolaVoiceBean.getElectricBean(response.getJSONArray("data"));
                scoreElectrics();
            }
            else
                requestAllElectric(19);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void scoreElectrics() {
        if (electricList.size() > 0) {
            String fs, fr;
            for (SolaVoiceBean item : electricList) {
                fs = PinyinUtil.convert(item.getElectricName());
                fr = PinyinUtil.convert(item.getRoomName() + "的" + item.getElectricName());
                // Each appliance scores the better of two comparisons, its bare name and
                // "room的name", so the query can match with or without the room, e.g. "卧室的灯" or
                // just "灯".
                item.setScore(Math.max(matcher.similarity(fs, query), matcher.similarity(fr, query)));
            }
            Collections.sort(electricList);
            // Keeps every entry whose score exceeds minScore and equals the first entry's score
            // after sorting; if that first score is 0.9, entries scoring 0.9 are all kept, and if
            // it is 0.6 nothing is kept.
            float topScore = electricList.get(0).getScore();
            float subject = 0;
            for (int i = 0; i < electricList.size(); i++) {
                subject = electricList.get(i).getScore();
                if (subject > minScore && Math.abs(subject - topScore) == 0) {
                    matches.add(electricList.get(i));
                }
            }
            // Skipped entirely when the appliance list is empty, so in that case the listener is
            // never called for this query.
            if (matchListener != null) {
                matchListener.onMatched(matches);
            }
        }
    }

    private void matchScene() {
        // Cache hit parses the stored array directly; a miss issues request code 20 and scoring
        // happens in handleMessage.
        String jsonString = CacheHelper.getSightList();
        try {
            if (jsonString != null) {
                JSONArray data = new JSONArray(jsonString);
                sceneList = SolaVoiceBean.getSceneBean(data);
                scoreScenes();
            }
            else
                requestSightList(20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void scoreScenes() {
        if (sceneList.size() > 0) {
            String ft;
            for (SolaVoiceBean item : sceneList) {
                ft = PinyinUtil.convert(item.getElectricName());
                // Scenes are scored by name only, using getElectricName as the scene's name.
                item.setScore(matcher.similarity(ft, query));
            }
            Collections.sort(sceneList);
            float topScore = sceneList.get(0).getScore();
            float subject = 0;
            for (int i = 0; i < sceneList.size(); i++) {
                subject = sceneList.get(i).getScore();
                if (subject > minScore && Math.abs(subject - topScore) == 0) {
                    matches.add(sceneList.get(i));
                }
            }
            if (matchListener != null) {
                matchListener.onMatched(matches);
            }
        }
    }

    /**
     * The Bundle keys are exactly those CommandUrlBuilder reads; the action comes from the most
     * recent match(), so match() must run before this call.
     */
    public void executeElectric(SolaVoiceBean bean, StringCallback callbackInterface) {
        Bundle args = new Bundle();
        args.putInt("electricID", bean.getElectricID());
        args.putString("electricType", bean.getElectricType());
        args.putInt("eleNodeID", bean.getNodeId());
        args.putInt("eleZWavePort", bean.getEleZWavePort());
        args.putString("eleDevID", bean.getDeviceId());
        args.putInt("actionKeyWord", action);
        String url = CommandUrlBuilder.buildCommandUrl(args);
        sendRequest(context, url, callbackInterface);
    }

    public void executeSight(SolaVoiceBean bean, StringCallback callbackInterface) {
        // A scene is triggered by its id, carried in the bean's electric id field, together with
        // the hub device id.
        String url = "executeSight?sid=" + bean.getElectricID() + "&devId=" + bean.getDeviceId();
        sendRequest(context, url, callbackInterface);
    }

    public void setMatchListener(OnMatchListener listener) {
        matchListener = listener;
    }

    public interface OnMatchListener {
        void onMatched(List<SolaVoiceBean> matches);
    }

    public interface OnFetchListener{
        void onSuccess();

        void onFailure();
    }

}
