/*
 * Builds a rename form for a linked switch panel from the Electric passed in the intent. It adds
 * one row for each sub-circuit in slltcList and one indented row for each multi-link entry under
 * it, and each row's EditText is tagged with a JSON port descriptor. When the title-bar save
 * button is pressed, submitNames puts the non-empty entries into a JSON array and sends it with
 * the electric id and device id as an editConjoinedPanelName request. responseHandler reads the
 * reply's msg and status, shows msg as a toast and closes the screen when status is 1.
 * childNameEdits is filled in onCreate and read in submitNames, so the submitted entries follow
 * the on-screen order.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:开关面板名称修改页面
 */

public class LinkPanelEditNameActivity extends BaseActivity {

    private EditText panelNameEdit;  //多联总控名称修改编辑框
    private LinearLayout containerLayout;  //多联子路内容容器

    /**
     * Each entry's tag holds a JSON object with port and Ismulti, and submitNames parses that tag
     * and adds the typed name to it.
     */
    ArrayList<EditText> childNameEdits = new ArrayList<EditText>();  //多联子路的修改名称编辑框列表
    private Electric electric; //点进这个页面的电器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_link_panel_edit_name);
        initTitleBar();
        containerLayout = (LinearLayout) findViewById(R.id.llPanel);
        panelNameEdit = (EditText) findViewById(R.id.slltcpanel_name);
        TextView linkageName = (TextView) findViewById(R.id.linkage_panel);  //总名

        int px20 = DensityUtil.dpToPx(this, 20);
        int px10 = DensityUtil.dpToPx(this, 10);

        // The "ElectricData" extra must be present, because the next line dereferences electric
        // with no null check.
        electric = (Electric) getIntent().getSerializableExtra("ElectricData"); //获取电器对象本身。
        ArrayList<Electric> slltcList = electric.getSlltcList();
        linkageName.setText(electric.getElectricName());   //设置联动总控的名字
        // 总控面板
        for (int i = 0; i < slltcList.size(); i++) {  //用循环控制子板数量
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(px10, 0, px10, 0);  //设置面板之间的间距

            RelativeLayout childGroup = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.linkpanel_editname_outer, null);  //把单路添加具体的子路节点的View
            childGroup.setLayoutParams(params);
            containerLayout.addView(childGroup);  //把托管面板内容层的对象添加到容器中这个容器放子路面板1层的托管面板
            // This 1dp divider goes below the row just added and is inset 10dp on both sides.
            addDivider(this, 10, 10);

            Electric electricChild = slltcList.get(i);
            TextView childName = (TextView) childGroup.findViewById(R.id.slltcpanel_child_name);  //子路名称
            childName.setText(electricChild.getElectricName());

            EditText childNameEdit = new EditText(context);
            RelativeLayout.LayoutParams ehlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ehlParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ehlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ehlParams.rightMargin = px10;
            childNameEdit.setLayoutParams(ehlParams);
            childNameEdit.setTextSize(14);
            childNameEdit.setTextColor(getResources().getColor(R.color.blue_nvg));
            childNameEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            childNameEdit.setGravity(Gravity.CENTER_VERTICAL);   //重力灬文本框的文字显示在框框中间
            childNameEdit.setHint(getString(R.string.hint_input_new_name));
            childNameEdit.setHintTextColor(Color.parseColor("#959599"));
            childGroup.addView(childNameEdit);  //ू(•̀◡•́)॓ OK把文本框 添加到循环取出对象的容器中

