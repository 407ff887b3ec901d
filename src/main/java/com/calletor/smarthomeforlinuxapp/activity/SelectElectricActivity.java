/*
 * Lets the user pick a device template to add, then routes to the matching setup screen. Intent
 * flags (just-health, just-315sec, just-315sec-ele, just_zwave, justRemoteTempl, or type 3) fix a
 * category filter and hide the category tabs. Otherwise, the row of tabs sets the filter by its
 * position. One server request fetches the templates. The handler stores them, appends a local
 * voice panel entry, and filters them into the list or grid. Items whose type is "__kind__" are
 * ignored on tap. Other items open a setup activity chosen by their Type, and this screen finishes
 * so that back does not return to it.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricListAdapter2;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricTypeAdapter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.add.AirConditionControllerResetActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.GetWifiInfoActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice.AddWifiVoiceActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectElectricActivity extends BaseActivity implements View.OnClickListener {

    private int roomId;
    private ListView typeListView;
    private Electric controlElectric;
    private SelectElectricActivity activity;
    private SendDataDialog loadingDialog;
    private List<Electric> electrics;
    private String devId;
    /**
     * Passed through unchanged to AddElectricActivity on the generic add path.
     */
    protected String zwaveHostJson;
    private int type;
    private boolean justHealth = false;
    private boolean just315 = false;
    private boolean just315Ele = false;
    private boolean justZwave = false;
    private boolean justRemoteTemplate = false;

    private boolean roomAdd;

    private GridView electricGrid;

    private ConstraintLayout kindLayout;

    /**
     * Full template set from the last successful reply, kept so that tab clicks can refilter
     * without another request. It is null until that reply arrives.
     */
    private JSONArray templates;

    private LinearLayout typeTabsLayout;

    /**
     * Filter code read by isTemplateOfKind. With tabs visible it equals the tapped tab's index, so
     * tab 0 is code 0. The flags use codes 8, 9, 13, 14 and 15.
     */
    private int kindFilter = 0;

    /**
     * Forwarded as "add_type" to the SLLTC and generic add screens.
     */
    private String addType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ele_select);

        Intent intent = getIntent();
        justHealth = intent.getBooleanExtra("just-health", false);
        just315 = intent.getBooleanExtra("just-315sec", false);
        just315Ele = intent.getBooleanExtra("just-315sec-ele", false);
        justRemoteTemplate = intent.getBooleanExtra("justRemoteTempl", false);
        justZwave = intent.getBooleanExtra("just_zwave", false);
        type = intent.getIntExtra("type", 0);
        roomAdd = intent.getBooleanExtra("roomAdd", false);
        // readIntent runs after the flags are read. Both must finish before initViews, which uses
        // the flags to set kindFilter.
        LogUtil.logInfo("选中类型==", "type=" + type);
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        roomId = intent.getIntExtra("roomid", 0);
        devId = intent.getStringExtra("devId");
        addType = intent.getStringExtra("add_type");
        controlElectric = (Electric) intent.getSerializableExtra("controlEle");
        zwaveHostJson = intent.getStringExtra("zwaveHostJson");
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        activity = this;

        new TitleBarHelper(this,
                R.id.tv_room_name,
                R.id.tv_ele_name
        ).setTitles(activity.getString(R.string.back),
                activity.getString(R.string.ele_add_select));

        loadingDialog = new SendDataDialog(this);
        electrics = new ArrayList<>();

        typeListView = activity.findViewById(R.id.lvEleType);

        typeTabsLayout = findViewById(R.id.line_roomlist_pop);

        electricGrid = findViewById(R.id.gv_electric);


        // The checks below run in sequence, so a later one overrides an earlier one when several
        // flags are set. For example, just315 plus justZwave gives kindFilter 15.
        // justRemoteTemplate or type 3 always wins with 13.
        if (justHealth) {
            kindLayout = findViewById(R.id.hsvKind);
            kindLayout.setVisibility(View.GONE);

            kindFilter = 14;
        }
        if (just315) {
            kindLayout = findViewById(R.id.hsvKind);
            kindLayout.setVisibility(View.GONE);
            kindFilter = 8;
        }
        if (just315Ele) {
            kindLayout = findViewById(R.id.hsvKind);
            kindLayout.setVisibility(View.GONE);
            kindFilter = 9;
        }
        if (justZwave) {
            kindLayout = findViewById(R.id.hsvKind);
            kindLayout.setVisibility(View.GONE);
            kindFilter = 15;
        }
        if (justRemoteTemplate || type == 3) {
            kindLayout = findViewById(R.id.hsvKind);
            kindLayout.setVisibility(View.GONE);
            kindFilter = 13;
        }
        // Tabs are bound and tab 0 highlighted before the request, so a tap that comes before the
        // reply only changes the highlight; templates is still null.
        bindTypeTabs();
        requestTemplates();
    }

    private void bindTypeTabs() {
        for (int i = 0; i < typeTabsLayout.getChildCount(); i++) {
            // The child index is stored as the tag and later parsed back. That index then doubles
            // as the filter code passed to showTemplates.
            typeTabsLayout.getChildAt(i).setTag(i);
            typeTabsLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = Integer.valueOf(v.getTag().toString());
                    selectTab(idx);

                    try {
                        if (templates != null) {
                            LogUtil.logError("eleType=", "idx=" + idx);
                            showTemplates(templates, idx);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        selectTab(0);
    }

    /**
     * Assumes every child of the tab layout is a TextView. It resets all tabs to grey with no icon
     * and the page background, then gives the chosen one blue text, a leading icon and a white
     * background. An index at or beyond the child count fails on the null child.
     */
    public void selectTab(int index) {
        for (int i = 0; i < typeTabsLayout.getChildCount(); i++) {
            TextView tv = (TextView) typeTabsLayout.getChildAt(i);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setBackgroundColor(getResources().getColor(R.color.color_common_page_background));
        }
        Drawable drawable;
        TextView active = (TextView) typeTabsLayout.getChildAt(index);
        active.setTextColor(Color.parseColor("#1590e9"));

        drawable = getResources().getDrawable(R.drawable.ic_ele_type_pro);
        active.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        active.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_back_roomlist:
                activity.finish();
                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            String error = activity.getString(R.string.ERROR);
            dialog.dismissDialog();
            JSONObject result = null;
            int status = 0;
            try {
                result = new JSONObject(msg.obj.toString());
                status = result.getInt("status");
                // A reply without "msg" keeps the generic error text instead of throwing.
                error = result.isNull("msg") ? error : result.getString("msg");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                //获取模板列表的返回
                case R.string.get_result:
                    if (result != null && status == 1) {
                        try {
                            templates = result.getJSONArray("data");
                            // The local voice panel entry is appended to every successful reply,
                            // including the 315, security and remote template lists. Its category
                            // 1 shows only when the filter is 0 or a code that includes all.
                            templates = addVoicePanelTemplate(templates);

                            LogUtil.logInfo("全部设备模板返回", "当前需要的设备类型标识=" + kindFilter);
                            showTemplates(templates, kindFilter);

                            // With no fixed filter, kindFilter is still 0 here, so this clicks the
                            // first tab. That repeats the highlight and the filtering just done
                            // above.
                            if (!just315 && !just315Ele && !justHealth && !justRemoteTemplate && !justZwave && type != 3) {
                                typeTabsLayout.getChildAt(kindFilter).callOnClick();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(activity, error);
                    }
                    loadingDialog.dismissDialog();
                    break;
                case R.string.control_back_result://发送指令返回

                    if (status != 1) {
                        ToastUtil.showToast(activity, error);
                    }
                    loadingDialog.dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks one of four server commands. The flags are checked in order just315, just315Ele,
     * justRemoteTemplate; justHealth, justZwave and type 3 use the generic template list and rely
     * on kindFilter. Every branch uses what = R.string.get_result, so all replies go through the
     * same handler case.
     */
    public void requestTemplates() {
        if (just315) {
            Message m = handler.obtainMessage();
            m.what = R.string.get_result;
            sendDatatoServer("get315HostTempl" + "\r\n", m);
        } else if (just315Ele) {
            //查询安防设备模板列表
            Message m = handler.obtainMessage();
            m.what = R.string.get_result;
            sendDatatoServer("getSecurityTemplV2" + "\r\n", m);
        } else if (justRemoteTemplate) {
            Message m = handler.obtainMessage();
            m.what = R.string.get_result;
            sendDatatoServer("getRemoteTempl" + "?" + "type=" + type, m);
        } else {
            Message m = handler.obtainMessage();
            m.what = R.string.get_result;
            sendDatatoServer("getElectricTempl" + "\r\n", m);

        }
    }

    /**
     * Rebuilds the shared electrics list from data, keeping only templates whose TemplateCategory
     * passes isTemplateOfKind. Each template must have Type, TemplateIcon, TemplateName and an
     * integer TemplateCategory, or the loop throws part way through. A fresh adapter is set on
     * each call, on the grid when roomAdd is set and otherwise on the list. Null or empty data
     * shows a "no template" toast and leaves the old rows. A filter that matches nothing leaves an
     * empty view without a toast.
     */
    private void showTemplates(JSONArray data, int filter) throws JSONException {
        if (data != null && data.length() > 0) {
            electrics.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject template = data.getJSONObject(i);

                String type = template.getString("Type");
                String img = template.getString("TemplateIcon");
                String name = template.getString("TemplateName");
                int templCategory = template.getInt("TemplateCategory");

                // Example: with filter 2, only templates of category 4, 13 or 16 are added.
                if (isTemplateOfKind(filter, templCategory)) {
                    Electric tmp = new Electric();
                    tmp.setElectricType(type);
                    tmp.setElectricImg(img);
                    tmp.setElectricName(name);
                    tmp.setKindType(templCategory);
                    tmp.setEleDevid(devId);
                    electrics.add(tmp);
                }
            }
            if (roomAdd) {
                typeListView.setVisibility(View.GONE);
                ElectricTypeAdapter adapter = new ElectricTypeAdapter(activity, electrics);
                electricGrid.setAdapter(adapter);
                electricGrid.setOnItemClickListener(createItemClickListener());
            } else {
                typeListView.setVisibility(View.VISIBLE);
                ElectricListAdapter2 adapter = new ElectricListAdapter2(activity, electrics);
                typeListView.setAdapter(adapter);
                typeListView.setOnItemClickListener(createItemClickListener());
            }
        } else {
            ToastUtil.showToast(activity, activity.getString(R.string.ele_add_no_tpl));
        }
    }

    /**
     * Modifies and returns the same array it was given. The finally block returns data even if
     * building the entry threw, in which case nothing was appended.
     */
    private JSONArray addVoicePanelTemplate(JSONArray data) {
        try {
            try {
                JSONObject mobile = new JSONObject();

                mobile.put("TemplateName", "语音面板");
                mobile.put("TemplateIcon", "voicePanel.png");
                mobile.put("TemplateCategory", 1);
                mobile.put("Type", "voicePanel");
                mobile.put("Order", 1);
                data.put(mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {

            return data;
        }
    }

    /**
     * Maps a filter code to the template categories it accepts. For example, filter 4 accepts 10
     * or 11, and filter 6 accepts 8 or 9. Any code without a case, such as 7 through 12 (including
     * the 8 and 9 set by the 315 flags), accepts every category.
     */
    private boolean isTemplateOfKind(int filter, int templ) {
        // 未列出的类型标识不过滤
        boolean included = true;
        switch (filter) {
            case 0:
                included = templ == 1;
                break;
            case 1:
                included = templ == 2;
                break;
            case 2:
                included = templ == 4
                        || templ == 13 || templ == 16;
                break;
            case 3:
                included = templ == 5;
                break;
            case 4:
                included = templ == 11
                        || templ == 10;
                break;
            case 5:
                included = templ == 17;
                break;
            case 6:
                included = templ == 8
                        || templ == 9;
                break;
            case 13:
                included = templ == 3;
                break;
            case 14:
                included = templ == 14;
                break;
            case 15:
                included = templ == 15;
                break;
            default:
                break;
        }
        return included;
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can be used directly because the adapter was built over this same
                // electrics list.
                Electric selectedEle = electrics.get(position);

                LogUtil.logInfo("选择电器..类型:", selectedEle.toString() + "/315设备=" + just315Ele);
                // Routing below compares Type; the SLLTC models, SLCIO-040F, wifivoicer and SLCIO
                // are matched ignoring case, while AirCon and voicePanel must match exactly.
                if (!selectedEle.getElectricType().equals("__kind__")) {
                    //调用最后配置界面
                    if (selectedEle.getElectricType().equalsIgnoreCase("SLLTC-201F")
                            || selectedEle.getElectricType().equalsIgnoreCase("SLLTC-301F")
                            || selectedEle.getElectricType().equalsIgnoreCase("SLLTC-401F")) {
                        Intent me = new Intent(SelectElectricActivity.this, AddSlltcActivity.class);
                        me.putExtra("selectedEle", selectedEle);
                        me.putExtra("roomid", roomId);
                        me.putExtra("devId", devId);
                        me.putExtra("add_type", addType);
                        startActivity(me);
                        activity.finish();
                    } else if (selectedEle.getElectricType().equalsIgnoreCase("SLCIO-040F")) {
                        // 此类型不做处理
                    } else if (selectedEle.getElectricType().equalsIgnoreCase("wifivoicer")) {
                        Intent addIntent = new Intent(SelectElectricActivity.this, AddWifiVoiceActivity.class);
                        addIntent.putExtra("roomid", roomId);
                        addIntent.putExtra("devId", devId);
                        addIntent.putExtra("eleType", selectedEle.getElectricType());

                        startActivity(addIntent);
                        activity.finish();
                    } else if (selectedEle.getElectricType().equalsIgnoreCase("SLCIO")) {
                        Intent addIntent = new Intent(SelectElectricActivity.this, GetWifiInfoActivity.class);
                        addIntent.putExtra("roomid", roomId);
                        addIntent.putExtra("devId", devId);
                        addIntent.putExtra("eleType", selectedEle.getElectricType());
                        startActivity(addIntent);
                        activity.finish();
                    } else if (selectedEle.getElectricType().equals("AirCon")) {
                        Intent addIntent = new Intent(SelectElectricActivity.this, AirConditionControllerResetActivity.class);
                        addIntent.putExtra("roomid", roomId);
                        addIntent.putExtra("devId", devId);
                        addIntent.putExtra("eleType", selectedEle.getElectricType());

                        startActivity(addIntent);
                        activity.finish();
                    } else if (selectedEle.getElectricType().equals("voicePanel")) {
                        //语音面板逻辑
                        ScanAddActivity.start(context);
                        activity.finish();
                    } else {
                        // Fallback for every other type. It forwards the full context, including
                        // the Z-Wave host JSON, the 315 flag and the control device, to the
                        // generic add screen.
                        Intent me = new Intent(SelectElectricActivity.this, AddElectricActivity.class);
                        me.putExtra("selectedEle", selectedEle);
                        me.putExtra("roomid", roomId);
                        me.putExtra("devId", devId);
                        me.putExtra("add_type", addType);
                        me.putExtra("zwaveHostJson", zwaveHostJson);
                        me.putExtra("just-315sec-ele", just315Ele);
                        me.putExtra("controlEle", controlElectric);
                        startActivity(me);
                        activity.finish();
                    }
                }
            }
        };
        return listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
