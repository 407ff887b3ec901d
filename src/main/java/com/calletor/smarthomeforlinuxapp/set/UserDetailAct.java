/*
 * Shows read-only details of the UserModel passed as "userModel" and lets the nickname be changed
 * on another screen. ButterKnife binds the avatar and nickname views in onCreate before initViews
 * uses them, and the other labels are found by id. Tapping the nickname opens
 * ModifyUserRemarkActivity, and a NicknameChangedEvent posted on EventBus updates the shown
 * nickname. The subscription lasts from onCreate to onDestroy.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.event.user.NicknameChangedEvent;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.unit.RoundImageView;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDetailAct extends BaseActivity {

    /**
     * Read from the intent in initViews and passed on when the nickname is tapped.
     */
    private UserModel user;

    @BindView(R.id.imv_user)
    RoundImageView imvUser;

    @BindView(R.id.userName)
    TextView userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        ButterKnife.bind(this);
        initViews();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getString(R.string.back), getString(R.string.user_set_detail));
        user = (UserModel) getIntent().getSerializableExtra("userModel");

        ((TextView) findViewById(R.id.tvUserName)).setText(user.getName());
        ((TextView) findViewById(R.id.tvDevice)).setText(user.getDevice());
        ((TextView) findViewById(R.id.tvAuth)).setText(Integer.valueOf(user.getAuth()) == 0 ?
                getString(R.string.user_auth_manager) :
                getString(R.string.user_auth_normal));
        ((TextView) findViewById(R.id.tvLock)).setText(user.getLock() == 1 ?
                getString(R.string.user_state_lock) :
                getString(R.string.user_state_unlock));
        ((TextView) findViewById(R.id.tvIP)).setText(user.getLastLoginIP());
        ((TextView) findViewById(R.id.tvLastLoginDevice)).setText(user.getLastLoginDevice());

        // The avatar is loaded only when a URL is present, cropped to a circle, with the user icon
        // as placeholder and on error; otherwise the layout's image stays.
        if (user.getPicUrl() != null) {
            RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.userm_icon)
                    .error(R.drawable.userm_icon).priority(Priority.HIGH);
            Glide.with(this).load(user.getPicUrl()).apply(options).into(imvUser);
        }

        userName.setText(user.getNickName());

    }

    /**
     * Wired by the generated binding class through a debouncing listener, so rapid repeat taps are
     * dropped.
     */
    @OnClick(R.id.userName)
    public void onViewClicked() {
        ModifyUserRemarkActivity.start(context, user);
    }

    /**
     * MAIN delivery lets the TextView be updated from the UI thread whatever thread posts the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNickname(NicknameChangedEvent event) {
        userName.setText(event.getNickname());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends the subscription started in onCreate, so events no longer reach
        // a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

}
