/*
 * Turns a recognised speech phrase into a list of matching scenes or devices, and sends control
 * commands for a chosen device. handleSpeech cleans the text and loads the scene list from cache
 * or the server. The handler then matches scenes, replays the cached device list or fetches it,
 * and matches devices: exact names first, and pinyin similarity of at least 0.7 only when nothing
 * matched exactly. The result goes to ElectricListListener. loadSightList is a separate prefetch
 * that caches scenes and, at apiVersion 510 or above, all devices, then calls CompletionListener.
 * speechText, matchedElectrics, bestScore and action are shared across these steps, and
 * sendControl uses the action left by the last device match.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheHelper;
import com.calletor.smarthomeforlinuxapp.db.cache.MemoryDiskCache;
import com.calletor.smarthomeforlinuxapp.model.BaseHelper;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.StringSimilarity;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceElectricHelper extends BaseHelper {
    private Context context;
    private StringSimilarity matcher;
    private List<Electric> sceneElectrics;
    private List<Electric> allElectrics;

    // 1: 开, 2: 关, 3: 停止
    private int action = 1;
    /**
     * Account plus device id from the last login, used as the key under which the raw device-list
     * reply is cached.
     */
    private String cacheKey;
    /**
     * Server version passed to loadSightList. It picks the scene endpoint and, at 510 or above,
     * allows devices to be fetched. It stays 0 until loadSightList runs, so a speech round before
     * that never fetches devices from the server.
     */
    private int apiVersion;

    /**
     * Reset to 0 by handleSpeech. In fuzzy matching, a score equal to it adds a tie, and a higher
     * score clears the list and replaces it.
     */
    private double bestScore = 0;//最高匹配度
    private String speechText;
    /**
     * The result of the current round. handleSpeech clears it rather than replacing it, so
     * listeners always receive this same list object.
     */
    private List<Electric> matchedElectrics = new ArrayList<Electric>();
    private ElectricListListener resultListener;
    private CompletionListener completionListener;


    /**
     * Each reply is parsed for status and msg first. A missing or non-JSON obj leaves jobj null
     * and status 0, so every case takes its failure branch and never reads jobj. status 1 means
     * success.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject jobj = null;
            int status = 0;
            String message = "";
            try {
                jobj = new JSONObject(msg.obj.toString());
                status = jobj.isNull("status") ? 0 : jobj.getInt("status");
                message = jobj.isNull("msg") ? "" : jobj.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // Device list for a speech round. On success the whole reply is cached under
                // cacheKey, parsed and matched. Otherwise the listener gets whatever scenes
                // matched so far.
                case R.string.get_result:
                    try {
                        if (status == 1) {//成功
                            MemoryDiskCache.getInstance(context).put(cacheKey, jobj.toString());
                            parseElectrics(jobj.getJSONArray("data"));
                            matchElectricByName();
                        } else {
                            if (resultListener != null) {
                                resultListener.onElectricsFiltered(matchedElectrics);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Scene list for a speech round, either a server reply or the wrapper built by
                // loadSightCache. It is re-cached, matched against the phrase, and then the device
                // step runs. The device step also runs when loading the scenes failed.
                case R.string.scene_ele:
                    if (status == 1) {
                        try {
                            JSONArray array = jobj.getJSONArray("data");
                            MemoryDiskCache.getInstance(context).put(CacheHelper.buildKey("SightList"), array.toString());
                            parseSceneElectrics(array);
                            matchSceneByName();
                            loadCachedResult();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadCachedResult();
                    }
                    break;
                // Prefetch reply from loadSightList, whose scene array is cached. At apiVersion
                // 510 or above, completion waits for the device request, code 10. Below that it
                // fires here.
                case 12:
                    if (status == 1) {
                        JSONArray array;
                        try {
                            array = jobj.getJSONArray("data");
                            MemoryDiskCache.getInstance(context).put(CacheHelper.buildKey("SightList"), array.toString());

                            if (apiVersion >= 510) {
                                requestAllElectric();
                            } else {
                                if (completionListener != null) {
                                    completionListener.onComplete();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (completionListener != null) {
                            completionListener.onComplete();
                        }
                    }
                    break;
                // Device prefetch. The reply is cached only on success, but completion is reported
                // either way.
                case 10:
                    if (status == 1) {
                        MemoryDiskCache.getInstance(context).put(cacheKey, jobj.toString());
                    }
                    if (completionListener != null) {
                        completionListener.onComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private DeviceController controller;

    /**
     * cacheKey is fixed here from the login at construction time, so cache reads and writes follow
     * that account and device.
     */
    public VoiceElectricHelper(Context context) {
        this.context = context;
        allElectrics = new ArrayList<Electric>();
        sceneElectrics = new ArrayList<Electric>();
        controller = DeviceController.getInstance(context);
        FloorInfo loginInfo = AppPrefs.getLastLoginInfo(context);
        cacheKey = loginInfo.getAccount() + loginInfo.getDevid();
        matcher = new StringSimilarity();
    }

    public void setResultListener(ElectricListListener listener) {
        this.resultListener = listener;
    }

    /**
     * A null phrase is ignored. Otherwise the class strips parentheses, spaces, ASCII commas, and
     * the full-width comma and full stop, so "a, b。" becomes "ab". It then resets the results and
     * score and begins the scene step.
     */
    public void handleSpeech(String speech) {
        if (speech != null) {
            speechText = speech.replaceAll("[( , ，。)]", "");
            speechText.trim();
            LogUtil.logInfo("speechResult---", speechText + "/ToPingYin:" + PinyinUtil.toPinyin(speechText));
            matchedElectrics.clear();
            bestScore = 0;
            loadSightCache();
        }
    }

    /**
     * apiVersion 0 means unknown and keeps getSightList. For example, 340 selects getSightListV2
     * and 360 selects getSightListV3. The reply arrives as code 12.
     */
    public void loadSightList(int soluts, CompletionListener listener) {
        apiVersion = soluts;
        completionListener = listener;
        String api = "getSightList";
        Message msg = mHandler.obtainMessage();
        msg.what = 12;
        if (apiVersion != 0 && apiVersion >= 350) {
            api = "getSightListV3";
        } else if (apiVersion != 0 && apiVersion >= 320) {
            api = "getSightListV2";
        } else if (apiVersion != 0 && apiVersion < 320) {
            api = "getSightList";
        }
        request(context,api, msg);
    }

    /**
     * The reply goes to code 10, the prefetch path, not to speech matching.
     */
    private void requestAllElectric() {
        Message msg = mHandler.obtainMessage();
        msg.what = 10;
        request(context,"getAllElectric", msg);
    }

    /**
     * A cached scene array is wrapped as data plus status 1, so the handler treats it like a
     * successful server reply. With no cache, the V3 endpoint is requested whatever apiVersion is.
     * Both paths end in the scene_ele case.
     */
    private void loadSightCache() {
        String cache = CacheHelper.getSightList();
        Message mes = mHandler.obtainMessage();
        mes.what = R.string.scene_ele;
        if (cache != null && !cache.equals("")) {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("data", new JSONArray(cache));
                jobj.put("status", 1);
                mes.obj = jobj.toString();
                mes.sendToTarget();
                LogUtil.logInfo("getSightCache:", "sendmsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            request(context,"getSightListV3", mes);
        }
    }

    /**
     * The cached device reply, stored by get_result or code 10, is replayed through get_result.
     * Without a cache, devices are fetched only at apiVersion 510 or above. Otherwise the listener
     * gets the scene matches alone.
     */
    private void loadCachedResult() {
        String cache = MemoryDiskCache.getInstance(context).get(cacheKey);
        if (cache != null) {
            //取缓存的电器
            Message msg = mHandler.obtainMessage();
            msg.what = R.string.get_result;
            msg.obj = cache;
            msg.sendToTarget();
        } else {
            if (apiVersion >= 510) {//从服务器上获取电器
                refreshElectrics();
            } else {
                if (resultListener != null) {
                    resultListener.onElectricsFiltered(matchedElectrics);
                }
            }
        }


    }

    /**
     * Every scene whose name equals the phrase gets level "1". Only when none match are pinyin
     * forms compared, keeping scores of 0.7 or more that reach bestScore. Scores of 0.72, then
     * 0.85, then 0.85 leave the two 0.85 scenes, with bestScore at 0.85.
     */
    private void matchSceneByName() {
        try {
            // This keyword is removed so that only the scene name is left to compare.
            if (speechText.contains("执行")) {
                speechText = speechText.replace("执行", "");
                speechText.trim();
            }
            //先精准匹配
            for (Electric se : sceneElectrics) {
                String sense = se.getElectricName();
                LogUtil.logInfo("匹配情景中equal...", sense);
                if (sense.equals(speechText)) {
                    LogUtil.logInfo("equalpScene:", se.toString());
                    se.setLevel("1");
                    matchedElectrics.add(se);
                }
            }
            //再模糊匹配
            if (matchedElectrics.isEmpty()) {
                String scenePinYin = PinyinUtil.toPinyin(speechText);
                for (Electric se : sceneElectrics) {
                    String sense = se.getElectricName();
                    double percent = matcher.similarity(scenePinYin, PinyinUtil.toPinyin(sense));
                    LogUtil.logInfo("scenePinYin:" + PinyinUtil.toPinyin(sense), "/" + sense + "/percent" + percent);
                    // The score is stored as the entry's level text, for example "0.85", while
                    // exact matches use "1".
                    if (percent >= 0.7) { //相似度不小于70%

                        if (percent >= bestScore) {
                            if (se.getMulitList() != null) {//父电器
                                se.setElectricZwavePort(-1);
                            }
                            if (percent > bestScore) {
                                matchedElectrics.clear();
                            }
                            se.setLevel(String.valueOf(percent));
                            matchedElectrics.add(se);
                            bestScore = percent;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the action phrases from speechText and records action 1, 2 or 3, then matches
     * devices. Exact matches are added even when scenes already matched, while fuzzy matching runs
     * only when the list is still empty.
     */
    private void matchElectricByName() {
        //先解析动作，将输入语句转换为与电器进行匹配的内容
        action = 1;
        // The groups are tested in order. If a phrase holds words from both the first and second
        // groups, it gets action 1 and keeps the second group's words in speechText.
        if (speechText.contains("打开") || speechText.contains("开启") || speechText.contains("升起来")) {
            speechText = speechText.replace("打开", "");
            speechText = speechText.replace("开启", "");
            speechText = speechText.replace("升起来", "");
            speechText.trim();
            action = 1;
        } else if (speechText.contains("关闭") || speechText.contains("关掉") || speechText.contains("降下来")) {
            speechText = speechText.replace("关闭", "");
            speechText = speechText.replace("关掉", "");
            speechText = speechText.replace("降下来", "");
            speechText.trim();
            action = 2;
        } else if (speechText.contains("停止")) {
            speechText = speechText.replace("停止", "");
            speechText.trim();
            action = 3;
        }
        LogUtil.logInfo("Action", action == 1 ? "开" : "关/电器：" + speechText);
        //先精准匹配关键字
        for (Electric ele : allElectrics) {
            if (ele.getElectricName().equals(speechText)) {
                LogUtil.logInfo("equalpElectric:", ele.toString());
                // A parent with a sub-list that matches by name gets port -1, unlike its
                // sub-entries, which carry their own port.
                if (ele.getMulitList() != null) {//父电器
                    ele.setElectricZwavePort(-1);
                }
                ele.setLevel("1");
                matchedElectrics.add(ele);
            }
            if (ele.getMulitList() != null) {//父电器
                for (MultiElectric me : ele.getMulitList()) {
                    if (me.getEleName().equals(speechText)) {
                        LogUtil.logInfo("equalcElectric:", ele.toString());
                        // A sub-entry match builds a new Electric from the parent's ids, type,
                        // node, devId, control type and room, plus the sub-entry's name and port.
                        // The parent object itself is left unchanged.
                        Electric ced = new Electric();
                        ced.setElectricName(me.getEleName());
                        ced.setElectricZwavePort(me.getElePort());
                        ced.setElectricId(ele.getElectricId());
                        ced.setElectricType(ele.getElectricType());
                        ced.setElectricNodeId(ele.getElectricNodeId());
                        ced.setEleDevid(ele.getEleDevid());
                        ced.setControlType(ele.getControlType());
                        ced.setEleRoomName(ele.getEleRoomName());
                        ced.setLevel("1");
                        matchedElectrics.add(ced);
                    }
                }
            }
        }
        //再模糊匹配
        if (matchedElectrics.isEmpty()) {
            String elepinyin = PinyinUtil.toPinyin(speechText);
            for (Electric ele : allElectrics) {
                String eletext = ele.getElectricName();
                double epercent = matcher.similarity(elepinyin, PinyinUtil.toPinyin(eletext));
                LogUtil.logInfo("PinYin:" + PinyinUtil.toPinyin(eletext), "/" + eletext + "/percent" + epercent);
                if (epercent >= 0.7) { //相似度不小于70%
                    if (epercent >= bestScore) {
                        if (ele.getMulitList() != null) {//父电器
                            ele.setElectricZwavePort(-1);
                        }
                        if (epercent > bestScore) {
                            matchedElectrics.clear();
                        }
                        ele.setLevel(String.valueOf(epercent));
                        matchedElectrics.add(ele);
                        bestScore = epercent;
                    }
                }
                if (ele.getMulitList() != null) {//父电器
                    for (MultiElectric me : ele.getMulitList()) {
                        double cPercent = matcher.similarity(elepinyin, PinyinUtil.toPinyin(me.getEleName()));
                        LogUtil.logInfo("PinYin:" + PinyinUtil.toPinyin(me.getEleName()), "/" + me.getEleName() + "/cPercent:" + cPercent);
                        if (cPercent >= 0.7) { //相似度不小于70%
                            if (cPercent >= bestScore) {
                                Electric ced = new Electric();
                                ced.setElectricName(me.getEleName());
                                ced.setElectricId(ele.getElectricId());
                                ced.setElectricType(ele.getElectricType());
                                ced.setElectricNodeId(ele.getElectricNodeId());
                                ced.setEleDevid(ele.getEleDevid());
                                ced.setElectricZwavePort(me.getElePort());
                                ced.setControlType(ele.getControlType());
                                ced.setEleRoomName(ele.getEleRoomName());
                                if (cPercent > bestScore) {
                                    matchedElectrics.clear();
                                }
                                ced.setLevel(String.valueOf(cPercent));
                                matchedElectrics.add(ced);
                                bestScore = cPercent;
                            }
                        }
                    }
                }
            }
        }
        LogUtil.logInfo("筛选结束:", matchedElectrics.size() + "");
        for (Electric ei : matchedElectrics) {
            LogUtil.logInfo("筛选结果：", ei.toString());
        }
        // Reported even when the list is empty, so the listener hears back from every round that
        // reaches this point.
        if (resultListener != null) {
            resultListener.onElectricsFiltered(matchedElectrics);
        }
    }

    /**
     * The command uses the action from the last matched phrase, not anything stored with ele.
     */
    public void controlElectric(Electric ele, StringCallback callback) {
        sendControl(ele, callback);
    }

    /**
     * The scene is run by its id and devId as query parameters, and the reply goes to the caller's
     * message.
     */
    public void executeSight(Electric ele, Message message) {
        request(context,"executeSight?sid=" + ele.getElectricId() + "&devId=" + ele.getEleDevid(), message);
    }

    /**
     * Packs the device's id, node, type, devId, port and control type, along with the shared
     * action, into the Bundle passed to the controller.
     */
    private void sendControl(Electric ele, StringCallback callback) {
        Bundle controlData = new Bundle();
        controlData.putInt("electricID", ele.getElectricId());
        controlData.putInt("eleNodeID", ele.getElectricNodeId());
        controlData.putString("electricType", ele.getElectricType());
        controlData.putString("eleDevID", ele.getEleDevid());
        controlData.putInt("eleZWavePort", ele.getElectricZwavePort());
        controlData.putInt("eleControlType", ele.getControlType());
        controlData.putInt("actionKeyWord", action);
        LogUtil.logInfo("Aciton:", action + "/Item:" + ele.getElectricName());
        controller.sendFromBundle(controlData, callback);
    }

    /**
     * Also called by loadCachedResult. The reply goes through get_result, so a successful fetch
     * both refreshes the cache and matches the current speechText.
     */
    public void refreshElectrics() {
        Message mes = mHandler.obtainMessage();
        mes.what = R.string.get_result;
        request(context,"getAllElectric", mes);
    }

    /**
     * Replaces allElectrics with the parsed entries. An entry that lacks ElectricID, ElectricName,
     * ElectricType or NodeId, has a non-numeric ControlType, or has a malformed sub-list is
     * skipped, with no partial entry added.
     */
    protected void parseElectrics(JSONArray array) {
        if (array != null) {
            allElectrics.clear();

            for (int i = 0; i < array.length(); i++) {

                JSONObject obj = (JSONObject) array.opt(i);
                try {
                    String eletype = obj.getString("ElectricType");
                    if (eletype.equals("multilamp") || eletype.equals("DoublePanel") || eletype.equals("DoubleControlDimmer1")) {//多孔电器
                        JSONObject demoObj = new JSONObject();
                        demoObj.put("ElectricName", obj.getString("ElectricName"));
                        demoObj.put("ZWavePort", 1);
                        if (!obj.isNull("Status")) {
                            demoObj.put("Status", obj.getInt("Status"));
                        }
                        if (!obj.isNull("devId")) {
                            demoObj.put("devId", obj.getString("devId"));
                        }
                        if (!obj.isNull("Level")) {
                            demoObj.put("Level", obj.getString("Level"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    Electric ele = new Electric();
                    ele.setElectricId(obj.getInt("ElectricID"));
                    ele.setElectricName(obj.getString("ElectricName"));
                    ele.setElectricType(obj.getString("ElectricType"));
                    ele.setElectricNodeId(obj.getInt("NodeId"));
                    if (!obj.isNull("devId")) {
                        ele.setEleDevid(obj.getString("devId"));
                    }
                    if (!obj.isNull("Level")) {
                        ele.setLevel(obj.getString("Level"));
                    }
                    if (!obj.isNull("authority")) {
                        ele.setAuthority(obj.getInt("authority"));
                    }
                    // optString returns an empty string for a missing key, so a missing or blank
                    // ControlType becomes 0. Any other value goes through getInt.
                    ele.setControlType(obj.optString("ControlType").trim().equals("") ? 0 : obj.getInt("ControlType"));
                    if (!obj.isNull("Status")) {
                        ele.setElectricStatus(obj.getInt("Status"));
                    }
                    if (!obj.isNull("RoomName")) {
                        ele.setEleRoomName(obj.getString("RoomName"));
                    }
                    // Entries without MultiElectrics get a null list, which is how the matchers
                    // tell plain devices from parents with sub-ports.
                    if (!obj.isNull("MultiElectrics")) {
                        ArrayList<MultiElectric> meles = new ArrayList<MultiElectric>();
                        JSONArray meleJ = obj.getJSONArray("MultiElectrics");
                        for (int j = 0; j < meleJ.length(); j++) {
                            MultiElectric mel = new MultiElectric();
                            JSONObject eobj = (JSONObject) meleJ.opt(j);
                            System.out.println("j:" + j);
                            mel.setEleName(eobj.getString("ElectricName"));
                            mel.setElePort(eobj.getInt("ZWavePort"));
                            if (!eobj.isNull("Status")) {
                                mel.setEleStatus(eobj.getInt("Status"));
                            }
                            meles.add(mel);
                        }
                        ele.setMulitList(meles);
                    } else {
                        ele.setMulitList(null);
                    }
                    allElectrics.add(ele);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.logInfo("电器数量：", allElectrics.size() + "");
        }
    }

    //情景模式没有Type,Status等信息
    private void parseSceneElectrics(JSONArray array) {
        // Scenes keep only ID, Name and an optional devId. An entry missing ID or Name is skipped.
        if (array != null) {
            sceneElectrics.clear();
            for (int i = 0; i < array.length(); i++) {
                Electric ele = new Electric();
                try {
                    JSONObject jobj = (JSONObject) array.opt(i);
                    ele.setElectricId(jobj.getInt("ID"));
                    ele.setElectricName(jobj.getString("Name"));
                    if (!jobj.isNull("devId")) {
                        ele.setEleDevid(jobj.getString("devId"));
                    }
                    sceneElectrics.add(ele);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called when loadSightList's prefetch chain ends, whether it succeeded or failed.
     */
    public interface CompletionListener {
        void onComplete();
    }

    /**
     * Receives matchedElectrics for the round, which may be empty.
     */
    public interface ElectricListListener {
        void onElectricsFiltered(List<Electric> e);
    }

}
