/*
 * Lists the device categories that support custom learning. loadSupportDeviceTypes parses a
 * bundled JSON asset into SupportDeviceTypeBean, appends an extra category "13" named 其他, and
 * gives the result list to the adapter. Tapping a row reads its category from that same list by
 * position. It then forwards this screen's extras plus category_id to a next screen chosen by the
 * category. onCreate must create the adapter before the click setup and the load use it.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.tuya.DiySupportDeviceTypeListAdapter;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestDiyCommandActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.tuya.SupportDeviceTypeBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.io.InputStream;

/**
 * 可自定义学习的设备
 *
 */

public class DiySupportDeviceTypeActivity extends BaseActivity {
    private Unbinder unbinder;
    private SupportDeviceTypeBean deviceTypeBean;

    @BindView(R.id.rcl_diy_device_type_list)
    RecyclerView rclDiyDeviceTypeList;
    /**
     * Shares its data list with deviceTypeBean, so a row position indexes straight into
     * deviceTypeBean.getData().getResult().
     */
    private DiySupportDeviceTypeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_support_device_type);
        //将状态栏颜色改为白色
        ImmersionBar.with(this).statusBarColor(R.color.white).init();
        unbinder = ButterKnife.bind(this);
        initRecyclerView();
        setupItemClick();
        loadSupportDeviceTypes();
    }

    private void initRecyclerView() {
        adapter = new DiySupportDeviceTypeListAdapter(R.layout.adapter_diy_support_device_type_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rclDiyDeviceTypeList.setLayoutManager(layoutManager);
        rclDiyDeviceTypeList.setAdapter(adapter);
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //其他类型设备
                if (deviceTypeBean.getData().getResult().get(position).getCategoryId().equals("13")) {
                    Intent intent = new Intent(DiySupportDeviceTypeActivity.this, TestDiyCommandActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("category_id", deviceTypeBean.getData().getResult().get(position).getCategoryId());
                    startActivity(intent);
                } else {
                    String categoryId = deviceTypeBean.getData().getResult().get(position).getCategoryId();
                    // Categories "2", "5" and "8" go to IntelligentMatchStep1Activity with diy set
                    // to true. Every other category only shows a not-supported toast.
                    if (categoryId.equals("2") || categoryId.equals("5") || categoryId.equals("8")) {
                        Intent intent = new Intent(DiySupportDeviceTypeActivity.this, IntelligentMatchStep1Activity.class);
                        intent.putExtras(getIntent());
                        intent.putExtra("diy", true);
                        intent.putExtra("category_id", deviceTypeBean.getData().getResult().get(position).getCategoryId());
                        startActivity(intent);
                    } else {
                        ToastUtil.show(DiySupportDeviceTypeActivity.this, "暂不支持该学习类型");
                    }
                }
            }
        });
    }

    private void loadSupportDeviceTypes() {
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("supportDeviceType.txt");
            // Reads the whole asset into one buffer sized by available(), then decodes it with the
            // platform default charset.
            byte[] bys = new byte[inputStream.available()];
            inputStream.read(bys);
            inputStream.close();

            String result = new String(bys);
            Gson gson = new Gson();
            // If the asset cannot be opened or read, the IOException is printed and the adapter
            // gets no data. The list then stays empty and no row can be tapped.
            deviceTypeBean = gson.fromJson(result, SupportDeviceTypeBean.class);
            SupportDeviceTypeBean.DataBean.ResultBean categoryBean = new SupportDeviceTypeBean.DataBean.ResultBean();
            categoryBean.setCategoryId("13");
            categoryBean.setCategoryName("其他");
            deviceTypeBean.getData().getResult().add(categoryBean);
            adapter.setNewData(deviceTypeBean.getData().getResult());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.layout_back)
    public void layoutBackListener() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
