/*
 * Shows how many appliances are working and how many have failed, as a two-slice pie chart with
 * matching legend squares and count texts. On the first window focus the chart area is measured, a
 * PieChartView is added and a summary request is sent. The reply comes back through handler, whose
 * get_result case calls showCounts, which updates the texts and the repair button and, through
 * updateChartCounts, the slice angles. The repair button opens a confirmation dialog whose request
 * is answered in the control_back_result case.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.PieChartView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 室内分布显示
 */

public class ElectricInfo extends BaseActivity {
    private int radius;
    private int centerX;
    private int centerY;

    private boolean layoutReady = false;
    private RectF chartRect = null;
    /**
     * Slice angles in degrees, green then red; 360 and 0 draw a full green circle until the server
     * answers. The same array is given to PieChartView and rewritten in place by
     * updateChartCounts.
     */
    private int counts[] = {360, 0};
    /**
     * Shared by the chart slices and the legend squares coloured in findView, so the two always
     * match.
     */
    private int colors[] = {Color.GREEN, Color.RED};
    private PieChartView chartView;

    private LinearLayout chartLayout;
    private TextView normalCountText;
    private TextView failedCountText;
    private Button repairButton;

    private final String TAG = "ElectricInfo";


    /**
     * Every reply is first parsed for status and msg. resultCode stays -1 when msg.obj is null or
     * not valid JSON, so such replies take the failure branches and toast msg, which is then
     * empty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode = -1;
            JSONObject res = null;
            String message = "";
            if (msg.obj != null) {
                try {
                    res = new JSONObject(msg.obj.toString());
                    resultCode = res.getInt("status");
                    message = !res.isNull("msg") ? res.getString("msg") : "";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (msg.what) {
                //获取室内电器分布图
                case R.string.get_result:
                    dialog.dismissDialog();//消除选择框
                    if (resultCode == 1) {//成功
                        try {
                            // The counts sit under data.electric as normal and failed; a missing
                            // key throws JSONException and leaves the display unchanged.
                            res = res.getJSONObject("data").getJSONObject("electric");

                            int normalElectrice = res.getInt("normal");
                            int failedEletrice = res.getInt("failed");

                            showCounts(normalElectrice, failedEletrice);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(ElectricInfo.this, message);
                    }
                    break;

                //电器一键修复
                case R.string.control_back_result:
                    dialog.dismissDialog();//消除选择框
                    // A successful repair shows nothing and does not request the counts again, so
                    // the chart keeps the old numbers.
                    if (resultCode != 1) {//修复失败
                        ToastUtil.show(ElectricInfo.this, message);
                    }

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_electric_info);
        findView();

    }

    @Override
    public void findView() {
        super.findView();

        TitleBarHelper title = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);

        title.setTitles(
                getString(R.string.main_other_set), getString(R.string.electric_info));

        //圆形绘图的区域
        chartLayout = (LinearLayout) findViewById(R.id.layout_circle);

        //一键修复功能按钮
        repairButton = (Button) findViewById(R.id.one_key_repair_btn);
        // Stays hidden until showCounts sees at least one failed appliance.
        repairButton.setVisibility(View.GONE);
        repairButton.setOnClickListener(createRepairClickListener());


        normalCountText = (TextView) findViewById(R.id.normal_ele_count_txt);
        failedCountText = (TextView) findViewById(R.id.fail_ele_count_txt);

        //修改显示小方块的背景颜色
        findViewById(R.id.normal_view).setBackgroundColor(colors[0]);
        findViewById(R.id.failed_view).setBackgroundColor(colors[1]);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // layoutReady makes this run once; without it each later focus change would add another
        // chart view and send another request. The size is read here rather than in onCreate,
        // where the layout has not yet been measured.
        if (!layoutReady) {
            layoutReady = true;

            int w = chartLayout.getWidth();
            int h = chartLayout.getHeight();

            //取较短一边的3/4再除以2得到半径
            radius = w <= h ? (w * 3 / 4 / 2) : (h * 3 / 4 / 2);
            centerX = w / 2;
            centerY = h / 2;

            int left = centerX - radius;
            int right = centerX + radius;
            int top = centerY - radius;
            int bottom = centerY + radius;
            Log.v(TAG, "radius" + radius);
            Log.v(TAG, "width" + w);
            Log.v(TAG, "height" + h);
            chartRect = new RectF(left, top, right, bottom);

            // The chart must exist before requestSummary, because the reply path calls
            // chartView.setCount.
            addChartView();

            //向服务器发送 获取电器情况的请求并画图
            requestSummary();
        }
    }

    /**
     * 添加一个绘图区域
     */
    private void addChartView() {
        chartView = new PieChartView(this, chartRect, counts, colors, radius, centerX, centerY);
        chartView.invalidate();
        chartLayout.addView(chartView);
    }

    /**
     * 通过服务器返回的结果画图,
     * @param normal 正常的设备数量
     * @param failed 故障的设备数量
     */
    private void showCounts(int normal, int failed) {
        normalCountText.setText(String.valueOf(normal));
        failedCountText.setText(String.valueOf(failed));

        //有故障时显示修复按钮
        if (failed > 0) {
            repairButton.setVisibility(View.VISIBLE);
        } else {
            repairButton.setVisibility(View.GONE);
        }

        //把故障数和正常数转换为360°中的 角度
        updateChartCounts(normal, failed);
    }

    /**
     * 把故障数和正常数转换为360°中的 角度
     * @param normal 正常设备数
     * @param failed 故障设备数
     */
    private void updateChartCounts(int normal, int failed) {
        // Each count is divided by total / 360 and truncated; for 1 normal and 6 failed, parts is
        // about 0.0194, giving 51 and 308 degrees. With both counts zero, parts is 0, each
        // division gives NaN and the cast turns it into 0.
        float total = (normal + failed);
        float parts = total / 360;
        counts[0] = (int) (normal / parts);
        counts[1] = (int) (failed / parts);
        Log.v(TAG, "count[0]" + counts[0]);
        Log.v(TAG, "count[1]" + counts[1]);

        //取整后不足360°的部分补到故障角度上
        if (total > 0 && counts[1] + counts[0] < 360) {
            counts[1] = 360 - counts[0];
        }
        //更新360°中两个设备在圆形图中的比例
        chartView.setCount(counts);
    }

    //创建一键修复点击事件
    private View.OnClickListener createRepairClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                // 自定义窗口
                AlertDialog.Builder builder = new AlertDialog.Builder(ElectricInfo.this);
                builder.setTitle(R.string.ONE_KEY_REPAIR);// 标题
                builder.setNegativeButton(R.string.NO, null);
                builder.setPositiveButton(R.string.YES, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRepairRequest();
                    }


                });
                builder.show();
            }

        };
    }

    //发送修复消息
    private void sendRepairRequest() {
        Message msg = handler.obtainMessage();
        // Tags the message so the reply lands in the control_back_result case of handler.
        msg.what = R.string.control_back_result;
        String message = "repair";
        sendDatatoServer(message, msg);
    }

    /**
     * 向服务器请求正常与故障的设备数量
     */
    private void requestSummary() {
        String url = "summaryCount";
        // createMessage tags the message with get_result, the case that draws the chart.
        sendDatatoServer(url, createMessage(R.string.get_result));
    }

    //生成一个handle消息,并设置请求对象
    private Message createMessage(int requestValue) {
        Message msg = handler.obtainMessage();
        msg.what = requestValue;
        return msg;
    }


}
