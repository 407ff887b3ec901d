/*
 * Loads infrared remote brands for one device type from the YkanIRInterface service and shows them
 * sorted in a RecyclerView. Each brand is tagged with the upper-case first pinyin letter of its
 * name. The request runs in an RxJava Observable subscribed on the io scheduler and observed on
 * the main thread, and its Disposable is held in compositeDisposable until onDestroy disposes it.
 * The WaveSideBar scrolls the list to the first brand with a chosen letter. Tapping a brand opens
 * RemoteControlMatchActivity with this activity's extras plus the chosen bean.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.RemoteControlBrandAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.RemoteControlBrandBean;
import com.calletor.smarthomeforlinuxapp.unit.PinyinUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.unit.widget.WaveSideBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterface;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.Brand;
import com.calvirio.sdk.model.BrandResult;
import com.calvirio.sdk.model.DeviceType;
import com.calvirio.sdk.model.YKError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

//品牌选择页面
public class BrandSelectionActivity extends BaseActivity {

    private Unbinder unbinder;
    @BindView(R.id.rcl_brand)
    RecyclerView rclBrand;
    @BindView(R.id.side_bar)
    WaveSideBar sideBar;

    /**
     * The device item and device type come from the starting intent as clickItem and DeviceType,
     * and the brand request runs only if both are present.
     */
    Electric electric;
    YkanIRInterface ykanIRInterface;
    RemoteControlBrandAdapter adapter;
    DeviceType deviceType;
    LinearLayoutManager layoutManager;
    /**
     * This is the same list the adapter displays; onNext replaces both together so that a click
     * position indexes the brand on screen.
     */
    List<RemoteControlBrandBean> brands;
    CompositeDisposable compositeDisposable;
    BrandLetterComparator comparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_selection);
        unbinder = ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setCancelText(getString(R.string.back));
        titleBar.setTitleText(getString(R.string.wifi_infrared_2_brand_select));

        ykanIRInterface = new YkanIRInterfaceImpl(BrandSelectionActivity.this);
        compositeDisposable = new CompositeDisposable();
        comparator = new BrandLetterComparator();
        brands = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        // The adapter starts on the empty brands list, so the screen stays blank until onNext
        // delivers results.
        adapter = new RemoteControlBrandAdapter(brands);
        rclBrand.setLayoutManager(layoutManager);
        rclBrand.setAdapter(adapter);

        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        deviceType =  (DeviceType)intent.getParcelableExtra("DeviceType");
        // If either extra is missing, no request is made and the list stays empty, though the side
        // bar and click listeners are still attached.
        if(electric != null && deviceType != null){
            //获取所有的品牌
            Observable.create(new ObservableOnSubscribe<List<RemoteControlBrandBean>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<RemoteControlBrandBean>> emitter) {
                    // Asks the service for brands by the device's MAC and the type's tid; the
                    // listener either emits one sorted list and completes, or signals an error.
                    ykanIRInterface.getBrandsByType(electric.getMac(), deviceType.getTid(), new YKanHttpListener() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            List<RemoteControlBrandBean> brandBeans = new ArrayList<RemoteControlBrandBean>();
                            for(Brand brand:((BrandResult) baseResult).getRs()){
                                RemoteControlBrandBean bean = new RemoteControlBrandBean();
                                bean.setName(brand.getName());
                                bean.setBid(brand.getBid());
                                // The index key is the first pinyin character in upper case, for
                                // example "g" becomes "G", and it is what the comparator and
                                // findPositionByLetter match on.
                                bean.setLetters(PinyinUtil.getPinyin(brand.getName()).substring(0,1).toUpperCase());
                                brandBeans.add(bean);
                            }
                            Collections.sort(brandBeans,comparator);
                            emitter.onNext(brandBeans);
                            emitter.onComplete();
                        }
                        @Override
                        public void onFail(YKError ykError) {
                            emitter.onError(new Throwable(ykError.getError()));
                        }
                    });
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<RemoteControlBrandBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the Disposable lets onDestroy stop results from reaching
                            // a destroyed activity.
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(List<RemoteControlBrandBean> brandBeans) {
                            // Reassigning brands keeps the click handler's brands.get(position)
                            // aligned with what setNewData shows.
                            brands = brandBeans;
                            adapter.setNewData(brands);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(BrandSelectionActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        sideBar.setLetterChangeListener(new WaveSideBar.LetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // findPositionByLetter returns -1 when no brand has that letter, and the list then
                // stays where it is.
                int position = adapter.findPositionByLetter(letter.charAt(0));
                if(position != -1){
                    rclBrand.scrollToPosition(position);
                    // An offset of 0 places the item at the top of the list, whereas
                    // scrollToPosition alone may only bring it into view.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(BrandSelectionActivity.this,RemoteControlMatchActivity.class);
                // Copies all extras of the starting intent, clickItem and DeviceType included,
                // before adding the chosen brand.
                intent.putExtras(getIntent());
                intent.putExtra("RemoteControlBrandBean",brands.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if(compositeDisposable != null){
            compositeDisposable.dispose();
        }
    }

    /**
     * Orders brands by their letters key: "@" comes before everything, "#" after everything, and
     * all other keys use String.compareTo. Traced: ("A","#") returns -1 because brand2 is "#";
     * ("#","A") returns 1 because brand1 is "#"; ("B","A") reaches compareTo and is positive.
     * Equal keys return 0 first, so two "@" brands compare as equal.
     */
    public final class BrandLetterComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2){
            RemoteControlBrandBean brand1 = (RemoteControlBrandBean)o1;
            RemoteControlBrandBean brand2 = (RemoteControlBrandBean)o2;
            if(brand1.getLetters().equals(brand2.getLetters())){
                return 0;
            }
            //brand1的折叠字母为@或者brand2的折叠字母为#时，brand1排在前面
            if(!brand1.getLetters().equals("@") && !brand2.getLetters().equals("#")){
                //brand1为#或者brand2为@时，brand1排在后面，否则根据字母排序
                if(brand1.getLetters().equals("#")
                        || brand2.getLetters().equals("@")) {
                    return 1;
                } else {
                    return brand1.getLetters().compareTo(brand2.getLetters());
                }
            }else {
                return -1;
            }
        }
    }

}
