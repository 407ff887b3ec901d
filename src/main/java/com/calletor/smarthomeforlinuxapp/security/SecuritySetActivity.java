/*
 * Shows and edits the security settings for the device from the last login. On every resume it
 * fetches that device's room binding through CloudSoapApi on the IO scheduler. Back on the main
 * thread it sets hasBinding, bindRoomBean, the bound label, the host name and the switch. Tapping
 * the bind label shows the bound room, or picks a structure (request 10) that onActivityResult
 * passes to bindRoom, which then refreshes. Toggling the switch calls setAlarm, which reads
 * bindRoomBean, sends the new alarm state and reverts switchOn and the switch when the change is
 * refused or fails. The clear action asks for confirmation before calling sendDatatoServer with a
 * message from the handler.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.LogoutHelper;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseHandler;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.base.Result;
import com.calletor.smarthomeforlinuxapp.model.base.WebResponse;
import com.calletor.smarthomeforlinuxapp.model.community.security.SecurityBindRoomBean;
import com.calletor.smarthomeforlinuxapp.model.community.security.TenantVillageBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.reflect.TypeToken;

/**
 * 安防系统配置，可绑定房间
 */
public class SecuritySetActivity extends BaseActivity {

  /**
   * These views are filled by ButterKnife.bind in onCreate and must not be used before it runs.
   */
  @BindView(R.id.tv_bind_room) TextView tvBindRoom;
  @BindView(R.id.tv_host_name) TextView tvHostName;
  @BindView(R.id.switchBtn) SwitchButton switchBtn;

  /**
   * hasBinding and bindRoomBean are always set together by the refresh: either both mean bound, or
   * false and null. switchOn is the switch state as this class last set or saw it.
   */
  private boolean hasBinding;
  private boolean switchOn;
  private SecurityBindRoomBean bindRoomBean;
  /**
   * For the "clearInfo" message, handleEvent dismisses dialog, toasts backMsg, logs out and closes
   * this screen.
   */
  private Handler handler = new BaseHandler() {
    @Override
    public void handleEvent(Message msg) {
      dialog.dismissDialog();
      ToastUtil.show(context, backMsg);
      new LogoutHelper(context).logout();
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_security_set);
    ButterKnife.bind(this);

    new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
        .setTitles(getString(R.string.back), getString(R.string.security_sys_set));
    switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switchOn = isChecked;
        // Checked maps to alarm state 1 and unchecked to 0. switchOn already holds the new value
        // when setAlarm runs.
        setAlarm(switchOn ? 1 : 0);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshing on every resume re-reads the binding after returning from
    // SecurityBindRoomActivity or the structure picker.
    refreshBindState();
  }

