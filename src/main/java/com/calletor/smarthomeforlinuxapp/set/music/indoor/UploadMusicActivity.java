/*
 * Lets the user pick up to three songs from the device's local music and passes them to
 * UploadListActivity. Each list tap adds or removes a song in selectedSongs and refreshes the
 * adapter, whose getView draws the check mark from isSelected. The title bar's upload action
 * forwards the selection, plus the url and mac extras this activity was started with, and then
 * finishes.
 */
package com.calletor.smarthomeforlinuxapp.set.music.indoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.MusicScanner;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Music;
import com.calletor.smarthomeforlinuxapp.model.base.BaseSimpleAdapter;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadMusicActivity extends BaseActivity {
    private ListView listView;
    private BaseSimpleAdapter adapter;
    /**
     * Never holds more than three songs. Membership is tested by song title through isSelected.
     */
    private ArrayList<Music> selectedSongs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_music);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText("上传音乐");
        titleBar.setSaveAction("上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the user only gets a toast and stays on this screen.
                if (selectedSongs.size() == 0) {
                    ToastUtil.show(context, "您还没有选择要上传的歌曲");
                } else {
                    Intent intent = new Intent(context, UploadListActivity.class);
                    // The ArrayList is put as a single extra under "data", next to the url and mac
                    // strings passed through unchanged.
                    intent.putExtra("data", selectedSongs);
                    intent.putExtra("url",getIntent().getStringExtra("url"));
                    intent.putExtra("mac",getIntent().getStringExtra("mac"));
                    startActivity(intent);
                    // finish removes this screen from the back stack, so going back from the
                    // upload list does not return here.
                    finish();
                }

            }
        });


        listView = findViewById(R.id.lvw_local_music);
        listView.setFooterDividersEnabled(true);// 设置底部区域显示分隔线
        final List<Music> musicList = MusicScanner.loadLocalMusic(context);
        adapter = new BaseSimpleAdapter<Music>(musicList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                View view = View.inflate(context, R.layout.adapter_local_music, null);
                TextView song_name = (TextView) view.findViewById(R.id.item_song_name);
                TextView song_artist = (TextView) view.findViewById(R.id.item_song_artist);
                ImageView iv_check = (ImageView) view.findViewById(R.id.iv_item_check);
                Music music = data.get(position);
                song_name.setText(music.getSong());
                song_artist.setText(music.getSinger());
                if (isSelected(music)) {
                    iv_check.setImageResource(R.drawable.ic_check);
                } else {
                    iv_check.setImageResource(R.drawable.ic_check_nor);
                }
                return view;
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Music music = musicList.get(position);
                if (!isSelected(music)) {
                    // The limit applies only when adding: a fourth new song is refused with a
                    // toast, while removing is always allowed.
                    if (selectedSongs.size() == 3) {
                        ToastUtil.show(context, "最多选择三首歌同时上传");
                        return;
                    }
                    selectedSongs.add(music);
                } else {
                    // Removal relies on Music's own equality, while isSelected compares titles.
                    selectedSongs.remove(music);
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Linear scan by song title, so two different songs with the same title count as one
     * selection.
     */
    private boolean isSelected(Music music) {
        for (Music data : selectedSongs) {
            if (data.getSong().equals(music.getSong())) {
                return true;
            }
        }
        return false;
    }
}
