/*
 * Screen for creating a new scene, or for editing one passed in the launching Intent, that
 * collects a name, a schedule, an ordered list of device actions and delays, and optional music,
 * then sends them to the server as a query string through sendDatatoServer. The schedule is one of
 * three kinds: run now, a time of day on chosen weekdays, or a repeating interval. In edit mode
 * onCreate requests the scene's actions, and the handler asks for the music list 300 ms after that
 * reply; each reply is parsed into the static lists that back the two list views. Child screens
 * report back through onActivityResult, keyed by request codes 0 to 3 and 777, and update the
 * fields that the save listener later reads. On save, buildMusicJson and buildEleCommand turn the
 * lists into the music and ele parameters, and SysApplication.serverVersion picks the endpoint
 * variant.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.BaseListAdapter;
import com.calletor.smarthomeforlinuxapp.util.AddressUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.CardBean;
import com.calletor.smarthomeforlinuxapp.model.EleExecTimeBean;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMusicItem;
import com.calletor.smarthomeforlinuxapp.security.ObjectAuthorizeActivity;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.dslv.DragSortListView;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all schedule and selection state in plain fields that the click listeners,
 * onActivityResult and the handler read and write on the UI thread. The two static lists are
 * recreated in each onCreate and are shared by reference with their adapters, so they are always
 * cleared and refilled rather than reassigned.
 */
public class AddSceneActivity extends BaseActivity {
    private TextView saveBtn;
    private TextView sceneNameTv;
    private TextView sceneTypeTv;
    private TextView addOperationTv;
    private TextView musicNameTv;
    private RelativeLayout saveLayout, openLayout, safeLayout;
    private TextView editSceneTv;
    /**
     * Public and static, so other classes can reach it. SceneEleAdapter is given this exact list
     * object, so drag, delete and parse operations on either side stay in step.
     */
    public static ArrayList<SceneAssEleItem> assEleItems;
    /**
     * Backs musicAdapter by reference; parseMusicList clears and refills it, and buildMusicJson
     * reads only the entries flagged as associated.
     */
    public static ArrayList<SceneAssMusicItem> musicItems;
    private AddSceneActivity.SceneEleAdapter eleAdapter;
    private ListView musicListView;
    private DragSortListView eleListView;
    private SwitchButton openSwitch;
    private TextView safeTv;
    private ImageView sceneIcon;
    private TextView sceneLabel;

