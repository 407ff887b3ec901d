package com.calletor.smarthomeforlinuxapp.activity.community.estate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.estate.EstateAuthorizedUserAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.estate.EstateOwnerAuthListBean;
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
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class EstateAuthorizedUserActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcl_authorized_user)
    RecyclerView rclAuthorizedUser;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.img_empty_data)
    ImageView imgEmptyData;

    private int houseId = -1;
    private Unbinder unbinder;
    private CompositeDisposable disposables;
    private EstateAuthorizedUserAdapter adapter;
    private List<EstateOwnerAuthListBean> authUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estate_authorized_user);
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        readHouseId();
        initViews();
        initListeners();
        loadAuthUsers();
    }

    private void readHouseId() {
        houseId = getIntent().getIntExtra("HOUSE_ID", -1);
    }

    private void initViews() {
        toolbarTitle.setText(R.string.estate_authorized_user);
        ClassicsHeader refreshHeader = new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind);
        refreshLayout.setRefreshHeader((RefreshHeader) refreshHeader.setPrimaryColorId(R.color.color_F3F5F7).setAccentColorId(R.color.color_999999));
        authUsers = new ArrayList<>();
        adapter = new EstateAuthorizedUserAdapter(R.layout.adapter_estate_authorized_user, authUsers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rclAuthorizedUser.setLayoutManager(layoutManager);
        rclAuthorizedUser.setAdapter(adapter);
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadAuthUsers();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.btn_agree:
                        //同意
                        submitAuthOperation(authUsers.get(position).getAuthRid(), 1);
                        break;
                    case R.id.btn_refuse:
                        //拒绝
                        submitAuthOperation(authUsers.get(position).getAuthRid(), 0);
                        break;
                    case R.id.btn_cancel:
                        //取消授权
                        new ConfirmDialog2(EstateAuthorizedUserActivity.this).builder()
                                .setTitle(getString(R.string.point_out))
                                .setMsg(getString(R.string.estate_auth_cancel_hint))
                                .setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitAuthOperation(authUsers.get(position).getAuthRid(), 2);
                                    }
                                }).show();
                        break;
                }
            }
        });

        refreshLayout.autoRefresh();
    }

    private void loadAuthUsers() {
        if (houseId == -1) {
            finish();
        } else {
            CommunityServiceFactory.createEstateApi()
                    .getAuthorizedUsers(houseId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void requestSuccess(Object response) {
                            onAuthUsersLoaded((JsonArray) response);
                        }

                        @Override
                        public void requestFailed(int failCode, String errorMsg) {
                            Toast.makeText(EstateAuthorizedUserActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void showLoading(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        public void hideLoading() {
                            refreshLayout.finishRefresh();
                        }

                        public void onAuthUsersLoaded(JsonArray jsonArray) {
                            Gson gson = GsonProvider.getGson();
                            authUsers = gson.fromJson(jsonArray, new TypeToken<List<EstateOwnerAuthListBean>>() {
                            }.getType());
                            if (authUsers.size() <= 0) {
                                imgEmptyData.setVisibility(View.VISIBLE);
                            } else imgEmptyData.setVisibility(View.GONE);
                            adapter.setNewData(authUsers);
                        }
                    });
        }
    }

    private void submitAuthOperation(int authRid, int operation) {
        Map<String, String> params = new ArrayMap<>();
        params.put("AUTH_R_ID", authRid + "");
        params.put("OPRATION", operation + "");
        String content = GsonProvider.getGson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                content);
        CommunityServiceFactory.createEstateApi()
                .operateAuth(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object response) {
                        onSubmitSuccess((String) response);
                    }

                    @Override
                    public void requestFailed(int failCode, String errorMsg) {
                        Toast.makeText(EstateAuthorizedUserActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        disposables.add(disposable);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void hideLoading() {
                        progressBar.setVisibility(View.GONE);
                    }

                    public void onSubmitSuccess(String s) {
                        Toast.makeText(EstateAuthorizedUserActivity.this,
                                getResources().getString(R.string.estate_auth_submit_success),
                                Toast.LENGTH_SHORT).show();
                        refreshLayout.autoRefresh();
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
