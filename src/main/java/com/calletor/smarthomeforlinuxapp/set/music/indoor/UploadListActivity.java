/*
 * Uploads each song passed in the intent's "data" extra to the unit at the "url" extra and shows a
 * progress bar for each row. onCreate calls uploadMusic once per song in list order, passing its
 * index so that progress updates find the right row. Each file is posted as a FileBody whose
 * progress callback writes to that row's bar and percentage text. When the unit replies with
 * success and the stored name and path, sendAddMusicMessage reports the song to the host via
 * sendDatatoServer tagged R.string.add, and the handler only dismisses the dialog for it.
 */
package com.calletor.smarthomeforlinuxapp.set.music.indoor;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseHandler;
import com.calletor.smarthomeforlinuxapp.model.Music;
import com.calletor.smarthomeforlinuxapp.model.SucceedBean;
import com.calletor.smarthomeforlinuxapp.model.base.BaseSimpleAdapter;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yanzhenjie.kalle.FileBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.OnProgress;
import com.yanzhenjie.kalle.exception.ConnectTimeoutError;
import com.yanzhenjie.kalle.exception.HostError;
import com.yanzhenjie.kalle.exception.NetworkError;
import com.yanzhenjie.kalle.exception.ParseError;
import com.yanzhenjie.kalle.exception.ReadTimeoutError;
import com.yanzhenjie.kalle.exception.URLError;
import com.yanzhenjie.kalle.exception.WriteException;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;

import java.io.File;
import java.net.ConnectException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逐个上传列表中的音乐并显示上传进度
 */
public class UploadListActivity extends BaseActivity {

    /**
     * Taken from the intent and also backs the adapter; its indices serve as row positions for the
     * progress callbacks.
     */
    private List<Music> musicList;

    private String serverUrl;
    private String macAddress;
    private ListView musicListView;

    /**
     * Only the dialog is dismissed for the add reply; no result is shown to the user.
     */
    private Handler messageHandler = new BaseHandler() {
        @Override
        public void handleEvent(Message msg) {
            dialog.dismissDialog();
            switch (msg.what) {
                case R.string.add:

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_list);
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTexts(getString(R.string.back), "上传音乐");
        // These two extras are set by the caller; serverUrl is used as a prefix for the upload
        // endpoint.
        serverUrl = getIntent().getStringExtra("url");
        macAddress = getIntent().getStringExtra("mac");
        musicListView = findViewById(R.id.lvw_uploading_music);
        musicList = (List<Music>) getIntent().getSerializableExtra("data");
        BaseSimpleAdapter adapter = new BaseSimpleAdapter<Music>(musicList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View inflate = View.inflate(UploadListActivity.this.context, R.layout.adapter_upload_music, null);
                TextView song = (TextView) inflate.findViewById(R.id.item_song_name);
                TextView artist = (TextView) inflate.findViewById(R.id.item_song_artist);
                Music music = musicList.get(position);
                song.setText(music.getSong());
                artist.setText(music.getSinger());
                return inflate;
            }
        };
        musicListView.setAdapter(adapter);
        // Starts one upload per song; the index passed along is the song's row in the list view.
        for (int i = 0; i < musicList.size(); i++) {
            uploadMusic(musicList.get(i), i);
        }
    }

    private void uploadMusic(Music music, final int position) {
        File file = null;
        // The file is null only when the Music entry itself is null; a missing file on disk is not
        // checked here.
        if(music != null) {
            file = new File(music.path);
        }

        if (file == null) {
            Toast.makeText(this, "file == null", Toast.LENGTH_SHORT).show();
        } else {

            FileBody postRequest = new FileBody(file);
            postRequest.onProgress(new OnProgress<FileBody>() {
                @Override
                public void progress(FileBody request, int progress) {
                    // 行视图可能不在屏幕上，按可见位置取
                    View item = musicListView.getChildAt(position - musicListView.getFirstVisiblePosition());
                    // Rows scrolled off screen have no child view and their update is dropped; for
                    // example, with the first visible row at 3, position 5 maps to child 2, and
                    // position 1 gives null.
                    if (item == null) {
                        return;
                    }
                    ProgressBar pb_progress = (ProgressBar) item.findViewById(R.id.progress_upload);
                    TextView tv_progress = (TextView) item.findViewById(R.id.tv_progress);
                    pb_progress.setProgress(progress);
                    tv_progress.setText(progress+"%");
                }
            });
            // The upload target is the unit's "what" endpoint.
            String uploadUrl = serverUrl + "what";
            System.out.println("客户端进程id="+ android.os.Process.myPid()+",uploadUrl:" + uploadUrl);
            System.out.println("客户端上传文件:" + file.getName() + "\r"
                    + "\r,文件大小:" + file.length() + "(byte),songName：" + music.song);

            //replace space in song,filename
            final String fileName = music.song.replaceAll(" ", "");
            System.out.println("fileName:" + fileName);
            System.out.println("filePath:" + music.path);

            SimpleBodyRequest.Api request =
                    Kalle
                            .post(uploadUrl)
                            .param("filename", fileName)
                            .body(postRequest);
            request
                    .perform(new SimpleCallback<String>() {

                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            System.out.println("上传结果："+response.succeed());
                            Gson gson = new Gson();
                            SucceedBean bean = null;
                            // Parsing is guarded here: a JsonSyntaxException leaves bean null,
                            // which leads to the parse error toast below.
                            try {
                                bean = gson.fromJson(response.succeed(), SucceedBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (bean == null) {
                                ToastUtil.show(UploadListActivity.this.context, "解析数据时发生异常");
                                return;
                            }
                            if(bean.isSuccess) {
                                try {
                                    // bean.data is a JSON string with the name and path as stored
                                    // on the unit, and these are what the host is told.
                                    JSONObject obj = new JSONObject((String) bean.data);
                                    String name = obj.getString("name");
                                    String path = obj.getString("path");
                                    // Singer and duration come from the local Music, because the
                                    // upload reply carries only name and path.
                                    sendAddMusicMessage(name, path, music.getSinger(), music.getDuration());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil.show(UploadListActivity.this.context, bean.errorMsg);
                            }
                        }
                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                            e.printStackTrace();
                            String error;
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
                            } else if (e instanceof ConnectException) {
                                error = "无法连接到指定Url:"+(e.getCause() != null ? e.getCause().toString() : e.toString());
                            } else {
                                error = "请检查室内机是否在线，稍后重试";
                            }
                            Toast.makeText(UploadListActivity.this.context, error, Toast.LENGTH_LONG).show();
                        }


                    });
        }
    }

    /**
     * Name, path and singer are URI-encoded while mac is not, and totalSeconds is formatted as an
     * integer, so 215 becomes "totalSeconds=215".
     */
    private void sendAddMusicMessage(String name, String path, String singer, long totalSeconds ) {
        Message msg = messageHandler.obtainMessage();
        msg.what = R.string.add;
        sendDatatoServer(String.format("addTabletUserMusic?name=%s&path=%s&mac=%s&artist=%s&totalSeconds=%d", Uri.encode(name), Uri.encode(path), macAddress, Uri.encode(singer), totalSeconds), msg);
    }
}
