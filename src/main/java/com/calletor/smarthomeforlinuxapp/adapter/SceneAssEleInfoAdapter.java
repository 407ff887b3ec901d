/*
 * Fills a list of scene-linked devices with one row per SceneAssEleItem: getView inflates or
 * reuses a row, shows the device and room names, and asks describeItem for a command summary.
 * describeItem parses the item's stored JSON command, writes the top-level "value" back onto the
 * item as its status, then picks a text format from the item's device type and the JSON "iface"
 * entry, sometimes walking child items or a ports JSON array. Labels go through localizeText,
 * which turns fixed Chinese keys into string resources from the adapter's Context. Within a line,
 * label and setting are joined by "\r\r>\r\r", and entries are separated by "\n"; getView strips
 * one trailing line break before display.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.CardBean;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleCmdBean;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row's data comes from one element of items, read at call time, and the row position doubles
 * as the row id.
 */
public class SceneAssEleInfoAdapter extends BaseAdapter {
    /**
     * Holds the same list object passed to the constructor, reached through a cast rather than a
     * copy, so the adapter sees whatever that list contains when the list view asks for rows.
     */
    private ArrayList<SceneAssEleItem> items;
    /**
     * Used both to inflate rows and to resolve every string resource in localizeText.
     */
    private Context context;
    /**
     * Row layout inflated in getView; it must contain the four TextView ids that getView looks up,
     * or the holder fields stay null and setText fails.
     */
    private int layoutRes = R.layout.adapter_scene_ass_ele_info_item;

    /**
     * Tag for the adapter's own log calls; some branches in describeItem log under other fixed
     * tags instead.
     */
    private final String logTag = "SceneAssEleInfoAdapter";

    /**
     * Caches a row's four TextViews on the row view through setTag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView nameView; //电器名称
        TextView roomNameView; //房间名称
        TextView cmdView; //电器命令
        TextView authorityView;//管理权限
    }

    /**
     * The list must really be an ArrayList, because it is cast to one and any other List type
     * throws ClassCastException here; a null list fails at items.size() in the log call.
     */
    public SceneAssEleInfoAdapter(Context context, List<SceneAssEleItem> items) {
        super();
        this.context = context;
        this.items = (ArrayList<SceneAssEleItem>) items;
        LogUtil.logInfo(logTag, "" + items.size());
    }

