/*
 * Lets the user set two options of the curtain passed in the intent extra "electric": whether
 * route mode is on, chosen with a switch, and the motor direction, chosen with a radio group. Each
 * change sends one request through sendDatatoServer with the Electric's id and device id, and
 * passes a message from the shared handler, which closes the progress dialog when the reply
 * arrives. Both widgets get their starting state from the Electric before their listeners are set,
 * so opening the screen sends nothing.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class CommonCurtainCmdSetActivity extends BaseActivity {
  private Electric electric;
  private Handler handler=new SafeHandler2(){
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      dialog.dismissDialog();
      // Only a failed reply (resultCode other than 1) is shown. A success passes silently, and the
      // what codes 2 and 3 are not told apart here.
      if(resultCode!=1)ToastUtil.show(context,resultMessage);
    }
  };
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_curtain_cmd_set);
    new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.ele_op_device_set_cmd));

    // The extra must be present, since the getters below are called on it straight away.
    electric = (Electric) getIntent().getSerializableExtra("electric");

    int reversal = electric.getReversal();
    int isRoute = electric.getIsRoute();
    //点击事件
    SwitchButton switchBtn = (SwitchButton) findViewById(R.id.switchBtn_trip);
    switchBtn.setChecked(isRoute == 1);//设置switchBtn的初始状态
    switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Example: turning the switch on sends value=1, and turning it off sends value=0.
        int value=isChecked?1:0;
        sendDatatoServer(String.format("setRoute?eid=%d&value=%d&devId=%s", electric.getElectricId(),value,electric.getEleDevid()), handler.obtainMessage(2));
      }
    });


     RadioGroup rg=findViewById(R.id.rg_reverse);
    // Any reversal other than 0 selects rb_b, so 0 maps to rb_a while, for example, 1 or 2 map to
    // rb_b.
    if (reversal==0) {
      rg.check(R.id.rb_a);
    } else {
      rg.check(R.id.rb_b);
    }
    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        int a;
        if ( checkedId==R.id.rb_a ) {
          a=0;
        }else if ( checkedId==R.id.rb_b ) {
          a=1;
        }else a=0;
        sendDatatoServer(String.format("setReversalV2?eid=%d&value=%d&devId=%s",electric.getElectricId(), a, electric.getEleDevid()), handler.obtainMessage(3));

      }
    });
  }
}
