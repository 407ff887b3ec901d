/*
 * Lists music found on the device through MusicLoader in a pull-to-refresh list whose adapter also
 * holds the file upload tasks. Leaving by the back key or the title bar first checks those tasks;
 * if any is unfinished, a confirmation dialog is shown and only its OK button closes the screen.
 * Pulling the list reloads it on a background thread and swaps the new list into the adapter.
 * onDestroy cancels each live task and empties the task list. Both onCreate and onDestroy reset
 * the static isUploading flag to false.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.LocalMusicAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.DragSortAndOnRefreshListView;
import com.calletor.smarthomeforlinuxapp.unit.FileUploadTask;
import com.calletor.smarthomeforlinuxapp.unit.MusicLoader;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.List;

@SuppressLint("NewApi")
public class LocalMusicUploadActivity extends BaseActivity implements View.OnClickListener, BaseView {

    private DragSortAndOnRefreshListView listView;
    private LocalMusicAdapter adapter;
    /**
     * Static, so every instance shares it; this class only ever sets it to false.
     */
    public static boolean isUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        findView();
        initValue();
        isUploading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isUploading = false;
        // Skips the work when the adapter or its task list is missing or the list is empty.
        if (adapter != null && adapter.getUploadTasks() != null && adapter.getUploadTasks().size() > 0) {
            List<FileUploadTask> uploadTasks = adapter.getUploadTasks();
            for (FileUploadTask task : uploadTasks) {
                // Null entries and tasks already cancelled are skipped; cancel(true) is requested
                // for the rest.
                if (task != null && !task.isCancelled())
                    task.cancel(true);
            }
            // Once the list is cleared, a later confirmExitWhileUploading finds no pending tasks.
            uploadTasks.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key while the dialog is up. Otherwise the default
        // handling runs and the screen closes normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && confirmExitWhileUploading()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void findView() {
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.music_local));
        // The first list is read here on the UI thread; later reloads go through the refresh
        // listener.
        MusicLoader musicLoader = MusicLoader.getInstance(getContentResolver());
        adapter = new LocalMusicAdapter(this, musicLoader.getMusicList());
        listView = (DragSortAndOnRefreshListView) findViewById(R.id.lv_music);
        // The normal row height is 70dp converted to pixels for the current screen.
        listView.setmItemHeightNormal(DensityUtil.dp2px(this, 70));
        listView.setonRefreshListener(createRefreshListener());
        findViewById(R.id.tv_room_name).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes directly only when no upload is pending; otherwise the dialog decides.
                if (!LocalMusicUploadActivity.this.confirmExitWhileUploading()) {
                    LocalMusicUploadActivity.this.finish();
                }
            }
        });
        findViewById(R.id.tv_room_name).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LocalMusicUploadActivity.this.confirmExitWhileUploading()) {
                    LocalMusicUploadActivity.this.finish();
                }
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 有未完成的上传任务时弹出确认框，返回true表示已拦截退出
     */
    private boolean confirmExitWhileUploading() {
        // Returns true as soon as one task reports it is not finished. An empty list, a null list
        // or a null adapter all return false, which lets the caller exit.
        boolean uploading = false;
        if (adapter == null || adapter.getUploadTasks() == null)
            return false;
        for (FileUploadTask uploadTask : adapter.getUploadTasks()) {
            if (!uploadTask.isFinished()) {
                uploading = true;
                break;
            }
        }
        if (uploading) {
            // OK finishes the activity, which leads to onDestroy cancelling the tasks; Cancel only
            // closes the dialog and keeps the screen open.
            new AlertDialog.Builder(this).setTitle(getString(R.string.musicm_upload_tip)).setMessage(getString(R.string.musicm_upload_msg))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LocalMusicUploadActivity.this.finish();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            // true tells the caller the exit was intercepted, because show() returns without
            // waiting for the user.
            return true;
        }
        return false;
    }

    /**
     * 创建刷新监听器
     */
    private DragSortAndOnRefreshListView.OnRefreshListener createRefreshListener() {
        return new DragSortAndOnRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, List<MusicLoader.MusicInfo>>() {

                    @Override
                    protected List<MusicLoader.MusicInfo> doInBackground(Void... params) {
                        try {
                            // Waits 500 ms before reloading; an interruption is printed and the
                            // reload still runs.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MusicLoader musicLoader = MusicLoader.getInstance(getContentResolver());
                        return musicLoader.getMusicList();
                    }

                    @Override
                    protected void onPostExecute(List<MusicLoader.MusicInfo> list) {
                        // Runs on the UI thread: the refresh indicator is stopped, then the
                        // adapter gets the new list and is told to redraw.
                        listView.onRefreshComplete();
                        adapter.replaceMusicList(list);
                        adapter.notifyDataSetChanged();
                    }
                }

                        .execute();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls through to the default branch.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void initValue() {

    }


}
