/*
 * Lets the user build a custom infrared remote by learning keys, each shown as a tile in a
 * three-column grid, and then register that remote with the cloud and with the app's own server.
 * Learning a key chains two dialogs, one for the code and one for its name, and appends the result
 * to codeList, the list the adapter also renders. The first learned key creates the cloud remote
 * and stores its remote_id in remoteId. Tapping a key, saving, backing out and deleting all depend
 * on that id. Saving posts the full key list, then hands a message with what 17 to MessageHandler,
 * which finishes the flow on status "120". Network calls run on the io scheduler, deliver results
 * on the main thread and are tracked in one CompositeDisposable that onDestroy disposes.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.tuya.DiyInfraredKeyAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.IrLearnDialog;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.StudySuccessDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.DiySupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredInfoBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Acts as the adapter's listener for three gestures: the add tile (learn a new key), a tap (send a
 * stored code) and a long press (relearn a key in place).
 */
public class TestDiyCommandActivity extends BaseActivity implements
        DiyInfraredKeyAdapter.AddClickListener,
        DiyInfraredKeyAdapter.ItemClickListener,
        DiyInfraredKeyAdapter.ItemLongClickListener {

    /**
     * Grid that lists the learned keys plus the add tile; ButterKnife fills it in onCreate.
     */
    @BindView(R.id.recycler_view_diy) RecyclerView recyclerViewDiy;

    private Unbinder unbinder;
    /**
     * Holds every network subscription so that onDestroy can cancel them all at once, stopping
     * late callbacks from reaching a finished activity.
     */
    private CompositeDisposable disposables;
    /**
     * Device passed in by the caller; its user name is placed in every cloud URL, and its electric
     * id and device id go into the server registration.
     */
    private Electric electric;

    /**
     * Id of the cloud remote. It stays empty until uploadCodes or loadDemoCodes gets a successful
     * reply, and it decides whether adding uploads, whether saving is allowed and whether backing
     * out asks to delete.
     */
    private String remoteId;
    /**
     * The same list object is given to the adapter, so adding to it or editing an entry and then
     * calling notifyDataSetChanged is enough to refresh the grid.
     */
    private List<DiyInfraredInfoBean> codeList;
    private DiyInfraredKeyAdapter adapter;
    /**
     * Kept in fields only so that onDestroy can dismiss whichever learning or naming dialog is
     * still open; each new gesture replaces the previous reference.
     */
    private IrLearnDialog learnDialog;
    private StudySuccessDialog nameDialog;

    /**
     * Read from the "rid" extra, -1 when the extra is absent, and passed unchanged as the rid
     * parameter of the server registration.
     */
    private int rid;

    /**
     * Receives the server registration reply and also needs the activity, so it holds it only
     * weakly.
     */
    private MessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_diy_command);

        // Tints the status bar to match the page background before views are bound.
        ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();

        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        // Created before readIntent and before any click can start a save, because the save and
        // demo paths both obtain their messages from this handler.
        handler = new MessageHandler(this);

        readIntent();

        // The list must exist before the adapter is built, because the adapter keeps this same
        // instance.
        codeList = new ArrayList<>();
        adapter = new DiyInfraredKeyAdapter(this, codeList);
        adapter.setAddListener(this);
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Three columns with 10 spacing and no outer edge spacing; the span count matches the
        // GridLayoutManager's so the decoration lines up with the columns.
        recyclerViewDiy.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        recyclerViewDiy.setLayoutManager(gridLayoutManager);
        recyclerViewDiy.setAdapter(adapter);

        // A test button that fills the grid with four fixed sample codes and uploads them, outside
        // the normal learn-and-save flow.
        Button button = (Button) findViewById(R.id.btn_test);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDemoCodes();
            }
        });
    }

    /**
     * Pulls the device and the rid from the launching intent; electric is used without a null
     * check later, so callers are expected to supply "clickItem".
     */
    private void readIntent() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        rid = intent.getIntExtra("rid",-1);
    }

    /**
     * Two-step learning: the learn dialog reports a code, which opens the naming dialog, and the
     * key is only added once a name is confirmed. If either dialog is dismissed, nothing changes.
     */
    @Override
    public void onAddClick() {
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(final String code) {
                // 为学到的码设置按键名称
                nameDialog = new StudySuccessDialog(TestDiyCommandActivity.this);
                nameDialog.setNameCallback(new StudySuccessDialog.NameCallback() {
                    @Override
                    public void onNameConfirmed(String name) {
                        Log.e("TestDiyCommand",code);
                        DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                        bean.setName(name);
                        bean.setKeyName(name);
                        bean.setCode(code);

                        // The entered name is stored as both name and key_name, which are the two
                        // fields every upload sends next to the code.
                        codeList.add(bean);
                        adapter.setItems(codeList);
                        adapter.notifyDataSetChanged();

                        // 首次创建上传项目
                        if (TextUtils.isEmpty(remoteId)) {
                            uploadCodes();
                        }

                    }
                });

                nameDialog.show();
            }
        });
        learnDialog.show();
    }

    /**
     * Tapping a tile sends its stored code through the cloud remote so the device can be tried;
     * this relies on remoteId already being set.
     */
    @Override
    public void onItemClick(int position) {
        sendLearningCode(codeList.get(position).getCode());
    }

    /**
     * Relearns the key at the pressed position. position is captured when the long press happens
     * and used after both dialogs close, so it assumes the list has not shrunk meanwhile.
     */
    @Override
    public void onItemLongClick(final int position) {
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(final String code) {
                nameDialog = new StudySuccessDialog(TestDiyCommandActivity.this);
                nameDialog.setNameCallback(new StudySuccessDialog.NameCallback() {
                    @Override
                    public void onNameConfirmed(String name) {
                        // The entry is changed in place and nothing is uploaded here; the new code
                        // and name reach the cloud only with the full list when Save is pressed.
                        codeList.get(position).setCode(code);
                        codeList.get(position).setKeyName(name);
                        codeList.get(position).setName(name);
                        adapter.notifyDataSetChanged();
                    }
                });

                nameDialog.show();
            }
        });

        learnDialog.show();
    }

    /**
     * Posts one code to the remote's learning-codes path under the device's user name, with mode
     * argument 0. The outcome is not shown to the user.
     */
    private void sendLearningCode(String code) {

        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId + "/learning-codes";
        final JSONObject body = new JSONObject();

        // A put with a String value is wrapped in try only because JSONObject.put declares
        // JSONException; on failure the body would go out without "code".
        try {
            body.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                CloudSoapApi.postTuyaData(url, body.toString(), 0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(JSONObject response) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    // 上传学习代码
    private void uploadCodes() {
        // No-op on an empty list, so an upload is never started without at least one key to create
        // the remote from.
        if (codeList == null
                || codeList.size() <= 0) return;

        try {
            final JSONObject body = new JSONObject();
            JSONArray codesArr = new JSONArray();
            // Each key becomes one object with name, key_name and code, collected under "codes".
            // This is the same shape that layoutSave and loadDemoCodes send.
            for (DiyInfraredInfoBean item : codeList) {
                JSONObject object = new JSONObject();
                object.put("name", item.getName());
                object.put("key_name", item.getKeyName());
                object.put("code", item.getCode());
                codesArr.put(object);
            }
            body.put("codes", codesArr);

            // Posted to the user's learning-codes path with no remote id, which is how a new
            // remote gets created; the reply carries its remote_id.
            final String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-codes";

            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                    JSONObject response = CloudSoapApi.postTuyaData(url, body.toString(), 0);
                    // With a null response onNext does not run, remoteId is left unchanged and the
                    // failure is shown.
                    if (response != null) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable());
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(JSONObject response) {
                    // A reply counts as success only when status is 1 and data.success is true.
                    // For example,
                    // {"status":1,"data":{"success":true,"result":{"remote_id":"r1"}}} sets
                    // remoteId to "r1". Any other reply leaves remoteId empty without a message,
                    // so the next add uploads again.
                    int status = response.optInt("status");
                    JSONObject dataObj = response.optJSONObject("data");
                    boolean success = dataObj != null && dataObj.optBoolean("success");
                    JSONObject resultObj = dataObj != null ? dataObj.optJSONObject("result") : null;

                    if (status == 1 && success) {
                        remoteId = resultObj.optString("remote_id");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Shown only when the call returned null or threw; a non-null reply that
                    // reports failure falls through onNext silently.
                    ToastUtil.show(TestDiyCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                }

                @Override
                public void onComplete() {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Save: needs at least one key and an existing remote, then posts the full key list to the
     * remote with mode argument 1, and on success registers the remote with the app's server.
     */
    @OnClick(R.id.tv_save)
    public void layoutSave() {
        // No keys at all prompts the user to add a key instead of reporting a failure.
        if (codeList == null
                || codeList.size() <= 0) {
            ToastUtil.show(this, getString(R.string.tuya_add_button));
            return;
        }

        // Without a remote id, for example when the first upload failed, there is no remote to
        // save into, so this is reported as an add failure.
        if (TextUtils.isEmpty(remoteId)) {
            ToastUtil.show(this, getString(R.string.wifi_infrared_2_add_fail));
            return;
        }

        try {
            final JSONObject body = new JSONObject();
            JSONArray codesArr = new JSONArray();
            for (DiyInfraredInfoBean item : codeList) {
                JSONObject object = new JSONObject();
                object.put("name", item.getName());
                object.put("key_name", item.getKeyName());
                object.put("code", item.getCode());
                codesArr.put(object);
            }
            body.put("codes", codesArr);

            // Targets learning-remotes plus the existing remoteId, so the whole current list,
            // including relearned keys, replaces what the first upload sent.
            final String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-remotes/" + remoteId;

            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                    JSONObject response = CloudSoapApi.postTuyaData(url, body.toString(), 1);
                    if (response != null) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable());
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(JSONObject response) {
                    int status = response.optInt("status");
                    JSONObject dataObj = response.optJSONObject("data");
                    boolean success = dataObj != null && dataObj.optBoolean("success");
                    JSONObject resultObj = dataObj != null ? dataObj.optJSONObject("result") : null;

                    // Uses the same status 1 and data.success test as the first upload, but takes
                    // remote_id from this reply for the pid parameter rather than from the
                    // remoteId field.
                    if (status == 1 && success) {
                        String remote_id = resultObj.optString("remote_id");

                        // The message is taken from MessageHandler and marked 17, the only what
                        // its handleMessage acts on, so the registration reply is processed there.
                        // DeviceTypeUtil is asked for the type of code "13", and the brand is the
                        // fixed text DIY遥控器.
                        Message msg = handler.obtainMessage();
                        msg.what = 17;
                        sendDatatoServer("wifiAddRemoterV3?eid=" + electric.getElectricId() + "&eleType=" + DeviceTypeUtil.getDeviceTypeByCode("13") + "&rid=" + rid +"&brand=DIY遥控器&pid=" + remote_id + "&devId=" + electric.getEleDevid(), msg);
                    } else {
                        ToastUtil.show(TestDiyCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.show(TestDiyCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                }

                @Override
                public void onComplete() {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backing out before any remote exists just closes the page; once a cloud remote exists, the
     * user must confirm, and confirming deletes that remote before leaving. Cancel keeps the page
     * open.
     */
    @OnClick(R.id.tv_back)
    public void layoutBack() {
        if (TextUtils.isEmpty(remoteId)) {
            finish();
        } else {
            new ConfirmDialog2(this)
                    .builder()
                    .setMsg(getString(R.string.tuya_sign_out_tip))
                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteRemote();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }

    // 删除学习红外
    private void deleteRemote() {

        // Deletes by remote id with an empty body and mode argument 2.
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId;

        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {

                JSONObject response = CloudSoapApi.postTuyaData(url, "", 2);
                if (response != null) {
                    emitter.onNext(response);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(JSONObject response) {

            }

            // The page closes whether or not the delete succeeds, so a failed delete is not
            // reported.
            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    /**
     * Unbinds views, cancels pending network callbacks and dismisses any open learning or naming
     * dialog, so none of them outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbinder.unbind();

        if (disposables != null) {
            disposables.dispose();
        }

        if (learnDialog != null) {
            learnDialog.dismiss();
        }

        if (nameDialog != null) {
            nameDialog.dismiss();
        }
    }

    /**
     * Appends four fixed sample keys to the current list and uploads the whole list. Each press
     * adds the four again, so pressing twice uploads eight entries with duplicate names.
     */
    private void loadDemoCodes() {
        try {
            final JSONObject body = new JSONObject();
            JSONArray codesArr = new JSONArray();

            DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
            bean.setKeyName("温度+");
            bean.setName("温度+");
            bean.setCode("0901e5d072014314eb017108bb02e5d04504f2091b02f2097201cb068a03e5d045049421bb02e5d01b02f20945047108bb02f209bb02e5d045047108bb0271088a03cb061b02eb017201e5d02e05cb061b02810d9c00f2097201e5d0eb01cb062e0543148a03e5d0450471081b0271088a03f209bb02e5d0bb02e5d0bb0230f2810dcb06eb012e057201eb017201eb017201eb0172012e05eb01eb017201eb017201eb017201eb0172012e057201eb0172012e0572012e05eb01eb0172012e0572012e05eb012e0572012e05eb012e057201eb0172012e057201eb017201eb017201eb017201eb017201eb017201eb017201eb0172012e0572012e0572012e0572012e057201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb017201eb0172012e057201eb017201eb0172012e0572012e0572012e0572012e0572011a75810dcb0672012e057201eb017201eb017201eb0172012e057201eb017201eb017201eb017201eb0172012e057201eb0172012e0572012e057201eb0172012e0572012e0572012e0572012e0572012e057201eb0172012e057201eb0172011b0272011b0272011b027201eb017201eb0172011b0272011b0272011b0272011b0272011b0272012e0572012e0572012e0572012e0572011b0272011b027201eb0172012e0572011b0272011b0272011b0272012e057201eb0172011b0272011b0272011b0272011b027201eb017201eb0172011b0272011b0272011b0272011b027201eb0172012e0572011b0272011b0272012e0572012e0572011b027201eb0172012e0572011a75");
            codeList.add(bean);

            DiyInfraredInfoBean bean1 = new DiyInfraredInfoBean();
            bean1.setKeyName("温度-");
            bean1.setName("温度-");
            bean1.setCode("6a0df406810136058101fe018101fe018101fe01810136058101fe018101fe018101fe015701fe01810136058101fe0181013605810136058101fe0181013605810136058101360581013605810136058101fe01810136058101fe015701fe015701fe018101fe018101fe018101fe0157013602570136058101360581013605810136058101fe018101fe018101fe018101fe015701fe018101fe018101fe018101fe018101fe018101fe015701fe018101fe015701fe01570136025701fe015701fe015701fe015701fe018101fe018101fe015701fe015701fe018101fe015701fe018101fe01810136058101fe018101fe015701360581013605810136058101360581011a756a0df406570136055701fe015701fe015701fe01570136058101fe015701fe015701fe015701fe01570136058101fe0157013605810136058101fe0157013605810136058101360581013605810136058101fe01570136058101fe015701fe015701fe015701fe015701fe015701fe015701fe015701fe015701fe015701fe0157013602570136058101360557013605810136058101fe015701fe015701fe0157013605570136058101fe015701fe01570136055701fe015701fe015701fe015701fe015701fe015701fe015701fe015701360257013602570136025701fe015701fe0157013602570136058101fe0157013605810136058101fe015701fe015701360557011a75");
            codeList.add(bean1);

            DiyInfraredInfoBean bean2 = new DiyInfraredInfoBean();
            bean2.setKeyName("电源");
            bean2.setName("电源");
            bean2.setCode("6a0de506ed012b05ed01ed01ed01ed017501ed0175012b057501ed017501ed017501ed017501ed0175012b05ed01ed0175012b0575012b057501ed0175012b0575012b0575012b0575012b0575012b057501ed0175012b057501ed017501ed017501ed017501ed017501ed017501ed017501ed0175012b0575012b0575012b0575012b057501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed017501ed0175012b057501ed017501ed0175012b0575012b0575012b0575012b0575010c756a0de50675012b057501ed01750115027501ed0175012b057501ed01750115027501ed017501150275012b057501150275012b0575012b057501ed0175012b0575012b0575012b0575012b0575012b057501150275012b057501ed017501ed017501ed0175011502750115027501ed01750115027501ed0175011502750115027501150275012b0575012b0575012b0575012b05750115027501ed017501150275012b0575012b05750115027501ed017501ed01750115027501ed017501ed0175011502750115027501ed017501ed01750115027501ed01750115027501ed017501ed017501ed0175012b05750115027501ed0175012b05750115027501150275012b0575010c75");
            codeList.add(bean2);

            DiyInfraredInfoBean bean3 = new DiyInfraredInfoBean();
            bean3.setKeyName("风量");
            bean3.setName("风量");
            bean3.setCode("7c0dc60613021c05e701e701e701e701e701e701e7011c05e701e7017f01e7017f01e7017f01e7017f011c057f01e7017f011c05e7011c057f01e7017f011c057f011c057f011c05e7011c057f011c057f01e7017f011c05e701e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f011c05e7011c057f011c057f011c05e701e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f011c057f01e7017f01e7017f011c057f011c057f011c057f011c057f0116757c0dc6067f011c057f01e7017f01e7017f01e7017f011c057f01e7017f01e7017f01e7017f01e7017f011c057f01e7017f011c057f011c057f01e7017f011c057f011c057f011c057f011c057f011c057f01e7017f011c057f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f0113027f011c057f011c057f011c057f011c057f01e7017f01e7017f01e7017f011c057f011c057f011c057f011c057f01e7017f011c057f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f01e7017f011c057f01e7017f011c057f01e7017f011c057f011675");
            codeList.add(bean3);

            // The grid is refreshed before the upload so the sample keys appear even if the call
            // fails.
            adapter.setItems(codeList);
            adapter.notifyDataSetChanged();

            for (DiyInfraredInfoBean item : codeList) {
                JSONObject object = new JSONObject();
                object.put("name", item.getName());
                object.put("key_name", item.getKeyName());
                object.put("code", item.getCode());
                codesArr.put(object);
            }
            body.put("codes", codesArr);

            // Same create-remote path as uploadCodes, so a success here replaces remoteId even if
            // one was already set.
            final String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-codes";

            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                    JSONObject response = CloudSoapApi.postTuyaData(url, body.toString(), 0);
                    // With a null response nothing is emitted, so neither onNext nor onError runs
                    // and the user sees no message.
                    if (response != null) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(JSONObject response) {
                    int status = response.optInt("status");
                    JSONObject dataObj = response.optJSONObject("data");
                    boolean success = dataObj != null && dataObj.optBoolean("success");
                    JSONObject resultObj = dataObj != null ? dataObj.optJSONObject("result") : null;

                    // On success this sets remoteId and registers the remote with the server right
                    // away, without the Save step.
                    if (status == 1 && success) {
                        remoteId = resultObj.optString("remote_id");

                        Message msg = handler.obtainMessage();
                        msg.what = 17;
                        sendDatatoServer("wifiAddRemoterV3?eid=" + electric.getElectricId() + "&eleType=" + DeviceTypeUtil.getDeviceTypeByCode("13") + "&rid=" + rid +"&brand=DIY遥控器&pid=" + remoteId + "&devId=" + electric.getEleDevid(), msg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息处理器(静态处理弱引用)
     */
    private static class MessageHandler extends Handler {
        private WeakReference<TestDiyCommandActivity> activityRef;

        public MessageHandler(TestDiyCommandActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; the message is then dropped.
            TestDiyCommandActivity activity = activityRef.get();
            if (activity != null) {
                // The base class progress dialog is closed for every incoming message, before
                // looking at its what.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                switch (msg.what) {
                    case 17://添加设备到云端
                        try {
                            // msg.obj is read as JSON text; a reply that does not parse ends in
                            // the catch below with no message shown.
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            String status = jsonObject.optString("status");
                            jsonObject.optString("msg");
                            // Only status "120" counts as success. It closes the two device-type
                            // selection pages kept in ActivityStack and then this page, so the
                            // user leaves the whole add flow. Any other status shows the
                            // add-failure message and stays on the page.
                            if ("120".equals(status)) {
                                ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_success));
                                ActivityStack.finishActivity(SupportDeviceTypeActivity.class.getName());
                                ActivityStack.finishActivity(DiySupportDeviceTypeActivity.class.getName());
                                activity.finish();
                            } else {
                                ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }
}
