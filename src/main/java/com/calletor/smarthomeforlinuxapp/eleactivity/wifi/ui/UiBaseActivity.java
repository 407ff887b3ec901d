/*
 * Base for remote-control screens. onCreate inflates the subclass layout, binds views and reads
 * the target device from the launching Intent. It then loads the device's remote-control
 * definition from the local database, or, if no row exists, from the IR service through
 * RemoteDetailsSource and RemoteControlObserver. Either path sets zip and calls
 * onRemoteControlLoaded on the main thread. sendCommand then posts one key command per call over
 * HTTP, using the electricId, zip and devId fixed in onCreate.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import io.reactivex.Observable;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.WifiInfrared2DB;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.RemoteControlListBean;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.google.gson.Gson;
import com.norratra.sdk.callback.HttpCallback;
import com.norratra.sdk.http.HttpClient;
import com.calvirio.sdk.ir.YkanIRInterface;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.RemoteControl;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class UiBaseActivity extends BaseActivity {

    YkanIRInterface irInterface;
    private HttpClient httpClient;

    CompositeDisposable disposables;

    private String electricName;
    private String electricId;
    private String devId;
    /**
     * 0 until a remote control is loaded; sendCommand sends whatever value it holds at call time.
     */
    int zip;
    String mac;
    String pid;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Must follow setContentView, since binding looks up required views in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);

        // Created before the subscription below, because RemoteControlObserver.onSubscribe adds to
        // it.
        disposables=new CompositeDisposable();

        irInterface = new YkanIRInterfaceImpl(this);

        httpClient = HttpClient.getInstance(this);

        final Intent intent = getIntent();
        final RemoteControlListBean.DataBean dataBean= intent.getParcelableExtra("RemoteControl");
        final Electric clickItem=(Electric)intent.getSerializableExtra("clickItem");
        // The Parcelable extra takes priority; the clickItem extra is used only when it is absent,
        // and must then be present.
        if (dataBean==null){
            // 获取设备信息
            electricName=clickItem.getElectricName();
            electricId=String.valueOf(clickItem.getElectricId());
            devId=clickItem.getEleDevid();
            mac=clickItem.getMac();
            pid=clickItem.getPID();

        }else {
            electricName=dataBean.getElectricName();
            electricId=dataBean.getElectricID();
            devId=dataBean.getDevId();
            mac=dataBean.getMac();
            pid=dataBean.getPID();

        }

        TitleBar titleBar=new TitleBar(this);
        titleBar.setCancelText(getString(R.string.back));
        titleBar.setTitleText(electricName);



        // Cached definition for this mac and pid; the first matching row wins if several exist.
        final WifiInfrared2DB infrared2= DataSupport.where("mac=? and pid=?",mac,pid).findFirst(WifiInfrared2DB.class);
        if (infrared2==null){
            // The request runs on an io thread, and its result is delivered on the main thread,
            // where the observer touches the activity.
            Observable
                    .create(new RemoteDetailsSource(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RemoteControlObserver(this));
        }else {
            // 读取本地数据库缓存数据
            final RemoteControl remoteControl=new Gson().fromJson(infrared2.getRemoteControl(),RemoteControl.class);
            zip=remoteControl.getZip();
            onRemoteControlLoaded(remoteControl);

        }

    }

    abstract int getLayoutResId();

    abstract void onRemoteControlLoaded(RemoteControl remoteControl);

    /**
     * 发送红外转码标识到对应设备
     */
    public final void sendCommand(String command) {

        // With electricId "12", zip 3, command "power" and devId "d1", this is
        // remoteControl?eid=12&zip=3&deviceType=1&commandType=1&command=power&devId=d1.
        String CMD = "remoteControl" +
                "?eid=" + electricId +
                "&zip=" + zip +
                "&deviceType=1&commandType=1" +
                "&command=" + command
                +"&devId="+devId;

        httpClient.request(CMD, null, new HttpCallback() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String result = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    // Any status other than "1" shows the server's msg, including a missing
                    // status, which optString returns as empty.
                    if (!"1".equals(result)) {
                        Toast.makeText(UiBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing ends delivery of a pending details request, so RemoteControlObserver does not
        // save or call back into a destroyed activity.
        unbinder.unbind();

        if (disposables!=null){
            disposables.dispose();
        }
    }
}