    /**
     * Row count equals the list size, so an empty list shows no rows.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position is used as the id, so ids are not stable when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row: it reuses or inflates the row view, fills the name and room, builds the
     * command summary through describeItem, and shows or hides the authority column.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated with no
        // parent and a fresh holder is filled from it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.roomNameView = (TextView) convertView.findViewById(R.id.room_name_tv);
            holder.cmdView = (TextView) convertView.findViewById(R.id.cmd_tv);
            holder.authorityView = (TextView) convertView.findViewById(R.id.authoriy);

            // Storing the holder as the tag is what lets the else branch below reuse the lookups
            // when this view comes back as convertView.
            convertView.setTag(holder);
        } else {
            // Recycled rows carry the holder set above, so the tag is always a ViewHolder for
            // views made by this adapter.
            holder = (ViewHolder) convertView.getTag();
        }

        // describeItem also writes the parsed top-level value onto the item as its status, so
        // binding a row changes the item itself.
        SceneAssEleItem item = items.get(position);
        holder.nameView.setText(item.getElectricName());
        holder.roomNameView.setText(item.getRoomName());
        // describeItem can return an empty string, which clears the text a recycled row showed.
        String cmdStr = describeItem(item);
        // The length check keeps substring from receiving index -1 when the summary is empty.
        if (cmdStr.length() > 0) {
            // drop a trailing line break
            String tmpChar = cmdStr.substring(cmdStr.length() - 1);
            // Only one character is removed: "Lamp\r\r>\r\rOn\n" becomes "Lamp\r\r>\r\rOn", while
            // the line breaks between entries of a multi-line summary stay.
            if (tmpChar.equals("\n")) {
                cmdStr = cmdStr.substring(0, cmdStr.length() - 1);
            }
        }
        holder.cmdView.setText(cmdStr);

        // The authority column shows text only when SysApplication.serverVersion is at least 400;
        // an authority of exactly 1 shows "有" and any other value shows "无".
        if(SysApplication.serverVersion >= 400) {
            String authority;
            if (item.getAuthority() == 1) {
                authority = "有";
            } else {
                authority = "无";
            }

            holder.authorityView.setText(authority);
        }
        else {
            // Below that threshold the column is removed from the layout with GONE, not just left
            // blank.
            holder.authorityView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Maps a fixed set of Chinese command keys to the app's string resources. A key with no
     * matching branch, including the empty string, yields "", so callers get no text for unknown
     * keys. Several keys share one resource: "开" and "全开" both map to R.string.ele_on, and "关" and
     * "全关" both map to R.string.ele_off.
     */
    private String localizeText(String text) {
        String newText = "";
        if (text.equals("开")) {
            newText = context.getString(R.string.ele_on);
        } else if (text.equals("关")) {
            newText = context.getString(R.string.ele_off);
        } else if (text.equals("停")) {
            newText = context.getString(R.string.ele_stop);
        } else if (text.equals("升")) {
            newText = context.getString(R.string.ele_up);
        } else if (text.equals("降")) {
            newText = context.getString(R.string.ele_down);
        } else if (text.equals("全开")) {
            newText = context.getString(R.string.ele_on);
        } else if (text.equals("全关")) {
            newText = context.getString(R.string.ele_off);
        }else if (text.equals("电源")){
            newText = context.getString(R.string.power);
        } else if(text.equals("电源开")){
            // Composite keys join the power label and the on or off label with two carriage
            // returns, giving the power resource, then "\r\r", then the on resource.
            newText = context.getString(R.string.power) + "\r\r" + context.getString(R.string.ele_on);
        }else if(text.equals("电源关")){
            newText = context.getString(R.string.power) + "\r\r" + context.getString(R.string.ele_off);
        }else if (text.equals("模式")){
            newText = context.getString(R.string.cooker_model);
        }else if(text.equals("亮度")){
            newText = context.getString(R.string.lightness);
        }else if(text.equals("全部亮度")){
            newText = context.getString(R.string.all_lightness);
        }else if(text.equals("位置")){
            newText = context.getString(R.string.position);
        }else if(text.equals("开灯")){
            newText = context.getString(R.string.rh_light_open);
        }else if(text.equals("关灯")){
            newText = context.getString(R.string.rh_light_close);
        }else if(text.equals("高速")){
            newText = context.getString(R.string.rh_speed_high);
        }else if(text.equals("低速")){
            newText = context.getString(R.string.rh_speed_low);
        }else if(text.equals("上层")){
            newText = context.getString(R.string.dcabinet_up);
        }else if(text.equals("下层")){
            newText = context.getString(R.string.dcabinet_down);
        }else if(text.equals("消毒")){
            newText = context.getString(R.string.dcabinet_disinfect);
        }else if(text.equals("烘干")){
            newText = context.getString(R.string.dcabinet_drying);
        }else if(text.equals("保鲜30分钟")){
            newText = context.getString(R.string.dcabinet_fresh_30);
        }else if(text.equals("保鲜60分钟")){
            newText = context.getString(R.string.dcabinet_fresh_60);
        }else if(text.equals("保鲜90分钟")){
            newText = context.getString(R.string.dcabinet_fresh_90);
        }else if(text.equals("杀菌60分钟")){
            newText = context.getString(R.string.dcabinet_disinfect_60);
        }else if(text.equals("杀菌90分钟")){
            newText = context.getString(R.string.dcabinet_disinfect_90);
        }else if(text.equals("杀菌120分钟")){
            newText = context.getString(R.string.dcabinet_disinfect_120);
        }else if(text.equals("1档")){
            newText = context.getString(R.string.num_1);
        }else if(text.equals("2档")){
            newText = context.getString(R.string.num_2);
        }else if(text.equals("3档")){
            newText = context.getString(R.string.num_3);
        }else if(text.equals("4档")){
            newText = context.getString(R.string.num_4);
        }else if(text.equals("5档")){
            newText = context.getString(R.string.num_5);
        }else if(text.equals("6档")){
            newText = context.getString(R.string.num_6);
        }else if(text.equals("7档")){
            newText = context.getString(R.string.num_7);
        }else if(text.equals("火力")){
            newText = context.getString(R.string.mirc_fire_size);
        }else if(text.equals("时间")){
            newText = context.getString(R.string.cooker_time);
        }else if(text.equals("默认")){
            newText = context.getString(R.string.mirc_fire_default);
        }else if(text.equals("低火")){
            newText = context.getString(R.string.mirc_fire_low);
        }else if(text.equals("中低火")){
            newText = context.getString(R.string.mirc_fire_middle_low);
        }else if(text.equals("中火")){
            newText = context.getString(R.string.mirc_fire_middle);
        }else if(text.equals("中高火")){
            newText = context.getString(R.string.mirc_fire_middle_high);
        }else if(text.equals("高火")){
            newText = context.getString(R.string.mirc_fire_high);
        }else if(text.equals("饭")){
            newText = context.getString(R.string.cooker_meals);
        }else if(text.equals("快煮")){
            newText = context.getString(R.string.cooker_fast);
        }else if(text.equals("热粥")){
            newText = context.getString(R.string.cooker_hot_meals);
        }else if(text.equals("营养粥")){
            newText = context.getString(R.string.cooker_nutrition_gruel);
        }else if(text.equals("汤")){
            newText = context.getString(R.string.cooker_soup);
        }else if(text.equals("蒸")){
            newText = context.getString(R.string.cooker_steam);
        }else if(text.equals("营养保鲜")){
            newText = context.getString(R.string.cooker_nutrition_fresh);
        }else if(text.equals("分钟")){
            newText = context.getString(R.string.cooker_time_unit);
        }else if(text.equals("没有数据")){
            newText = context.getString(R.string.no_data);
        }


        return newText;
    }

