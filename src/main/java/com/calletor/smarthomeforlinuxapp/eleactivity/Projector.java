/*
 * Shows an infrared remote for a projector: fixed keys from the layout plus a grid of user-defined
 * keys, each colored by whether a code has been learned for it. On creation it gathers the fixed
 * keys, passes them and the custom list to helper objects, then asks the server for learned-key
 * data. The handler clears both lists, and parseRemoteButtons refills them, recolors the fixed
 * keys, appends an add entry and refreshes the grid. A title-bar action switches study mode on the
 * helpers, and finishOP or a result with request code 2 sends the request again.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.IrCommandBuilder;
import com.calletor.smarthomeforlinuxapp.util.LearnedButtonHelper;
import com.calletor.smarthomeforlinuxapp.util.RemoteButtonBinder;
import com.calletor.smarthomeforlinuxapp.util.RemoteControlHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.CustomRemoteBtn;
import com.calletor.smarthomeforlinuxapp.unit.CustomBtnGridView;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Projector extends BaseEleActivity {

    private TextView saveButton;
    private CustomBtnGridView buttonGrid;
    private RemoteButtonAdapter buttonAdapter;//GridView数据适配器
    private RemoteControlHelper studyController;//默认按键的学习模式切换
    private RemoteButtonBinder buttonBinder;//自定义按键网格的绑定类
    private IrCommandBuilder remoteController;//构造向服务端请求的命令

    private TitlePopupWindow popupMenu;//功能菜单弹出框
    private TextView topNameText;//标题栏显示的设备名称
    private RelativeLayout tipLayout;//Tip提示布局
    private boolean studyMode = false;//标题：学习模式，默认为false
    /**
     * Filled by collectDefaultButtons in layout order before the helpers are built, because
     * RemoteControlHelper receives this list in its constructor.
     */
    private ArrayList<View> defaultButtons = new ArrayList<>();//默认按键
    /**
     * Rebuilt on every server response: cleared in the handler, refilled with indices above 23,
     * then closed with the index -1 add entry. The grid adapter reads it directly.
     */
    private ArrayList<CustomRemoteBtn> customButtons = new ArrayList<>();//自定义按键，初始为空
    /**
     * Highest key index seen. It starts at 23, the top fixed-key index, rises with parsed custom
     * keys and is never lowered, since refreshes do not reset it.
     */
    private int maxBtnIndex = 23;
    /**
     * Fixed-key indices up to 23 that have a learned code, meaning a channel other than -1.
     */
    private ArrayList<Integer> learnedIndexes = new ArrayList<>();//学习过的按键的索引

    public static LearnedButtonHelper remoteCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.layout_remotecontrol_projector);
        initViews();
        collectDefaultButtons();

        // Built after collectDefaultButtons so RemoteControlHelper gets the filled list.
        // requestRemoteData below needs remoteController at once, and the response uses
        // buttonBinder.
        remoteController = new IrCommandBuilder(controlType, eleID, devId, channel, this);
        studyController = new RemoteControlHelper(this, eleID, devId, controlType, channel, eleType, defaultButtons);
        buttonBinder = new RemoteButtonBinder(this, buttonGrid, eleID, channel, eleType, customButtons, maxBtnIndex, controlType, devId);

        requestRemoteData();
    }


    /**
     * 初始化控件
     */
    public void initViews() {
        saveButton = (TextView) findViewById(R.id.btn_save);
        topNameText = (TextView) findViewById(R.id.top_name);
        buttonGrid = (CustomBtnGridView) findViewById(R.id.gridView1);
        buttonGrid.setFocusable(false);
        tipLayout = (RelativeLayout) findViewById(R.id.rl_learnguid);
        findViewById(R.id.imbtn_readok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });

        //顶部标题栏
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(eleName);
        titleBar.setCancelText(backName);
        // One title-bar action opens the function menu outside study mode and acts as Finish
        // inside it. Finish restores the labels and switches learn and edit modes off on both
        // helpers.
        titleBar.setSaveAction(getString(R.string.function), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!studyMode) {
                    showPopupMenu(v);
                } else {
                    saveButton.setText(getString(R.string.function));
                    topNameText.setText(eleName);
                    studyMode = false;
                    studyController.setLearnMode(false);
                    buttonBinder.setEditMode(false);
                }
            }
        });

        // Created once here; showPopupMenu replaces its items on each opening.
        popupMenu = new TitlePopupWindow(this, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, getWindow());
    }

    /**
     * 显示顶部标题栏的popupWindow对象
     */
    private void showPopupMenu(View view) {
        // Cleared first so repeated openings do not stack duplicate entries.
        popupMenu.clearItems();

        // Entering study mode relabels the action as Finish and marks the title. It turns on learn
        // mode for the fixed keys and edit mode for the custom grid.
        popupMenu.addItem(new ActionItem(this, getString(R.string.remoter_study_model), new TitlePopupWindow.OnActionItemClickListener() {
            @Override
            public void onItemSelected(ActionItem item, int position) {
                saveButton.setText(getString(R.string.FINISH));
                topNameText.setText(eleName + "(" + getString(R.string.remoter_study_model) + ")");
                studyMode = true;
                studyController.setLearnMode(true);
                buttonBinder.setEditMode(true);
            }
        }));

        popupMenu.addItem(new ActionItem(this, getString(R.string.help), new TitlePopupWindow.OnActionItemClickListener() {
            @Override
            public void onItemSelected(ActionItem item, int position) {
                tipLayout.setVisibility(View.VISIBLE);
            }
        }));


        popupMenu.showAtAnchor(view);
    }

    /**
     * 收集默认按键
     */
    private void collectDefaultButtons() {
        defaultButtons.clear();
        // The five groups are scanned in this order, which sets the order of defaultButtons.
        int[] groupIds = {R.id.projector_layout1, R.id.projector_layout2, R.id.projector_layout3, R.id.layout4, R.id.layout5};
        for (int i = 0; i < groupIds.length; i++) {
            collectButtonsUnder(groupIds[i]);
        }
        Log.i("projector默认按钮=", "size=" + defaultButtons.size());
    }

    private void collectButtonsUnder(int layoutId) {
        // A null view, or one that is neither layout type, adds nothing.
        View content = findViewById(layoutId);

        // RelativeLayout groups give their direct ImageButtons and TextViews, then ImageButtons
        // nested one or two RelativeLayouts deeper. TextViews below the first level are not
        // collected.
        if (content instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) content;
            for (int index = 0; index < layout.getChildCount(); index++) {

                View view = layout.getChildAt(index);
                if (view instanceof ImageButton) {
                    ImageButton button = (ImageButton) view;
                    defaultButtons.add(button);
                } else if (view instanceof TextView) {
                    // Button and other TextView subclasses land here. ImageButton is not a
                    // TextView, so the two branches never overlap.
                    TextView button = (TextView) view;
                    defaultButtons.add(button);
                } else if (view instanceof RelativeLayout) {
                    RelativeLayout childLayout = (RelativeLayout) view;
                    for (int secondIndex = 0; secondIndex < childLayout.getChildCount(); secondIndex++) {
                        View secondaryView = childLayout.getChildAt(secondIndex);
                        if (secondaryView instanceof ImageButton) {
                            ImageButton button = (ImageButton) secondaryView;
                            defaultButtons.add(button);
                        } else if (secondaryView instanceof RelativeLayout) {
                            RelativeLayout subLayout = (RelativeLayout) secondaryView;
                            for (int childIndex = 0; childIndex < subLayout.getChildCount(); childIndex++) {
                                View subView = subLayout.getChildAt(childIndex);
                                if (subView instanceof ImageButton) {
                                    ImageButton button = (ImageButton) subView;
                                    defaultButtons.add(button);
                                }
                            }
                        }

                    }
                }
            }
        } else if (content instanceof LinearLayout) {
            // LinearLayout groups give only the TextViews inside their child RelativeLayouts.
            LinearLayout line = (LinearLayout) content;
            for (int index = 0; index < line.getChildCount(); index++) {
                View view = line.getChildAt(index);

                if (view instanceof RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) view;
                    for (int childIndex = 0; childIndex < layout.getChildCount(); childIndex++) {
                        View textView = layout.getChildAt(childIndex);
                        if (textView instanceof TextView) {
                            TextView text = (TextView) textView;
                            defaultButtons.add(text);
                        }
                    }
                }
            }
        }
    }

    private void requestRemoteData() {
        // what = R.string.get_result routes the reply to the matching case in handler.
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer(remoteController.getLearnedInfoUrl(), msg);
    }

    private void parseRemoteButtons(JSONArray data) {
        try {
            for (int index = 0; index < data.length(); index++) {
                JSONObject json = data.getJSONObject(index);
                int cusIndex = json.getInt("BtnIndex");
                String cusValue = json.getString("BtnValue");
                int channelId = json.getInt("Channel");
                // Example: entries with BtnIndex 5 on Channel 2, 7 on Channel -1, and 30 give
                // learnedIndexes [5], one custom key 30 and maxBtnIndex 30.
                if (!learnedIndexes.contains(cusIndex) && cusIndex <= 23 && channelId != -1) {
                    learnedIndexes.add(cusIndex);
                }
                // Indices above 23 are custom keys and keep their channel, so an unlearned one,
                // with channel -1, still appears in the grid in gray.
                if (cusIndex > 23 && !customButtons.contains(cusIndex)) {
                    CustomRemoteBtn btn = new CustomRemoteBtn();
                    btn.setCusIndex(cusIndex);
                    btn.setCusBtnValue(cusValue);
                    btn.setChannel(channelId);
                    customButtons.add(btn);
                }
                if (cusIndex > maxBtnIndex) {
                    maxBtnIndex = cusIndex;
                }
            }

            Log.i("已学习按钮索引==", "size=" + learnedIndexes.size());

            //刷新默认的按键颜色
            refreshButtonColors();

            // Appended after the parsed keys and before updateButtons, so the binder also receives
            // the add entry.
            addAddButton();
            buttonBinder.updateButtons(customButtons, maxBtnIndex);
            buttonBinder.setEditMode(studyMode);

            Log.i("cusBtns", "/自定义按钮size=" + customButtons.size());

            //数据集刷新
            if (buttonAdapter == null) {
                // Created on the first response and only notified after that, since it reads
                // customButtons live.
                buttonAdapter = new RemoteButtonAdapter();
                buttonGrid.setAdapter(buttonAdapter);
            } else {
                buttonAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception skips every later step of this method, including the add entry and the
            // grid refresh.
            e.printStackTrace();
        }
    }

    private void addAddButton() {
        CustomRemoteBtn btn = new CustomRemoteBtn();
        // Index -1 marks the add cell; getView gives it the add icon instead of text, and no tag.
        btn.setCusIndex(-1);
        btn.setCusBtnValue("添加");
        customButtons.add(btn);
    }

    /**
     * 刷新默认的按键颜色
     */
    private void refreshButtonColors() {
        for (int index = 0; index < defaultButtons.size(); index++) {
            View button = defaultButtons.get(index);
            Object object = button.getTag();
            // Each fixed key must carry a tag whose text is an integer key index. That index picks
            // the icon for ImageButtons, and blue text for learned or gray for unlearned
            // TextViews.
            int btnIndex = Integer.parseInt(object.toString());
            if (button instanceof ImageButton) {
                ((ImageButton) defaultButtons.get(index)).setImageResource(IconResolver.getRemoteKeyIcon(btnIndex, learnedIndexes.contains(btnIndex), eleType));
            } else if (button instanceof TextView) {
                ((TextView) button).setTextColor(learnedIndexes.contains(btnIndex) ? getResources().getColor(R.color.blue) :
                        getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reloads the server data, so colors and grid show any keys learned in the finished operation.
     */
    @Override
    public void finishOP() {
        requestRemoteData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("requestCode：" + requestCode);
        System.out.println("resultCode：" + resultCode);

        // Only request code 2 is handled: the progress dialog is closed if showing, then the data
        // is reloaded.
        if (requestCode == 2) {
            if (opDialog.isShowing()) {
                opDialog.dismiss();
            }
            finishOP();
        }
    }

    /**
     * GridView适配器
     */
    class RemoteButtonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return customButtons.size();
        }

        @Override
        public Object getItem(int position) {
            return customButtons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = View.inflate(Projector.this, R.layout.item_remote_custombtn, null);
            TextView buttonText = (TextView) view.findViewById(R.id.btn_custom);
            CustomRemoteBtn btn = customButtons.get(position);
            if (btn.getCusIndex() == -1) {
                buttonText.setBackgroundResource(R.drawable.remote_control_addicon);
            } else {
                String unit = btn.getCusBtnValue();
                // Labels longer than four characters are cut to four, so PowerOn shows as Powe.
                String result = unit.length() > 4 ? unit.substring(0, 4) : unit;
                // Only real keys get the key index as their tag.
                buttonText.setTag(btn.getCusIndex());//设置Tag为自定义按键的索引
                buttonText.setText(result);
                if (btn.getChannel() == -1) {//如果按键的channel为-1，说明是未学习按键
                    buttonText.setTextColor(getResources().getColor(R.color.gray));
                } else {//如果不是-1，说明就是已学习按键
                    buttonText.setTextColor(getResources().getColor(R.color.blue));
                }
            }
            return view;
        }

    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread that constructs the
     * activity, and handleMessage runs there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            JSONArray data = null;
            String msgStr = null;
            int status = 0;
            try {
                // Any parse failure leaves status at 0, which takes the failure branch below.
                JSONObject json = new JSONObject(msg.obj.toString());

                status = json.getInt("status");
                msgStr = json.getString("msg");

                // data stays null on failure or when the data field is null; the get_result case
                // then uses an empty array.
                if (status == 1 && !json.isNull("data")) {

                    data = json.getJSONArray("data");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case R.string.get_result:
                    dialog.dismissDialog();

                    // Both lists are cleared before parsing, so each response replaces the
                    // previous keys and add entry instead of adding to them.
                    learnedIndexes.clear();
                    customButtons.clear();

                    if (status == 1) {
                        parseRemoteButtons(data != null ? data : new JSONArray());

                    } else {
                        // On failure it still rebuilds with no keys, leaving fixed keys unlearned
                        // and only the add cell in the grid, then shows the server message.
                        parseRemoteButtons(new JSONArray());
                        ToastUtil.show(Projector.this, msgStr);
                    }
                    break;

            }
        }
    };
}
