/*
 * Lets the user pick a gateway host and then opens SelectElectricActivity for that host. onCreate
 * builds the title bar, reads the "type" extra and wires the host row. Tapping the row starts
 * SelectHostActivity for a result, and onActivityResult stores the returned GateWayInfo and shows
 * its name. The title bar's next action needs that stored host and uses type to choose which flags
 * go along with the host's devId.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

public class ChoseHostActivity extends BaseActivity {

    private TextView hostNameView;
    private RelativeLayout selectHostLayout;
    /**
     * Stays null until a result for request code 13 arrives; while it is null the next action only
     * shows a toast.
     */
    private GateWayInfo selectedHost = null;
    /**
     * Taken from the "type" extra; only 1 and 2 lead anywhere from the next action.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chose_host);

        initTitleBar();

        loadType();
        initViews();

    }

    /***
     * 加载要进行什么类型的配置
     */
    private void loadType(){
        Intent i = getIntent();
        // A missing extra yields 0, which matches no case in the next action, so tapping next then
        // does nothing.
        type = i.getIntExtra("type",0);
    }

    private void initViews() {
        hostNameView = (TextView) findViewById(R.id.sel_host);

        selectHostLayout = (RelativeLayout) findViewById(R.id.rl_select_host);
        selectHostLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent newit = new Intent(ChoseHostActivity.this,SelectHostActivity.class);
                // Request code 13 is the value onActivityResult matches to pick up the chosen
                // host.
                startActivityForResult(newit,13);
            }
        });

    }

    public void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.select_host));

        titleBar.setCancelText(getString(R.string.back));

        titleBar.setSaveAction(getString(R.string.next),new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // 跳转到设备搜索界面
                if(selectedHost!=null){
                    Intent i = new Intent(ChoseHostActivity.this,SelectElectricActivity.class);
                    // Type 1 sends roomid 0, just-315sec true and the devId; type 2 sends
                    // just-health true and the devId; in both cases this screen then closes.
                    switch (type){
                        case 1:{
                            i.putExtra("roomid", 0);
                            i.putExtra("just-315sec", true);
                            i.putExtra("devId",selectedHost.getDevId());
                            ChoseHostActivity.this.startActivity(i);
                            ChoseHostActivity.this.finish();
                        }break ;
                        case 2:{
                            i.putExtra("just-health",true);
                            i.putExtra("devId",selectedHost.getDevId());
                            startActivityForResult(i,1001);
                            ChoseHostActivity.this.finish();
                        }break;
                    }

                }else
                    ToastUtil.show(ChoseHostActivity.this,getString(R.string.please_select_host));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 13:
                if (data != null) {
                    // The chosen host comes back as a Serializable extra under the key "host".
                    selectedHost = (GateWayInfo) data.getSerializableExtra("host");
                    //  保存选中的主机即可
                    LogUtil.logVerbose("Security315Frag","回调回来的devId = "+selectedHost.getDevId());
                    // The name is shown only when the extra held a host.
                    if(selectedHost!=null)
                        hostNameView.setText(selectedHost.getGatewayName());
                }
                break;
            default:
                break;
        }
    }
}
