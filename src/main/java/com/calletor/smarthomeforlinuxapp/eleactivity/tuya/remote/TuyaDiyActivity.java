/*
 * Shows a grid of infrared codes learned for one remote and posts a code back to the cloud when
 * its tile is tapped. onCreate sets up the three-column grid, then reads the Electric passed in
 * the intent, attaches the tile click handler and starts the fetch; the order matters because both
 * requests build their paths from the Electric's user name. The fetch runs on an IO thread, saves
 * the raw response to a file, and is parsed on the main thread into codeList, which the adapter
 * and the click handler share. Every subscription joins one CompositeDisposable that onDestroy
 * disposes.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.tuya.DiyInfraredCodeListAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredCodeListBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.p2p.core.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuyaDiyActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_key_list)
    RecyclerView recyclerKeyList;

    /**
     * Returned by ButterKnife.bind and released in onDestroy, which nulls the bound view fields.
     */
    private Unbinder butterKnifeUnbinder;
    private CompositeDisposable compositeDisposable;
    private Electric electric;
    private DiyInfraredCodeListAdapter keyListAdapter;
    /**
     * Replaced on each successful fetch and handed to the adapter as its data, so a tapped
     * position indexes the same entry in both.
     */
    private List<DiyInfraredCodeListBean> codeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_diy);
        ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();
        butterKnifeUnbinder = ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();

        keyListAdapter = new DiyInfraredCodeListAdapter(R.layout.adapter_diy_infrared_code_list);
        // The layout manager and the spacing decoration are both given a column count of 3.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerKeyList.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        recyclerKeyList.setLayoutManager(gridLayoutManager);
        recyclerKeyList.setAdapter(keyListAdapter);

        // bindElectricInfo has to run before requestLearningCodes, which reads electric to build
        // its path.
        bindElectricInfo();
        setKeyClickListener();
        requestLearningCodes();
    }

    //绑定电器信息
    private void bindElectricInfo() {
        // The intent must carry a Serializable Electric under clickItem; if it is absent, electric
        // is null and the next line throws.
        electric = (Electric) getIntent().getSerializableExtra("clickItem");
        tvTitle.setText(electric.getElectricName());
    }

    //设置item点击监听
    private void setKeyClickListener() {
        keyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tile sends its own code together with the remote_id stored on that entry,
                // so the code goes to the remote it was learned for rather than to the Electric's
                // PID.
                sendLearningCode(codeList.get(position).getCode(), codeList.get(position).getRemoteId());
            }
        });
    }

    //请求红外数据
    private void requestLearningCodes() {
        // For example, user name u and PID p give /v1.0/infrareds/u/remotes/p/learning-codes.
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + electric.getPID() + "/learning-codes";//需要拼接
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // This body runs on the IO scheduler, so the blocking cloud call and the file
                // write stay off the main thread.
                JSONObject jsonObject = CloudSoapApi.getTuyaData(path);
                Log.e("TuyaDiyActivity", jsonObject.toString());
                // The raw response is written to tuya.txt in the app-specific external files
                // directory named tuya.
                File file = new File(getExternalFilesDir("tuya").getAbsolutePath());
                File fileJson = new File(file, "tuya.txt");
                FileHelper.writeBytes(fileJson, jsonObject.toString().getBytes());
                // Every response is emitted. For any status other than 1 the observer shows the
                // no-data toast.
                if (jsonObject != null) {
                    emitter.onNext(jsonObject);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable s) {
                        // Adding the subscription to compositeDisposable lets onDestroy cancel a
                        // fetch still in flight, so no callback runs against a destroyed activity.
                        compositeDisposable.add(s);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        handleResponse(jsonObject);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An exception thrown inside subscribe, such as a failed cloud call,
                        // arrives here and shows the same no-data toast as a rejected response.
                        ToastUtil.show(TuyaDiyActivity.this, getString(R.string.tuya_no_remote_data));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(JSONObject jsonObject) {
                        int status = jsonObject.optInt("status");
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        // A missing data object counts as failure; for example, status 1 with data
                        // whose success is false takes the toast branch.
                        boolean success = jsonData != null && jsonData.optBoolean("success");
                        if (status == 1 && success) {
                            codeList = new ArrayList<>();
                            JSONArray codeArray = jsonData.optJSONArray("result");
                            // An empty or missing result array shows no toast and does not call
                            // setNewData, so the adapter keeps the data it already had.
                            if (codeArray != null && codeArray.length() > 0) {
                                for (int i = 0; i < codeArray.length(); i++) {
                                    JSONObject codeObject = codeArray.optJSONObject(i);
                                    DiyInfraredCodeListBean bean = new DiyInfraredCodeListBean();
                                    // The opt getters return default values for missing keys
                                    // instead of throwing, so a partial entry still becomes a
                                    // tile.
                                    bean.setCode(codeObject.optString("code"));
                                    bean.setId(codeObject.optLong("id"));
                                    bean.setKeyName(codeObject.optString("key_name"));
                                    bean.setName(codeObject.optString("name"));
                                    bean.setRemoteId(codeObject.optString("remote_id"));
                                    codeList.add(bean);
                                }
                                keyListAdapter.setNewData(codeList);
                            }
                        } else {
                            ToastUtil.show(TuyaDiyActivity.this, getString(R.string.tuya_no_remote_data));
                        }
                    }
                });
    }

    //发射红外
    private void sendLearningCode(String code, String remote) {
        // Unlike the fetch, this path uses the tapped entry's remote id rather than the Electric's
        // PID.
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remote + "/learning-codes";//需要拼接
        final JSONObject body = new JSONObject();
        try {
            // With a constant key and a String value, put does not fail here, so the catch only
            // logs.
            body.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The post runs on an IO thread and its subscription joins compositeDisposable, so leaving
        // the screen disposes it.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                CloudSoapApi.postTuyaData(path, body.toString(), 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable s) {
                        compositeDisposable.add(s);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        handleResponse(jsonObject);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResponse(JSONObject jsonObject) {

                    }
                });
    }

    @OnClick(R.id.layout_back)
    public void layoutBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields; a second unbind would throw, so this must run
        // once for each bind.
        butterKnifeUnbinder.unbind();
        // Disposing cancels any fetch or send still running and stops their callbacks from
        // reaching this activity.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
