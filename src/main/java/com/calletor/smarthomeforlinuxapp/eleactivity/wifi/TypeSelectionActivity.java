/*
 * Shows a three-column grid of remote-control device types for the appliance passed in as
 * "clickItem", and forwards the user's pick to the brand selection screen. onCreate first builds
 * the adapter on an empty list. Only when the appliance extra is present does it ask the IR
 * interface for the types tied to that appliance's MAC. The callback result is wrapped in an
 * Observable, requested on an IO thread and delivered on the main thread. There it replaces both
 * the field list and the adapter data, which the click handler relies on, and onDestroy disposes
 * the subscription.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.RemoteControlTypeAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterface;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.DeviceType;
import com.calvirio.sdk.model.DeviceTypeResult;
import com.calvirio.sdk.model.YKError;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectionActivity extends BaseActivity {

    @BindView(R.id.rcl_type)
    RecyclerView rclType;

    private Unbinder unbinder;
    /**
     * Created in onCreate with this activity as its context; the type lookup goes through it.
     */
    YkanIRInterface irInterface;
    /**
     * Collects the lookup subscription so onDestroy can cancel it; a result that has not arrived
     * by then is dropped.
     */
    CompositeDisposable disposables;
    /**
     * Starts empty and is replaced by the lookup result; click positions index into whichever list
     * is current.
     */
    List<DeviceType> deviceTypes;
    RemoteControlTypeAdapter adapter;
    Electric selectedElectric;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_selection);
        unbinder = ButterKnife.bind(this);

        irInterface = new YkanIRInterfaceImpl(this);
        disposables = new CompositeDisposable();

        TitleBar titleBar = new TitleBar(this);
        titleBar.setCancelText(getString(R.string.back));
        titleBar.setTitleText(getString(R.string.ele_add_select));

        //设备类型适配器
        deviceTypes = new ArrayList<>();
        // The adapter begins on the empty list, so the grid shows nothing until onNext delivers
        // data, and stays empty if the "clickItem" extra is missing.
        adapter = new RemoteControlTypeAdapter(deviceTypes);

        //网格显示
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Three items per row, e.g. seven device types fill rows of 3, 3 and 1.
        rclType.setLayoutManager(gridLayoutManager);

        //设置适配器
        rclType.setAdapter(adapter);


        //点击对应的设备,传入mac地址
        selectedElectric = (Electric) getIntent().getSerializableExtra("clickItem");

        //获得对应的设备类型
        if (selectedElectric != null)
            Observable.create(new ObservableOnSubscribe<DeviceTypeResult>() {
                @Override
                public void subscribe(final ObservableEmitter<DeviceTypeResult> emitter) throws Exception {

                    // The emitter is completed or failed from whatever thread the listener calls
                    // back on; observeOn below moves the handling to the main thread.
                    irInterface.getDeviceType(selectedElectric.getMac(), new YKanHttpListener() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            emitter.onNext((DeviceTypeResult) baseResult);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFail(YKError ykError) {
                            // Only the error text survives this wrap, and it becomes the toast
                            // message in onError.
                            emitter.onError(new Throwable(ykError.getError()));
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DeviceTypeResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Adding the Disposable here ties the request's lifetime to the
                            // activity.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(DeviceTypeResult deviceTypeResult) {
                            // Reassigning the field, not only the adapter data, keeps onItemClick
                            // indexing the same list the grid shows.
                            deviceTypes = deviceTypeResult.getRs();
                            adapter.setNewData(deviceTypes);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure only shows a toast; the grid keeps its earlier contents,
                            // which start out empty.
                            Toast.makeText(TypeSelectionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TypeSelectionActivity.this, BrandSelectionActivity.class);
                // Copies every incoming extra, including "clickItem", so the brand screen receives
                // the appliance too.
                intent.putExtras(getIntent());  //加所有之前的,比如mac
                // The cast needs DeviceType to be Parcelable, otherwise it throws
                // ClassCastException when the item is tapped.
                intent.putExtra("DeviceType", (Parcelable) deviceTypes.get(position));
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view field, and disposing stops delivery of a result still in
        // flight.
        unbinder.unbind();
        if (disposables != null)
            disposables.dispose();
    }
}
