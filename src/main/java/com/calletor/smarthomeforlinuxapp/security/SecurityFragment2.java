/*
 * Shows a pull-to-refresh grid of security scenes and sends arm, disarm and delete commands for
 * them. Data flows from loadScenes, which reads cached JSON when the server version is at least
 * 400 and caching is on, or else sends getSecurityModel; replies reach messageHandler, whose what
 * code picks the branch. The get_result branch hands the JSON array to updateScenes, which refills
 * the static scenes list that refreshAdapter binds to SceneListAdapter. Every click listener reads
 * scenes by position, so the list must be rebuilt before positions from views are trusted.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.adapter.SceneListAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheHelper;
import com.calletor.smarthomeforlinuxapp.dialog.ChooseOperateDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.AnimationUtils2;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the security page; the inherited dialog, mContext and sendDatatoServer come from
 * BaseFragement.
 */
public class SecurityFragment2 extends BaseFragement implements ViewTreeObserver.OnGlobalLayoutListener {

    private PullDownToRefreshGridView sceneGridView;
    private SceneListAdapter adapter;
    private TextView timeView;
    private ImageView emptyView;
    private ImageView moveView;
    private TextView leftTab;
    /**
     * Selected tab, 0 or 1, taken from the clicked view's tag; it picks which left margin
     * updateSliderLayout gives moveView.
     */
    private int tabIndex = 0;

    private LinearLayout headLayout;

    /**
     * Slider geometry: moveOffset is the distance passed to the tab animation, sliderWidth and
     * sliderHeight size moveView, and offsetZero and offsetOne are its left margins for tab 0 and
     * tab 1.
     */
    int moveOffset =0,sliderWidth=0,sliderHeight=0,offsetZero=0,offsetOne=0;

    /**
     * Last array given to updateScenes, kept so reapplyScenes can rebuild the list without a new
     * request.
     */
    private JSONArray sceneData;
    /**
     * Long-press menu; the edit and delete listeners dismiss it first if it is still showing.
     */
    private ChooseOperateDialog popupMenu;

    private boolean pending;
    private boolean isRefreshing;

    /**
     * Static, so it is shared by every instance and keeps its contents across fragment recreation;
     * updateScenes clears and refills it in place rather than replacing it.
     */
    public static ArrayList<Scene> scenes = new ArrayList<>();

    private Context context;
    private ConfirmDialog confirmDialog;
    /**
     * Set in onCreateView: true when the server version is below 320, false otherwise.
     */
    private boolean isSmallScreen=true;
    /**
     * Adapter switch callback: true sends alarmOpenV2 with what R.string.bu_fang, false sends
     * alarmCloseV2 with what R.string.che_fang; both handler branches dismiss the dialog and toast
     * the reply's msg.
     */
    private SceneListAdapter.SceneStateListener armListener = new SceneListAdapter.SceneStateListener() {
        @Override
        public void onSceneStateChanged(Scene scene, boolean schState) {
            int id = scene.getID();
            String devId = scene.getDevId();

            if (schState){
                Message msg = messageHandler.obtainMessage();
                msg.what = R.string.bu_fang;
                // For id 5 and devId "abc" the command is "alarmOpenV2?id=5&devId=abc".
                SecurityFragment2.this.sendDatatoServer("alarmOpenV2?id=" + id + "&devId="+devId, msg);

            }else {
                Message msg = messageHandler.obtainMessage();
                msg.what = R.string.che_fang;
                sendDatatoServer("alarmCloseV2?id=" + id + "&devId="+devId,msg);

            }
        }
    };
    private int selectedPosition;
    /**
     * Toggles a scene by its stored status: a scene whose status is false is opened, a true one is
     * closed. The view tag must hold an integer string or parseInt throws, and positions past the
     * end of the list are ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedPosition = Integer.parseInt(v.getTag().toString());
            if (selectedPosition < scenes.size()) {
                int id = scenes.get(selectedPosition).getID();

                if (!scenes.get(selectedPosition).getStatus()){
                    Message msg = messageHandler.obtainMessage();
                    msg.what = R.string.bu_fang;
                    sendDatatoServer("alarmOpenV2?id=" + id + "&devId="+scenes.get(selectedPosition).getDevId(),msg);
                }else {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = R.string.che_fang;
                    sendDatatoServer("alarmCloseV2?id=" + id + "&devId="+scenes.get(selectedPosition).getDevId(),msg);
                }
            }
        }
    };

    /**
     * Resets the same fields to the values their declarations already give.
     */
    public SecurityFragment2() {
        tabIndex = 0;
        moveOffset=0;
        sliderWidth=0;
        sliderHeight=0;
        offsetZero=0;
        offsetOne=0;

        pending=false;
        isRefreshing=false;
    }

