/*
 * Shows the song list stored on an indoor unit and lets the user play, delete, clear or upload
 * songs. Each onResume sends a "TabletUserList" request through sendDatatoServer. When the handler
 * gets message 20 with status 1, it reads the unit's ip and mac from the reply and builds
 * serverUrl on port 8081. It then fetches "musicList" and then "playbackInfo" straight from the
 * unit with Kalle GET requests. musicList is shared by the adapter, the click handlers and every
 * network callback, and playingMusic marks which row shows the playing icon. A delete that
 * succeeds on the unit is then also reported to the host through sendDatatoServer.
 */
package com.calletor.smarthomeforlinuxapp.set.music.indoor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseHandler;
import com.calletor.smarthomeforlinuxapp.model.Music;
import com.calletor.smarthomeforlinuxapp.model.SucceedBean;
import com.calletor.smarthomeforlinuxapp.model.base.BaseSimpleAdapter;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.exception.ConnectTimeoutError;
import com.yanzhenjie.kalle.exception.HostError;
import com.yanzhenjie.kalle.exception.NetworkError;
import com.yanzhenjie.kalle.exception.ParseError;
import com.yanzhenjie.kalle.exception.ReadTimeoutError;
import com.yanzhenjie.kalle.exception.URLError;
import com.yanzhenjie.kalle.exception.WriteException;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 室内机音乐列表
 */
public class MusicInServerActivity extends BaseActivity {

    /**
     * Created once and added to R.id.rl_play; row clicks and the playbackInfo reply both drive it.
     */
    private MusicPlayControlFragment playFragment;
    private ListView musicListView;
    private PopupWindow window;
    private RelativeLayout contentLayout, emptyLayout;
    /**
     * Cleared and refilled in place on each load rather than replaced, so the adapter built from
     * it in onCreate keeps seeing the current songs.
     */
    private List<Music> musicList = new ArrayList<>();
    private BaseSimpleAdapter musicAdapter;

    /**
     * Null until a server info reply has been parsed; the upload button checks for that. Being
     * static, it keeps its last value across instances of this activity.
     */
    public static String serverUrl;
    private String macAddress;

    /**
     * Matched to rows by path, not by object, so it still finds its row after the list is fetched
     * again.
     */
    private Music playingMusic;
    /**
     * Every message first dismisses the dialog, whatever its what value, and only then is handled
     * by case.
     */
    private Handler messageHandler = new BaseHandler() {
        @Override
        public void handleEvent(Message msg) {
            dialog.dismissDialog();
            switch (msg.what) {
                case R.string.delete:
                case R.string.clear:
                    ToastUtil.show(MusicInServerActivity.this.context, backMsg);
                    break;
                // 20 is the what value set in requestServerInfo, not a string resource id like the
                // other cases.
                case 20: //获取室内机信息
                    if (status == 1) {
                        parseServerInfo(backResponse);
                    } else {
                        ToastUtil.show(MusicInServerActivity.this.context, "当前没有室内机连接到您登陆的主机");
                    }
                    break;
            }
        }
    };

