/*
 * Flattens device and scene JSON into a flat list of beans that a voice-matching step can score
 * and sort. Names are normalised by removing every character outside digits, ASCII letters and the
 * common CJK range, lowercasing, and then replacing each digit with a Chinese numeral via
 * digitalConversion. getElectricBean emits one bean per top-level device, one per MultiElectrics
 * entry, one per ConjoinedPanels entry, and one per MultiElectrics entry under a conjoined panel.
 * All of them reuse the parent's ID, room, devId and nodeId. score is set from outside and drives
 * compareTo. On a JSONException both parsers stop and return the beans gathered so far.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//语音控制的几个字段名称
public class SolaVoiceBean implements Comparable<SolaVoiceBean>  {
    private int electricId;
    private int nodeId;
    private int eleZwavePort;
    private String deviceId;
    private String electricName;
    private String roomName;
    private String electricType;
    /**
     * Package-private with no initialiser, so it is 0 until setScore; it is the only field
     * compareTo looks at.
     */
    float  score;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Sorts in descending order of score: 0.9 against 0.5 gives -1, so Collections.sort puts the
     * 0.9 bean first. Equal scores give 0, and so does NaN, since both comparisons are then false.
     */
    @Override
    public int compareTo(SolaVoiceBean another) {
        return (score > another.score) ? -1 : (
                (score < another.score) ? 1 : 0);
}

    public int getEleZWavePort() {
        return eleZwavePort;
    }
    public void setEleZWavePort(int ZWavePort) {
        this.eleZwavePort = ZWavePort;
    }

    public int getElectricID() {
        return electricId;
    }

    public void setElectricID(int electricId) {
        this.electricId = electricId;
    }

    public String getElectricName() {
        return electricName;
    }

    public void setElectricName(String electricName) {
        this.electricName = electricName;
    }

    public String getElectricType() {
        return electricType;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }



    /**
     * @param jsonArray
     * @return 保存所有的逻辑设备，包括多路设备集合里面多的 和 联动面板主副
     */
    public static List<SolaVoiceBean> getElectricBean(JSONArray jsonArray){
        // Returned even after an exception, holding only the beans added before the failure.
        List<SolaVoiceBean> voiceBeanList = new ArrayList<>();
        try{
        // jsonArray must not be null; a NullPointerException is not caught by the JSONException
        // handler.
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            int electricId = jsonObj.optInt("ElectricID");
            // Steps run strip, then lowercase, then digits. For example, "Lamp-3!" becomes
            // "Lamp3", then "lamp3", then "lamp三". The room name below goes through the same
            // steps.
            String electricName = digitalConversion(jsonObj.optString("ElectricName").
                    replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5]+", "").toLowerCase());
            String roomName = digitalConversion(jsonObj.optString("RoomName").
                    replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5]+", "").toLowerCase());
            String deviceId = jsonObj.optString("devId");
            String electricType = jsonObj.optString("ElectricType");
            int nodeId = jsonObj.optInt("NodeId");
            // Defaults to -1 when ZWavePort is missing or not numeric; the MultiElectrics entries
            // below fall back to 0 instead.
            int eleZwavePort = jsonObj.optInt("ZWavePort",-1);


            SolaVoiceBean voiceBean = new SolaVoiceBean();
            voiceBean.setElectricID(electricId);
            voiceBean.setElectricName(electricName);
            voiceBean.setRoomName(roomName);
            voiceBean.setDeviceId(deviceId);
            voiceBean.setElectricType(electricType);
            voiceBean.setNodeId(nodeId);
            voiceBean.setEleZWavePort(eleZwavePort);
            voiceBeanList.add(voiceBean);
            // isNull is true both when the key is absent and when it holds JSON null. If the value
            // is present but not an array, getJSONArray throws and parsing of the whole array
            // ends.
            if(!jsonObj.isNull("MultiElectrics")){
                JSONArray multiElectrics = jsonObj.getJSONArray("MultiElectrics");
                for(int j=0; j<multiElectrics.length(); j++){
                    JSONObject jsonObj1 = multiElectrics.getJSONObject(j);
                    String multiEleName = digitalConversion(jsonObj1.optString("ElectricName").
                            replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5]+", "").toLowerCase());
                    int eleZWavePort = jsonObj1.optInt("ZWavePort");

                    SolaVoiceBean bean = new SolaVoiceBean();
                    // The child shares the parent's ID, room, device and node, so beans from one
                    // device differ only by name and port.
                    bean.setElectricID(electricId);
                    bean.setElectricName(multiEleName);
                    bean.setRoomName(roomName);
                    bean.setDeviceId(deviceId);
                    bean.setElectricType(electricType);
                    bean.setNodeId(nodeId);
                    bean.setEleZWavePort(eleZWavePort);
                    voiceBeanList.add(bean);

                }
            }

            // Each conjoined panel keeps its own ElectricType, unlike MultiElectrics children,
            // which copy the parent's type.
            if(!jsonObj.isNull("ConjoinedPanels")){
                JSONArray conjoinedPanels = jsonObj.getJSONArray("ConjoinedPanels");
                for(int k=0; k<conjoinedPanels.length(); k++){
                    JSONObject jsonObj1 = conjoinedPanels.getJSONObject(k);
                    String conjoinedName = digitalConversion(jsonObj1.optString("ElectricName").
                            replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5]+", "").toLowerCase());
                    String conjoinedEleType= jsonObj1.optString("ElectricType");
                    // Same -1 fallback as the top-level port.
                    int conjoinedPort = jsonObj1.optInt("ZWavePort",-1);

                    SolaVoiceBean bean2 = new SolaVoiceBean();
                    bean2.setElectricID(electricId);
                    bean2.setElectricName(conjoinedName);
                    bean2.setRoomName(roomName);
                    bean2.setDeviceId(deviceId);
                    bean2.setElectricType(conjoinedEleType);
                    bean2.setNodeId(nodeId);
                    bean2.setEleZWavePort(conjoinedPort);
                    voiceBeanList.add(bean2);

                    // Nested channels take the conjoined panel's type but still reuse the outer
                    // device's ID and node id.
                    if(!jsonObj1.isNull("MultiElectrics")){
                        JSONArray multiElectrics = jsonObj1.getJSONArray("MultiElectrics");
                        for(int m=0; m<multiElectrics.length(); m++){
                            JSONObject jsonObj2 = multiElectrics.getJSONObject(m);
                            String multiEleName = digitalConversion(jsonObj2.optString("ElectricName").
                                    replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5]+", "").toLowerCase());
                            int eleZWavePort = jsonObj2.optInt("ZWavePort");

                            SolaVoiceBean bean1 = new SolaVoiceBean();
                            bean1.setElectricID(electricId);
                            bean1.setElectricName(multiEleName);
                            bean1.setRoomName(roomName);
                            bean1.setDeviceId(deviceId);
                            bean1.setElectricType(conjoinedEleType);
                            bean1.setNodeId(nodeId);
                            bean1.setEleZWavePort(eleZWavePort);
                            voiceBeanList.add(bean1);
                        }
                    }
                }
            }
        }
        } catch (JSONException e) {
            // The exception is only printed and is not rethrown, so callers cannot tell a partial
            // list from a complete one.
            e.printStackTrace();
        }
        return voiceBeanList;
    }

    /**
     * @param jsonArray
     * @return 返回了全部的情景
     */
    public static List<SolaVoiceBean> getSceneBean(JSONArray jsonArray){
        List<SolaVoiceBean> voiceBeanList = new ArrayList<>();
        try{
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Scenes carry only ID, name and devId. Room, type, node id and port stay null or
                // 0, and ID falls back to -1 when missing.
                int electricId = jsonObject.optInt("ID", -1);
                String electricName = digitalConversion(jsonObject.optString("Name").
                        replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5]+", "").toLowerCase());
                String deviceId = jsonObject.optString("devId");

                SolaVoiceBean voiceBean = new SolaVoiceBean();
                voiceBean.setElectricID(electricId);
                voiceBean.setElectricName(electricName);
                voiceBean.setDeviceId(deviceId);

                voiceBeanList.add(voiceBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return voiceBeanList;
    }

    // 把阿拉伯数字替换成中文数字
    public static  String digitalConversion(String name) {
        // Replaces digits one at a time, so "12" becomes "一二", not a spoken number. A null name
        // throws NullPointerException.
        name = name.replace("0", "零");
        name = name.replace("1", "一");
        name = name.replace("2", "二");
        name = name.replace("3", "三");
        name = name.replace("4", "四");
        name = name.replace("5", "五");
        name = name.replace("6", "六");
        name = name.replace("7", "七");
        name = name.replace("8", "八");
        name = name.replace("9", "九");

        return name;
    }
}
