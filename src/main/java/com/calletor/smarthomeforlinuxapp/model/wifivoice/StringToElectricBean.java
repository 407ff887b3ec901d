/*
 * Converts a JSON array of device records into ElectricBean objects, copying each known key as a
 * string. Each record may carry a MultiElectrics array of sub-devices and a ConjoinedPanels array
 * of linked panels, and each panel may have its own MultiElectrics; these become nested bean
 * lists. Panels whose type contains "sightpanel" are dropped. A JSONException stops parsing and
 * returns the beans built so far.
 */
package com.calletor.smarthomeforlinuxapp.model.wifivoice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringToElectricBean {
    /**
     * Never returns null: an empty array, or a failure on the first element, gives an empty list.
     */
    public static List<ElectricBean> stringToElectric(JSONArray jsonArray) {
        List<ElectricBean> beans = new ArrayList<>();
        try {
            for( int i=0;i<jsonArray.length();i++ ) {
                // getJSONObject throws if element i is not an object. The catch sits outside the
                // loop, so one bad element also ends parsing of every later one, while earlier
                // beans are kept.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ElectricBean eb = new ElectricBean();
                // optString turns numbers into text, for example a NodeId of 12 becomes "12", and
                // a missing key yields "".
                eb.setElectricId( jsonObject.optString("ElectricID"));
                eb.setElectricName( jsonObject.optString("ElectricName") );
                eb.setElectricIcon( jsonObject.optString("ElectricIcon"));
                eb.setElectricType( jsonObject.optString("ElectricType") );
                eb.setIsFailed( jsonObject.optString("IsFailed") );
                eb.setNodeId( jsonObject.optString("NodeId") );
                eb.setOrder( jsonObject.optString("Order") );
                eb.setControlType( jsonObject.optString("ControlType") );
                eb.setzWaveType( jsonObject.optString("ZWaveType") );
                eb.setStatus( jsonObject.optString("Status") );
                eb.setAuthority( jsonObject.optString("authority") );
                eb.setAuthorized( jsonObject.optString("authorized") );
                eb.setDevId( jsonObject.optString("devId") );
                eb.setLevel( jsonObject.optString("Level") );
                eb.setzWavePort( jsonObject.optString("ZWavePort") );



                // isNull is true both for a missing key and for an explicit JSON null, and in
                // either case the bean's sub-device list stays unset.
                if( jsonObject.isNull("MultiElectrics")  == false ) {
                    List<ElectricBean.MultiElectricsBean> multiSubBeans = new ArrayList<>();
                    JSONArray multiSubs = jsonObject.optJSONArray("MultiElectrics");
                    // optJSONArray returns null when the value exists but is not an array, for
                    // example a string, and then the list is not set either.
                    if (multiSubs != null) {
                        for (int l = 0; l < multiSubs.length(); l++) {
                            JSONObject multiSub = multiSubs.optJSONObject(l);
                            ElectricBean.MultiElectricsBean multiElectricsBean = new ElectricBean.MultiElectricsBean();
                            multiElectricsBean.setElectricName(multiSub.optString("ElectricName") );
                            multiElectricsBean.setElectricIcon(multiSub.optString("ElectricIcon"));
                            multiElectricsBean.setzWavePort(multiSub.optString("ZWavePort"));
                            multiElectricsBean.setStatus(multiSub.optString("Status"));

                            multiSubBeans.add(multiElectricsBean);
                        }

                        eb.setMultiElectrics(multiSubBeans);
                    }
                }
                if( jsonObject.isNull("ConjoinedPanels") == false ){
                    List<ElectricBean.ConjoinedPanelsBean> conjoinedPanelsBeans = new ArrayList<>();
                    JSONArray conjoinedPanels = jsonObject.optJSONArray("ConjoinedPanels");
                    if (conjoinedPanels != null) {
                        for (int j = 0; j<conjoinedPanels.length(); j++) {
                            JSONObject panel = conjoinedPanels.optJSONObject(j);
                            // The match is a substring test, so any type containing "sightpanel"
                            // is skipped, together with that panel's sub-devices.
                            if( panel.optString("ElectricType").contains("sightpanel")==true )	continue;	//视景面板不要
                            ElectricBean.ConjoinedPanelsBean conjoinedPanelsBean = new ElectricBean.ConjoinedPanelsBean();
                            conjoinedPanelsBean.setElectricName(panel.optString("ElectricName"));
                            conjoinedPanelsBean.setElectricIcon(panel.optString("ElectricIcon"));
                            conjoinedPanelsBean.setElectricType(panel.optString("ElectricType"));
                            conjoinedPanelsBean.setzWavePort(panel.optString("ZWavePort") );
                            conjoinedPanelsBean.setStatus(panel.optString("Status"));

                            if( panel.isNull("MultiElectrics")  == false ){
                                // Panel sub-devices use the panel's own nested bean type and copy
                                // only name, port and status, with no icon.
                                List<ElectricBean.ConjoinedPanelsBean.MultiElectricsBean> multiElectricsBeans = new ArrayList<>();
                                JSONArray panelSubs = panel.optJSONArray("MultiElectrics");
                                if (panelSubs != null) {
                                    for (int k = 0; k<panelSubs.length(); k++) {
                                        JSONObject multiSub = panelSubs.optJSONObject(k);
                                        ElectricBean.ConjoinedPanelsBean.MultiElectricsBean panelMultiSub = new ElectricBean.ConjoinedPanelsBean.MultiElectricsBean();
                                        panelMultiSub.setElectricName(multiSub.optString("ElectricName"));
                                        panelMultiSub.setzWavePort(multiSub.optString("ZWavePort"));
                                        panelMultiSub.setStatus(multiSub.optString("Status"));
                                        multiElectricsBeans.add(panelMultiSub);
                                    }
                                    conjoinedPanelsBean.setMultiElectricsBeans(multiElectricsBeans);
                                }
                            }

                            conjoinedPanelsBeans.add(conjoinedPanelsBean);
                        }

                        // Set even when every panel was filtered out, so the bean then holds an
                        // empty list instead of none.
                        eb.setConjoinedPanelsBeans(conjoinedPanelsBeans);
                    }
                }
                // A bean is added only after its nested lists are attached, so each bean in the
                // result is complete.
                beans.add(eb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }
}
