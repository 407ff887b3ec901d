/*
 * Menu screen with two rows that open the music pages: one leads to MusicInServerActivity, the
 * other to MusicMangerActivity. ButterKnife.bind wires both rows to onViewClicked, and
 * TitleBarHelper fills the title bar with the back text and the music-manager title.
 */
package com.calletor.smarthomeforlinuxapp.set.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.set.MusicMangerActivity;
import com.calletor.smarthomeforlinuxapp.set.music.indoor.MusicInServerActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class MusicFunctionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_function);

        ButterKnife.bind(this);

        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getString(R.string.back), getString(R.string.manager_music));
    }

    /**
     * Both row ids share this handler and the switch picks the destination; any other id does
     * nothing.
     */
    @OnClick({R.id.rl_music_indoor, R.id.rl_music_host})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_music_indoor:
                startActivity(new Intent(this, MusicInServerActivity.class));
                break;
            case R.id.rl_music_host:
                // 主控存储显示音乐
                startActivity(new Intent(this, MusicMangerActivity.class));
                break;
        }
    }
}