    /**
     * Null checks let this run before onCreateView has created the views or the adapter.
     */
    @Override
    public void clearDataList() {
        if (emptyView != null)
            emptyView.setVisibility(View.VISIBLE);
        if (scenes != null)
            scenes.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The grid's own view is inserted into the head layout with weight 17. Data loading and the
     * refresh listener are set up only when SysApplication.pendingRequests is 1; otherwise the
     * grid stays empty until onResume or a cache callback loads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtil.logInfo("ZW安防==", "onCreateView");

        View  view = inflater.inflate(R.layout.act_security, container, false);

        sceneGridView = (PullDownToRefreshGridView)view.findViewById(R.id.gv_sence);
        timeView = (TextView) view.findViewById(R.id.tv_scene_time);
        emptyView = (ImageView) view.findViewById(R.id.img);
        emptyView.setVisibility(View.GONE);

        headLayout = (LinearLayout) view.findViewById(R.id.head);
        LinearLayout.LayoutParams headLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,17.0f);
        headLayout.addView(sceneGridView.getView(), headLayoutparams);

        if (SysApplication.pendingRequests == 1) {
            if (SysApplication.serverVersion < 320) {
                isSmallScreen=true;
                ToastUtil.showToastRes(getActivity(), R.string.host_version_lower_msg);
            } else {
                isSmallScreen=false;
            }
            loadScenes();
            sceneGridView.setonRefreshListener(new PullDownToRefreshGridView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The background step only posts a code to messageHandler, so the real request
                    // runs later on the handler's thread; onPostExecute ends the refresh state
                    // right after posting, not after the reply arrives.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // 204: host version too low, 10003: reload the list from the server
                            if (SysApplication.serverVersion < 320) {
                                messageHandler.sendEmptyMessage(204);
                            } else {
                                messageHandler.sendEmptyMessage(10003);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void r) {
                            sceneGridView.onRefreshComplete();
                        }
                    }.execute(new Void[0]);
                }
            });
        }

        return view;
    }

    /**
     * Reloads only when the server version is at least 320, MainActivity.currentPage is 3 and the
     * application's needRefresh flag is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SysApplication.serverVersion >= 320&& MainActivity.currentPage==3) {
            if (!SysApplication.getInstance().needRefresh) {
                loadScenes();
            }
        }

    }

    /**
     * Looks timeView up in the activity's view tree, not in this fragment's inflated view.
     */
    @Override
    public void findView() {
        timeView = (TextView) getActivity().findViewById(R.id.tv_scene_time);
    }

    /**
     * Installs the tab listeners only when leftTab, timeView and moveView are all set; otherwise
     * it only looks timeView up again, so a second call is needed before taps are handled.
     */
    @Override
    public void initValue() {
        if (leftTab != null && timeView != null && moveView != null) {
            leftTab.setOnClickListener(createTabClickListener());
            timeView.setOnClickListener(createTabClickListener());
        } else {
            findView();
        }
    }

    /**
     * Uses what 10001, whose branch dismisses the dialog and toasts the reply's msg; the item
     * click listener calls this after changing the lock image.
     */
    public void openAlarm(int id, String devId) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 10001;
        sendDatatoServer("alarmOpenV2?id=" + id + "&devId=" + devId,msg);
    }

    public void closeAlarm(int id, String devId) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 10002;
        sendDatatoServer("alarmCloseV2?id=" + id + "&devId=" + devId,msg);
    }

    /**
     * Example: with server version 330 the cache is skipped and the list is always requested. If
     * the cached text fails to parse, the exception is caught and printed and no network request
     * follows, so the list stays as it was.
     */
    public void loadScenes() {
        try {
            if (SysApplication.serverVersion >= 400 && AppPrefs.isAppCached(mContext)) {
                String json = CacheHelper.getSecurityModel();
                LogUtil.logInfo("zw安防缓存---", "" + json);
                if (json != null) {
                    updateScenes(new JSONArray(json));
                    return;
                }
            }
            requestSceneList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The what code R.string.get_result routes the reply to the branch that parses and caches the
     * list.
     */
    private void requestSceneList() {
        Message msg = messageHandler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer("getSecurityModel",msg);
    }
    /**
     * The DELETE branch reloads the list only when the reply's status is 1.
     */
    public void deleteScene(int id, String devId) {
        Message msg = messageHandler.obtainMessage();
        msg.what = R.string.DELETE;
        sendDatatoServer("delSecurityModel" + "?id=" + id + "&devId=" + devId,msg);
    }


    /**
     * Parses msg.obj as a JSON object with "status" and "msg" before dispatching. Without obj,
     * status stays -1 and msgStr is the ERROR string (empty if the fragment is detached); a null
     * or missing "msg" gives an empty msgStr. Codes 0, 204 and 10003 are posted locally and carry
     * no reply.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = -1;
            String msgStr = "";
            if (getActivity() != null) {
                msgStr = getActivity().getString(R.string.ERROR);
            }
            JSONArray data = null;
            JSONObject jsonObject = null;
            if (msg.obj != null) {
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    status = jsonObject.getInt("status");
                    if (!jsonObject.isNull("msg")) {
                        msgStr = jsonObject.getString("msg");
                    }else {
                       msgStr="";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (msg.what) {
                case 0:
                    loadScenes();
                    break;
                case 204://信道版本更新
                    ToastUtil.showToastRes(getActivity(), R.string.host_version_lower_msg);
                    break;
                case 10001:
                    dialog.dismissDialog();
                    ToastUtil.showToast(getActivity(), msgStr);
                    break;
                case 10002:
                    dialog.dismissDialog();
                    ToastUtil.showToast(getActivity(), msgStr);
                    break;
                case 10003:
                    requestSceneList();
                    break;
                case R.string.bu_fang:
                    dialog.dismissDialog();
                    ToastUtil.showToast(getActivity(),  msgStr);
                    break;
                case R.string.che_fang:
                    dialog.dismissDialog();
                    ToastUtil.showToast(getActivity(),  msgStr);
                    break;
                case R.string.DELETE:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    ToastUtil.showToast(getActivity(),  msgStr);
                    if (status == 1) {
                        loadScenes();
                    }
                    break;
                case R.string.ADD:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    ToastUtil.showToast(getActivity(),  msgStr);
                    break;
                // The toast appears only when the reply has a non-null msg, but the list is
                // reloaded in every case.
                case R.string.control_back_result:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    if (jsonObject != null &&!jsonObject.isNull("msg")) {
                        ToastUtil.showToast(getActivity(), msgStr);
                    }
                    loadScenes();
                    break;
                // Status 1 shows the "data" array and stores it as text for the cache path of
                // loadScenes; status 2 shows an empty list and the message; any other status,
                // including -1 when no reply was parsed, only toasts. A missing "data" key throws
                // and is caught, leaving the list unchanged.
                case R.string.get_result:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    try {
                        if (status == 1) {
                            data = jsonObject.getJSONArray("data");
                            updateScenes(data);
                            CacheHelper.setSecurityModel(data.toString());
                        }else if (status == 2) {
                            updateScenes(new JSONArray());
                            ToastUtil.showToast(getActivity(), msgStr);
                        } else {
                            ToastUtil.showToast(getActivity(),  msgStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }
    };

    /**
     * A null array is ignored. The array is saved before the activity check, so a detached
     * fragment still keeps it for a later reapplyScenes while leaving scenes untouched.
     */
    protected void updateScenes(JSONArray data) {
        if (data != null) {
            sceneData = data;
            if (getActivity() == null) {
                return;
            }
            if (scenes == null) {
                scenes = new ArrayList<Scene>();
            } else {
                scenes.clear();
            }
            Scene scene;
            // Example: {"ID":3,"Name":"Door","IsArm":"1"} gives a scene with ID 3, name Door and
            // status true; devId, authority and the element list stay unset because their keys are
            // absent.
            for (int i = 0; i < data.length(); i++) {
                scene = new Scene();
                try {
                    JSONObject lsTmp = (JSONObject) data.opt(i);
                    scene.setID(lsTmp.getInt("ID"));
                    scene.setName(lsTmp.getString("Name"));
                    // getString also turns a numeric IsArm into text, so 1 and "1" both mean
                    // armed; any other value means disarmed.
                    scene.setStatus(lsTmp.getString("IsArm").equals("1"));
                    if (!lsTmp.isNull("devId")){
                        scene.setDevId(lsTmp.getString("devId"));
                    }
                    if (!lsTmp.isNull("authority")){
                        scene.setAuthority(lsTmp.getInt("authority"));
                    }
                    if (!lsTmp.isNull("SecurityEle")){
                        JSONArray securityEleJson = lsTmp.getJSONArray("SecurityEle");
                        List<Scene.SecurityEleBean> securityEleBeanList = new ArrayList<>();
                        for (int j=0;j<securityEleJson.length();j++){
                            Scene.SecurityEleBean securityEleBean = new Scene.SecurityEleBean();
                            securityEleBean.setElectricName(securityEleJson.getJSONObject(j).getString("ElectricName"));
                            securityEleBeanList.add(securityEleBean);
                        }
                        scene.setSecurityEle(securityEleBeanList);

                    }
                } catch (JSONException e) {
                    // A missing required key stops filling this entry, yet the partly filled Scene
                    // is still added below, so list positions keep matching the array indexes.
                    e.printStackTrace();
                }
                scenes.add(scene);
            }
            refreshAdapter();

        }
    }

    /**
     * Reuses the adapter only when it exists and the grid still holds an adapter; otherwise it
     * builds a new one and attaches the item click and arm listeners. Edit, delete and item action
     * listeners are replaced on every call, and -1 tells them to read the position from the
     * clicked view's tag.
     */
    protected void refreshAdapter() {
        if (adapter != null&&sceneGridView.getAdapter() != null) {
            adapter.updateScenes(scenes);
        } else {
            if (sceneGridView == null) {
                findView();
            }
            adapter = new SceneListAdapter(getActivity(),scenes);
            sceneGridView.setAdapter(adapter);
            sceneGridView.setOnItemClickListener(createItemClickListener());
            adapter.setSceneSwitchListener(armListener);
        }
        adapter.setEditListener(createEditListener(-1));
        adapter.setDeleteListener(createDeleteListener(-1));
        adapter.setItemClickListener(new SceneListAdapter.ItemActionListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // The menu opens only when the server version is above 350 and the scene ID is not
                // 0; the item click listener treats ID 0 as the entry that opens
                // AddSecurityActivity.
                if (SysApplication.serverVersion > 350 && scenes.get(position).getID() != 0) {
                    popupMenu = new ChooseOperateDialog(getActivity())
                            .addOperate(getString(R.string.edit), createEditListener(position))
                            .addOperate(getString(R.string.delete), createDeleteListener(position))
                            .addOperate(getString(R.string.safe), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupMenu.dismiss();
                                    Intent intent = new Intent(getActivity(), ObjectAuthorizeActivity.class);
                                    intent.putExtra("authority", scenes.get(position).getAuthority());
                                    intent.putExtra("objectType", 4);
                                    intent.putExtra("objectId", scenes.get(position).getID());
                                    intent.putExtra("devId",scenes.get(position).getDevId());
                                    getActivity().startActivity(intent);
                                }
                            });
                    popupMenu.show();
                }
            }

        });

        // The empty image shows whenever the rebuilt list has no scenes.
        if (scenes.size()>0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The returned listener uses a fixed position from the long-press menu, or, for -1, the
     * integer in the clicked view's tag. It opens AddSecurityActivity with the selected Scene
     * under the extra "scene".
     */
    protected View.OnClickListener createEditListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
                int i;
                if (position == -1) {
                    i = Integer.parseInt(v.getTag().toString());
                } else {
                    i = position;
                }
                if (i <= scenes.size()) {
                    Intent intent = new Intent(getActivity(), AddSecurityActivity.class);
                    intent.putExtra("scene", scenes.get(i));
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Resolves the position the same way as createEditListener, then asks for confirmation before
     * any delete command is sent.
     */
    protected View.OnClickListener createDeleteListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
                int i;
                if (position == -1) {
                    i = Integer.parseInt(v.getTag().toString());
                } else {
                    i = position;
                }
                if (i <= scenes.size()) {
                    showDeleteDialog(scenes.get(i));
                }
            }
        };
    }

    /**
     * A tap on the tab already selected does nothing. Otherwise it stores the tag as tabIndex,
     * rebuilds scenes from sceneData, animates moveView with -moveOffset for tab 1 and moveOffset
     * for tab 0, using 200 as the last argument, and then sets the slider's final margin.
     */
    protected View.OnClickListener createTabClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                if (index == tabIndex) {
                    return;
                }
                tabIndex = index;
                reapplyScenes();
                System.out.println("move:" + moveOffset);
                if (index == 1) {
                    AnimationUtils2.startTranslateAnimation(moveView,
                            -moveOffset, 0,0, 0, 200);
                } else {
                    AnimationUtils2.startTranslateAnimation(moveView,
                            moveOffset, 0,0, 0, 200);
                }
                updateSliderLayout();
            }
        };
    }

    /**
     * New RelativeLayout parameters replace moveView's current ones, so its parent must be a
     * RelativeLayout. Example: tabIndex 1 puts the slider at offsetOne, and any other value puts
     * it at offsetZero.
     */
    protected void updateSliderLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                sliderWidth,
                sliderHeight);
        if (tabIndex == 1) {
            layoutParams.leftMargin = offsetOne;
        } else {
            layoutParams.leftMargin = offsetZero;
        }
        moveView.setLayoutParams(layoutParams);
    }

    /**
     * Reparses the saved array; when nothing has been loaded yet, sceneData is null and
     * updateScenes returns at once.
     */
    protected void reapplyScenes() {

        updateScenes(sceneData);
    }


    /**
     * A tap first closes any open slide rows and does nothing else. Otherwise an ID 0 entry opens
     * the add screen, and any other entry toggles by the status image's tag, not by Scene status:
     * an empty tag becomes "bufang" with the open lock and calls openAlarm, and any other tag is
     * cleared, shows the closed lock and calls closeAlarm. The image changes before the server
     * replies.
     */
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int i, long l) {
                if (i > scenes.size()) {
                    return;
                }
                if (adapter != null && adapter.isAnySlideOpen()) {
                    adapter.closeAllSlides();
                } else {
                    if (scenes.get(i).getID() == 0) {
                        startActivity(new Intent(getActivity(), AddSecurityActivity.class));
                        return;
                    }
                    ImageView statusImg = (ImageView) view.findViewById(R.id.img_scene_bufang);
                    // A null tag becomes the text "null", not "", so an image without a tag takes
                    // the close branch.
                    String status = statusImg.getTag() + "";
                    boolean isOpen = false;
                    if (status.equals("")) {
                        statusImg.setTag("bufang");
                        statusImg.setImageResource(R.drawable.lock_open_48px);
                        isOpen = true;
                    } else {
                        statusImg.setTag("");
                        statusImg.setImageResource(R.drawable.lock_closed_48px);
                    }
                    Scene scene = scenes.get(i);
                    if (isOpen) {
                        openAlarm(scene.getID(), scene.getDevId());
                    } else {
                        closeAlarm(scene.getID(), scene.getDevId());
                    }
                }
            }
        };
    }

    /**
     * Only the "SecurityModel" key triggers a reload, which may read the cache or the network
     * depending on loadScenes' checks.
     */
    @Override
    public void refreshCacheData(String cacheKey) {
        super.refreshCacheData(cacheKey);
        if ("SecurityModel".equals(cacheKey)) {
            loadScenes();
        }
    }

    /**
     * Reloads unconditionally after the base reset.
     */
    @Override
    public void resetCacheData() {
        super.resetCacheData();
        loadScenes();
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so only its buttons close it.
     * The positive button sends the delete for this scene and then closes the dialog. For a scene
     * named Door, the message is the IS_SURE_DEL text followed by "Door"? with the name in quotes.
     */
    public void showDeleteDialog(final Scene scene) {
        confirmDialog = new ConfirmDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteScene(scene.getID(), scene.getDevId());
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setPositiveText(getActivity().getString(R.string.sure));
        confirmDialog.setMessage(getActivity().getString(R.string.IS_SURE_DEL) + "\""+scene.getName()+"\"?");
        confirmDialog.setContentView(R.layout.dialog_again_connect_network_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        WindowManager.LayoutParams l = confirmDialog.getWindow().getAttributes();

        // The window is 180 dp tall converted to pixels, as wide as the display and offset
        // vertically by half the screen height.
        l.height = DensityUtil.dip2px(this.getActivity(), 180);
        l.width = dm.widthPixels;
        l.y = ScreenUtil.getScreenHeight(getActivity()) / 2;
        confirmDialog.getWindow().setWindowAnimations(R.style.mystyle);
        confirmDialog.show();
    }

    /**
     * The body is empty, so a layout pass triggers no work here.
     */
    @Override
    public void onGlobalLayout() {



    }


}
