/*
 * Shows a small curtain control window pinned near the bottom of the screen, with open, close and
 * stop buttons. Each button sends one request and tags the handler message with the string
 * resource id of its action. When the reply arrives, the handler closes the dialog and always
 * shows the reply text. On success it swaps the background image for open or close, while stop
 * changes no image.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

public class Curtain1gActivity extends BaseEleActivity {

    @BindView(R.id.imv_bg)
    ImageView imvBg;

    /**
     * Runs once for each reply, and resultCode 1 counts as success.
     */
    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismissDialog();
            ToastUtil.show(context, resultMessage);
            switch (msg.what) {
                case R.string.open:
                    if (resultCode == 1) {
                        imvBg.setImageResource(R.drawable.curtain2g_bg);
                    }
                    break;
                case R.string.close:
                    if (resultCode == 1) {
                        imvBg.setImageResource(R.drawable.curtain_mask);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain1g);
        // Must follow setContentView so that imv_bg and the buttons can be found and bound.
        ButterKnife.bind(this);
        setupWindow();

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(eleName);
    }

    /**
     * 设置窗口
     */
    private void setupWindow() {
        // The window attributes are read, changed and written back with setAttributes, which is
        // what applies the new size and offset.
        Window window = this.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        //获取对话框当前的参数值

        window.setGravity(Gravity.BOTTOM);
        //设置显示位置
        params.y = DensityUtil.dp2px(context, 40.0F);

        // Example: on a 1080 px wide screen the window is 972 px wide.
        params.width = (int) (ScreenUtil.getWidth(context) * 0.9);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);
        window.setAttributes(params);
    }

    @OnClick({R.id.tv_ele_open, R.id.tv_ele_close, R.id.tv_ele_stop})
    public void onViewClicked(View view) {
        // The message is taken before the switch, and for a view not listed nothing is sent.
        Message message = handler.obtainMessage();
        switch (view.getId()) {
            case R.id.tv_ele_open:
                message.what = R.string.open;
                sendDataServer(String.format("setOn?nid=%d&devId=%s", nodeID, devId), message);
                break;
            case R.id.tv_ele_close:
                message.what = R.string.close;
                sendDataServer(String.format("setOff?nid=%d&devId=%s", nodeID, devId), message);
                break;
            case R.id.tv_ele_stop:
                message.what = R.string.stop;
                sendDataServer(String.format("setStopRun?nid=%d&devId=%s", nodeID, devId), message);
                break;
        }
    }
}