    /**
     * Builds the command summary for one item. It parses the item's JSON, stores its top-level
     * value as the item's status, then branches on getElectricType() and the "iface" entry.
     * Multi-channel types emit one line per child from getSceneAssMultiChilds() or per entry of
     * getPostsString(). Any type or iface without a matching branch appends nothing, so the result
     * is then empty.
     */
    private String describeItem(SceneAssEleItem item) {

        StringBuffer _cmdStr = new StringBuffer();
        // value, btnIndex and iface start at 0, 0 and "", so missing JSON entries fall through to
        // these defaults in the branches below.
        int value = 0;
        int btnIndex = 0;
        String iface = "";

        String itemType = item.getElectricType();
        JSONObject jsonStr = null;
        // Failures are swallowed here. If the string is not valid JSON, jsonStr stays null. If
        // only "iface" is missing, jsonStr is already set, value may already have been read, and
        // iface stays "".
        try {
            jsonStr = new JSONObject(item.getmJSONObjectStr());

            LogUtil.logInfo("jsonStr:", jsonStr.toString());
            // A missing or JSON-null "value" leaves value at 0; a non-numeric one throws, which
            // also skips the read of iface.
            if (!jsonStr.isNull("value")) {
                value = jsonStr.getInt("value");
            }
            iface = jsonStr.getString("iface");
        } catch (Exception e) {

        }

        // This runs before the null check, so even an unparsable string resets the item's status
        // to 0. Later branches that print getElectricStatus() show this parsed value; for example,
        // {"value":60} shows 60%.
        item.setElectricStatus(value);


        // Without parsed JSON none of the type branches can read anything, so the row shows an
        // empty command.
        if (jsonStr == null) {
            return "";
        }

        // Device types are matched by exact string in this chain, except the SLLTC branch further
        // down, which uses a substring test; the first matching branch wins.
        if (itemType.equals("TriplePanel3")) {
            // TCPOpen and TCPClose produce one whole-panel line with no trailing line break;
            // SetTCP lists each child channel instead.
            if (iface.equals("TCPOpen")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("全开"));
            } else if (iface.equals("TCPClose")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("全关"));
            } else if (iface.equals("SetTCP")) {
                // A bad JSON string in one child jumps to the catch and ends the loop, keeping the
                // lines already appended.
                try {
                    if (item.getSceneAssMultiChilds() != null) {
                        ArrayList<SceneAssMulitEleItem> multiItems = item.getSceneAssMultiChilds();
                        for (int i = 0; i < multiItems.size(); i++) {
                            SceneAssMulitEleItem tmpItem = multiItems.get(i);
                            // Each child carries its own JSON with "value" and "bit". A child
                            // {"value":0,"bit":2} on a device named "Hall" gives "Hall-2\r\r>\r\r"
                            // plus the off label. Reassigning value here does not touch the status
                            // already stored on the item.
                            JSONObject jsonObject = new JSONObject(tmpItem.getJsonStr());

                            value = jsonObject.getInt("value");
                            int bitValue = jsonObject.getInt("bit");
                            if (value == 0) {
                                _cmdStr.append(item.getElectricName() + "-" + bitValue + "\r\r>\r\r" + localizeText("关") + "\n");
                            } else {
                                _cmdStr.append(item.getElectricName() + "-" + bitValue + "\r\r>\r\r" + localizeText("开") + "\n");
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (itemType.equals("commonCurtain")) {
            if (iface.equals("openCurtain")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("开"));
            } else if (iface.equals("closeCurtain")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("关"));
            } else if (iface.equals("setCurtainPos")) {
                // The position line prints the stored status as a percentage; value 40 gives the
                // position label, the separator and "40%".
                _cmdStr.append(localizeText("位置") + "\r\r>\r\r" + item.getElectricStatus() + "%\n");
            }
        } else if (itemType.equals("multilamp2") || itemType.equals("multilamp3") || itemType.equals("multilamp4")) {
            try {
                // When the JSON has neither "port" nor "bit", bit ends up 0, so the per-child
                // branch runs whenever children are present.
                int port = 0;
                if (!jsonStr.isNull("port")) {
                    port = jsonStr.getInt("port");
                }

                // without a "bit" entry the port is used
                int bit = port;
                if (!jsonStr.isNull("bit")) {
                    bit = jsonStr.getInt("bit");
                }

                LogUtil.logVerbose(logTag, "multilamp2:" + jsonStr.toString());
                if (item.getSceneAssMultiChilds() == null) {
                    LogUtil.logVerbose(logTag, "getSceneAssMultiChilds:null");
                }

                // A bit of -1, or no child list, is treated as a whole-device command and shown as
                // a single line using the all-on or all-off label.
                if (bit == -1 || item.getSceneAssMultiChilds() == null) {
                    if (iface.equals("setOn")) {
                        _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("全开") + "\n");
                    } else if (iface.equals("setOff")) {
                        _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("全关") + "\n");
                    } else if (iface.equals("setSwitch")) {
                        // setSwitch re-reads "value" strictly: a missing entry throws
                        // JSONException, which the catch below turns into an empty summary for
                        // this branch.
                        int value1 = jsonStr.getInt("value");
                        if (value1 == 0) {
                            _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("全关") + "\n");
                        } else {
                            _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("全开") + "\n");
                        }
                    }
                } else {
                    // With children, setOn and setOff give every child name the same label; any
                    // other iface shows each child's own status, where any value above 0 counts as
                    // on.
                    ArrayList<SceneAssMulitEleItem> used_list = item.getSceneAssMultiChilds();
                    LogUtil.logInfo(logTag, "multilamp2:" + used_list.size());
                    for (int i = 0; i < used_list.size(); i++) {
                        if (iface.equals("setOn")) {
                            _cmdStr.append(used_list.get(i).getEleName() + "\r\r>\r\r" + localizeText("开") + "\n");
                        } else if (iface.equals("setOff")) {
                            _cmdStr.append(used_list.get(i).getEleName() + "\r\r>\r\r" + localizeText("关") + "\n");
                        } else {
                            if (used_list.get(i).getEleStatus() > 0) {
                                _cmdStr.append(used_list.get(i).getEleName() + "\r\r>\r\r" + localizeText("开") + "\n");
                            } else {
                                _cmdStr.append(used_list.get(i).getEleName() + "\r\r>\r\r" + localizeText("关") + "\n");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (itemType.equals("86TypeSocket")) {
            try {
                // Any nonzero value shows all-on. A missing "value" throws, and the catch leaves
                // the summary empty.
                int value1 = jsonStr.getInt("value");
                if (value1 == 0) {
                    _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("全关") + "\n");
                } else {
                    _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("全开") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (itemType.equals("VRVAircond")) {
            try {
                LogUtil.logDebug("VRVAircond", "portsStr:" + item.getPostsString());
                // With no ports string the method returns the off label at once, bypassing the end
                // of the method; the trailing "\n" is then trimmed by getView.
                if(item.getPostsString() == null){
                    return localizeText("关") + "\n";
                }
                // Each port entry needs an "iface" string and a "value" object. A non-object entry
                // makes optJSONObject return null, and the resulting exception ends the loop
                // through the catch below, keeping the lines already added.
                JSONArray portsArray = new JSONArray(item.getPostsString());
                for (int i = 0; i < portsArray.length(); ++i) {
                    JSONObject tmpPortValue = portsArray.optJSONObject(i);
                    String interfaceKey = tmpPortValue.getString("iface");
                    JSONObject portsParamsValue = tmpPortValue.getJSONObject("value");

                    if(interfaceKey.equals("VRVairPower")){ //电源
                        // Only 0 and 1 produce a line; any other Onoff value adds nothing for this
                        // port.
                        int OnoffValue = portsParamsValue.getInt("Onoff");
                        if (OnoffValue == 1) {
                            _cmdStr.append(localizeText("开") + "\n"); //风机开
                        } else if(OnoffValue == 0){
                            _cmdStr.append(localizeText("关") + "\n"); //风机关
                        }
                    } else if(interfaceKey.equals("setVRVairMode")){ //模式选择
                        int mValue = portsParamsValue.getInt("M");
                        // Mode codes 1, 2, 6 and 8 append fixed Chinese labels directly, without
                        // going through localizeText; any other code adds nothing.
                        switch (mValue){
                            case 1:
                                _cmdStr.append("制热" + "\n");
                                break;
                            case 2:
                                _cmdStr.append("制冷" + "\n");
                                break;
                            case 6:
                                _cmdStr.append("送风" + "\n");
                                break;
                            case 8:
                                _cmdStr.append("除湿" + "\n");
                                break;
                            default:
                                break;
                        }
                    } else if(interfaceKey.equals("setVRVairWind")){ //风速设置
                        int wValue = portsParamsValue.getInt("W");
                        // Wind codes 1, 5 and 3 select fixed Chinese labels that are not
                        // localized; any other code adds nothing.
                        switch (wValue){
                            case 1:
                                _cmdStr.append("低风速" + "\n");
                                break;
                            case 5:
                                _cmdStr.append("中风速" + "\n");
                                break;
                            case 3:
                                _cmdStr.append("高风速" + "\n");
                                break;
                            default:
                                break;
                        }
                    } else if(interfaceKey.equals("setVRVairTemp")){
                        // The temperature is printed as given; T = 26 gives "26℃" followed by a
                        // line break.
                        int tTemp = portsParamsValue.getInt("T");
                        _cmdStr.append(tTemp + "℃" + "\n");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemType.equals("DoublePanel2") || itemType.equals("DoublePanel3")) {
            try {
                // Uses the same per-channel listing as TriplePanel3's SetTCP, but for any iface;
                // with no child list nothing is added and the summary stays empty.
                if (item.getSceneAssMultiChilds() != null) {
                    ArrayList<SceneAssMulitEleItem> multiItems = item.getSceneAssMultiChilds();
                    for (int i = 0; i < multiItems.size(); i++) {
                        SceneAssMulitEleItem tmpItem = multiItems.get(i);
                        JSONObject jsonObject = new JSONObject(tmpItem.getJsonStr());

                        value = jsonObject.getInt("value");
                        int bitValue = jsonObject.getInt("bit");
                        if (value == 0) {
                            _cmdStr.append(item.getElectricName() + "-" + bitValue + "\r\r>\r\r" + localizeText("关") + "\n");
                        } else {
                            _cmdStr.append(item.getElectricName() + "-" + bitValue + "\r\r>\r\r" + localizeText("开") + "\n");
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (itemType.equals("multidimmer2") || itemType.equals("multidimmer3") || itemType.equals("multidimmer4")) {
            try {
                int port = 0;
                if (!jsonStr.isNull("port")) {
                    port = jsonStr.getInt("port");
                }

                // without a "bit" entry the port is used
                int bit = port;
                if (!jsonStr.isNull("bit")) {
                    bit = jsonStr.getInt("bit");
                }

                // The whole-device form prints the stored status, so value 75 gives the
                // all-brightness label, the separator and "75%"; otherwise each child's own status
                // is listed, one line per child.
                if (bit == -1 || item.getSceneAssMultiChilds() == null) {
                    _cmdStr.append(localizeText("全部亮度") + "\r\r>\r\r" + item.getElectricStatus() + "%\n");
                } else {
                    ArrayList<SceneAssMulitEleItem> used_list = item.getSceneAssMultiChilds();
                    for (int i = 0; i < used_list.size(); i++) {
                        _cmdStr.append(used_list.get(i).getEleName() + "\r\r>\r\r" +
                                used_list.get(i).getEleStatus() + "%\n");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (itemType.equals("multilamp") || itemType.equals("autodoor") || itemType.equals("doorlock") ||
                itemType.equals("faucet") || itemType.equals("switchSocket") || itemType.equals("window1g")
                || itemType.equals("dirtCollector") || itemType.equals("smartLock") || itemType.equals("strongelemachine")
                || itemType.equals("weakelemachine") || itemType.equals("strongelemachine1")
                || itemType.equals("daikinPPanel") || itemType.equals("DAIKIN_AC")
                || itemType.equals("DoublePanel") || itemType.equals("DoubleControlDimmer1")
                || itemType.equals("FT145k19")) {
            // Only the six iface strings tested here produce text for these types; any other iface
            // leaves the summary empty.
            if (iface.equals("setOn")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("开") + "\n");
            } else if (iface.equals("setOff")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("关") + "\n");
            } else if (iface.equals("daikinOpen")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("开") + "\n");
            } else if (iface.equals("daikinClose")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("关") + "\n");
            } else if (iface.equals("SetDCP")) {
                // SetDCP and SetDCD use the top-level value read at the start: 0 shows off and any
                // other number shows on, and a missing value counts as 0.
                if (value == 0) {
                    _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("关") + "\n");
                } else {
                    _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("开") + "\n");
                }
            } else if (iface.equals("SetDCD")) {
                if (value == 0) {
                    _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("关") + "\n");
                } else {
                    _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("开") + "\n");
                }
            }
        } else if (itemType.equals("lockgate")) {
            // setOn maps to the raise label and setOff to the lower label; other ifaces add
            // nothing.
            if (iface.equals("setOn")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("升") + "\n");
            } else if (iface.equals("setOff")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("降") + "\n");
            }
        } else if (itemType.equals("alarm") || itemType.equals("JTB100806")) {
            // alarmOpen and setOn share the on label.
            if (iface.equals("alarmOpen") || iface.equals("setOn")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("开") + "\n");
            } else if (iface.equals("setOff")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("关") + "\n");
            }
        } else if (itemType.equals("standardswitchpanel")) {
            if (iface.equals("basicOn")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("开") + "\n");
            } else if (iface.equals("basicOff")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("关") + "\n");
            }
        } else if (itemType.equals("watervalve")) {
            if (iface.equals("switchOn")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("开") + "\n");
            } else if (iface.equals("switchOff")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("关") + "\n");
            }
        } else if (itemType.equals("cagelifter")) {
            if (iface.equals("setOn")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("降") + "\n");
            } else if (iface.equals("setOff")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("升") + "\n");
            } else if (iface.equals("setPosition")) {
                // setPosition prints the stored status as a percentage, like the curtain and
                // shutter position lines.
                _cmdStr.append(localizeText("位置") + "\r\r>\r\r" + item.getElectricStatus() + "%\n");
            }
        } else if (itemType.equals("multidimmer")) {
            // A single dimmer always gets one brightness line built from the stored status,
            // whatever the iface.
            _cmdStr.append(localizeText("亮度") + "\r\r>\r\r" + item.getElectricStatus() + "%\n");
        } else if (itemType.equals("rollershutter") || itemType.equals("curtain2g") ||
                itemType.equals("autowindow") || itemType.equals("hanger") || itemType.equals("eleTurndoor")) {
            // These motorised types always show one position line from the stored status, whatever
            // the iface; value 100 gives "100%".
            _cmdStr.append(localizeText("位置") + "\r\r>\r\r" + item.getElectricStatus() + "%\n");
        } else if (itemType.equals("curtain")) {
            if (iface.equals("setOn")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("关") + "\n");
            } else if (iface.equals("setOff")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("开") + "\n");
            }
        } else if (itemType.equals("rollershutterWXC")) {
            if (iface.equals("setOn")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("升") + "\n");
            } else if (iface.equals("setOff")) {
                _cmdStr.append(item.getElectricName() + "\r\r>\r\r" + localizeText("降") + "\n");
            }
        } else if (itemType.equals("SLMWA-S002F")) {
            // switchAllSet shows the top-level value as one position percentage; any other iface
            // lists the children from their own JSON.
            if (iface.equals("switchAllSet")) {
                _cmdStr.append(localizeText("位置") + "\r\r>\r\r" + value + "%\n");
            } else {
                try {

                    if (item.getSceneAssMultiChilds() != null) {
                        ArrayList<SceneAssMulitEleItem> multiItems = item.getSceneAssMultiChilds();
                        for (int i = 0; i < multiItems.size(); i++) {
                            SceneAssMulitEleItem tmpItem = multiItems.get(i);
                            JSONObject jsonObject = new JSONObject(tmpItem.getJsonStr());

                            value = jsonObject.getInt("value");
                            int bitValue = jsonObject.getInt("bit");
                            // Each child line pairs the device name with the child's bit and that
                            // child's own value; bit 1 with value 30 on "Blind" gives
                            // "Blind-1\r\r>\r\r30%".
                            _cmdStr.append(item.getElectricName() + "-" + bitValue + "\r\r>\r\r" + value + "%\n");
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (itemType.equals("SLMWA-W001F")) {
            // Whole-device commands append only the label, with no device name and no trailing
            // line break.
            if("setOn".equals(iface)){
                _cmdStr.append(localizeText("全开"));
            }else if("setOff".equals(iface)){
                _cmdStr.append(localizeText("全关"));
            }else{
                try{
                    // The child list only gates this branch; the lines themselves come from
                    // getPostsString(), parsed into a JSON array and mapped by Gson into a
                    // SceneAssEleCmdBean per port. Any parse or mapping failure is caught and
                    // printed.
                    if(item.getSceneAssMultiChilds() != null){
                        Gson gsonInstance = GsonProvider.getGson();
                        JsonParser parser = new JsonParser();
                        JsonArray portsArray = parser.parse(item.getPostsString()).getAsJsonArray();
                        for(JsonElement portElement : portsArray){
                            SceneAssEleCmdBean tmpPortBean =
                                    gsonInstance.fromJson(portElement, SceneAssEleCmdBean.class);
                            // Port lines end with "\r\r" rather than "\n" and use fixed Chinese
                            // labels chosen by the port's value instead of localizeText.
                            _cmdStr.append(item.getElectricName() + "-" + tmpPortBean.getPortNum() +
                                "\r\r>\r\r" + (tmpPortBean.getValue().getValue() == 0 ? "开\r\r" : "关\r\r"));
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        } else if (itemType.equals("dvd") || itemType.equals("tv") ||
                itemType.equals("projector") || itemType.equals("fan") ||
                itemType.equals("wifiDVD") || itemType.equals("wifiTV") ||
                itemType.equals("wifiFan") || itemType.equals("wifiDVB")) {
            // Only the power label is shown for these types; their JSON content is never
            // consulted.
            _cmdStr.append("" + localizeText("电源"));
        } else if (itemType.equals("aircond")) {
            try {
                // A missing btnIndex leaves 0, which selects the power-on text; any nonzero index
                // shows power-off.
                btnIndex = jsonStr.getInt("btnIndex");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (btnIndex == 0) {
                _cmdStr.append(localizeText("电源开"));
            } else {
                _cmdStr.append(localizeText("电源关"));
            }
        } else if (itemType.equals("Genaircond")) {
            // Handled exactly like aircond: index 0 or a missing key shows power-on, any other
            // index power-off.
            try {
                btnIndex = jsonStr.getInt("btnIndex");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (btnIndex == 0) {
                _cmdStr.append(localizeText("电源开"));
            } else {
                _cmdStr.append(localizeText("电源关"));
            }
        } else if (itemType.equals("Remote")) {
            try {
                // btnIndex 0 shows on and anything else off; 0 is also used when the key is
                // absent.
                btnIndex = jsonStr.getInt("btnIndex");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (btnIndex == 0) {
                _cmdStr.append(localizeText("开"));
            } else {
                _cmdStr.append(localizeText("关"));
            }
        } else if (itemType.equals("wifiAir") || itemType.equals("wifiProjector")) {
            // onoff defaults to 1, so a missing key shows power-on; only a value other than 1
            // gives power-off.
            int onoff = 1;
            try {
                onoff = jsonStr.getInt("onoff");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (onoff == 1) {
                _cmdStr.append(localizeText("电源开"));
            } else {
                _cmdStr.append(localizeText("电源关"));
            }
        } else if (itemType.equals("aircond2g")) {
            // Any iface other than airBoxOpen, including "", shows power-off.
            if (iface.equals("airBoxOpen")) {
                _cmdStr.append(localizeText("电源开"));
            } else {
                _cmdStr.append(localizeText("电源关"));
            }
        } else if (itemType.equals("ZXT110") || itemType.equals("zxt110")) {
            // Both spellings of the type reach here; any iface other than zxt110Open shows
            // power-off.
            if (iface.equals("zxt110Open")) {
                _cmdStr.append(localizeText("电源开"));
            } else {
                _cmdStr.append(localizeText("电源关"));
            }
        } else if (itemType.equals("delay")) {
            // Items typed "delay" must be CardBean instances, since this cast sits outside any try
            // block and a mismatch would throw out of getView. A delay of 5 gives "延时:5秒".
            CardBean card = (CardBean) item;
            _cmdStr.append("延时:").append(card.getDelayTime()).append("秒");
        } else if (itemType.contains("SLLTC")) {
            // Matched by substring, so any type containing "SLLTC" that no earlier branch caught
            // lands here.
            int port = 0;
            int bit = 0;
            try {
                if (!jsonStr.isNull("port")) {
                    port = jsonStr.getInt("port");
                }

                if (!jsonStr.isNull("bit")) {
                    bit = jsonStr.getInt("bit");
                }

                LogUtil.logInfo("SLLTC", "单控/总控:" + item.getSlltcCtrType());

                // Control type 1 uses the all-control flag: 1 appends a fixed all-on text and 2 a
                // fixed all-off text, both without localizeText; other values add nothing.
                if (item.getSlltcCtrType() == 1) { //总控
                    if (item.getSlltcAllCtrlType() == 1) {
                        _cmdStr.append("全开");
                    } else if (item.getSlltcAllCtrlType() == 2) {
                        _cmdStr.append("全关");
                    }
                } else if (item.getSlltcCtrType() == 2) { //单一控制
                    if (item.getSceneAssMultiChilds() != null) {
                        ArrayList<SceneAssMulitEleItem> multiItems = item.getSceneAssMultiChilds();
                        for (int i = 0; i < multiItems.size(); i++) {
                            SceneAssMulitEleItem tmpItem = multiItems.get(i);
                            LogUtil.logInfo("slltcMultEle", "toString:" + tmpItem.toString());
                            String multiItemType = tmpItem.getType();
                            String jsonStrV = tmpItem.getJsonStr();
                            JSONObject multipJsonStr = new JSONObject(jsonStrV);
                            // A child JSON without "iface" keeps the iface from the parent or from
                            // the previous child, so children are not read independently.
                            if (!multipJsonStr.isNull("iface")) {
                                iface = multipJsonStr.getString("iface");
                            }
                            // Exact "multilamp" children read their status only for setSwitch or
                            // setDCP; other multilamp or DoublePanel variants read it for any
                            // iface besides setOn and setOff. A status above 0 counts as on.
                            if (multiItemType.contains("multilamp") || multiItemType.contains("DoublePanel")) {
                                if (multiItemType.equals("multilamp")) {
                                    if (iface.equals("setOn")) {
                                        _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("开") + "\n");
                                    } else if (iface.equals("setOff")) {
                                        _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("关") + "\n");
                                    } else if (iface.equals("setSwitch") || iface.equals("setDCP")) {
                                        if (tmpItem.getEleStatus() > 0) {
                                            _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("开") + "\n");
                                        } else {
                                            _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("关") + "\n");
                                        }
                                    }
                                } else {
                                    if (iface.equals("setOn")) {
                                        _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("开") + "\n");
                                    } else if (iface.equals("setOff")) {
                                        _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("关") + "\n");
                                    } else {
                                        if (tmpItem.getEleStatus() > 0) {
                                            _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("开") + "\n");
                                        } else {
                                            _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("关") + "\n");
                                        }
                                    }
                                }
                            } else if (multiItemType.contains("multidimmer")) {
                                // Dimmer children put the brightness label directly after the
                                // child name, with no separator between them.
                                _cmdStr.append(tmpItem.getEleName() + localizeText("亮度") + "\r\r>\r\r" + tmpItem.getEleStatus() + "%\n");
                            } else if (multiItemType.equals("rollershutter")) {
                                _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + tmpItem.getEleStatus() + "%\n");
                            } else if (multiItemType.equals("curtain") || multiItemType.equals("window1g") || multiItemType.equals("rollershutterWXC")) {
                                // Curtain-like children show off for status 3 and on for status 1;
                                // any other status adds no line.
                                if (tmpItem.getEleStatus() == 3) {
                                    _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("关") + "\n");
                                } else if (tmpItem.getEleStatus() == 1) {
                                    _cmdStr.append(tmpItem.getEleName() + "\r\r>\r\r" + localizeText("开") + "\n");
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(itemType.equals("rangehood") || itemType.equals("dcabinet") || itemType.equals("inductioncooker")|| itemType.equals("waterheater") || itemType.equals("microwaveoven") || itemType.equals("e-cooker")){
            // setOn and setOff give a bare on or off label with no device name; other ifaces read
            // fields specific to each appliance type.
            if (iface.equals("setOff")) {
                _cmdStr.append(localizeText("关"));
            }else if(iface.equals("setOn")){
                _cmdStr.append(localizeText("开"));
            }else{
                try{
                    if(itemType.equals("rangehood")){
                        // Speeds 1 and 2 pick the speed labels, and speed 3 shows a light label
                        // chosen by status instead. Both keys must be present, or the catch below
                        // ends this branch with nothing added.
                        int light = jsonStr.getInt("status");
                        int speed = jsonStr.getInt("speed");
                        switch (speed) {
                            case 1:
                                _cmdStr.append(localizeText("低速"));
                                break;
                            case 2:
                                _cmdStr.append(localizeText("高速"));
                                break;
                            case 3:
                                if(light == 0){
                                    _cmdStr.append(localizeText("关灯"));//0:关灯1：开灯
                                }else{
                                    _cmdStr.append(localizeText("开灯"));
                                }
                                break;
                            default:
                                break;
                        }
                    }else if(itemType.equals("dcabinet")){
                        // Upper and lower settings are read as strings and parsed to int, and only
                        // JSONException is caught here, so each must hold a decimal number. With
                        // up 4 and down 2, the summary gets the upper fresh-30 line and then the
                        // lower drying line.
                        int up=Integer.parseInt(jsonStr.getString("up"));
                        int down=Integer.parseInt(jsonStr.getString("down"));
                        switch (up){
                            case 0:
                                _cmdStr.append(localizeText("上层") + "\r\r>\r\r" + localizeText("关") + "\n");
                                break;
                            case 1:
                                _cmdStr.append(localizeText("上层") + "\r\r>\r\r" +localizeText("杀菌60分钟") + "\n");
                                break;
                            case 2:
                                _cmdStr.append(localizeText("上层") + "\r\r>\r\r" +localizeText("杀菌90分钟") + "\n");
                                break;
                            case 3:
                                _cmdStr.append(localizeText("上层") + "\r\r>\r\r" +localizeText("杀菌120分钟") + "\n");
                                break;
                            case 4:
                                _cmdStr.append(localizeText("上层") + "\r\r>\r\r" +localizeText("保鲜30分钟") + "\n");
                                break;
                            case 5:
                                _cmdStr.append(localizeText("上层") + "\r\r>\r\r" +localizeText("保鲜60分钟") + "\n");
                                break;
                            case 6:
                                _cmdStr.append(localizeText("上层") + "\r\r>\r\r" +localizeText("保鲜90分钟") + "\n");
                                break;
                            default:
                                break;
                        }
                        switch (down){
                            case 0:
                                _cmdStr.append(localizeText("下层") + "\r\r>\r\r" + localizeText("关") + "\n");
                                break;
                            case 1:
                                _cmdStr.append(localizeText("下层") + "\r\r>\r\r" + localizeText("消毒") + "\n");
                                break;
                            case 2:
                                _cmdStr.append(localizeText("下层") + "\r\r>\r\r" + localizeText("烘干") + "\n");
                                break;
                            default:
                                break;

                        }
                    }  else if(itemType.equals("inductioncooker")){
                        // Levels 0 to 7 map to fixed wattage texts that are not localized; level 3
                        // gives "700W", and any other level adds nothing.
                        int level=Integer.parseInt(jsonStr.getString("level"));
                        switch (level) {
                            case 0:
                                _cmdStr.append("180W");
                                break;
                            case 1:
                                _cmdStr.append("350W");
                                break;
                            case 2:
                                _cmdStr.append("500W");
                                break;
                            case 3:
                                _cmdStr.append("700W");
                                break;
                            case 4:
                                _cmdStr.append("1000W");
                                break;
                            case 5:
                                _cmdStr.append("1400W");
                                break;
                            case 6:
                                _cmdStr.append("1600W");
                                break;
                            case 7:
                                _cmdStr.append("1800W");
                                break;
                            default:
                                break;
                        }
                    } else if(itemType.equals("waterheater")){
                        // The heat setting comes from the "level" key; values 1 to 7 select gear
                        // labels, so 4 gives the num_4 resource.
                        int temp=Integer.parseInt(jsonStr.getString("level"));
                        switch (temp) {
                            case 1:
                                _cmdStr.append(localizeText("1档"));
                                break;
                            case 2:
                                _cmdStr.append(localizeText("2档"));
                                break;
                            case 3:
                                _cmdStr.append(localizeText("3档"));
                                break;
                            case 4:
                                _cmdStr.append(localizeText("4档"));
                                break;
                            case 5:
                                _cmdStr.append(localizeText("5档"));
                                break;
                            case 6:
                                _cmdStr.append(localizeText("6档"));
                                break;
                            case 7:
                                _cmdStr.append(localizeText("7档"));
                                break;
                            default:
                                break;
                        }
                    } else if(itemType.equals("microwaveoven")){
                        // The time line is added after the fire line for any fire code. Fire 4
                        // with time 10 gives the medium-fire line, then the time label, "10" and
                        // the minutes unit.
                        int fire=Integer.parseInt(jsonStr.getString("fire"));
                        int t=Integer.parseInt(jsonStr.getString("time"));
                        switch (fire) {
                            case 1:
                                _cmdStr.append(localizeText("火力") + "\r\r>\r\r" + localizeText("默认") + "\n");
                                break;
                            case 2:
                                _cmdStr.append(localizeText("火力") + "\r\r>\r\r" + localizeText("低火") + "\n");
                                break;
                            case 3:
                                _cmdStr.append(localizeText("火力") + "\r\r>\r\r" + localizeText("中低火") + "\n");
                                break;
                            case 4:
                                _cmdStr.append(localizeText("火力") + "\r\r>\r\r" + localizeText("中火") + "\n");
                                break;
                            case 5:
                                _cmdStr.append(localizeText("火力") + "\r\r>\r\r" + localizeText("中高火") + "\n");
                                break;
                            case 6:
                                _cmdStr.append(localizeText("火力") + "\r\r>\r\r" + localizeText("高火") + "\n");
                                break;
                            default:
                                break;
                        }
                        _cmdStr.append(localizeText("时间") + "\r\r>\r\r" + t + localizeText("分钟"));
                    } else if(itemType.equals("e-cooker")){
                        // Modes 3 to 6 add a second line with the "t" minutes; modes 1, 2 and 7
                        // show the mode only, but "t" is still parsed and must be numeric.
                        int level=Integer.parseInt(jsonStr.getString("level"));
                        int t=Integer.parseInt(jsonStr.getString("t"));
                        switch (level) {
                            case 1:
                                _cmdStr.append(localizeText("模式") + "\r\r>\r\r" + localizeText("饭"));
                                break;
                            case 2:
                                _cmdStr.append(localizeText("模式") + "\r\r>\r\r" + localizeText("快煮"));
                                break;
                            case 3:
                                _cmdStr.append(localizeText("模式") + "\r\r>\r\r" + localizeText("热粥") + "\n");
                                _cmdStr.append(localizeText("时间") + "\r\r>\r\r" + t+ localizeText("分钟"));
                                break;
                            case 4:
                                _cmdStr.append(localizeText("模式") + "\r\r>\r\r" + localizeText("营养粥") + "\n");
                                _cmdStr.append(localizeText("时间") + "\r\r>\r\r" + t + localizeText("分钟"));
                                break;
                            case 5:
                                _cmdStr.append(localizeText("模式") + "\r\r>\r\r" + localizeText("汤")+"\n");
                                _cmdStr.append(localizeText("时间") + "\r\r>\r\r" + t + localizeText("分钟"));
                                break;
                            case 6:
                                _cmdStr.append(localizeText("模式") + "\r\r>\r\r" + localizeText("蒸")+"\n");
                                _cmdStr.append(localizeText("时间") + "\r\r>\r\r" + t + localizeText("分钟"));
                                break;
                            case 7:
                                _cmdStr.append(localizeText("模式") + "\r\r>\r\r" + localizeText("营养保鲜"));
                                break;
                            default:
                                break;
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }

        // When no branch added text, localizeText("") matches none of its keys and returns "", so
        // the result stays empty.
        if (_cmdStr.length() <= 0) {
            _cmdStr.append(localizeText(""));
        }

        return _cmdStr.toString();
    }


}
