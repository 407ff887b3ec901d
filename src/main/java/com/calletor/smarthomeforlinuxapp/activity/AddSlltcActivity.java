/*
 * Lets the user pick a template for each panel of a multi-panel SLLTC device, then passes the
 * choices on for adding. onCreate reads the device, room id and devId from the Intent, fills a
 * four-slot selection list with nulls, builds the title bar and registers PanelReceiver. It then
 * shows as many panel slots as the device model allows. Tapping a slot asks the server for
 * templates, and the handler parses the reply into electricList and opens an action sheet tied to
 * that slot's broadcast action. PanelReceiver takes that action plus an index into electricList,
 * draws a preview in the slot and stores the choice, which the finish button checks and forwards
 * to AddElectricActivity.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddSlltcActivity extends BaseActivity {

    /**
     * Device being configured, taken from the "selectedEle" extra; its type sets panelCount and
     * decides which slots must be filled before finishing.
     */
    private Electric selectedElectric;
    private int groupId;
    private String devId;
    /**
     * Stays at 2 when the device type matches none of the three known models.
     */
    private int panelCount = 2; // 面板数量 2-4
    private PanelReceiver receiver; // 广播接收器

    // 面板信息相关
    private RelativeLayout[] rlAddArray = new RelativeLayout[4]; // 面板容器数组
    /**
     * These view arrays are indexed by slot 0-3 and filled in initViews; icon and text are the
     * placeholders shown while a slot is still empty.
     */
    private ImageView[] iconArray = new ImageView[4]; // 默认icon数组
    private TextView[] tvAddArray = new TextView[4]; // 默认文本数组
    /**
     * Holds the preview that showPanel inflated for each slot, so a later pick for the same slot
     * can remove the old preview first.
     */
    private View[] subViewArray = new View[4]; // 面板视图数组
    /**
     * Templates from the latest server reply only; parseTemplates clears and refills it on every
     * request, and PanelReceiver resolves its index against this list.
     */
    private List<Electric> electricList = new ArrayList<>(); // 电器模板列表
    /**
     * Always four entries, with null for a slot not yet chosen; it is sent as a Serializable extra
     * on finish.
     */
    private List<Electric> selectedEleList = new ArrayList<>(); // 选中的电器列表

    // 处理服务器返回的面板模板数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            String msg = "";
            int status = 0;
            // If the text is not valid JSON, the exception is swallowed and status stays 0, so
            // case 33 falls to the toast branch with an empty msg.
            try {
                JSONObject json = new JSONObject(message.obj.toString());
                status = json.getInt("status");
                if (!json.isNull("msg")) {
                    msg = json.getString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (message.what) {
                // what 33 is set by requestPanelTemplates, and arg1 carries the 1-based panel
                // number that was tapped.
                case 33: // 获取面板模板列表
                    // The loading dialog held by the base class is dismissed before either branch,
                    // so it closes on success and on failure.
                    AddSlltcActivity.this.dialog.dismissDialog();
                    if (status == 1) {
                        parseTemplates(message.obj.toString(), message.arg1);
                        break;
                    }
                    ToastUtil.show(AddSlltcActivity.this, msg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps below depend on their order: loadIntentData must run first, because
        // showAddDialog reads selectedElectric and initViews reads panelCount.
        setContentView(R.layout.activity_add_slltc);

        // 1. 加载Intent数据
        loadIntentData();
        // 2. 初始化面板列表
        initSelectedEleList();
        // 3. 初始化标题栏
        showAddDialog();
        // 4. 注册广播接收器
        registerPanelReceiver();
        // 5. 初始化面板视图
        initViews();
    }

    /**
     * 加载Intent传递的数据
     */
    private void loadIntentData() {
        // 获取选中的电器
        selectedElectric = (Electric) getIntent().getSerializableExtra("selectedEle");
        // 获取面板数量
        if (selectedElectric.getElectricType().equalsIgnoreCase("SLLTC-201F")) {
            // Type matching ignores case, so for example "slltc-301f" still gives 3 panels.
            panelCount = 2;
        } else if (selectedElectric.getElectricType().equalsIgnoreCase("SLLTC-301F")) {
            panelCount = 3;
        } else if (selectedElectric.getElectricType().equalsIgnoreCase("SLLTC-401F")) {
            panelCount = 4;
        }
        // 获取组ID和设备ID
        groupId = getIntent().getExtras().getInt("roomid");
        // groupId above comes from the int extra "roomid" and is 0 if absent, and devId may be
        // null; both are forwarded unchanged when the user finishes.
        devId = getIntent().getExtras().getString("devId");
    }

    /**
     * 初始化选中的面板列表
     */
    private void initSelectedEleList() {
        // Seeding four nulls lets PanelReceiver call set(0..3) and the finish check call get(0..3)
        // without going out of bounds, whatever panelCount is.
        for (int i = 0; i < 4; i++) {
            selectedEleList.add(null);
        }
    }

    /**
     * 初始化标题栏
     */
    public void showAddDialog() {
        // Builds the title bar, despite the method name; the title reads as the ele_add text
        // followed by the device name in brackets.
        TitleBar title = new TitleBar(this);
        title.setTitleText(getString(R.string.ele_add) + "(" + selectedElectric.getElectricName() + ")");

        // 完成按钮点击事件
        title.setSaveAction(getString(R.string.FINISH), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the slots the model has are checked, so for SLLTC-301F slots 0-2 must be
                // set while slot 3 stays null and is still sent. A type outside the three models
                // skips the check entirely.
                String type = selectedElectric.getElectricType();

                // 如果没有选择面板
                if (type.equalsIgnoreCase("SLLTC-201F")) {
                    if (selectedEleList.get(0) == null || selectedEleList.get(1) == null) {
                        ToastUtil.show(AddSlltcActivity.this, getString(R.string.please_select_panel));
                        return;
                    }
                } else if (type.equalsIgnoreCase("SLLTC-301F")) {
                    if (selectedEleList.get(0) == null || selectedEleList.get(1) == null
                            || selectedEleList.get(2) == null) {
                        ToastUtil.show(AddSlltcActivity.this, getString(R.string.please_select_panel));
                        return;
                    }
                } else if (type.equalsIgnoreCase("SLLTC-401F")) {
                    if (selectedEleList.get(0) == null || selectedEleList.get(1) == null
                            || selectedEleList.get(2) == null || selectedEleList.get(3) == null) {
                        ToastUtil.show(AddSlltcActivity.this, getString(R.string.please_select_panel));
                        return;
                    }
                }
                // The full four-entry list is forwarded, and finish() after startActivity removes
                // this screen so back does not return to it.
                Intent intent = new Intent(AddSlltcActivity.this,
                        AddElectricActivity.class);
                intent.putExtra("selectedEle", selectedElectric);
                intent.putExtra("roomid", groupId);
                intent.putExtra("devId", devId);
                intent.putExtra("selectedEleList",
                        (Serializable) selectedEleList);
                startActivity(intent);
                finish();
            }
        });

        // 返回按钮点击事件
        title.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加过程中取消，则弹出提示框，点击确定则关闭当前页面
                ConfirmDialog2 cd2 = new ConfirmDialog2(AddSlltcActivity.this);
                // Leaving mid-add needs confirmation; only the positive button finishes the
                // activity.
                cd2.builder().setMsg(getString(R.string.finish_while_adding))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 添加过程中取消，则弹出提示框，点击确定则关闭当前页面
        ConfirmDialog2 cd2 = new ConfirmDialog2(AddSlltcActivity.this);
        // super.onBackPressed is not called, so the back key closes this screen only through the
        // confirmation dialog.
        cd2.builder().setMsg(getString(R.string.finish_while_adding))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 注册广播接收器 用于接收面板选择结果
     */
    private void registerPanelReceiver() {
        // Registered here in onCreate and unregistered in onDestroy, so selections are only
        // received while this activity exists.
        receiver = new PanelReceiver();

        IntentFilter filter = new IntentFilter();
        // Four actions, one per slot; parseTemplates hands the matching one to ActionSheetDialog
        // so the result can be routed back to the right slot.
        filter.addAction("com.calletor.smarthomeforlinuxapp.select.panel1");
        filter.addAction("com.calletor.smarthomeforlinuxapp.select.panel2");
        filter.addAction("com.calletor.smarthomeforlinuxapp.select.panel3");
        filter.addAction("com.calletor.smarthomeforlinuxapp.select.panel4");

        registerReceiver(receiver, filter);
    }

    /**
     * 广播接收器 处理面板选择结果
     */
    class PanelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing index extra defaults to 0. The range check against electricList drops any
            // index that does not fit the current template list, including when the list is empty
            // after a failed parse.
            int index = intent.getIntExtra("index", 0);
            if (action == null || index < 0 || index >= electricList.size()) {
                return;
            }
            Electric electric = electricList.get(index);

            // The action suffix picks the slot, with panelN mapping to slot N-1. For example,
            // panel3 with index 2 draws electricList[2] in slot 2 and stores it at
            // selectedEleList[2].
            if (action.equals("com.calletor.smarthomeforlinuxapp.select.panel1")) {
                showPanel(electric, 0);
                selectedEleList.set(0, electric);
            } else if (action.equals("com.calletor.smarthomeforlinuxapp.select.panel2")) {
                showPanel(electric, 1);
                selectedEleList.set(1, electric);
            } else if (action.equals("com.calletor.smarthomeforlinuxapp.select.panel3")) {
                showPanel(electric, 2);
                selectedEleList.set(2, electric);
            } else if (action.equals("com.calletor.smarthomeforlinuxapp.select.panel4")) {
                showPanel(electric, 3);
                selectedEleList.set(3, electric);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate stopped before the receiver was created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Slot labels 1-4; only the first panelCount become visible.
        TextView[] tvPanels = {
                (TextView) findViewById(R.id.tv_panel1),
                (TextView) findViewById(R.id.tv_panel2),
                (TextView) findViewById(R.id.tv_panel3),
                (TextView) findViewById(R.id.tv_panel4)
        };

        RelativeLayout rlAdd1 = (RelativeLayout) findViewById(R.id.rl_add1);
        RelativeLayout rlAdd2 = (RelativeLayout) findViewById(R.id.rl_add2);
        RelativeLayout rlAdd3 = (RelativeLayout) findViewById(R.id.rl_add3);
        RelativeLayout rlAdd4 = (RelativeLayout) findViewById(R.id.rl_add4);

        rlAddArray[0] = rlAdd1;
        rlAddArray[1] = rlAdd2;
        rlAddArray[2] = rlAdd3;
        rlAddArray[3] = rlAdd4;

        // 默认全部不显示
        for (int i = 0; i < tvPanels.length; i++) {
            tvPanels[i].setVisibility(View.INVISIBLE);
            rlAddArray[i].setVisibility(View.INVISIBLE);
        }

        // 根据 panelCount 设置哪些面板可见（逐个添加）
        for (int i = 0; i < panelCount; i++) {
            // Captured as a final 1-based number for the listener; for example, loop index 2
            // requests templates for panel 3.
            final int panelNumber = i + 1; // 面板编号 1,2,3,4
            tvPanels[i].setVisibility(View.VISIBLE);
            rlAddArray[i].setVisibility(View.VISIBLE);
            rlAddArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap fetches the template list again, which replaces electricList
                    // before the sheet appears.
                    requestPanelTemplates(panelNumber);
                }
            });
        }

        // 初始化默认图标和文本
        ImageView ivAdd1 = (ImageView) findViewById(R.id.icon_add1);
        // Placeholder icons and texts shown in empty slots; showPanel hides them once a template
        // fills the slot.
        ImageView ivAdd2 = (ImageView) findViewById(R.id.icon_add2);
        ImageView ivAdd3 = (ImageView) findViewById(R.id.icon_add3);
        ImageView ivAdd4 = (ImageView) findViewById(R.id.icon_add4);

        iconArray[0] = ivAdd1;
        iconArray[1] = ivAdd2;
        iconArray[2] = ivAdd3;
        iconArray[3] = ivAdd4;

        TextView tvAdd1 = (TextView) findViewById(R.id.tv_add1);
        TextView tvAdd2 = (TextView) findViewById(R.id.tv_add2);
        TextView tvAdd3 = (TextView) findViewById(R.id.tv_add3);
        TextView tvAdd4 = (TextView) findViewById(R.id.tv_add4);

        tvAddArray[0] = tvAdd1;
        tvAddArray[1] = tvAdd2;
        tvAddArray[2] = tvAdd3;
        tvAddArray[3] = tvAdd4;
    }

    /**
     * 请求面板模板列表
     * @param panelNumber 面板编号
     */
    private void requestPanelTemplates(final int panelNumber) {
        // what 33 routes the reply to the template case in handler, and arg1 tells parseTemplates
        // which slot's action to use.
        final Message msg = handler.obtainMessage();
        msg.what = 33;
        msg.arg1 = panelNumber;
        sendDatatoServer("getConjoinedEleTempl", msg);
    }

    /**
     * 显示面板选择对话框
     * @param context 上下文
     * @param textOfBtn 按钮文本列表
     * @param action 广播Action
     */
    private void showPanelSelectDialog(Context context, ArrayList<String> textOfBtn,
                                        final String action) {
        // The broadcast action given to the dialog is what ties the user's pick to one slot.
        ActionSheetDialog sheetDialog = new ActionSheetDialog(context, action);
        // The sheet cannot be cancelled with back or by touching outside it.
        sheetDialog.builder().setTitle(getString(R.string.select_panel))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setItems(textOfBtn)
                .show();
    }

    /**
     * 解析面板模板列表
     * @param data JSON数据
     * @param panelNumber 面板编号
     */
    private void parseTemplates(String data, int panelNumber) {
        // Cleared before parsing, so a reply that fails midway leaves an empty or partial list,
        // and no sheet opens.
        electricList.clear();
        try {
            JSONObject json = new JSONObject(data);
            // Expects an object whose "data" array holds entries with TemplateIcon, Type and
            // TemplateName; a missing key throws and ends the parse without a dialog.
            JSONArray array = json.getJSONArray("data");
            JSONObject obj = null;
            for (int i = 0; i < array.length(); i++) {
                obj = (JSONObject) array.get(i);
                Electric electric = new Electric();
                electric.setElectricImg(obj.getString("TemplateIcon"));
                electric.setElectricType(obj.getString("Type"));
                electric.setElectricName(obj.getString("TemplateName"));
                electricList.add(electric);
            }

            // Labels are built in the same order as electricList, so the nth label names
            // electricList entry n.
            ArrayList<String> textOfBtn = new ArrayList<>();
            for (int i = 0; i < electricList.size(); i++) {
                textOfBtn.add(electricList.get(i).getElectricName());
            }
            // A panel number outside 1-4 parses the list but opens no dialog.
            switch (panelNumber) {
                case 1:
                    showPanelSelectDialog(this,textOfBtn,"com.calletor.smarthomeforlinuxapp.select.panel1");
                    break;
                case 2:
                    showPanelSelectDialog(this,textOfBtn,"com.calletor.smarthomeforlinuxapp.select.panel2");
                    break;
                case 3:
                    showPanelSelectDialog(this,textOfBtn,"com.calletor.smarthomeforlinuxapp.select.panel3");
                    break;
                case 4:
                    showPanelSelectDialog(this,textOfBtn,"com.calletor.smarthomeforlinuxapp.select.panel4");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示面板
     * @param electric 电器对象
     * @param panelIndex 面板索引
     */
    public void showPanel(Electric electric, int panelIndex) {
        // 先移除旧的视图
        if (subViewArray[panelIndex] != null) {
            // Removing the previous preview lets a new pick replace it instead of stacking a
            // second view in the slot.
            rlAddArray[panelIndex].removeView(subViewArray[panelIndex]);
        }
        String type = electric.getElectricType();

        // 可以直接用于添加的视图
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layout comes from DeviceRouter for this type. It is inflated without a parent, so
        // wrap-content LayoutParams are set explicitly before adding it.
        View subView = LayoutInflater.from(this).inflate(
                DeviceRouter.getLayoutForType(type), null);
        subView.setLayoutParams(lps);

        subViewArray[panelIndex] = subView; // 存储当前面板视图

        rlAddArray[panelIndex].addView(subView);
        // The placeholder icon and text are hidden so only the preview shows in a filled slot.
        iconArray[panelIndex].setVisibility(View.INVISIBLE);
        tvAddArray[panelIndex].setVisibility(View.INVISIBLE);

        // 根据不同的type(模板)显示不同风格的电器
        if (type.contains("multilamp")) {
            TextView tv_name = (TextView) subView
                    .findViewById(R.id.tv_name);
            tv_name.setText(electric.getElectricName());

            int[] itemLampIcon = {R.id.img_panel_lamp_icon1, R.id.img_panel_lamp_icon2,
                    R.id.img_panel_lamp_icon3, R.id.img_panel_lamp_icon4};
            int[] itemLampName = {R.id.tv_panel_lamp_name1, R.id.tv_panel_lamp_name2,
                    R.id.tv_panel_lamp_name3, R.id.tv_panel_lamp_name4};

            ImageView[] dimmeLampIConImgArray = new ImageView[4];
            for (int i = 0; i < dimmeLampIConImgArray.length; i++) {
                dimmeLampIConImgArray[i] = ((ImageView) subView.findViewById(itemLampIcon[i]));
                dimmeLampIConImgArray[i].setImageResource(R.drawable.bulb_off);

            }

            TextView[] dimmeLampNameTvArray = new TextView[4];
            for (int i = 0; i < dimmeLampNameTvArray.length; i++) {
                dimmeLampNameTvArray[i] = ((TextView) subView.findViewById(itemLampName[i]));
                dimmeLampNameTvArray[i].setText(getString(R.string.switch_) + (i + 1));
            }

            // startIndex is the number of lamps left visible; for example, multilamp3 gives 3, so
            // only index 3 is hidden. Any other type containing multilamp keeps 0 and hides all
            // four.
            int startIndex = 0;
            if (type.equals("multilamp")) {
                startIndex = 1;
            } else if (type.equals("multilamp2")) {
                startIndex = 2;
            } else if (type.equals("multilamp3")) {
                startIndex = 3;
            } else if (type.equals("multilamp4")) {
                startIndex = 4;
            }
            for (int j = startIndex; j < dimmeLampIConImgArray.length; j++) {
                dimmeLampIConImgArray[j].setVisibility(View.INVISIBLE);
                dimmeLampNameTvArray[j].setVisibility(View.INVISIBLE);
            }

        } else if (type.contains("multidimmer")) {
            // Plain multidimmer uses the single icon-and-name layout, while numbered variants use
            // the four-channel layout filled below.
            if (type.equals("multidimmer")) {
                ImageView imgView = ((ImageView) subView.findViewById(R.id.icon));
                imgView.setImageResource(R.drawable.multidimmer);

                TextView tv_name = ((TextView) subView.findViewById(R.id.name));
                tv_name.setText(electric.getElectricName());
            } else {
                TextView tv_name = (TextView) subView
                        .findViewById(R.id.tv_name);
                tv_name.setText(electric.getElectricName());

                int[] itemDimmIcon = {R.id.img_panel_dimme_icon1, R.id.img_panel_dimme_icon2,
                        R.id.img_panel_dimme_icon3, R.id.img_panel_dimme_icon4};
                int[] itemDimmName = {R.id.tv_panel_dimme_name1, R.id.tv_panel_dimme_name2,
                        R.id.tv_panel_dimme_name3, R.id.tv_panel_dimme_name4};

                ImageView[] dimmeLampIConImgArray = new ImageView[4];
                for (int i = 0; i < dimmeLampIConImgArray.length; i++) {
                    dimmeLampIConImgArray[i] = ((ImageView) subView.findViewById(itemDimmIcon[i]));
                    dimmeLampIConImgArray[i].setImageResource(R.drawable.multidimmer);

                }

                TextView[] dimmeLampNameTvArray = new TextView[4];
                for (int i = 0; i < dimmeLampNameTvArray.length; i++) {
                    dimmeLampNameTvArray[i] = ((TextView) subView.findViewById(itemDimmName[i]));
                    dimmeLampNameTvArray[i].setText(getString(R.string.dimming_) + (i + 1));
                }

                // Same rule as for lamps: multidimmer2 keeps channels 1-2 visible and hides 3-4.
                int startIndex = 0;
                if (type.equals("multidimmer")) {
                    startIndex = 1;
                } else if (type.equals("multidimmer2")) {
                    startIndex = 2;
                } else if (type.equals("multidimmer3")) {
                    startIndex = 3;
                } else if (type.equals("multidimmer4")) {
                    startIndex = 4;
                }
                for (int j = startIndex; j < dimmeLampIConImgArray.length; j++) {
                    dimmeLampIConImgArray[j].setVisibility(View.INVISIBLE);
                    dimmeLampNameTvArray[j].setVisibility(View.INVISIBLE);
                }
            }
        } else if (type.contains("sightpanel")) {
            // Scene panels show a fixed icon with the template name.
            ImageView imgView = ((ImageView) subView.findViewById(R.id.icon));
            imgView.setImageResource(R.drawable.sightpannel);

            TextView tv_name = ((TextView) subView.findViewById(R.id.name));
            tv_name.setText(electric.getElectricName());
        } else if (type.equals("DoublePanel") || type.equals("DoublePanel2")
                || type.equals("DoublePanel3")) {

            int[] itemLampIcon = {R.id.img_panel_lamp_icon1, R.id.img_panel_lamp_icon2,
                    R.id.img_panel_lamp_icon3, R.id.img_panel_lamp_icon4};
            int[] itemLampName = {R.id.tv_panel_lamp_name1, R.id.tv_panel_lamp_name2,
                    R.id.tv_panel_lamp_name3, R.id.tv_panel_lamp_name4};

            ImageView[] lampIconImgArray = new ImageView[4];
            TextView[] lampNameTvArray = new TextView[4];

            TextView tv_name = (TextView) subView
                    .findViewById(R.id.tv_name);
            tv_name.setText(electric.getElectricName());

            for (int i = 0; i < itemLampIcon.length; i++) {
                lampIconImgArray[i] = ((ImageView) subView
                        .findViewById(itemLampIcon[i]));
                lampNameTvArray[i] = ((TextView) subView
                        .findViewById(itemLampName[i]));
            }
            // All four lamps are hidden first, then the first endIndex are shown. For example,
            // DoublePanel2 shows two lamps labelled "Name-1" and "Name-2".
            for (int i = 0; i < lampIconImgArray.length; i++) {
                lampIconImgArray[i].setVisibility(View.INVISIBLE);
                lampNameTvArray[i].setVisibility(View.INVISIBLE);
            }

            int endIndex = 0;
            if (type.equals("DoublePanel")) {
                endIndex = 1;
            } else if (type.equals("DoublePanel2")) {
                endIndex = 2;
            } else if (type.equals("DoublePanel3")) {
                endIndex = 3;
            }
            for (int i = 0; i < endIndex; i++) {
                lampIconImgArray[i].setVisibility(View.VISIBLE);
                lampNameTvArray[i].setVisibility(View.VISIBLE);
                lampNameTvArray[i].setText(electric.getElectricName() + "-" + (i + 1));
            }
        } else if (type.equals("curtain") || type.equals("rollershutterWXC") || type.equals("window1g")) {
            // The three curtain-style types share a name-and-icon layout, and the exact type picks
            // the icon.
            TextView tv_name = ((TextView) subView.findViewById(R.id.name));
            tv_name.setText(electric.getElectricName());

            ImageView imgView = ((ImageView) subView.findViewById(R.id.icon));
            if (type.equals("rollershutterWXC")) {
                imgView.setImageResource(R.drawable.juanlian);
            } else if (type.equals("window1g")) {
                imgView.setImageResource(R.drawable.tuichuangji);
            } else {
                imgView.setImageResource(R.drawable.curtain);
            }
        } else if (type.equals("rollershutter")) {
            // Rollershutter reuses on/off labels as up/down. A type that matches no branch keeps
            // its inflated layout without any fields set.
            TextView tv_on = ((TextView) subView.findViewById(R.id.tv_on));
            TextView tv_off = ((TextView) subView.findViewById(R.id.tv_off));
            tv_on.setText(getString(R.string.ele_up));
            tv_off.setText(getString(R.string.ele_down));
            TextView tv_name = ((TextView) subView.findViewById(R.id.name));
            tv_name.setText(electric.getElectricName());
            ImageView imgView = ((ImageView) subView.findViewById(R.id.icon));
            imgView.setImageResource(R.drawable.juanlian);
        }
    }
}
