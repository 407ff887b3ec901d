package com.calletor.smarthomeforlinuxapp.activity.community.estate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.community.approve.CommunityApproveActivity;
import com.calletor.smarthomeforlinuxapp.adapter.community.estate.MyEstateListAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.estate.CommunityAuthListBean;
import com.calletor.smarthomeforlinuxapp.model.community.estate.CommunityEstateBean;
import com.calletor.smarthomeforlinuxapp.model.community.estate.MyEstateBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CommunityEstateActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.rcl_my_estate)
    RecyclerView rclMyEstate;
    @BindView(R.id.img_empty_data)
    ImageView imgEmptyData;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private Unbinder unbinder;
    private CompositeDisposable disposables;
    private MyEstateListAdapter estateAdapter;
    private List<MyEstateBean> myEstates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_estate);
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        initViews();
        initListeners();
    }

    private void initViews() {
        toolbarTitle.setText(R.string.estate_title);
        toolbarSubtitle.setText(R.string.estate_apply_auth);
        toolbarSubtitle.setVisibility(View.GONE);
        ClassicsHeader refreshHeader = new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind);
        refreshLayout.setRefreshHeader((RefreshHeader) refreshHeader.setPrimaryColorId(R.color.color_F3F5F7).setAccentColorId(R.color.color_999999));
        myEstates = new ArrayList<>();
        estateAdapter = new MyEstateListAdapter(myEstates);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rclMyEstate.setLayoutManager(layoutManager);
        rclMyEstate.setAdapter(estateAdapter);
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityEstateActivity.this,
                        CommunityApproveActivity.class);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadEstates();
            }
        });

        estateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.layout_auth:
                        Intent intent = new Intent(CommunityEstateActivity.this,
                                EstateAuthorizedUserActivity.class);
                        intent.putExtra("HOUSE_ID",
                                myEstates.get(position).getHousesBean().getHouseId());
                        startActivity(intent);
                        break;
                }
            }
        });

        refreshLayout.autoRefresh();
    }

    private void loadEstates() {
        CommunityServiceFactory.createEstateApi()
                .getMyEstates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object response) {
                        onHousesLoaded((CommunityEstateBean) response);
                    }

                    @Override
                    public void requestFailed(int failCode, String errorMsg) {
                        Toast.makeText(CommunityEstateActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void hideLoading() {

                    }

                    public void onHousesLoaded(CommunityEstateBean estateBean) {
                        myEstates.clear();
                        estateAdapter.notifyDataSetChanged();
                        if (estateBean.getHouses().size() <= 0) {
                            //无房产
                            loadAuthList();
                        } else {
                            showHouses(estateBean);
                        }
                    }
                });
    }

    private void showHouses(CommunityEstateBean estateBean) {
        if (estateBean.getHouses().get(0).getAuthType() == 0) {
            for (int i = 0; i < estateBean.getHouses().size(); i++) {
                MyEstateBean myEstateBean = new MyEstateBean(0);
                myEstateBean.setHousesBean(estateBean.getHouses().get(i));
                myEstates.add(myEstateBean);
            }
            toolbarSubtitle.setVisibility(View.GONE);
            estateAdapter.setNewData(myEstates);
            imgEmptyData.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
        } else {
            loadAuthList();
        }
    }

    private void loadAuthList() {
        CommunityServiceFactory.createOwnerAuthApi()
                .getAuthList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object response) {
                        onAuthListLoaded((JsonArray) response);
                    }

                    @Override
                    public void requestFailed(int failCode, String errorMsg) {
                        Toast.makeText(CommunityEstateActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void hideLoading() {
                        refreshLayout.finishRefresh();
                    }

                    public void onAuthListLoaded(JsonArray jsonArray) {
                        toolbarSubtitle.setVisibility(View.VISIBLE);
                        Gson gson = GsonProvider.getGson();
                        List<CommunityAuthListBean> authLists =
                                gson.fromJson(jsonArray, new TypeToken<List<CommunityAuthListBean>>() {
                                }.getType());
                        if (authLists.size() == 0) {
                            estateAdapter.setNewData(myEstates);
                            imgEmptyData.setVisibility(View.VISIBLE);
                        } else {
                            for (int i = 0; i < authLists.size(); i++) {
                                MyEstateBean myEstateBean = new MyEstateBean(1);
                                myEstateBean.setCommunityAuthListBean(authLists.get(i));
                                myEstates.add(myEstateBean);
                            }
                            estateAdapter.setNewData(myEstates);
                            imgEmptyData.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