    /**
     * Holds "" when no schedule is chosen, "now" for immediate runs, a time of day such as "08:30"
     * for weekday runs, or "-1", which the save path sets for interval schedules.
     */
    private String execTime = "";
    private String eleCommand = "";
    private String musicConfig = "";
    private Scene scene = null;
    private String TAG=AddSceneActivity.class.getSimpleName();
    /**
     * Music repeat mode and volume; these defaults match the fallbacks read back from the music
     * chooser in onActivityResult.
     */
    private int repeatMode = 1;
    private int voiceVolume = 50;
    private int musicSourceType;
    /**
     * Weekdays as 0-based indices, 0 for Monday through 6 for Sunday. The save path adds 1 back
     * before sending, so index 4 goes out as week 5.
     */
    private ArrayList<Integer> repeatWeeks = new ArrayList<Integer>();
    /**
     * Maps the same 0-based weekday indices to display names; onExecTimeChosen builds its label
     * from these keys, not from repeatWeeks.
     */
    public HashMap<Integer, String> weekNames = new HashMap<Integer, String>();
    private boolean isRepeat = false;
    /**
     * "00:00:00" means no interval is set; any other value is treated as the repeat interval of an
     * interval-type schedule.
     */
    private String headway = "00:00:00";
    /**
     * Indexed by 0-based weekday, so index 0 is Monday and index 6 is Sunday, matching
     * repeatWeeks.
     */
    private int[] weekDayNames = {R.string.MON, R.string.TUE, R.string.WED, R.string.THU, R.string.FRI, R.string.SAT, R.string.SUN};
    /**
     * Raw action array from the last getSightEle reply; the detail screen shows this, not the
     * locally edited list.
     */
    private JSONArray eleJson;
    private com.bigkoo.pickerview.view.OptionsPickerView delayPicker;
    /**
     * Sixty picker rows built from the numbers 1 to 60, so picker index k holds the delay k+1.
     */
    private ArrayList<CardBean> delayCards = new ArrayList<CardBean>();
    /**
     * Null when the picker should add a new delay card; otherwise it is the card whose delay the
     * picker overwrites.
     */
    private CardBean editingCard;
    private BaseListAdapter<SceneAssMusicItem> musicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_add_activity);
        // Must run before findView, because refreshSwitchState and refreshAuthorityText read scene
        // while the views are being bound.
        loadSceneFromIntent();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.add_scene));
        titleBar.setSaveAction("", null);
        // Created before findView, which passes this same list object to SceneEleAdapter; creating
        // it afterwards would leave the adapter bound to a stale list.
        assEleItems = new ArrayList<SceneAssEleItem>();
        musicItems = new ArrayList<SceneAssMusicItem>();

        // The cards must exist first because initDelayPicker binds the picker to delayCards.
        initDelayCards();
        initDelayPicker(new DelayPickListener());

        findView();

        // Edit mode starts the action request, and the handler then chains the music request. It
        // also shows the stored schedule and turns the save button into a link to the action
        // details.
        if (scene != null) {
            requestEleList(scene.getID(), scene.getDevId());
            showSceneInfo(scene);
            saveBtn.setText(R.string.scene_assed_ele_detailed);
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(createEleDetailListener());
            titleBar.setTitleText(getString(R.string.edit_scene));
        } else {
            // In add mode there is no scene id yet, so the on/off switch, the authority row and
            // the edit label are hidden.
            saveBtn.setVisibility(View.INVISIBLE);
            editSceneTv.setVisibility(View.GONE);
            openLayout.setVisibility(View.GONE);
            safeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the optional "scene" extra and converts its 1-based weekday list to 0-based indices.
     * For example, a list of [1, 3] gives repeatWeeks [0, 2] and weekNames {0: MON, 2: WED};
     * duplicate days are added only once.
     */
    private void loadSceneFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            scene = (Scene) intent.getSerializableExtra("scene");
        }
        if (scene != null) {
            headway = scene.getHeadway();
            if (scene.list.size() > 0) {
                repeatWeeks.clear();
                weekNames.clear();
                for (int i = 0; i < scene.list.size(); i++) {
                    int w = scene.list.get(i) - 1;
                    if (!repeatWeeks.contains(w)) {
                        repeatWeeks.add(w);
                    }
                    if (!weekNames.containsKey(w)) {
                        weekNames.put(w, getResources().getString(weekDayNames[w]));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the 1 to 60 rows in place, so the picker, which holds this list, keeps seeing the
     * same object.
     */
    private void initDelayCards() {
        delayCards.clear();
        for (int i = 1; i <= 60; i++) {
            CardBean cb = new CardBean(String.valueOf(i));
            cb.setElectricName(getString(R.string.scene_delay));
            delayCards.add(cb);
        }
    }

    @Override
    public void findView() {
        saveBtn = (TextView) findViewById(R.id.btn_save);
        sceneNameTv = (TextView) findViewById(R.id.scene_name_edtTxt);
        sceneTypeTv = (TextView) findViewById(R.id.scene_type_tv);
        musicNameTv = (TextView) findViewById(R.id.scene_ass_music_name_tv);
        openLayout = (RelativeLayout) findViewById(R.id.scene_open_rtlayout);
        editSceneTv = (TextView) findViewById(R.id.tv_edit_scene);
        safeLayout = (RelativeLayout) findViewById(R.id.scene_safe_rtlayout);
        safeTv = (TextView) findViewById(R.id.scene_safe_edtTxt);
        sceneIcon = (ImageView) findViewById(R.id.iv_scene);
        sceneLabel = (TextView) findViewById(R.id.tv_scene);
        openSwitch = (SwitchButton) findViewById(R.id.sb_scene_open);
        // The switch listener sends a status change to the server immediately; it does not wait
        // for save.
        openSwitch.setOnCheckedChangeListener(createOpenSwitchListener());

        saveLayout = (RelativeLayout) findViewById(R.id.scene_save_rtlayout);
        addOperationTv = (TextView) findViewById(R.id.tv_add_operation);
        addOperationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionSheetDialog(context)
                        .addSheetItem(getString(R.string.add_operation), ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
                            @Override
                            public void onClick(int Position) {
                                Intent intent = new Intent(AddSceneActivity.this, ChooseSceneAssEleActivity.class);
                                startActivityForResult(intent, 2);
                            }
                        }).addSheetItem(getString(R.string.add_delay), ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int Position) {
                        // Delay steps need server version 573 or higher; older servers get a hint
                        // naming version 5.7.3 instead.
                        if (SysApplication.serverVersion >= 573) {
                            // Clearing editingCard makes DelayPickListener append a new card
                            // instead of changing an existing one.
                            editingCard = null;
                            delayPicker.show();
                        } else {
                            ToastUtil.show(context, AddressUtil.getVersionHint(context, "5.7.3"), 1);
                        }
                    }
                })
                        .builder().show();

            }
        });
        eleListView = (DragSortListView) findViewById(R.id.dslvList);
        eleListView.setmNoScroller(true);
        eleListView.setFocusable(false);
        eleAdapter = new AddSceneActivity.SceneEleAdapter(assEleItems);
        eleListView.setAdapter(eleAdapter);
        eleListView.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {
                // Reordering removes the item at from and inserts it at to; both calls refresh the
                // adapter. The list order is the order of the actions in the command array built
                // on save.
                if (from != to) {
                    SceneAssEleItem item = (SceneAssEleItem) eleAdapter.getItem(from);
                    eleAdapter.removeItem(from);
                    eleAdapter.insertItem(item, to);
                }
            }
        });

        refreshSwitchState();
        refreshAuthorityText();

        saveLayout.setOnClickListener(createSaveListener());
        safeLayout.setOnClickListener(createAuthorizeListener());
        findViewById(R.id.scene_type_rtlayout).setOnClickListener(createTypeListener());
        findViewById(R.id.scene_ass_music_rtlayout).setOnClickListener(createMusicListener());
        findViewById(R.id.scene_name_rtlayout).setOnClickListener(createNameListener());
        musicListView = (ListView) findViewById(R.id.lsv_music);
        // Inflates a new row for every position and shows only the track name.
        musicAdapter = new BaseListAdapter<SceneAssMusicItem>(musicItems) {
            @Override
            public View getView(final int position, View arg1, ViewGroup parent) {
                View convertView = View.inflate(context, R.layout.scene_ass_music_item, null);
                TextView musicName = (TextView) convertView.findViewById(R.id.txt_music_name);
                musicName.setText(musicItems.get(position).getName());
                return convertView;
            }
        };
        musicListView.setAdapter(musicAdapter);
    }

    /**
     * Delay cards reopen the picker positioned on their current value; any other action reopens
     * the action chooser with that item under request code 2.
     */
    private void onEleItemClick(int position) {
        if (assEleItems.size() > position && assEleItems.get(position) instanceof CardBean) {
            editingCard = (CardBean) assEleItems.get(position);
            int time = Integer.parseInt(editingCard.getDelayTime());
            LogUtil.logInfo("延时", "clickPos:" + position + ",item:" + editingCard.toString());
            initDelayCards();
            // The picker list starts at 1, so a stored delay of 5 selects index 4, which holds 5.
            // A delay of 0 stays at index 0.
            if (time > 0) {
                time = time - 1;
            }
            delayPicker.setSelectOptions(time);
            delayPicker.show();
        } else {
            Intent intent = new Intent(context, ChooseSceneAssEleActivity.class);
            intent.putExtra("showChoosen", true);
            intent.putExtra("choosenItem", assEleItems.get(position));
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Asks for confirmation first; removeItem then deletes from assEleItems itself, because the
     * adapter shares that list.
     */
    private void confirmDeleteEle(final int position) {
        new ConfirmDialog2(context).builder().setTitle(getString(R.string.ele_op_del))
                .setMsg(getString(R.string.sure_to_delete_operation)).setNegativeButton(
                context.getString(R.string.cancel), null).setPositiveButton(
                context.getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eleAdapter.removeItem(position);
                        eleAdapter.notifyDataSetChanged();
                    }
                }).show();
    }

    /**
     * Builds a dialog-style picker with a custom layout whose finish button commits the selection.
     * The listener passed in receives the chosen index.
     */
    private void initDelayPicker(AddSceneActivity.DelayPickListener listener) {
        delayPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, listener)
                .setLayoutRes(R.layout.pickerview_custom_options,
                        new com.bigkoo.pickerview.listener.CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                                finishTv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // returnData hands the current selection to the
                                        // OnOptionsSelectListener (DelayPickListener) before the
                                        // dialog closes.
                                        delayPicker.returnData();
                                        delayPicker.dismiss();
                                    }
                                });
                            }
                        }).isDialog(true).build();
        delayPicker.setPicker(delayCards);
    }

    /**
     * Shows the enabled icon and dark label only for an existing scene whose status is true; a new
     * scene always shows as off.
     */
    private void refreshSwitchState() {
        boolean isOpen;
        if (scene == null || !scene.getStatus()) {
            sceneIcon.setImageResource(R.drawable.scene_disable);
            sceneLabel.setTextColor(Color.parseColor("#898989"));
            isOpen = false;
        } else {
            sceneIcon.setImageResource(R.drawable.scene);
            sceneLabel.setTextColor(Color.parseColor("#363636"));
            isOpen = true;
        }
        openSwitch.setCheckedState(isOpen, false);
    }

    /**
     * Authority codes map as 0 for everyone, 1 for self and 2 for chosen users; any other code, or
     * no scene, leaves the text unchanged.
     */
    private void refreshAuthorityText() {
        if (scene != null) {
            switch (scene.getAuthority()) {
                case 0:
                    safeTv.setText(R.string.authority_everyone);
                    break;
                case 1:
                    safeTv.setText(R.string.authority_self);
                    break;
                case 2:
                    safeTv.setText(R.string.authority_someone);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the new on/off state for an existing scene at once, with s=1 for checked and 0
     * otherwise. The reply arrives under code 66, where the switch is resynced from the scene.
     */
    private CompoundButton.OnCheckedChangeListener createOpenSwitchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                int status = 0;
                if (isChecked) {
                    status = 1;
                }
                if (scene != null) {
                    String devId = scene.getDevId();
                    int sightId = scene.getID();
                    Message msg = handler.obtainMessage();
                    msg.what = 66;
                    String url = null;
                    // Versions from 1 to 310, and negative values, use the older endpoint;
                    // anything above 310 uses editSightStatusV2.
                    if (SysApplication.serverVersion <= 310
                            && SysApplication.serverVersion != 0)
                        url = "editSightStatus?id=" + sightId + "&s=" + status
                                + "&devId=" + devId;
                    else if (SysApplication.serverVersion > 310)
                        url = "editSightStatusV2?id=" + sightId + "&s=" + status
                                + "&devId=" + devId;
                    // an unknown server version (0) sends nothing
                    if (url != null) {
                        sendDatatoServer(url, msg);
                    }
                }
            }
        };
    }

    /**
     * Fills in the name and reuses onExecTimeChosen, so weekNames must already be loaded from the
     * Intent.
     */
    private void showSceneInfo(Scene scene) {
        if (scene != null) {
            sceneNameTv.setText(scene.getName());
            onExecTimeChosen(scene.getTime());
        }
    }

    /**
     * Sorts the given list in place, ascending, then joins the day names with commas. For example,
     * [2, 0] becomes the MON and WED names joined as "MON,WED"; an empty list gives "".
     */
    public String buildWeekString(ArrayList<Integer> weeks) {
        StringBuilder sb = new StringBuilder();
        if (weeks.size() > 0) {
            String weekStr = null;
            Collections.sort(weeks, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareIndices((Integer) o1, (Integer) o2);
                }

                public int compareIndices(Integer n1, Integer n2) {

                    return n1.intValue() - n2.intValue();
                }
            });
            for (int i = 0; i < weeks.size(); i++) {
                // Converts back to the 1-based day number, so that 1 to 7 select Monday to Sunday.
                int week = weeks.get(i) + 1;
                if (week == 1) {
                    weekStr = getResources().getString(R.string.MON);
                } else if (week == 2) {
                    weekStr = getResources().getString(R.string.TUE);
                } else if (week == 3) {
                    weekStr = getResources().getString(R.string.WED);
                } else if (week == 4) {
                    weekStr = getResources().getString(R.string.THU);
                } else if (week == 5) {
                    weekStr = getResources().getString(R.string.FRI);
                } else if (week == 6) {
                    weekStr = getResources().getString(R.string.SAT);
                } else if (week == 7) {
                    weekStr = getResources().getString(R.string.SUN);
                }
                sb.append(weekStr + ",");
            }

            // Drops the single trailing comma that the loop leaves after the last name.
            if (sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.toString().lastIndexOf(","));
            }
        }
        return sb.toString();
    }

    /**
     * Validates input in order (name, then schedule, then at least one action), builds the music
     * and action parameters, and then sends either an add or a modify request.
     */
    private View.OnClickListener createSaveListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = sceneNameTv.getText().toString();
                int status;
                if (name == null || name.trim().equals("")) {
                    ToastUtil.show(AddSceneActivity.this, R.string.PLEASE_INPUT_SCENE_NAME);
                } else if ((execTime == null || execTime.equals("")) && headway != null && headway.equals("00:00:00")) {
                    ToastUtil.show(AddSceneActivity.this, R.string.PLEASE_INPUT_SCENE_TYPE);
                } else {
                    // Both builders refresh their fields here so that the request reflects the
                    // latest list contents.
                    buildMusicJson();
                    buildEleCommand();
                    if (eleCommand == null || eleCommand.equals("")) {
                        ToastUtil.show(AddSceneActivity.this, R.string.PLEASE_INPUT_SCENE_ASS_ELE);
                    } else {
                        // The condition reduces to isRepeat or at least one weekday, which sends
                        // 0; a one-off schedule sends 1. This value travels as the repeat argument
                        // (IsRepeat).
                        if (isRepeat || (!isRepeat && repeatWeeks.size() > 0)) {
                            status = 0;
                        } else {
                            status = 1;
                        }
                        JSONArray repetArray = new JSONArray();
                        // A run-now scene sends an empty weekday array and clears headway.
                        if (execTime.equals("now")) {
                            try {
                                repetArray =
                                        new JSONArray(
                                                "[]");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            headway = "";
                        } else {
                            // For a weekday schedule, one object is built per day with the day
                            // made 1-based again. For example, repeatWeeks [0, 4] and execTime
                            // "08:30" give [{"week":1,"time":"08:30"},{"week":5,"time":"08:30"}].
                            if (headway != null && headway.equals("00:00:00") || headway.equals("")) {
                                headway = "";
                                try {
                                    for (int i = 0; i < repeatWeeks.size(); i++) {
                                        JSONObject repetObject = new JSONObject();
                                        repetObject.put("week",
                                                repeatWeeks.get(i) + 1);
                                        repetObject.put("time", execTime);
                                        repetArray.put(repetObject);
                                     }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An interval schedule sends execTime -1 with an empty weekday
                                // array and the headway value.
                                execTime = "-1";
                            }
                        }
                        LogUtil.logInfo("addScecne:repetArray", repetArray.toString());
                        // With no scene a new one is added; otherwise the existing one is
                        // modified, and its current on/off state is sent as status 1 or 0.
                        if (scene == null) {
                            LogUtil.logInfo("jdoe--addScene", "发送请求：execTimeStr=" + execTime);
                            sendAddScene(name, getString(R.string.scene_type_custom), execTime,
                                    repetArray.toString(), status, headway);
                        } else {
                            if (scene.getStatus()) {
                                sendModifyScene(name.trim(), getString(R.string.scene_type_custom),
                                        execTime, scene.getID(), 1, repetArray.toString(), status, headway, scene.getDevId());
                            } else {
                                sendModifyScene(name.trim(), getString(R.string.scene_type_custom),
                                        execTime, scene.getID(), 0, repetArray.toString(), status, headway, scene.getDevId());
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Only for existing scenes; the authorization screen returns the new authority under request
     * code 777.
     */
    private View.OnClickListener createAuthorizeListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (scene != null) {
                    Intent intent = new Intent(AddSceneActivity.this, ObjectAuthorizeActivity.class);
                    intent.putExtra("authority", scene.getAuthority());
                    intent.putExtra("objectType", 2);
                    intent.putExtra("objectId", scene.getID());
                    intent.putExtra("devId", scene.getDevId());
                    startActivityForResult(intent, 777);
                }
            }
        };
    }

    /**
     * Passes the current name so that the input screen can prefill it; the reply is handled under
     * request code 0.
     */
    private View.OnClickListener createNameListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSceneActivity.this, SceneInputNameActivity.class);
                intent.putExtra("name", sceneNameTv.getText().toString());
                startActivityForResult(intent, 0);
            }
        };
    }

    /**
     * For an existing scene, passes the stored time, weekdays and headway from the scene object,
     * not values chosen since opening this screen.
     */
    private View.OnClickListener createTypeListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSceneActivity.this, ChooseSceneTypeActivity.class);
                if (scene != null) {
                    intent.putExtra("scene", scene);
                    intent.putExtra("execTime", scene.getTime());
                    intent.putExtra("weeks", scene.list);
                    LogUtil.logInfo("AddScene..chooseSceneType", scene.list.size() + "/");
                    intent.putExtra("headway", scene.getHeadway());
                }
                startActivityForResult(intent, 1);
            }
        };
    }

    /**
     * Sends the current music settings; only repeat and voice are read back under request code 3.
     */
    private View.OnClickListener createMusicListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSceneActivity.this, ChooseSceneAssMusicActivity.class);
                intent.putExtra("repeat", repeatMode);
                intent.putExtra("voice", voiceVolume);
                intent.putExtra("musicSourceType", musicSourceType);
                startActivityForResult(intent, 3);
            }
        };
    }

    /**
     * Opens the detail view of the actions from the last server reply; eleJson is only set by
     * parseEleList.
     */
    private View.OnClickListener createEleDetailListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (eleJson == null || eleJson.length() == 0) {
                    ToastUtil.show(AddSceneActivity.this, "");
                } else {
                    Intent intent = new Intent(AddSceneActivity.this, SceneAssEleInfoActivity.class);
                    intent.putExtra("eleArray", eleJson.toString());
                    AddSceneActivity.this.startActivity(intent);
                }
            }
        };
    }

    /**
     * Request codes: 0 is name, 1 is schedule, 2 is the action chooser, 3 is music and 777 is
     * authority. Nothing happens when no data Intent is returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        if (arg2 != null) {
            // Any returned data reveals the save row.
            findViewById(R.id.scene_save_rtlayout).setVisibility(View.VISIBLE);
            // A result code of 0 is tested before the request code, so any such reply is read as a
            // name.
            if (resultCode == 0) {
                setSceneName(arg2.getStringExtra("name"));
            } else if (requestCode == 1) {
                String timeStr = arg2.getStringExtra("exec");
                isRepeat = arg2.getBooleanExtra("isRepet", false);
                LogUtil.logInfo("AddScene...timeStr", "timeStr=" + timeStr);
                // Empties repeatWeeks and weekNames before the new schedule is applied, so days
                // from an earlier choice do not carry over.
                for (int i = repeatWeeks.size() - 1; i >= 0; i--) {
                    repeatWeeks.remove(repeatWeeks.get(i));
                }
                weekNames.clear();

                if (!timeStr.equals("now")) {
                    // The colon count decides the kind. "01:00:00" has two colons and is an
                    // interval; a value with no colon is also treated as an interval. "07:45" has
                    // one colon and is a weekday time.
                    if (timeStr.indexOf(":") != timeStr.lastIndexOf(":")
                            || timeStr.indexOf(":") == -1) {
                        execTime = "";
                        LogUtil.logInfo("jdoe--addScene", "从上个界面接收到的返回：headway=" + headway);
                        headway = arg2.getStringExtra("headway");
                        sceneTypeTv.setText(getString(R.string.scene_every) + headway + getString(R.string.scene_execute_once));
                    } else {
                        // Takes the same list and map objects held in ChooseSceneTypeActivity's
                        // static fields; nothing is copied.
                        repeatWeeks = ChooseSceneTypeActivity.repets;
                        weekNames = ChooseSceneTypeActivity.weekMap;
                        headway = "00:00:00";
                        LogUtil.logInfo("AddScene/repets.size:...=", "" + repeatWeeks.size());
                        onExecTimeChosen(timeStr);
                    }
                } else {
                    headway = "00:00:00";
                    onExecTimeChosen(timeStr);
                }
            } else if (requestCode == 2) {
                // The list itself is not replaced here; each item's execution windows are rebuilt
                // from the "execTime" array in its stored JSON, which holds objects with start and
                // end.
                for (SceneAssEleItem sceneAssEleItem : assEleItems) {
                    if (sceneAssEleItem.getmJSONObjectStr() != null) {
                        List<EleExecTimeBean> eleExecTimes = sceneAssEleItem.getExecTimes();
                        // Items with no windows yet are only processed when their JSON mentions
                        // execTime; others keep null.
                        if (eleExecTimes == null) {
                            if (sceneAssEleItem.getmJSONObjectStr() == null || !sceneAssEleItem.getmJSONObjectStr().contains("execTime")) {
                                continue;
                            }
                            eleExecTimes = new ArrayList<EleExecTimeBean>();
                        }
                        eleExecTimes.clear();
                        JSONObject json;
                        try {
                            json = new JSONObject(sceneAssEleItem.getmJSONObjectStr());
                            if(json.toString().contains("execTime")) {
                            String timeStr = json.getString("execTime");
                            System.out.println("execTime:" + timeStr);
                            JSONArray jsonArray = new JSONArray(timeStr);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                EleExecTimeBean eleExecTimeBean = new EleExecTimeBean();
                                eleExecTimeBean.setStartTime(jsonArray.getJSONObject(i).getString("start"));
                                eleExecTimeBean.setEndTime(jsonArray.getJSONObject(i).getString("end"));
                                eleExecTimes.add(eleExecTimeBean);
                            }
                            sceneAssEleItem.setExecTimes(eleExecTimes);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                eleAdapter.notifyDataSetChanged();
            } else if (requestCode == 3) {
                // Only the mode and volume come back; the track list itself is not changed here.
                repeatMode = arg2.getIntExtra("repeat", 1);
                voiceVolume = arg2.getIntExtra("voice", 50);
                musicAdapter.notifyDataSetChanged();
            }
            // -1 is Activity.RESULT_OK; the authority is kept unless the reply carries a new
            // value.
            if (resultCode == -1 && requestCode == 777) {
                int authorityTmp = arg2.getIntExtra("authority", scene.getAuthority());
                scene.setAuthority(authorityTmp);
                refreshAuthorityText();
            }
        }

    }

    /**
     * Stores the chosen time and renders the schedule label from the keys of weekNames (not from
     * repeatWeeks), in weekday order.
     */
    protected void onExecTimeChosen(String arg2) {
        this.execTime = arg2;
        LogUtil.logInfo("execTime..", arg2 + "");

        ArrayList<Integer> weeksList = new ArrayList<Integer>();
        Iterator iterator = weekNames.keySet().iterator();

        while (iterator.hasNext()) {
            weeksList.add((Integer) iterator.next());
        }
        String weekStr = buildWeekString(weeksList);
        LogUtil.logInfo("weekStr...", weekStr);
        // "-1" with no weekday names means an interval schedule, so the label uses the scene's
        // headway.
        if ((arg2 + weekStr).equals("-1")) {
            sceneTypeTv.setText(getString(R.string.scene_every) + scene.getHeadway() + getString(R.string.scene_execute_once));
        } else {
            // All seven days collapse to the every-day label; otherwise the time is followed by
            // the day list, for example "08:30" with "MON,WED".
            if (weeksList.size() == 7) {
                sceneTypeTv.setText(arg2 + getString(R.string.everyDay));
            } else {
                sceneTypeTv.setText(arg2 + weekStr);
            }
        }
    }

    protected void setSceneName(String arg2) {
        if (arg2 != null && !arg2.equals("")) {
            sceneNameTv.setText(arg2);
        }
    }

    /**
     * Replaces the track list only when the array is non-empty; otherwise the earlier tracks stay.
     * A track whose JSON fails to parse is skipped.
     */
    public void parseMusicList(JSONArray array) {
        if (array != null && array.length() != 0) {
            musicItems.clear();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length(); i++) {
                try {
                    SceneAssMusicItem item = new SceneAssMusicItem();
                    JSONObject json = array.getJSONObject(i);
                    if (!json.isNull("Name")) {
                        sb = sb.append(json.getString("Name"));
                        sb.append(",");
                        item.setName(json.getString("Name"));
                    }
                    // Marked as associated so that buildMusicJson includes it on save.
                    item.setAssScene(true);
                    if (!json.isNull("MusicID")) {
                        item.setId(json.getInt("MusicID"));
                    }
                    if (!json.isNull("FileName")) {
                        item.setFileName(json.getString("FileName"));
                    }
                    if (!json.isNull("Artist")) {
                        item.setArtist(json.getString("Artist"));
                    }
                    if (!json.isNull("devId")) {
                        item.setDevId(json.getString("devId"));
                    }
                    if (!json.isNull("Type")) {
                        item.setType(json.getInt("Type"));
                        // The source type follows the last track that carries a Type value.
                        musicSourceType = item.getType();
                    }
                    musicItems.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            musicAdapter.notifyDataSetChanged();
            musicNameTv.setText(R.string.host_see_detail);
        }
    }

    /**
     * The reply is handled under R.string.get_result, which then schedules the music request.
     */
    private void requestEleList(int id, String devId) {
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer("getSightEle?sid=" + id + "&devId=" + devId, msg);
    }

    /**
     * The reply is handled under case 101, which reads the config and then the tracks.
     */
    private void requestMusicList(int id, String devId) {
        Message msg = handler.obtainMessage();
        msg.what = 101;
        sendDatatoServer("sightMusicList?sid=" + id + "&devId=" + devId, msg);
    }

    /**
     * Builds the add URL. Only the name is URI-encoded; the other parameters are appended as they
     * are.
     */
    private void sendAddScene(String name, String typeName, String execTimeStr,
                              String weekTime, int repeat, String headway) {
        Message msg = handler.obtainMessage();
        msg.what = R.string.ADD;
        // Any weekday schedule of 1 to 7 days sends execTime -1, because the time already travels
        // in weekTime.
        if (repeatWeeks.size() > 0 && repeatWeeks.size() <= 7) {
            execTimeStr = "-1";
        }
        name = Uri.encode(name);
        String url = "";
        if (musicConfig != null && !musicConfig.equals("")) {
            // Below 320 the music parameter is never sent; below 350 the V3 form sends it only
            // when music is configured; at 350 and above V4 always sends music and Headway.
            if (SysApplication.serverVersion < 320)
                url = "addSight2?name=" + name + "&tname=" + typeName + "&execTime=" + execTimeStr + "&ele=" + eleCommand + "&weekTime=" + weekTime + "&IsRepeat=" + repeat;
            else if (SysApplication.serverVersion < 350)
                url = "addSightV3?name=" + name + "&tname=" + typeName + "&execTime=" + execTimeStr + "&ele=" + eleCommand + "&music=" + musicConfig + "&weekTime=" + weekTime + "&IsRepeat=" + repeat;
            else
                url = "addSightV4?name=" + name + "&tname=" + typeName + "&execTime=" + execTimeStr + "&ele=" + eleCommand + "&music=" + musicConfig + "&weekTime=" + weekTime + "&IsRepeat=" + repeat + "&Headway=" + headway;
        } else {
            if (SysApplication.serverVersion < 320)
                url = "addSight2?name=" + name + "&tname=" + typeName + "&execTime=" + execTimeStr + "&ele=" + eleCommand + "&weekTime=" + weekTime + "&IsRepeat=" + repeat;
            else if (SysApplication.serverVersion < 350)
                url = "addSightV3?name=" + name + "&tname=" + typeName + "&execTime=" + execTimeStr + "&ele=" + eleCommand + "&weekTime=" + weekTime + "&IsRepeat=" + repeat;
            else
                url = "addSightV4?name=" + name + "&tname=" + typeName + "&execTime=" + execTimeStr + "&ele=" + eleCommand + "&music=" + musicConfig + "&weekTime=" + weekTime + "&IsRepeat=" + repeat + "&Headway=" + headway;
        }
        sendDatatoServer(url, msg);
    }

    /**
     * Same URL scheme as sendAddScene, plus the scene id, on/off status and devId.
     */
    public void sendModifyScene(String name, String typenName, String execTime,
                                int sightId, int status, String weekTime, int repeat, String headway, String devId) {
        Message msg = handler.obtainMessage();
        msg.what = R.string.ADD;
        // Unlike add, a run-now schedule keeps its "now" value even when weekdays are set.
        if (repeatWeeks.size() > 0
                && repeatWeeks.size() <= 7 && !execTime.endsWith("now")) {
            execTime = "-1";
        }
        name = Uri.encode(name);
        String url = "";
        if (musicConfig != null && !musicConfig.equals("")) {
            if (SysApplication.serverVersion < 320)
                url = "modSight2?name=" + name + "&sid=" + sightId + "&status=" + status + "&tname=" + typenName + "&execTime=" + execTime + "&ele=" + eleCommand + "&weekTime=" + weekTime + "&IsRepeat=" + repeat + "&devId=" + devId;
            else if (SysApplication.serverVersion < 350)
                url = "modSightV3?name=" + name + "&sid=" + sightId + "&status=" + status + "&tname=" + typenName + "&execTime=" + execTime + "&ele=" + eleCommand + "&music=" + musicConfig + "&weekTime=" + weekTime + "&IsRepeat=" + repeat + "&devId=" + devId;
            else
                url = "modSightV4?name=" + name + "&sid=" + sightId + "&status=" + status + "&tname=" + typenName + "&execTime=" + execTime + "&ele=" + eleCommand + "&music=" + musicConfig + "&weekTime=" + weekTime + "&IsRepeat=" + repeat + "&Headway=" + headway + "&devId=" + devId;
        } else {
            if (SysApplication.serverVersion < 320)
                url = "modSight2?name=" + name + "&sid=" + sightId + "&status=" + status + "&tname=" + typenName + "&execTime=" + execTime + "&ele=" + eleCommand + "&weekTime=" + weekTime + "&IsRepeat=" + repeat + "&devId=" + devId;
            else if (SysApplication.serverVersion < 350)
                url = "modSightV3?name=" + name + "&sid=" + sightId + "&status=" + status + "&tname=" + typenName + "&execTime=" + execTime + "&ele=" + eleCommand + "&weekTime=" + weekTime + "&IsRepeat=" + repeat + "&devId=" + devId;
            else
                url = "modSightV4?name=" + name + "&sid=" + sightId + "&status=" + status + "&tname=" + typenName + "&execTime=" + execTime + "&ele=" + eleCommand + "&weekTime=" + weekTime + "&IsRepeat=" + repeat + "&Headway=" + headway + "&devId=" + devId;
        }
        sendDatatoServer(url, msg);
    }

    /**
     * Rebuilds assEleItems from the server's action array. It does nothing on a null or empty
     * array, which keeps the current list. A JSONException inside one entry skips that entry
     * entirely, because the add comes last.
     */
    protected void parseEleList(JSONArray array) {
        if (array != null && array.length() != 0) {
            eleJson = array;
            assEleItems.clear();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    String eleType = json.getString("type");
                    // Delay steps carry their seconds in value.value and become CardBean rows with
                    // an empty JSON object.
                    if ("delay".equals(eleType)) {
                        String delayTime = json.getJSONObject("value").getString("value");
                        CardBean cb = new CardBean(delayTime);
                        cb.setElectricName(getString(R.string.scene_delay));
                        cb.setAssScene(true);
                        cb.setAuthority(1);
                        cb.setElectricType("delay");
                        cb.setmJSONObjectSTr(new JSONObject().toString());
                        assEleItems.add(cb);
                    } else {
                        SceneAssEleItem item = new SceneAssEleItem();
                        item.setElectricType(eleType);
                        item.setElectricId(json.getInt("eid"));
                        if (!json.isNull("devId"))
                            item.setEleDevid(json.getString("devId"));
                        item.setElectricNodeId(json.getInt("nid"));
                        item.setAssId(json.getInt("id"));
                        item.setElectricName(json.getString("ename"));
                        if (!json.isNull("roomId")) {
                            item.setRoomID(json.getInt("roomId"));
                        }
                        if (!json.isNull("authorized")) {
                            item.setAuthority(json.getInt("authorized"));
                        }

                        if (!json.isNull("icon")) {
                            item.setElectricImg(json.getString("icon"));
                        }

                        // desJson gathers the command object that buildEleCommand later sends back
                        // for single-port devices: iface, devId, nid, eid, port or bit, every key
                        // of value, and execTime.
                        JSONObject desJson = new JSONObject();
                        if (!json.isNull("iface")) {
                            desJson.put("iface", json.getString("iface"));
                        }
                        if (!json.isNull("devId")) {
                            desJson.put("devId", json.getString("devId"));
                        }
                        desJson.put("nid", json.getString("nid"));
                        desJson.put("eid", json.getString("eid"));
                        if (!json.isNull("port")) {
                            item.setElectricZwavePort(json.getInt("port"));
                            desJson.put("port", json.getInt("port"));
                        }
                        if (!json.isNull("bit")) {
                            item.setElectricZwavePort(json.getInt("bit"));
                            desJson.put("bit", json.getInt("bit"));
                        }

                        // Every key of a value object is copied into desJson as a string; a value
                        // that is not an object is caught and ignored.
                        if (!json.isNull("value") && !TextUtils.isEmpty(json.get("value").toString())) {
                            try {
                                JSONObject valueObj = json.getJSONObject("value");
                                if (valueObj != null) {
                                    item.setElectricStatus(valueObj.optInt("value"));

                                    Iterator iterator = valueObj.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next().toString();
                                        desJson.put(key, valueObj.getString(key));
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        JSONArray timeArray = null;
                        // The windows are kept both on the item, for display, and in desJson, so
                        // they travel with the command.
                        if (!json.isNull("execTime")) {
                            timeArray = json.getJSONArray("execTime");
                            List<EleExecTimeBean> executeTimeList = new ArrayList<EleExecTimeBean>();
                            for (int j = 0; j < timeArray.length(); j++) {
                                EleExecTimeBean eleExecTimeBean = new EleExecTimeBean();
                                JSONObject tempJson = timeArray.optJSONObject(j);
                                eleExecTimeBean.setStartTime(tempJson.getString("start"));
                                eleExecTimeBean.setEndTime(tempJson.getString("end"));
                                executeTimeList.add(eleExecTimeBean);
                            }
                            item.setExecTimes(executeTimeList);
                            desJson.put("execTime", timeArray);
                        }
                        // A whole-device action is recognised by the words conjoinedOpen or
                        // conjoinedClose anywhere in the entry. It sets control type 1 with
                        // all-control 1 or 2; otherwise the type is 2, for per-port control.
                        if (eleType.contains("SLLTC")) {
                            if (json.toString().contains("conjoinedOpen")) {
                                item.setSlltcCtrType(1);
                                item.setSlltcAllCtrlType(1);
                                desJson.put("iface", "conjoinedOpen");
                            } else if (json.toString().contains("conjoinedClose")) {
                                item.setSlltcCtrType(1);
                                item.setSlltcAllCtrlType(2);
                                desJson.put("iface", "conjoinedClose");
                            } else {
                                item.setSlltcCtrType(2);
                            }
                        }

                        // For these multi-port types each port becomes a child with its own
                        // command JSON. buildEleCommand sends the children in place of the parent.
                        if (eleType.equals("multidimmer2")
                                || eleType.equals("multidimmer3")
                                || eleType.equals("multidimmer4")
                                || eleType.equals("multilamp2")
                                || eleType.equals("multilamp3")
                                || eleType.equals("multilamp4")
                                || eleType.equals("DoublePanel2")
                                || eleType.equals("DoublePanel3")
                                || eleType.equals("VRVAircond")
                                || eleType.contains("SLLTC")
                                || eleType.equals("SLMWA-S002F")
                                || eleType.equals("SLMWA-W001F")
                                || eleType.equals("TriplePanel3")
                                || eleType.contains("wifiDIY")) {
                            // Any failure while reading ports is caught, so the device is still
                            // added, only without children.
                            if (!json.isNull("ports")) {
                                try {
                                    JSONArray portsArray = json
                                            .getJSONArray("ports");
                                    item.setPostsString(portsArray
                                            .toString());
                                    ArrayList<SceneAssMulitEleItem> list = new ArrayList<SceneAssMulitEleItem>();
                                    for (int j = 0; j < portsArray
                                            .length(); j++) {
                                        JSONObject portJson = portsArray
                                                .getJSONObject(j);
                                        SceneAssMulitEleItem childItem = new SceneAssMulitEleItem();
                                        childItem
                                                .setEleName(portJson
                                                        .getString("portName"));
                                        childItem.setElePort(portJson
                                                .getInt("portNum"));
                                        if (!portJson.isNull("type")) {
                                            childItem.setType(portJson
                                                    .getString("type"));
                                        }
                                        // An empty value string means the port has no state, so
                                        // the child status is left unset.
                                        if (!portJson.getString("value").equals("")) {
                                            JSONObject valueJson = portJson
                                                    .getJSONObject("value");
                                            if (eleType
                                                    .equals("VRVAircond")) {
                                                if (!valueJson
                                                        .isNull("Onoff")) {
                                                    childItem
                                                            .setEleStatus(valueJson
                                                                    .getInt("Onoff"));
                                                }
                                            } else {
                                                if (!valueJson
                                                        .isNull("value")) {
                                                    childItem
                                                            .setEleStatus(valueJson
                                                                    .getInt("value"));
                                                }
                                            }
                                        }
                                        // Each port overwrites iface in the parent's desJson, so
                                        // after the loop it holds the last port's iface.
                                        String Iface = "";
                                        if (eleType
                                                .contains("wifiDIY")) {
                                            Iface = portJson
                                                    .getString("iface");
                                            JSONObject tempObj = new JSONObject();
                                            tempObj.put("infrared_id", portJson.getJSONObject("value").optString("infrared_id"));
                                            tempObj.put("remote_id", portJson.getJSONObject("value").optString("remote_id"));
                                            tempObj.put("code", portJson.getJSONObject("value").optString("code"));
                                            tempObj.put("bit", childItem
                                                    .getElePort());
                                            tempObj.put("iface", Iface);
                                            tempObj.put("nid", item.getElectricNodeId());
                                            tempObj.put("devId", item.getEleDevid());
                                            tempObj.put("eid", item.getElectricId());
                                            if (timeArray != null)
                                                tempObj.put("execTime", timeArray);
                                            desJson.put("iface", Iface);
                                            childItem.setJsonStr(tempObj.toString());
                                            LogUtil.logInfo("setData:,childJsonStr:", tempObj.toString());
                                        } else {
                                            Iface = portJson
                                                    .getString("iface");
                                            JSONObject childObj = new JSONObject();
                                            childObj.put("eid", item.getElectricId());
                                            childObj.put("nid", item
                                                    .getElectricNodeId());
                                            childObj.put("devId", item
                                                    .getEleDevid());
                                            childObj.put("iface", Iface);
                                            // VRVAircond ports store only the key that their iface
                                            // uses: Onoff for power, M for mode, T and IsC for
                                            // temperature, W for wind. Other types send bit and
                                            // value.
                                            if (eleType
                                                    .equals("VRVAircond")) {
                                                JSONObject valueObj = portJson
                                                        .getJSONObject("value");
                                                if (Iface
                                                        .equals("VRVairPower")) {
                                                    childObj.put("Onoff",
                                                            valueObj.getInt("Onoff"));
                                                } else if (Iface
                                                        .equals("setVRVairMode")) {
                                                    childObj.put("M",
                                                            valueObj.getInt("M"));
                                                } else if (Iface
                                                        .equals("setVRVairTemp")) {
                                                    childObj.put("T",
                                                            valueObj.getInt("T"));
                                                    childObj.put("IsC",
                                                            valueObj.getInt("IsC"));
                                                } else if (Iface
                                                        .equals("setVRVairWind")) {
                                                    childObj.put("W",
                                                            valueObj.getInt("W"));
                                                }
                                            } else {
                                                childObj.put("bit",
                                                        childItem.getElePort());
                                                childObj.put("value",
                                                        childItem.getEleStatus());
                                            }
                                            if (timeArray != null)
                                                childObj.put("execTime", timeArray);
                                            desJson.put("iface", Iface);
                                            childItem.setJsonStr(childObj.toString());
                                            LogUtil.logInfo("setData:,childJsonStr:", childObj.toString());
                                        }
                                        list.add(childItem);
                                    }
                                    item.setSceneAssMultiChilds(list);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.logVerbose("AddSceneActivity", "ports null");
                                }
                            } else {
                                // A VRVAircond without ports gets a one-entry ports string built
                                // from its own name, iface and value.
                                if (eleType.equals("VRVAircond")) {
                                    JSONArray portsArray = new JSONArray();
                                    JSONObject jsonTmp = new JSONObject();
                                    jsonTmp.put("portName", json.getString("ename"));
                                    jsonTmp.put("iface", json.getString("iface"));
                                    jsonTmp.put("value", json.getJSONObject("value"));
                                    portsArray.put(jsonTmp);
                                    item.setPostsString(portsArray.toString());

                                }
                            }
                        }
                        // Stored as a string; buildEleCommand parses it back when the scene is
                        // saved.
                        item.setmJSONObjectSTr(desJson.toString());

                        // roomName is read without a null check, so an entry without it throws and
                        // is dropped by the catch below.
                        item.setRoomName(json.getString("roomName"));
                        item.setAssScene(true);
                        this.assEleItems.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.logInfo("关联电器数量", "size==" + assEleItems.size());
        }
    }


    /**
     * Turns the associated actions, in list order, into the JSON array text used as the ele
     * parameter. An empty result becomes "", which the save listener rejects.
     */
    private void buildEleCommand() {
        LogUtil.logInfo(TAG,"assEleList:"+assEleItems.size());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < assEleItems.size(); i++) {
            SceneAssEleItem mSceneAssEleItem = assEleItems.get(i);
            LogUtil.logInfo(TAG,mSceneAssEleItem.getElectricName()+":"+mSceneAssEleItem.isAssScene());
            if (mSceneAssEleItem.isAssScene()) {
                String eleType = mSceneAssEleItem.getElectricType();
               // A delay becomes {"iface":"delay","value":seconds}.
               if (mSceneAssEleItem instanceof CardBean) {
                    CardBean cb = (CardBean) mSceneAssEleItem;
                    JSONObject json = new JSONObject();
                    try {
                        json.put("iface", "delay");
                        json.put("value", cb.delayTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(json);
                } else {
                // Children replace the parent when a child list exists and bit is either absent or
                // not -1; otherwise the parent's own JSON is sent. Children with no JSON are
                // skipped.
                if (eleType.equals("multidimmer2")
                        || eleType.equals("multidimmer3")
                        || eleType.equals("multidimmer4")
                        || eleType.equals("multilamp2")
                        || eleType.equals("multilamp3")
                        || eleType.equals("multilamp4")
                        || eleType.equals("DoublePanel2")
                        || eleType.equals("DoublePanel3")
                        || eleType.equals("VRVAircond")
                        || eleType.equals("SLMWA-S002F")
                        || eleType.equals("SLMWA-W001F")
                        || eleType.equals("TriplePanel3")) {

                    try {
                        JSONObject json = new JSONObject(
                                mSceneAssEleItem.getmJSONObjectStr());

                        if ((mSceneAssEleItem.getSceneAssMultiChilds() != null && !json.isNull("bit") && json
                                .getInt("bit") != -1)
                                || (json.isNull("bit") && mSceneAssEleItem
                                .getSceneAssMultiChilds() != null)) {
                            for (int j = 0; j < mSceneAssEleItem
                                    .getSceneAssMultiChilds().size(); j++) {
                                SceneAssMulitEleItem childItem = mSceneAssEleItem
                                        .getSceneAssMultiChilds().get(j);
                                if(childItem.getJsonStr()!=null)
                                jsonArray.put(new JSONObject(childItem
                                        .getJsonStr()));
                            }
                        } else {
                            jsonArray.put(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (eleType.contains("SLLTC")) {
                    try {
                        if (mSceneAssEleItem.getmJSONObjectStr() != null && mSceneAssEleItem.getmJSONObjectStr().contains("conjoined")) {
                            LogUtil.logInfo("addScene_", "SLLTC总控");
                            JSONObject json = new JSONObject(
                                    mSceneAssEleItem.getmJSONObjectStr());
                            jsonArray.put(json);
                        } else {
                            ArrayList<SceneAssMulitEleItem> sceneAssMultiChilds = mSceneAssEleItem
                                    .getSceneAssMultiChilds();
                            if (sceneAssMultiChilds != null) {
                                LogUtil.logInfo("addScene_", "SLLTC单控");
                                for (int j = 0; j < sceneAssMultiChilds.size(); j++) {
                                    SceneAssMulitEleItem childItem = mSceneAssEleItem
                                            .getSceneAssMultiChilds().get(j);
                                    if (childItem != null)
                                        jsonArray.put(new JSONObject(childItem
                                                .getJsonStr()));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (eleType.contains("wifiDIY")) {
                    for (int j = 0; j < mSceneAssEleItem
                            .getSceneAssMultiChilds().size(); j++) {
                        SceneAssMulitEleItem childItem = mSceneAssEleItem
                                .getSceneAssMultiChilds().get(j);
                        if (childItem.getJsonStr() != null) {
                            try {
                                jsonArray.put(new JSONObject(childItem.getJsonStr()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Every other type sends the desJson built in parseEleList unchanged.
                    try {
                        jsonArray.put(new JSONObject(mSceneAssEleItem
                                .getmJSONObjectStr()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
                }
        }

        if (jsonArray.length() > 0) {
            eleCommand = jsonArray.toString();
        } else {
            eleCommand = "";
        }
        LogUtil.logInfo("电器命令:", eleCommand+"");
    }

    /**
     * Joins the IDs and devIds of the associated tracks with commas into one JSON object together
     * with repeat and voice. For example, IDs 3 and 7 give mid "3,7"; with no tracks, musicConfig
     * becomes "".
     */
    private void buildMusicJson() {
        StringBuffer musicNames = new StringBuffer();
        StringBuffer musicIDs = new StringBuffer();
        StringBuffer musicDevIds = new StringBuffer();
        for (int i = 0; i < musicItems.size(); i++) {
            SceneAssMusicItem mSceneAssMusicItem = musicItems.get(i);
            if (mSceneAssMusicItem.isAssScene()) {
                musicNames.append(mSceneAssMusicItem.getName());
                musicNames.append(",");
                musicIDs.append(mSceneAssMusicItem.getId());
                musicIDs.append(",");
                musicDevIds.append(mSceneAssMusicItem.getDevId());
                musicDevIds.append(",");
            }
        }

        if (musicNames.length() > 0) {
            musicNames.deleteCharAt(musicNames.length() - 1);
        }

        // Each appended ID also appended a devId, so both buffers end with a comma that must be
        // removed.
        if (musicIDs.length() > 0) {
            musicIDs.deleteCharAt(musicIDs.length() - 1);
            musicDevIds.deleteCharAt(musicDevIds.length() - 1);

            JSONObject json = new JSONObject();
            try {
                json.put("repeat", repeatMode);
                json.put("voice", voiceVolume);
                json.put("mid", musicIDs.toString());
                json.put("devId", musicDevIds.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            musicConfig = json.toString();
        } else {
            musicConfig = "";
        }
    }

    /**
     * Rebuilds the action command each time the screen returns to the front; save builds it again
     * before sending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        buildEleCommand();
    }

    /**
     * Wraps the shared assEleItems list; removeItem and insertItem change that list directly and
     * refresh the view.
     */
    class SceneEleAdapter extends BaseAdapter {
        private List<SceneAssEleItem> items;

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void removeItem(int position) {
            this.items.remove(position);
            notifyDataSetChanged();
        }

        public void insertItem(SceneAssEleItem item, int position) {
            this.items.add(position, item);
            notifyDataSetChanged();
        }

        public SceneEleAdapter(List<SceneAssEleItem> items) {
            this.items = items;
        }

        /**
         * Inflates a new row for every call; the click listeners capture the position in effect
         * when the row was built.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scene_ass_ele_dragsortlistview, parent, false);
            TextView title = (TextView) view.findViewById(R.id.textview);
            ImageView sceneAssEleIcon = (ImageView) view.findViewById(R.id.imv_scene_ass_ele_type);
            TextView tv_delay_time = (TextView) view.findViewById(R.id.tv_delay_time);
            RelativeLayout rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);

            // A delay row shows its seconds; other rows show their icon and, if present, only the
            // first execution window followed by an ellipsis.
            if (items.get(position) instanceof CardBean) {
                CardBean cb = (CardBean) items.get(position);
                tv_delay_time.setVisibility(View.VISIBLE);
                title.setText(cb.getElectricName());
                tv_delay_time.setText(cb.getDelayTime() + "\r\r秒");
                sceneAssEleIcon.setImageResource(R.drawable.ic_delay);
            } else {
                title.setText(items.get(position).getElectricName());
                sceneAssEleIcon.setImageResource(IconResolver.getIconByFileName(items.get(position).getElectricImg()));
                if (items.get(position).getExecTimes() != null && items.get(position).getExecTimes().size() > 0) {
                    tv_delay_time.setVisibility(View.VISIBLE);
                    EleExecTimeBean mEleExecTimeBean = items.get(position)
                            .getExecTimes().get(0);
                    StringBuilder sb = new StringBuilder(mEleExecTimeBean
                            .getStartTime());
                    sb.append("--").append(mEleExecTimeBean.getEndTime())
                            .append("\r\r").append(getString(R.string.execute))
                            .append("\r\r").append("...");
                    tv_delay_time.setText(sb.toString());
                } else {
                    tv_delay_time.setVisibility(View.GONE);
                }
            }
            // A long press on the left part asks to delete; a plain click opens the edit path.
            rl_left.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    confirmDeleteEle(position);
                    return true;
                }
            });
            rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEleItemClick(position);
                }
            });
            return view;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

    }

    /**
     * Called with the picker index. The card at that index gives the delay value (index k holds
     * k+1 seconds).
     */
    class DelayPickListener implements com.bigkoo.pickerview.listener.OnOptionsSelectListener {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            LogUtil.logInfo("延时", "selectPos:" + options1);
            CardBean cb = new CardBean(
                    delayCards.get(options1).getDelayTime());
            cb.setElectricName(getString(R.string.scene_delay));
            cb.setAssScene(true);
            // Appends a new card in add mode; in edit mode only the delay of the card being edited
            // changes, so its position is kept.
            if (editingCard == null) {
                assEleItems.add(cb);
            } else {
                editingCard.delayTime = cb.getDelayTime();
            }
            eleAdapter.notifyDataSetChanged();
            editingCard = null;
        }
    }

    /**
     * Handles server replies by their what code. Each case closes the progress dialog and reads
     * resultCode, resultData and resultMessage from SafeHandler2.
     */
    private final Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The action list reply is parsed on success. Either way the music request is
                // queued, 300 ms later, through case 2.
                case R.string.get_result:
                    dialog.dismissDialog();
                    if (resultCode == 1) {
                        try {
                            JSONArray array = resultData.getJSONArray("data");
                            parseEleList(array);
                            eleAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessageDelayed(2, 300);
                    break;
                // Add and modify share this code; a success closes the screen, and a failure keeps
                // the input for another try.
                case R.string.ADD:

                    dialog.dismissDialog();
                    ToastUtil.show(AddSceneActivity.this, resultMessage);
                    if (resultCode == 1) {
                        AddSceneActivity.this.finish();
                    }
                    break;
                // Reads voice and repeat from data.Config, then the tracks from data.data. A
                // failed reply clears the music label.
                case 101:
                    dialog.dismissDialog();
                    if (resultCode == 1) {
                        try {
                            JSONObject object = resultData
                                    .getJSONObject("data");
                            voiceVolume = object.getJSONObject("Config")
                                    .getInt("voice");
                            repeatMode = object.getJSONObject("Config")
                                    .getInt("repeat");
                            parseMusicList(object.getJSONArray("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        musicNameTv.setText("");
                    }
                    break;
                // Reached only after an action reply in edit mode, so scene is set here.
                case 2:
                    requestMusicList(scene.getID(),
                            scene.getDevId());
                    break;

                case 66:
                    if (dialog != null)
                        dialog.dismissDialog();
                    ToastUtil.show(AddSceneActivity.this, resultMessage);
                    if (resultCode == 1) {
                        // On success the stored status flips to match the switch.
                        // refreshSwitchState then syncs the switch to the stored status, which
                        // undoes the toggle when the server refused it.
                        scene.setStatus(!scene.getStatus());
                    }
                    refreshSwitchState();
                    break;
                default:
                    break;
            }
        }

    };

}
