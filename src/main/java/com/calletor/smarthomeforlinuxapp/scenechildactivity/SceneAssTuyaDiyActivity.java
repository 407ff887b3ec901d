/*
 * Lets the user pick learned infrared key codes for one device and optional execution time
 * windows, then returns them to the caller as scene child items. onCreate sets up the two lists
 * and reads the incoming SceneAssEleItem, then fetches the key codes on a background thread.
 * handleResponse fills codeList and restoreSelection re-ticks the keys that were already chosen.
 * Time windows arrive through a static callback on SceneAssEleTimeSetActivity and are appended to
 * execTimes. tvSave turns each selected key into one JSON command carrying the time windows and
 * hands back both the scene item and those commands.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.EleExecTimeBean;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredCodeListBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 涂鸦自学习红外配置界面
 */

public class SceneAssTuyaDiyActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance of the activity and keeps its last parsed value
     * after an instance finishes.
     */
    private static JSONObject sceneJson;
    /**
     * Stays null until a successful response is parsed; tvSave checks for null because the user
     * can save before the codes arrive.
     */
    private List<DiyInfraredCodeListBean> codeList;
    private KeyListAdapter keyAdapter;
    private TimeListAdapter timeAdapter;
    /**
     * Starts empty in onCreate; restoreSelection replaces it with the edited scene's list when
     * that list is not null.
     */
    private List<EleExecTimeBean> execTimes;
    public SceneAssEleItem sceneItem;
    public boolean assScene;
    /**
     * Rebuilt from scratch on every save, so a failed or repeated save never keeps stale commands.
     */
    private ArrayList<SceneAssMulitEleItem> childItems;
    private Unbinder unbinder;
    @BindView(R.id.recycler_key_list)
    RecyclerView recyclerKeyList;
    @BindView(R.id.recycler_time)
    RecyclerView recyclerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_ass_tuya_diy);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_E2E3E8)
                .init();
        // Must run before the recycler fields are used below, since binding is what assigns them.
        unbinder = ButterKnife.bind(this);
        keyAdapter = new KeyListAdapter(R.layout.adapter_scene_ass_tuya_diy_key);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerKeyList.setLayoutManager(layoutManager);
        recyclerKeyList.setAdapter(keyAdapter);
        execTimes = new ArrayList<>();
        timeAdapter = new TimeListAdapter(R.layout.adapter_tuya_scene_air_time);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        recyclerTime.setLayoutManager(layoutManager1);
        recyclerTime.setAdapter(timeAdapter);
        // Listeners and loading both read sceneItem (the request URL is built from it), so an
        // invalid intent finishes before either runs.
        if (!parseIntentData()){
            finish();
            return;
        }
        setListeners();
        loadRemoteCodes();
    }

    /**
     * 获取传入数据
     * @return true 数据合法
     */
    private boolean parseIntentData() {
        Intent intent = getIntent();
        if (intent == null){
            return false;
        }else {
            // Reads the "data" extra, which must hold a SceneAssEleItem; without it the activity
            // closes.
            sceneItem = (SceneAssEleItem)intent.getSerializableExtra("data");
            if (sceneItem == null){
                return false;
            }
            assScene = sceneItem.isAssScene();
            String sceneStr = sceneItem.getmJSONObjectStr();
            if (sceneStr != null) {
                // A malformed JSON string is only logged: the method still returns true and
                // sceneJson keeps its previous value.
                try {
                    sceneJson = new JSONObject(sceneStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * 如果是编辑场景，恢复按键选择和时间段
     */
    private void restoreSelection() {
        // Only called from handleResponse after codeList is filled, so codeList is never null
        // here.
        timeAdapter.setNewData(sceneItem.getExecTimes());
        if (sceneItem.getExecTimes() != null){
            execTimes = sceneItem.getExecTimes();
        }
        // A key is ticked when any saved child's JSON "code" equals its code. For keys A, B, C and
        // one saved child whose code is B, only B becomes selected. A child whose JSON fails to
        // parse is skipped.
        if (codeList.size()>0 && sceneItem.getSceneAssMultiChilds()!=null && sceneItem.getSceneAssMultiChilds().size()>0){
            for (DiyInfraredCodeListBean bean : codeList) {
                for (SceneAssMulitEleItem item : sceneItem.getSceneAssMultiChilds()) {
                    try {
                        JSONObject object = new JSONObject(item.getJsonStr());
                        if (object.optString("code").equals(bean.getCode())){
                            bean.setSelected(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            keyAdapter.notifyDataSetChanged();
        }
    }

    /* 设置监听器 */
    private void setListeners() {
        // The callback is stored statically on the time-setting screen, which tvTime opens; its
        // reply lands here.
        SceneAssEleTimeSetActivity.setCallback(new SceneAssEleTimeSetActivity.TimeSetCallback() {
            @Override
            public void onTimeSet(String startTime, String endTime) {
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
                    // Times are compared as plain numbers with the colon removed: "08:30" becomes
                    // 830 and "17:00" becomes 1700, so 08:30–17:00 is accepted. Equal times pass,
                    // but a window that crosses midnight, such as 22:00–06:00 (2200 > 600), is
                    // rejected.
                    int start = Integer.parseInt(startTime.replace(":",""));
                    int end = Integer.parseInt(endTime.replace(":",""));
                    if (start > end){
                        ToastUtil.showToast(SceneAssTuyaDiyActivity.this,getString(R.string.select_start_end_time_wrong));
                    }else {
                        EleExecTimeBean bean = new EleExecTimeBean();
                        bean.setStartTime(startTime);
                        bean.setEndTime(endTime);
                        execTimes.add(bean);
                        timeAdapter.setNewData(execTimes);
                    }
                }else {
                    ToastUtil.showToast(SceneAssTuyaDiyActivity.this,getString(R.string.select_start_end_time));
                }
            }
        });
        timeAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // position is captured as final because the dialog's positive button uses it later
                // to remove the window.
                String dialogTitle = "确定要删除"+execTimes.get(position).getStartTime()+"--"+execTimes.get(position).getEndTime()+"吗";
                new ConfirmDialog2(SceneAssTuyaDiyActivity.this).builder()
                        .setTitle(getString(R.string.point_out))
                        .setMsg(dialogTitle)
                        .setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                execTimes.remove(position);
                                timeAdapter.notifyDataSetChanged();
                            }
                        }).show();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        keyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap flips the key's selected flag; the full refresh redraws its check icon.
                if (codeList.get(position).isSelected()){
                    codeList.get(position).setSelected(false);
                }else {
                    codeList.get(position).setSelected(true);
                }
                keyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载按键列表
     */
    private void loadRemoteCodes() {
        // The path is built from the scene item's user name and PID.
        final String url = "/v1.0/infrareds/"+sceneItem.getUserName()+"/remotes/"+sceneItem.getPID()+"/learning-codes";
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // A null response or a status other than 1 is passed to onError, as is an
                // exception thrown here, and onError shows a message.
                JSONObject object = CloudSoapApi.getTuyaData(url);
                if (object != null && object.optInt("status") == 1){
                    emitter.onNext(object);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("learning codes unavailable"));
                }
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<JSONObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(JSONObject object) {
                    handleResponse(object);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ToastUtil.showToast(SceneAssTuyaDiyActivity.this,getString(R.string.tuya_no_remote_data));
                }

                @Override
                public void onComplete() {
                }
            });
    }

    public void handleResponse(JSONObject response){
        // Requires both status 1 and data.success before parsing. An empty or missing result array
        // leaves codeList as a new empty list, without refreshing the adapter, restoring
        // selections or showing a toast.
        int status = response.optInt("status");
        JSONObject jsonObject = response.optJSONObject("data");
        boolean success = jsonObject.optBoolean("success");
        if (status == 1 && success){
            codeList = new ArrayList<>();
            JSONArray itemArray = jsonObject.optJSONArray("result");
            if (itemArray!=null && itemArray.length()>0){
                for (int j = 0;j<itemArray.length();j++){
                    // Only key_name is displayed and only code is used when saving; the other
                    // fields are stored on the bean as received.
                    JSONObject object = itemArray.optJSONObject(j);
                    DiyInfraredCodeListBean bean = new DiyInfraredCodeListBean();
                    bean.setCode(object.optString("code"));
                    bean.setId(object.optLong("id"));
                    bean.setKeyName(object.optString("key_name"));
                    bean.setName(object.optString("name"));
                    bean.setRemoteId(object.optString("remote_id"));
                    codeList.add(bean);
                }
                keyAdapter.setNewData(codeList);
                // Must follow setNewData so the restored selections apply to the list the adapter
                // now shows.
                restoreSelection();
            }
        }else {
            ToastUtil.showToast(this,getString(R.string.tuya_no_remote_data));
        }
    }

    @OnClick(R.id.tv_time)
    public void tvTime(){
        // Any window picked there comes back through the callback registered in setListeners, not
        // through an activity result.
        startActivity(new Intent(this,SceneAssEleTimeSetActivity.class));
    }

    @OnClick(R.id.tv_cancel)
    public void tvCancel(){
        // Finishes without calling setResult, so only a save returns the data and child extras.
        finish();
    }

    @OnClick(R.id.tv_save)
    public void tvSave(){
        try{
            /* 构建执行时间段json数组 */
            JSONArray timeArray = new JSONArray();
            if (execTimes.size()>0){
                for (EleExecTimeBean bean : execTimes) {
                    JSONObject object = new JSONObject();
                    object.put("start",bean.getStartTime());
                    object.put("end",bean.getEndTime());
                    timeArray.put(object);
                }
            }
            childItems = new ArrayList<>();
            if (codeList!=null && codeList.size()>0){
                for (DiyInfraredCodeListBean bean : codeList) {
                    if (bean.isSelected()) {
                        JSONObject object = new JSONObject();
                        // The key's own code goes under "code". infrared_id takes the scene item's
                        // user name and remote_id takes its PID, matching the parts of the URL
                        // used to load the codes.
                        object.put("iface","wifiSendlearnedCode");
                        object.put("eid",sceneItem.getElectricId());
                        object.put("devId",sceneItem.getEleDevid());
                        object.put("infrared_id",sceneItem.getUserName());
                        object.put("remote_id",sceneItem.getPID());
                        object.put("code",bean.getCode());
                        object.put("nid",sceneItem.getElectricNodeId());
                        if (execTimes.size()>0) {
                            // The windows are stored as a JSON string, not a nested array, and
                            // only when at least one exists. With two keys selected and the single
                            // window 08:00–12:00, each of the two commands gets execTime
                            // "[{\"start\":\"08:00\",\"end\":\"12:00\"}]".
                            object.put("execTime", timeArray.toString());
                        }
                        SceneAssMulitEleItem item = new SceneAssMulitEleItem();
                        item.setJsonStr(object.toString());
                        childItems.add(item);
                    }
                }
            }
            // With no key selected, the screen stays open and nothing is returned.
            if (childItems.size() <= 0){
                ToastUtil.showToast(this,getString(R.string.tuya_select_command_tip));
                return;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Marks the scene item as associated before it is handed back under "data", with the
        // commands under "child".
        sceneItem.setAssScene(true);
        Intent intent = new Intent();
        intent.putExtra("data",sceneItem);
        intent.putParcelableArrayListExtra("child",childItems);
        // Result code 0 is the value of Activity.RESULT_CANCELED.
        this.setResult(0,intent);
        finish();
    }

    /**
     * Shows one row per learned key, with its key name and a checked or unchecked icon taken from
     * the bean's selected flag.
     */
    private static class KeyListAdapter extends BaseQuickAdapter<DiyInfraredCodeListBean,BaseViewHolder>{

        public KeyListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiyInfraredCodeListBean item) {
            convertKey(helper,item);
        }

        /**
         * 绑定适配数据
         */
        protected void convertKey(BaseViewHolder helper, DiyInfraredCodeListBean item) {
            helper.setText(R.id.tv_key_name,item.getKeyName());
            if (item.isSelected()){
                helper.setImageResource(R.id.image_check,R.drawable.ic_check);
            }else {
                helper.setImageResource(R.id.image_check,R.drawable.ic_check_nor);
            }
        }
    }

    /**
     * Shows each time window as a single "start--end" text.
     */
    private static class TimeListAdapter extends BaseQuickAdapter<EleExecTimeBean,BaseViewHolder>{

        public TimeListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, EleExecTimeBean item) {
            convertTime(helper,item);
        }

        protected void convertTime(BaseViewHolder helper,EleExecTimeBean bean){
            helper.setText(R.id.tv_time,bean.getStartTime()+"--"+bean.getEndTime());
        }
    }
}