    /**
     * 解析室内机的地址和mac，然后加载音乐列表
     */
    private void parseServerInfo(JSONObject response) {
        try {
            // Only the first unit in "data" is used; an empty array throws JSONException, which is
            // caught below and leaves serverUrl and macAddress unchanged.
            JSONObject obj = response.getJSONArray("data").getJSONObject(0);
            String ip = obj.getString("ip");
            macAddress = obj.getString("mac");
            serverUrl = String.format("http://%s:%d/", ip, 8081);
            // The list is loaded only after serverUrl is set, because every request to the unit is
            // built from it.
            loadMusicList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_in_server);

        TitleBar titleBar = new TitleBar(this);

        titleBar.setTitleText("室内机音乐列表");
        titleBar.setSaveAction("功能", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFuncMenu(v);
            }
        });
        musicListView = (ListView) findViewById(R.id.lvw);
        contentLayout = findViewById(R.id.rl_content);
        emptyLayout = findViewById(R.id.rl_empty);
        // Each call inflates a new row and ignores convertView, so nothing from a previous song
        // can carry over to a reused view.
        musicAdapter = new BaseSimpleAdapter<Music>(musicList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View inflate = View.inflate(MusicInServerActivity.this.context, R.layout.item_indoor_music, null);
                TextView song = (TextView) inflate.findViewById(R.id.item_song_name);
                TextView artist = (TextView) inflate.findViewById(R.id.item_song_artist);
                ImageView playing = (ImageView)inflate.findViewById(R.id.icon_playing);
                final Music music = data.get(position);
                song.setText(music.getSong());
                artist.setText(music.getSinger());
                // The row index is captured for the delete callback. Removal later uses the
                // Music object, not this index.
                final int index = position;

                // The per-row action button opens a bottom sheet whose only handled button deletes
                // this row's song.
                inflate.findViewById(R.id.iv_item_fun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BottomSheetDialog dia = new BottomSheetDialog(MusicInServerActivity.this.context);
                        View vdia = View.inflate(MusicInServerActivity.this.context, R.layout.bottom_dialog_music_func, null);
                        dia.setContentView(vdia);
                        dia.setCanceledOnTouchOutside(true);
                        vdia.findViewById(R.id.btn_del_music).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dia.dismiss();
                                deleteMusicFromServer(music, index);
                            }
                        });
                        dia.show();
                    }
                });

                // When nothing is known to be playing, the icon keeps the visibility given in the
                // item layout.
                if(playingMusic != null) {
                    if(music.getPath().equals(playingMusic.getPath()) ) {
                        playing.setVisibility(View.VISIBLE);
                    } else {
                        playing.setVisibility(View.GONE);
                    }
                }
                return inflate;
            }
        };

        musicListView.setAdapter(musicAdapter);
        // Plays the tapped song, records it as playing, then redraws all rows so the icon moves to
        // this one.
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playFragment.playMusic(musicList.get(position));
                playingMusic = musicList.get(position);
                musicAdapter.notifyDataSetChanged();
            }
        });

        // The fragment is added once here, while requestServerInfo runs in onResume, so the list
        // is fetched again each time the activity returns to the front, for example from the
        // upload screen.
        addPlayFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestServerInfo();
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 while the menu is shown, and back to 1
     * when it is dismissed.
     */
    private void setWindowAlpha(Float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void showFuncMenu(View v) {
        // The popup and its listeners are built on the first call only and reused afterwards.
        if (window == null) {
            final View view = View.inflate(context, R.layout.indoor_unit_func_more, null);
            window = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(true);
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            //上传音乐
            view.findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // serverUrl stays null until a "TabletUserList" reply with status 1 has been
                    // parsed, so uploading is refused before then.
                    if (serverUrl == null) {
                        ToastUtil.show(MusicInServerActivity.this.context, "当前没有室内机连接,无法上传");
                        window.dismiss();
                    } else {
                        window.dismiss();
                        Intent intent = new Intent(MusicInServerActivity.this.context, UploadMusicActivity.class);
                        intent.putExtra("url", serverUrl);
                        intent.putExtra("mac", macAddress);
                        startActivity(intent);
                    }
                }
            });
            //清空音乐
            view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    Message msg = messageHandler.obtainMessage();
                    msg.what = R.string.clear;
                    // Only the host is told to clear; the local musicList is not emptied here, and
                    // the reply just shows backMsg in a toast.
                    sendDatatoServer("clearTabletUserMusic", msg);
                }
            });
        }
        window.showAsDropDown(v);
        setWindowAlpha(0.5f);
    }

    private void addPlayFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Keeps an existing fragment instance rather than replacing it with a new one.
        if (playFragment == null) {
            playFragment = new MusicPlayControlFragment();
        }
        transaction.add(R.id.rl_play, playFragment).commit();
    }

    private void requestServerInfo() {
        Message msg = messageHandler.obtainMessage();
        msg.what = 20;
        sendDatatoServer("TabletUserList", msg);
    }


    /**
     * 删除服务器上的音乐
     */
    private void deleteMusicFromServer(Music music, final int position) {
        Log.d("MusicInServerActivity", "deleteMusic: " + music.path);

        // The song is deleted on the unit by its path, passed as a query parameter to the unit's
        // "deleteMusic" endpoint.
        SimpleUrlRequest.Api putRequest = Kalle.get(serverUrl + "deleteMusic")
                .param("path", music.path);

        putRequest
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        Gson gson = new Gson();
                        SucceedBean bean = gson.fromJson(response.succeed(), SucceedBean.class);
                        if (bean.isSuccess) {
                            // This removes the Music object itself, so a reload or reorder
                            // before the reply arrives does not remove a different song.
                            musicList.remove(music);
                            musicAdapter.notifyDataSetChanged();
                            //如果删除成功立即通知主控
                            Message msg = messageHandler.obtainMessage();
                            msg.what = R.string.delete;
                            // Name and path are URI-encoded, so "My Song" is sent as "My%20Song";
                            // the mac is inserted as it is.
                            sendDatatoServer(String.format("delTabletUserMusic?name=%s&path=%s&mac=%s", Uri.encode(music.getSong()), Uri.encode(music.getPath()), macAddress), msg);
                        } else {
                            ToastUtil.show(MusicInServerActivity.this.context, bean.errorMsg);
                        }
                    }
                });
    }

    /**
     * 加载音乐列表
     */
    private void loadMusicList() {
        // The reply wraps its payload in SucceedBean; a failure flag switches to the empty layout,
        // while transport errors are shown as toasts in onException.
        Kalle
                .get(serverUrl + "musicList")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        System.out.println("musicList:"+response.succeed());
                        Gson gson = new Gson();
                        SucceedBean bean = gson.fromJson(response.succeed(), SucceedBean.class);
                        if (bean.isSuccess) {
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            // bean.data holds a JSON string, so it is parsed a second time into
                            // the list of Music objects.
                            List<Music> netMusicList = gson.fromJson((String) bean.data, new TypeToken<Collection<Music>>() {}.getType());
                            musicList.clear();
                            musicList.addAll(netMusicList);
                            musicAdapter.notifyDataSetChanged();
                            // Playback info is requested only after the list is filled, because
                            // the current song is looked up in musicList by path.
                            loadPlaybackInfo();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                        String error;
                        // Each Kalle exception type is mapped to its own message; anything else
                        // gets the generic one.
                        if (e instanceof NetworkError) {
                            error = "网络不可用";
                        } else if (e instanceof URLError) {
                            error = "Url格式错误";
                        } else if (e instanceof HostError) {
                            error = "没有找到Url指定服务器";
                        } else if (e instanceof ConnectTimeoutError) {
                            error = "连接服务器超时，请重试";
                        } else if (e instanceof WriteException) {
                            error = "发送数据错误，请检查网络";
                        } else if (e instanceof ReadTimeoutError) {
                            error = "读取服务器数据超时，请检查网络";
                        } else if (e instanceof ParseError) {
                            error = "解析数据时发生异常";
                        } else if (e instanceof com.yanzhenjie.kalle.exception.ConnectException) {
                            Throwable cause = e.getCause();
                            error = "无法连接到指定Url:" + cause.toString();
                        } else {
                            error = "发生未知异常，请稍后重试";
                        }
                        ToastUtil.show(MusicInServerActivity.this.context, error);
                    }
                });
    }

    private void loadPlaybackInfo() {
        Kalle
                .get(serverUrl + "playbackInfo")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        LogUtil.logInfo("getCurrentPlayMusicResp",response+",succeed:"+response.succeed());
                        Gson gson = new Gson();
                        SucceedBean bean = gson.fromJson(response.succeed(), SucceedBean.class);
                        if(bean.isSuccess) {
                            try {
                                JSONObject obj = new JSONObject((String) bean.data);
                                Music current = null;
                                String path = obj.getString("songPath");
                                boolean playing = obj.getBoolean("isPlaying");
                                System.out.println("currentPlayMusic："+path);
                                // Linear search by path where the first match wins; with no match,
                                // the fragment, playingMusic and the icons are left as they were.
                                for(int i=0;i<musicList.size();i++) {
                                    Music music = musicList.get(i);
                                    System.out.println("列表项："+music.getPath());
                                    if(music.getPath().equals(path)) {
                                        current = music;
                                        break;
                                    }
                                }
                                if(current != null) {
                                    LogUtil.logInfo("currentPlayMusic", "当前音乐："+current.getSong());
                                    playFragment.showMusic(current, playing);
                                    playingMusic = current;
                                    musicAdapter.notifyDataSetChanged();
                                    // The progress timer starts only when the unit reports it is
                                    // playing; a paused song is shown without it.
                                    if(playing) {
                                        playFragment.startProgressTimer();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A failure flag is shown as the unit's errorMsg and does not change
                            // the list.
                            ToastUtil.show(MusicInServerActivity.this.context, bean.errorMsg);
                        }
                    }
                });
    }



}
