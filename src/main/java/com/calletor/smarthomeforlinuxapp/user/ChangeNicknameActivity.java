/*
 * Edits the user's nickname. Tapping save sends the typed text, with the uid of the stored login,
 * to the cloud API on an I/O thread. Back on the main thread it shows the server's message. When
 * status is 1 it writes the new name into the cached login info and closes the screen. An error
 * thrown by the call or while reading the reply shows a generic failure toast instead.
 */
package com.calletor.smarthomeforlinuxapp.user;

import android.os.Bundle;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONObject;

public class ChangeNicknameActivity extends BaseActivity {

    @BindView(R.id.et_nickname)
    EditText etNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        ButterKnife.bind(this);

        // The title bar shows a back label and the change-nickname title in the two given text
        // views.
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.user_chang_nickname));
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked() {
        final String nickname = etNickname.getText().toString();
        // Empty input returns without sending a request or giving any feedback.
        if (nickname == null || nickname.equals("")) {
            return;
        }
        // The SOAP call blocks, so it runs on Schedulers.io(). The result is observed on the main
        // thread because the handler shows toasts and calls finish(). An exception from the call
        // is passed by Observable.create to the error consumer.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String response = CloudSoapApi.updateNickName(AppPrefs.getLastLoginInfo(context).getUid() + "", nickname);
                emitter.onNext(response);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String s) throws Exception{
                        // The reply must be JSON with "msg" and "status". If parsing fails, RxJava
                        // routes the exception thrown here to the error consumer below, which
                        // shows the failure toast.
                        JSONObject jsonObject = new JSONObject(s);
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(context, msg);
                        int result = jsonObject.getInt("status");
                        // Only status 1 counts as success. Updating the cached login info lets
                        // PersonalInformationActivity show the new name when it resumes.
                        if (result == 1) {
                            FloorInfo floorInfo = AppPrefs.getLastLoginInfo(context);
                            floorInfo.getWxInfo().setNickname(nickname);
                            AppPrefs.saveLastLoginInfo(context,floorInfo);
                            finish();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // 请求失败时提示错误
                    public void handleError(Throwable throwable) throws Exception {
                        ToastUtil.show(context, R.string.modify_fail);
                    }
                });
    }
}