  @OnClick({ R.id.tv_bind_room, R.id.tv_clear }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_bind_room:
        // When a room is bound, the bean from the last refresh is passed as "bindRoomBean".
        // Otherwise the structure picker is started with request code 10, which onActivityResult
        // checks.
        if (hasBinding) {
          Intent intent = new Intent(context, SecurityBindRoomActivity.class);
          intent.putExtra("bindRoomBean", bindRoomBean);
          startActivity(intent);
        } else {
          startActivityForResult(new Intent(context, HouseStructureActivity.class), 10);
        }
        break;
      case R.id.tv_clear:
        ConfirmDialog2 mConfirmDialog = new ConfirmDialog2(context);
        mConfirmDialog.builder()
            .setTitle(getString(R.string.security_is_clear_user))
            .setMsg(getString(R.string.security_clear_use_alert))
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                sendDatatoServer("clearInfo", handler.obtainMessage());
              }
            })
            .show();
        break;
    }
  }

  private void refreshBindState() {
    FloorInfo info = AppPrefs.getLastLoginInfo(context);
    // The map step runs the network call on the IO scheduler, and the subscriber switches back to
    // the main thread before touching views. The raw Function and Consumer types are the reason
    // for the casts below.
    Observable.just(info.getDevid()).observeOn(Schedulers.io()).map(new Function() {
      @Override
      public Object apply(Object o) throws Exception {
        return requestStructures((String) o);
      }

      private String requestStructures(String devid) throws Exception {
        String result = CloudSoapApi.getAppDevidStructures(devid);
        return result;
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
      @Override
      public void accept(Object o) throws Exception {
        handleStructures((String) o);
      }

      private void handleStructures(String result) throws Exception {
        System.out.println("response:" + result);
        WebResponse<SecurityBindRoomBean> response = GsonProvider.getGson()
            .fromJson(result, new TypeToken<WebResponse<SecurityBindRoomBean>>() {
            }.getType());
        // Missing data means no binding, and clearing bindRoomBean makes setAlarm refuse to change
        // the alarm.
        if (response.getData() == null) {
          tvBindRoom.setText(R.string.security_no_bind);
          hasBinding = false;
          bindRoomBean = null;
        } else {
          tvBindRoom.setText(R.string.security_binded);
          hasBinding = true;
          bindRoomBean = response.getData();
        }
        // The switch is on only when a binding exists and its alarm_state is nonzero. For example,
        // an alarm_state of 1 turns it on, while 0 or no binding turns it off.
        if (response.getData() == null || response.getData().getAlarm_state() == 0) {
          switchBtn.setCheckedState(false, false);
        } else {
          switchBtn.setCheckedState(true, false);
        }
        tvHostName.setText(info.getGatewayName());
      }
    }, new Consumer() {
      @Override
      public void accept(Object o) throws Exception {
        handleError((Throwable) o);
      }

      // Errors are only logged, so the label, the switch and the binding fields keep their
      // previous values.
      private void handleError(Throwable throwable) throws Exception {
        System.out.println("getStructures.error:" + throwable.getMessage());
      }
    });
  }

  private void bindRoom(String struc, String strucname) {
    FloorInfo info = AppPrefs.getLastLoginInfo(context);
    String devid = info.getDevid();
    // The alarm state is captured from switchOn when this method is called, not when the request
    // runs.
    final int alarmState = switchOn ? 1 : 0;
    Observable.just(struc).observeOn(Schedulers.io()).map(new Function() {
      @Override
      public Object apply(Object o) throws Exception {
        return requestBind((String) o);
      }

      private String requestBind(String struc) throws Exception {
        String result =
            CloudSoapApi.addDevidStructures(devid, struc, alarmState, strucname);
        return result;
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
      @Override
      public void accept(Object o) throws Exception {
        handleBindResult((String) o);
      }

      private void handleBindResult(String result) throws Exception {
        // The server's message is toasted whatever its status. The label is set to bound at once,
        // but the refresh that follows re-reads the binding and may change it back.
        WebResponse response = GsonProvider.getGson().fromJson(result, WebResponse.class);
        ToastUtil.show(context, response.getMsg());
        tvBindRoom.setText(getString(R.string.security_binded));
        refreshBindState();
      }
    }, new Consumer() {
      @Override
      public void accept(Object o) throws Exception {
        handleError((Throwable) o);
      }

      private void handleError(Throwable throwable) throws Exception {
        System.out.println("addBind-error:" + throwable.getMessage());
        // Any request or parse error shows the not-bound text.
        ToastUtil.show(context, getString(R.string.security_no_bind));
      }
    });
  }

  private void setAlarm(final int alarmState) {
    // With no binding, a dialog explains the refusal, and switchOn is flipped back to its value
    // before the toggle. For example, a user turning the switch on sees it return to off.
    if (bindRoomBean == null) {
      ConfirmDialog2 mConfirmDialog = new ConfirmDialog2(context);
      mConfirmDialog.builder()
          .setTitle(getString(R.string.security_cannot_open))
          .setMsg(getString(R.string.security_bind_first))
          .setPositiveButton(getString(R.string.ok), null)
          .show();
      switchOn = !switchOn;
      switchBtn.setCheckedState(switchOn, false);
    } else if (SecurityFragment2.scenes.size() == 0) {
      ConfirmDialog2 mConfirmDialog = new ConfirmDialog2(context);
      mConfirmDialog.builder()
          .setTitle(getString(R.string.security_cannot_open))
          .setMsg(getString(R.string.security_should_create))
          .setPositiveButton(getString(R.string.ok), null)
          .show();
      switchOn = !switchOn;
      switchBtn.setCheckedState(switchOn, false);
    } else {
      // The empty string is only a trigger that moves the request onto the IO scheduler;
      // requestAlarm ignores it and reads bindRoomBean instead.
      Observable.just("").observeOn(Schedulers.io()).map(new Function() {
        @Override
        public Object apply(Object o) throws Exception {
          return requestAlarm((String) o);
        }

        private String requestAlarm(String o) throws Exception {
          String result = CloudSoapApi.editAlarmState(bindRoomBean.getHost_devid(),
            bindRoomBean.getTenant_structures(), alarmState);
          return result;
        }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
        @Override
        public void accept(Object o) throws Exception {
          handleAlarmResult((String) o);
        }

        private void handleAlarmResult(String result) throws Exception {
          Result serverResult = GsonProvider.getGson().fromJson(result, Result.class);
          // Any status other than 1 counts as refused and reverts the switch. The server message
          // is shown in both cases.
          if (serverResult.getStatus() != 1) {
            switchOn = !switchOn;
            switchBtn.setCheckedState(switchOn, false);
          }
          ToastUtil.show(context, serverResult.getMsg());
        }
      }, new Consumer() {
        @Override
        public void accept(Object o) throws Exception {
          handleError((Throwable) o);
        }

        // Request errors flip the switch back and show a failure message.
        private void handleError(Throwable throwable) throws Exception {
          switchOn = !switchOn;
          switchBtn.setCheckedState(switchOn, false);
          ToastUtil.show(context, getString(R.string.operator_error));
        }
      });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the structure picker's OK result triggers a bind. Its "data" extra must hold a
    // BulidingInfo, whose directory and name are sent to bindRoom.
    if (requestCode == 10 && resultCode == RESULT_OK) {
      TenantVillageBean.BulidingInfo bulidingInfo =
          (TenantVillageBean.BulidingInfo) data.getSerializableExtra("data");
      bindRoom(bulidingInfo.getStructureDirectory(), bulidingInfo.getStructureName());
    }
  }
}
