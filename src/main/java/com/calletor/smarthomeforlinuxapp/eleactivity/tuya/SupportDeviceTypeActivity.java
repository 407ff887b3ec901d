/*
 * Shows a three-column grid of device categories read from a bundled JSON asset, and sends a tap
 * on a category to the next setup screen. onCreate binds the views, reads the Electric passed in
 * the intent, builds the grid and its click handler, then parses the asset into deviceTypeBean and
 * appends a DIY entry before giving the list to the adapter. The click handler looks entries up by
 * position in that same list, so grid cells and list indexes match. Each forwarded intent copies
 * this activity's extras and adds the chosen category id.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.tuya.SupportDeviceTypeListAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.SupportDeviceTypeBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.io.InputStream;

public class SupportDeviceTypeActivity extends BaseActivity{

    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.rcl_device_type_list)
    RecyclerView rclDeviceTypeList;

    private Unbinder unbinder;
    private CompositeDisposable mPresenter;
    private Electric clickItem;
    private SupportDeviceTypeListAdapter mAdapter;
    private SupportDeviceTypeBean deviceTypeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_device_type);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .init();
        unbinder = ButterKnife.bind(this);
        mPresenter = new CompositeDisposable();

        loadClickItem();
        initRecyclerView();
        setItemClickListener();
        loadDeviceTypes();
    }

    private void loadClickItem(){
        // getSerializableExtra returns null when the caller put no "clickItem" extra.
        clickItem = (Electric) getIntent().getSerializableExtra("clickItem");
    }

    private void initRecyclerView(){
        mAdapter = new SupportDeviceTypeListAdapter(R.layout.adapter_support_device_type);
        // The span count of 3 puts three categories in each row.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        rclDeviceTypeList.setLayoutManager(manager);
        rclDeviceTypeList.setAdapter(mAdapter);
    }

    private void setItemClickListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the list given to the adapter; category "13" is the DIY entry
                // appended in loadDeviceTypes, so the last cell opens the DIY screen.
                if(deviceTypeBean.getData().getResult().get(position).getCategoryId().equals("13")){
                    Intent intent = new Intent(SupportDeviceTypeActivity.this, DiySupportDeviceTypeActivity.class);
                    // Copying all incoming extras passes clickItem and anything else the caller
                    // sent on to the next screen.
                    intent.putExtras(getIntent());
                    intent.putExtra("category_id",deviceTypeBean.getData().getResult().get(position).getCategoryId());
                    startActivity(intent);
                }
                else{
                    String CategoryId = deviceTypeBean.getData().getResult().get(position).getCategoryId();
                    // Only ids "2", "5" and "8" lead to brand selection with diy set to false; any
                    // other non-DIY id shows a toast saying the type is not supported yet.
                    if(CategoryId.equals("2") || CategoryId.equals("5") || CategoryId.equals("8")){
                        Intent intent = new Intent(SupportDeviceTypeActivity.this, SelectBrandActivity.class);//选择品牌
                        intent.putExtras(getIntent());
                        intent.putExtra("diy",false);
                        intent.putExtra("category_id",deviceTypeBean.getData().getResult().get(position).getCategoryId());
                        startActivity(intent);
                    }
                    else{
                        ToastUtil.show(SupportDeviceTypeActivity.this,"暂不支持该类型");
                    }
                }
            }
        });
    }

    private void loadDeviceTypes() {
        String Result = "";
        try {
            //找到文件
            InputStream is = getAssets().open("supportDeviceType.txt");
            //获取文件长度
            int lenght = is.available();
            // The whole file goes into one buffer sized by available(), and a single read call
            // fills it.
            byte[] buffer = new byte[lenght];
            //读文件
            is.read(buffer);
            // 关闭文件流
            is.close();
            // Decodes with the platform default charset, which is UTF-8 on Android.
            Result = new String(buffer);
            Gson gson = new Gson();
            deviceTypeBean = gson.fromJson(Result, SupportDeviceTypeBean.class);
            // The DIY entry is added after the parsed entries, so it is always the last cell; with
            // five categories in the asset, DIY sits at position 5.
            SupportDeviceTypeBean.DataBean.ResultBean resultBean = new SupportDeviceTypeBean.DataBean.ResultBean();
            resultBean.setCategoryId("13");
            resultBean.setCategoryName("DIY");
            deviceTypeBean.getData().getResult().add(resultBean);
            mAdapter.setNewData(deviceTypeBean.getData().getResult());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.layout_back)
    public void layoutBackListener(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and the back-button listener; the disposable container is
        // disposed as well.
        unbinder.unbind();
        if (mPresenter != null) {
            mPresenter.dispose();
        }
    }
}