            // Sub-circuit ports are 1-based by list position, so the third sub-circuit (i = 2) is
            // tagged {"port":3,"Ismulti":0}. Port 0 is the one submitNames uses for the panel name
            // itself.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("port", i + 1);
                jsonObject.put("Ismulti", 0);
                childNameEdit.setTag(jsonObject.toString());
                childNameEdits.add(childNameEdit);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Multi-link entries take their port from getElePort instead of the loop position and
            // are tagged Ismulti 1.
            if (electricChild.getMulitList() != null && electricChild.getMulitList().size() > 0) {  //有多联子路时逐个添加
                for (MultiElectric multiChild : electricChild.getMulitList()) {
                    // The 20dp left margin indents multi-link rows under their parent sub-circuit
                    // row.
                    params.setMargins(px20, 0, px10, 0);  //设置面板之间的维度
                    RelativeLayout multiChildGroup = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.linkpanel_editname_inner, null);  //把单路添加具体的子路节点的View
                    multiChildGroup.setLayoutParams(params);
                    containerLayout.addView(multiChildGroup);  //把托管面板内容层的对象添加到容器中这个容器放子路面板1层的托管面板
                    // This divider is inset 20dp on the left to line up with the indented row
                    // above it.
                    addDivider(this, 20, 10);
                    TextView multiChildName = (TextView) multiChildGroup.findViewById(R.id.slltcpanel_multichild_name);  //这个是多联子节点的总名。

                    multiChildName.setText(multiChild.getEleName());
                    JSONObject jsonObject1 = new JSONObject();
                    EditText childNameEdit1 = (EditText) this.findViewById(R.id.slltcpanel_et_newchildname);
                    EditText multiChildEdit = new EditText(context);
                    multiChildEdit.setTextColor(Color.BLUE);
                    multiChildEdit.setTextSize(14);
                    multiChildEdit.setGravity(Gravity.CENTER_VERTICAL);   //重力灬文本框的文字显示在框框中间
                    multiChildEdit.setHint(getString(R.string.hint_input_new_name));
                    multiChildEdit.setHintTextColor(Color.parseColor("#959599"));
                    RelativeLayout.LayoutParams ehlParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ehlParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ehlParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                    ehlParams1.rightMargin = px10;
                    multiChildEdit.setLayoutParams(ehlParams1);
                    multiChildGroup.addView(multiChildEdit);  //ؽ(^∀^リ)॓ OK把文本框 添加到循环取出对象的容器中
                    try {
                        jsonObject1.put("port", multiChild.getElePort());
                        jsonObject1.put("Ismulti", 1);
                        childNameEdit1.setTag(jsonObject1.toString());
                        // The tag here is the JSONObject itself rather than its string.
                        // submitNames calls toString on every tag, so both kinds of tag parse the
                        // same way.
                        multiChildEdit.setTag(jsonObject1);
                        childNameEdits.add(multiChildEdit);  //把文本编辑框索引到子路的文本编辑框数组中
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        }
    }


    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        // The title bar's save button is the only way this screen submits names.
        TitleBar titleBar = new TitleBar(this);

        titleBar.setTitleText(getString(R.string.ele_op_rename));
        // A JSONException while building the array is only printed, so no request is sent in that
        // case.
        titleBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    submitNames();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //提交被编辑过的名字
    private void submitNames() throws JSONException {
        // The panel-name entry (port 0) goes first if filled, followed by the child entries in
        // on-screen order.
        JSONArray jsonArray = new JSONArray();

        String panelName = panelNameEdit.getText().toString();
        // Blank boxes are skipped. For example, if only the second sub-circuit box holds "Hall",
        // the array is [{"port":2,"Ismulti":0,"name":"Hall"}].
        if (panelName != null && panelName.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", panelName);
            jsonObject.put("port", 0);
            jsonObject.put("Ismulti", 0);
            jsonArray.put(jsonObject);
        }

        for (EditText et : childNameEdits) {
            System.out.println(et.getTag());
            String etName = et.getText().toString();
            if (etName != null && !etName.equals("")) {
                String nameTag = et.getTag().toString();
                JSONObject jsonObject = new JSONObject(nameTag);
                jsonObject.put("name", etName);
                jsonArray.put(jsonObject);
            }
        }

        Message mag = responseHandler.obtainMessage();
        // The JSON array text is inserted as-is into the names parameter of the query string, with
        // eid formatted as an integer.
        sendDatatoServer(String.format("editConjoinedPanelName?eid=%d&names=%s&devId=%s", electric.getElectricId(), jsonArray.toString(), electric.getEleDevid()), mag);

    }

    /**
     * 响应处理
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before any parsing, so it closes even when the reply is null
            // or malformed.
            dialog.dismissDialog();
            if (msg.obj != null) {
                try {
                    // The reply must be a JSON object with msg and status, and a missing key
                    // throws a JSONException that is caught, which leaves the screen open.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String resMsg = jsonObject.getString("msg");
                    int status = jsonObject.getInt("status");

                    // The server message is shown whatever the status, but only status 1 closes
                    // the screen.
                    ToastUtil.show(context, resMsg);
                    //提交成功 关闭界面
                    if (status == 1) {
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Appends a 1dp-high, full-width grey strip to containerLayout, with left and right margins
     * given in dp and converted to pixels. Because it is appended, it appears directly after
     * whichever row was added last.
     */
    private void addDivider(Context context, int left, int right) {
        TextView divider = new TextView(context);
        divider.setBackgroundColor(Color.parseColor("#f1f1f1"));
        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 1));
        textparams.setMargins(ScreenUtil.dpToPx(context, left), 0, ScreenUtil.dpToPx(context, right), 0);
        divider.setLayoutParams(textparams);
        containerLayout.addView(divider);
    }
}
