/*
 * Runs an infrared remote-matching flow against a cloud code library and a DeviceController. start
 * fetches the brand's candidate remotes on a background thread and hands the reply to
 * YkanIRInterfaceImpl.setResult, with this object as its YKanHttpListener. onSuccess and onFail
 * branch on the static step field, so step must be set before a reply is handled. In the test
 * stage, setMsg picks the head candidate's probe code, test sends it, and next drops every
 * candidate that shares that signal. startAllKeyMatch keeps those candidates instead and loads
 * each one's full command set in turn. downloadCtrl fetches the chosen remote, and progress goes
 * to the AllKeyMatchListener.
 */
package com.calvirio.sdk.wifi;

import android.content.Context;
import android.text.TextUtils;

import com.calvirio.sdk.ir.AllKeyMatchListener;
import com.calvirio.sdk.ir.MatchOperation;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.AirConCatogery;
import com.calvirio.sdk.model.AirV3Command;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.MatchModel;
import com.calvirio.sdk.model.MatchRemoteControl;
import com.calvirio.sdk.model.MatchRemoteControlResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.RemoteControlList;
import com.calvirio.sdk.model.SendType;
import com.calvirio.sdk.model.ShowMsg;
import com.calvirio.sdk.model.YKError;
import com.calvirio.sdk.model.kyenum.AirV3KeyMode;
import com.calvirio.sdk.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchHelper implements MatchOperation, YKanHttpListener {
    /**
     * These step codes are also the first argument of every listener callback, and onSuccess,
     * onFail, next and reset switch on them.
     */
    public static final int STEP_GET_ALL_CTRL = 1;//获取匹配指令集
    public static final int STEP_TEST_CODE = 2;//循环发送指令集
    public static final int STEP_ALL_KEY_MATCH = 3;//全键匹配 （红外）
    public static final int STEP_ALL_KEY_MATCH_AIR = 4;//全键匹配   （Air）
    public static final int STEP_DOWNLOAD_CTRL = 5;//下载遥控器

    private Context context;
    private DeviceController deviceController;

    private String apiHost = "api.ircloud.example";
    private String baseUrl = "https://" + apiHost + "/yrc/m2.php?";

    private String remoteType;
    private String brandId;
    private String macAddress;

    /**
     * Static, so every MatchHelper instance reads and writes the same step, and onSuccess uses it
     * to decide how to read each reply.
     */
    static int step = STEP_GET_ALL_CTRL;
    private HttpUtil httpUtil;
    private AllKeyMatchListener listener;
    /**
     * Working candidate list. next and startAllKeyMatch filter it in place, and
     * reset(STEP_TEST_CODE) refills it from controlResult.
     */
    private List<MatchRemoteControl> tempRemoteControl;
    /**
     * Candidate currently shown. Its rid is the id that loadRemoteCommands and fetchRemoteControl
     * request.
     */
    MatchRemoteControl rc;
    /**
     * Full result of the first fetch, kept so a reset can restore every candidate.
     */
    MatchRemoteControlResult controlResult;
    /**
     * Command map of the remote last loaded in the all-key stage. test(String) looks keys up here,
     * and reset clears it.
     */
    HashMap<String, KeyCode> map;

    /**
     * Counts next calls in the test stage; in the all-key stage it is the position in
     * tempRemoteControl.
     */
    int index = 0;

    /**
     * Probe command of the head candidate, chosen by setMsg. next and startAllKeyMatch compare the
     * other candidates' short codes against it.
     */
    KeyCode keyCode;

    /**
     * Gates test, next and startAllKeyMatch. It is set true while a candidate can be shown and
     * false once the list runs out.
     */
    boolean isCanNext = false;
    List<MatchModel> models;
    AirV3Command airEvent;

    public MatchHelper(Context context) {
        this.remoteType = "";
        this.brandId = "";
        this.macAddress = "";
        tempRemoteControl = new ArrayList<>();

        models = new ArrayList<>();

        this.context = context;
        httpUtil = new HttpUtil(context);
        // the code library's address: the app's setting (preferences cloudServerInfo, irLibraryUrl), as the cloud's
        baseUrl = context.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE).getString("irLibraryUrl", baseUrl);
    }

    public MatchHelper control(DeviceController control) {
        this.deviceController = control;
        return this;
    }

    public MatchHelper mac(String mac) {
        this.macAddress = mac;
        return this;
    }

    public MatchHelper bid(String bid) {
        this.brandId = bid;
        return this;
    }

    public MatchHelper type(String type) {
        this.remoteType = type;
        return this;
    }

    public MatchHelper listener(AllKeyMatchListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void start() {
        loadControllers();
    }

    @Override
    public void test() {
        // Sends the current probe only while the gate is open and a controller is attached;
        // otherwise nothing happens.
        if (isCanNext && deviceController != null) {
            deviceController.sendCMD(keyCode.getSrcCode(), SendType.Infrared);
        }
    }

    @Override
    public void test(String key) {
        if (deviceController != null) {
            // map is only filled by an all-key load in onSuccess, so this call needs such a load
            // to have finished first.
            KeyCode mKeyCode = map.get(key);
            if (mKeyCode != null) {
                deviceController.sendCMD(mKeyCode.getSrcCode(), SendType.Infrared);
            } else {
                if (listener != null) {
                    listener.updateMsg(STEP_TEST_CODE, new YKError("找不到该码：" + key));
                }
            }
        }
    }

    @Override
    public void test(AirConCatogery con, boolean isNext) {

        KeyCode k;
        // A null value from the air command sends nothing and reports nothing.
        if (isNext) {
            k = airEvent.getNextValueByCatogery(con);
        } else {
            k = airEvent.getForwardValueByCatogery(con);
        }
        if (k != null) {
            deviceController.sendCMD(k.getSrcCode(), SendType.Infrared);
            if (listener != null) {
                // 4 is STEP_ALL_KEY_MATCH_AIR; the listener receives the air command's current
                // status after each send.
                listener.updateMsg(4, airEvent.getCurrStatus());
            }
        }

    }

    /**
     * 获取匹配指令集
     */
    private void loadControllers() {
        // Set before the thread starts, so the reply is read as the candidate list.
        step = STEP_GET_ALL_CTRL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = baseUrl + "c=fk";
                List<String> params = new ArrayList<>();
                params.add("bid=" + brandId);
                params.add("zip=" + "1");
                params.add("rc_type=" + remoteType);
                // Remote type "7" asks for vl=3,5 and every other type for vl=1.
                if ("7".equals(remoteType)) {
                    params.add("vl=3,5");
                } else {
                    params.add("vl=1");
                }
                // Called on the worker thread, before the blocking POST.
                if (listener != null) {
                    listener.onLoadData(STEP_GET_ALL_CTRL);
                }
                // postMethod blocks until the server answers, and the raw text goes to setResult
                // to be parsed as a MatchRemoteControlResult.
                String result = httpUtil.postMethod(url, params, macAddress);
                YkanIRInterfaceImpl.setResult(MatchHelper.this, result, MatchRemoteControlResult.class);
            }
        }).start();
    }

    @Override
    public boolean next() {

        if (isCanNext) {
            switch (step) {
                case STEP_TEST_CODE:
                    index++;
                    if (tempRemoteControl.size() > 0) {
                        if (keyCode != null) {
                            // Removes every candidate whose command for key has the same short
                            // code as the one just sent, including the head it came from. Example:
                            // with 10 candidates, 3 of which share the head's code, index becomes
                            // 1 and 7 remain, so setMsg shows 2 of 8.
                            Iterator<MatchRemoteControl> it = tempRemoteControl.iterator();
                            while (it.hasNext()) {
                                MatchRemoteControl control = it.next();
                                // key is the name getK chose in setMsg for the head's type, so
                                // every candidate is compared on the same key name.
                                KeyCode code = control.getRcCommand().get(key);
                                if (code != null && keyCode.getShortCode().equals(code.getShortCode())) {
                                    it.remove();
                                }
                            }

                            // An emptied list ends the stage through testKeyIsNull; otherwise the
                            // new head becomes the probe.
                            if (tempRemoteControl.size() == 0) {
                                testKeyIsNull();
                            } else {
                                setMsg();
                            }
                        } else {
                            if (listener != null) {
                                listener.updateMsg(STEP_TEST_CODE, new YKError("STEP_TEST_CODE:keyCode is null"));
                            }
                        }
                    } else {
                        testKeyIsNull();
                    }
                    break;

                case STEP_ALL_KEY_MATCH:
                    // Moves to the next survivor. onFail undoes this increment, so a failed load
                    // is retried by the following next.
                    index++;
                    if (tempRemoteControl.size() > index) {
                        rc = tempRemoteControl.get(index);
                        if (rc != null) {
                            step = STEP_ALL_KEY_MATCH;
                            loadRemoteCommands();
                        }
                    } else {
                        // Running past the last survivor closes the gate and sends a null message
                        // under STEP_ALL_KEY_MATCH.
                        allMatchIsNull();
                    }

                    break;

                default:
                    break;
            }
        }

        // Returns the gate as it stands after this step, so false means the candidates ran out or
        // the gate was already closed.
        return isCanNext;
    }

    @Override
    public boolean startAllKeyMatch() {
        if (isCanNext) {
            if (keyCode != null) {
                // This is the inverse of next's filter: it keeps candidates whose short code for
                // key equals the probe's, and also keeps those with no command for key. Example:
                // 10 candidates where 4 match and 1 lacks the key leave 5.
                Iterator<MatchRemoteControl> it = tempRemoteControl.iterator();
                while (it.hasNext()) {
                    MatchRemoteControl control = it.next();
                    KeyCode code = control.getRcCommand().get(key);
                    if (code != null && !keyCode.getShortCode().equals(code.getShortCode())) {
                        it.remove();
                    }
                }

                // Starts again at the first survivor; an empty list loads nothing and sends no
                // message.
                index = 0;
                if (tempRemoteControl.size() > 0) {
                    rc = tempRemoteControl.get(0);
                    if (rc != null) {
                        step = STEP_ALL_KEY_MATCH;
                        loadRemoteCommands();
                    }
                }

            }
        }
        return isCanNext;
    }

    /**
     * 获取指令集
     */
    void loadRemoteCommands() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = baseUrl + "c=d2";
                List<String> params = new ArrayList<>();
                // rc is read when the thread runs, not when this method is called, so it must
                // already point at the wanted candidate.
                params.add("r=" + rc.getRid());
                params.add("rc_command_type=1");

                if (listener != null) {
                    listener.onLoadData(STEP_ALL_KEY_MATCH);
                }


                String result = httpUtil.postMethod(url, params, macAddress);
                // A bare JSON array is wrapped so it parses as RemoteControlList, e.g. [1,2]
                // becomes {"list":[1,2]}. An object reply or empty text passes through unchanged.
                if (!TextUtils.isEmpty(result) && result.startsWith("[")) {
                    StringBuffer sbJson = new StringBuffer("{\"list\":");
                    sbJson.append(result);
                    sbJson.append("}");
                    result = sbJson.toString();
                }
                YkanIRInterfaceImpl.setResult(MatchHelper.this, result, RemoteControlList.class);
            }
        }).start();
    }


    private void testKeyIsNull() {
        isCanNext = false;
        if (listener != null) {
            // A null payload under STEP_TEST_CODE marks the test-stage candidates as exhausted.
            listener.updateMsg(STEP_TEST_CODE, null);
        }
    }

    private void allMatchIsNull() {
        isCanNext = false;
        if (listener != null) {
            listener.updateMsg(STEP_ALL_KEY_MATCH, null);
        }
    }


    @Override
    public void reset() {
        reset(step);
    }

    @Override
    public void reset(int tempStep) {

        // Sets the shared step first, and clears map so test(String) stops finding the previous
        // remote's keys.
        step = tempStep;
        if (map != null) {
            map.clear();
        }
        switch (tempStep) {
            // Needs controlResult from a successful fetch. It restores every candidate, sends an
            // empty model list under STEP_ALL_KEY_MATCH, and shows the head again.
            case STEP_TEST_CODE:
                isCanNext = true;
                index = 0;
                tempRemoteControl.clear();
                tempRemoteControl.addAll(controlResult.getRs());
                if (listener != null) {
                    models.clear();
                    listener.updateMsg(STEP_ALL_KEY_MATCH, models);
                }

                setMsg();
                break;

            case STEP_ALL_KEY_MATCH:
                isCanNext = true;
                index = 0;

                startAllKeyMatch();
                break;

            // Takes the same path as STEP_ALL_KEY_MATCH; startAllKeyMatch then sets step to
            // STEP_ALL_KEY_MATCH when any candidate survives.
            case STEP_ALL_KEY_MATCH_AIR:
                isCanNext = true;
                index = 0;

                startAllKeyMatch();
                break;
            default:
                break;
        }
    }

    private void setMatchMsg() {
        if (tempRemoteControl.size() > 0) {
            isCanNext = true;
            ShowMsg msg = new ShowMsg();
            msg.setName(rc.getName() + " " + rc.getRmodel());
            // The total is the survivor count and the current position is index + 1, so the second
            // of 4 survivors shows 2 of 4; unlike setMsg, index is not added to the total.
            msg.setTotal("" + (tempRemoteControl.size()));
            msg.setCurIndex("" + (index + 1));
            if (listener != null) {
                listener.updateMsg(STEP_ALL_KEY_MATCH, msg);
            }

        } else {
            if (listener != null) {
                listener.updateMsg(STEP_ALL_KEY_MATCH, null);
            }
        }
    }

    private void setMsg() {

        if (tempRemoteControl.size() > 0) {
            isCanNext = true;
            rc = tempRemoteControl.get(0);

            // getK also stores the chosen name in key, which next and startAllKeyMatch read, so
            // this line must run before either of them filters.
            keyCode = rc.getRcCommand().get(getK(rc.gettId()));
            if (keyCode != null) {
                ShowMsg msg = new ShowMsg();
                msg.setName(rc.getName() + " " + rc.getRmodel());
                msg.setMatchKey(keyCode.getKn());
                // Adding index keeps the signals already tested in the total while the list
                // shrinks.
                msg.setTotal("" + (tempRemoteControl.size() + index));
                msg.setCurIndex("" + (index + 1));
                if (listener != null) {
                    listener.updateMsg(STEP_TEST_CODE, msg);
                }

            } else {
                if (listener != null) {
                    // A head without the probe key leaves keyCode null with the gate open, so the
                    // following next reports its own error instead of filtering.
                    listener.loadResult(STEP_TEST_CODE, false, new YKError("keyCode is null"));
                }
            }
        } else {
            testKeyIsNull();
        }

    }


    @Override
    public void onSuccess(BaseResult result) {
        switch (step) {
            case STEP_GET_ALL_CTRL:
                // A null result is reported as a failure. A valid list moves step to
                // STEP_TEST_CODE and shows the head before load success is reported.
                controlResult = (MatchRemoteControlResult) result;
                if (controlResult != null) {
                    step = STEP_TEST_CODE;
                    tempRemoteControl.clear();
                    tempRemoteControl.addAll(controlResult.getRs());
                    index = 0;
                    setMsg();
                } else {
                    if (listener != null) {
                        listener.loadResult(STEP_GET_ALL_CTRL, false, new YKError("ctrl is null"));
                        // This break only runs when a listener is set; without one, control falls
                        // to the success report, which is skipped for the same reason.
                        break;
                    }
                }

                if (listener != null) {
                    listener.loadResult(STEP_GET_ALL_CTRL, true, null);
                }

                break;
            case STEP_ALL_KEY_MATCH:
                if (result instanceof RemoteControl) {
                    RemoteControl control = (RemoteControl) result;
                    // Only a HashMap command set is handled; any other kind is ignored with no
                    // callback.
                    if (control != null && control.getRcCommand() instanceof HashMap) {
                        map = control.getRcCommand();
                        if (map != null && map.size() > 0) {
                            // Type 7 remotes become an AirV3Command for the air test methods;
                            // other types are listed key by key as MatchModel entries.
                            if (control.gettId() == 7) {
                                airEvent = new AirV3Command(map);
                                if (listener != null) {
                                    listener.loadResult(STEP_ALL_KEY_MATCH_AIR, true, null);
                                    setMatchMsg();
                                }
                            } else {
                                Set<Map.Entry<String, KeyCode>> codes = map.entrySet();
                                Iterator<Map.Entry<String, KeyCode>> it = codes.iterator();
                                Map.Entry<String, KeyCode> code;
                                // models is reused across loads, so it is cleared before
                                // refilling. Its order follows the HashMap's iteration order.
                                models.clear();
                                while (it.hasNext()) {
                                    code = it.next();
                                    MatchModel m = new MatchModel();
                                    m.setKey(code.getKey());
                                    m.setName(code.getValue().getKn());
                                    models.add(m);
                                }
                                if (listener != null) {
                                    listener.loadResult(STEP_ALL_KEY_MATCH, true, null);
                                    listener.updateMsg(STEP_ALL_KEY_MATCH, models);
                                    setMatchMsg();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.updateMsg(STEP_ALL_KEY_MATCH, new YKError("STEP_ALL_KEY_MATCH:map is null"));
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.loadResult(STEP_ALL_KEY_MATCH, false, null);
                    }
                }
                break;
            // Reached only after fetchRemoteControl has set step. step stays here, so later next
            // calls do nothing until reset.
            case STEP_DOWNLOAD_CTRL:
                if (listener != null) {
                    listener.loadResult(STEP_DOWNLOAD_CTRL, true, null);
                    if (result instanceof RemoteControl) {
                        listener.updateMsg(STEP_DOWNLOAD_CTRL, result);
                    }
                }
                break;
            default:
                break;
        }
    }

    String key;

    /**
     * Maps a remote type id to its probe key name and stores it in the key field: 1 gives "vol+",
     * 7 gives "on", the listed ids give "power", and any other id gives null.
     */
    private String getK(int tid) {

        switch (tid) {
            case 1:
                key = "vol+";
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 10:
            case 12:
            case 13:
            case 15:
                key = "power";
                break;
            case 7:
                key = "on";

                break;
            default:
                key = null;
                break;
        }


        return key;
    }

    @Override
    public boolean isOff() {
        // The air getters delegate to airEvent, which is assigned only when onSuccess loads a type
        // 7 remote, so they need that load first.
        return airEvent.isOff();
    }

    @Override
    public AirV3KeyMode getrMode() {
        return airEvent.getrMode();
    }

    @Override
    public AirV3KeyMode gethMode() {
        return airEvent.gethMode();
    }

    @Override
    public AirV3KeyMode getaMode() {
        return airEvent.getaMode();
    }

    @Override
    public AirV3KeyMode getwMode() {
        return airEvent.getwMode();
    }


    @Override
    public AirV3KeyMode getdMode() {
        return airEvent.getdMode();
    }

    @Override
    public void onFail(YKError err) {
        switch (step) {

            case STEP_ALL_KEY_MATCH:
            case STEP_ALL_KEY_MATCH_AIR:
                // Undoes next's index++, so the same candidate is requested again on the following
                // next.
                index--;

                break;
            default:
                break;
        }
        if (listener != null) {
            // Failures are reported under whatever step is current, e.g. STEP_DOWNLOAD_CTRL for a
            // failed download.
            listener.loadResult(step, false, err);
        }
    }


    //下载遥控器
    @Override
    public void downloadCtrl() {
        fetchRemoteControl();
    }


    /**
     * 获取指令集
     */
    void fetchRemoteControl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = baseUrl + "c=d";
                List<String> params = new ArrayList<>();
                params.add("r=" + rc.getRid());

                // step changes on the worker thread just before the request, so onSuccess reads
                // the reply as a download.
                step = STEP_DOWNLOAD_CTRL;
                if (listener != null) {
                    listener.onLoadData(STEP_DOWNLOAD_CTRL);
                }
                String result = httpUtil.postMethod(url, params, macAddress);
                if (!TextUtils.isEmpty(result) && result.startsWith("[")) {
                    StringBuffer sbJson = new StringBuffer("{\"list\":");
                    sbJson.append(result);
                    sbJson.append("}");
                    result = sbJson.toString();
                }
                YkanIRInterfaceImpl.setResult(MatchHelper.this, result, RemoteControlList.class);
            }
        }).start();
    }
}
