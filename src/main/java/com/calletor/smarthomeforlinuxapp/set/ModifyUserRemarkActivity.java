/*
 * Lets the user change a nickname. start() packs a UserModel into the "userBean" extra and
 * onCreate reads it back. The save button builds an editHostNickName command from the user's uid
 * and name plus the encoded nickname. The handler parses the JSON reply as a Result and toasts its
 * message. On status 1 it posts a NicknameChangedEvent with the saved text and closes the screen.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.event.user.NicknameChangedEvent;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.model.base.Result;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

public class ModifyUserRemarkActivity extends BaseActivity {
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.btn_save)
    Button btnSave;

    private UserModel user;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_remark);
        ButterKnife.bind(this);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.user_chang_nickname));
        // Null if the activity was started without the "userBean" extra; onViewClicked
        // dereferences it, so launch through start().
        user = (UserModel) getIntent().getSerializableExtra("userBean");
    }

    public static void start(Context context, UserModel user) {
        Intent intent = new Intent(context, ModifyUserRemarkActivity.class);
        intent.putExtra("userBean", user);
        context.startActivity(intent);
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked() {
        nickname = etNickname.getText().toString();
        // Only an empty string is rejected; the text is not trimmed, so a nickname made only of
        // spaces is still sent.
        if (nickname == null || nickname.equals(""))
            return;
        Message msg = handler.obtainMessage();
        // Uid goes through %d, so getUid must return an integral type. Only the nickname is
        // URI-encoded: 'Tom & Co' becomes Tom%20%26%20Co.
        String command = String.format("editHostNickName?Uid=%d&Name=%s&NickName=%s", user.getUid(), user.getName(), Uri.encode(nickname));
        sendDatatoServer(command, msg);
    }

    /**
     * Created as a field initializer, so it exists before onCreate and before any save click.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // dialog comes from BaseActivity and is dismissed on every reply, including one with
            // no payload.
            dialog.dismissDialog();
            if (msg.obj != null) {
                String resData = msg.obj.toString();
                Result<Object> result = GsonProvider.getGson().fromJson(resData, new TypeToken<Result<String>>() {
                }.getType());

                ToastUtil.show(context, result.getMsg());
                if (result.getStatus() == 1) {
                    // Uses the nickname field stored at click time, so subscribers receive exactly
                    // the text that was sent.
                    EventBus.getDefault().post(new NicknameChangedEvent(nickname));
                    finish();
                }
            }
        }
    };
}
