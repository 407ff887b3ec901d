/*
 * Scans for camera hotspots and lists them for the user to pick. startSearch takes the scan result
 * at once and keeps the searching animation up for 3 seconds. It then shows either a no-result
 * panel with a rescan button or a list whose rows become CameraBean objects. Tapping a row
 * forwards this screen's extras plus the chosen bean to ApAddCameraActivity.
 */
package com.landalia.activity.ap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.landalia.activity.BaseActivity;
import com.landalia.adapter.CameraSearchListAdapter;
import com.landalia.entity.CameraBean;
import com.landalia.utils.WifiScanner;
import com.landalia.widget.DiffuseView;
import com.zben.ieye.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ApAddSelectCameraActivity extends BaseActivity {

    // 返回按钮
    private FrameLayout layoutBack;

    // 再次搜索文字
    private TextView searchAgainText;

    // 搜索探测波动LAYOUT
    private LinearLayout searchCameraLayout;// 整体Layout

    // 搜索探测波动LAYOUT
    private DiffuseView diffuseView;// 扩散工具View

    // 搜索探测波动图标
    private ImageView searchStatusImage;

    // 搜索探测波动文字提示
    private LinearLayout searchingTipLayout;

    // 重新扫描提示
    private LinearLayout rescanTipLayout;

    // 重新扫描按钮
    private Button rescanButton;

    // 摄像头列表View
    private RecyclerView cameraListView;

    // Wifi扫描器
    private WifiScanner cameraSearcher;

    // 摄像头列表View适配器
    private CameraSearchListAdapter cameraAdapter;

    // 摄像头列表数据
    private List<CameraBean> cameraList;

    // 开启定时器集合
    private CompositeDisposable disposables;

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_add_select_camera);

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_f3f5f7)
                .statusBarDarkFont(true, 0.2f)
                .init();

        initViews();
        bindListeners();
        startSearch();
    }

    /**
     * 加载VIEW
     */
    private void initViews() {
        layoutBack = (FrameLayout) findViewById(R.id.layout_back);
        searchAgainText = (TextView) findViewById(R.id.tv_search_again);
        searchCameraLayout = (LinearLayout) findViewById(R.id.layout_search_camera);
        diffuseView = (DiffuseView) findViewById(R.id.diffuse_view);
        searchStatusImage = (ImageView) findViewById(R.id.image_search_status);
        searchingTipLayout = (LinearLayout) findViewById(R.id.layout_searching_tip);
        rescanTipLayout = (LinearLayout) findViewById(R.id.layout_rescan_tip);
        rescanButton = (Button) findViewById(R.id.btn_rescan);
        cameraListView = (RecyclerView) findViewById(R.id.recycler_view_camera_search_list);

        disposables = new CompositeDisposable();
        cameraSearcher = new WifiScanner(getApplicationContext());
        cameraAdapter = new CameraSearchListAdapter(R.layout.adapter_camera_search_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // The adapter starts empty; startSearch fills it through setNewData after each scan that
        // finds something.
        cameraListView.setAdapter(cameraAdapter);
        cameraListView.setLayoutManager(layoutManager);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        //后退按钮
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApAddSelectCameraActivity.this.finish();
            }
        });
        //重新搜索
        searchAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search-again text is visible only after a search that found cameras, and the
                // rescan button only after one that found none; both rerun the same search.
                startSearch();
            }
        });
        //重新扫描
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearch();
            }
        });
        //选择摄像头
        cameraAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ApAddSelectCameraActivity.this, ApAddCameraActivity.class);
                // Forwards every extra this screen received and adds the tapped bean as the
                // parcelable "cameraBean" that ApAddCameraActivity reads.
                intent.putExtras(getIntent());
                // The row position indexes cameraList, the list given to the adapter in
                // setNewData.
                intent.putExtra("cameraBean", (Parcelable) cameraList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 开始搜索摄像头
     */
    private void startSearch() {
        // A fresh list for each search, so results do not pile up across scans.
        cameraList = new ArrayList<>();
        // Resets every panel to the searching state: the search panel and searching tip are shown,
        // and the list, rescan tip and search-again text are hidden.
        searchAgainText.setVisibility(View.GONE);
        searchCameraLayout.setVisibility(View.VISIBLE);
        searchStatusImage.setImageResource(R.drawable.ic_camera_searching);
        searchingTipLayout.setVisibility(View.VISIBLE);
        rescanTipLayout.setVisibility(View.GONE);
        cameraListView.setVisibility(View.GONE);
        diffuseView.startDiffuse();

        // 搜索摄像头
        final List<String> foundSsids = cameraSearcher.scanSsids();

        //延迟3秒显示结果
        Disposable searchTimer = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // null and empty are handled alike: the no-result image and rescan tip are
                        // shown and the list stays hidden.
                        if (foundSsids == null || foundSsids.size() == 0) {
                            searchAgainText.setVisibility(View.GONE);
                            searchCameraLayout.setVisibility(View.VISIBLE);
                            searchStatusImage.setImageResource(R.drawable.ic_camera_no_search_found);
                            searchingTipLayout.setVisibility(View.GONE);
                            rescanTipLayout.setVisibility(View.VISIBLE);
                            cameraListView.setVisibility(View.GONE);
                        } else {
                            // 整理为CameraBean列表
                            searchAgainText.setVisibility(View.VISIBLE);
                            // With results, the search-again text replaces the search panel.
                            searchCameraLayout.setVisibility(View.GONE);
                            cameraListView.setVisibility(View.VISIBLE);
                            for (String ssid : foundSsids) {
                                CameraBean cameraBean = new CameraBean();
                                cameraBean.setSsid(ssid);
                                // The camera ID is the SSID with its first six characters removed,
                                // so a 10-character SSID gives a 4-character ID.
                                cameraBean.setCameraId(ssid.substring(6));
                                cameraList.add(cameraBean);
                            }
                            cameraAdapter.setNewData(cameraList);
                        }
                        // The animation stops in both branches.
                        diffuseView.stopDiffuse();
                    }
                });
        // Kept so onDestroy can cancel a pending result display before it touches the views.
        disposables.add(searchTimer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }
}
