/*
 * Runs the database backup screen. A central button starts a server backup and spins until the
 * reply arrives, two icons open DbBackUpListActivity in record or restore mode, and a third asks
 * for confirmation before clearing backups. The click handler and the reply handler share the
 * running flag and the rotation animator; the backup reply (what 10003) resets both.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseHandler;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

public class DbBackUpActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backupButton;
    private TextView backupText;
    private ObjectAnimator rotateAnimator;
    /**
     * True from the backup tap until its 10003 reply arrives; while it is true, further taps on
     * the button do nothing.
     */
    private boolean running;
    private Handler handler = new BaseHandler() {
        @Override
        public void handleEvent(Message msg) {
            // The dialog is dismissed for every reply, whatever its kind.
            dialog.dismissDialog();
            switch (msg.what) {
                case 10003:
                    running = false;
                    // end() moves the rotation to its final value of 360 degrees, so the button
                    // stops upright.
                    rotateAnimator.end();
                    rotateAnimator.cancel();
                    backupText.setVisibility(View.VISIBLE);
                    backupButton.setBackgroundResource(R.drawable.backup_start);
                    ToastUtil.show(DbBackUpActivity.this, backMsg);
                    break;
                case 10004:
                    ToastUtil.show(DbBackUpActivity.this, backMsg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_backup);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.settting_dbBackup));
        backupButton = (RelativeLayout) findViewById(R.id.rl_backup);
        backupButton.setOnClickListener(this);
        backupText = (TextView) findViewById(R.id.tv_backup);
        findViewById(R.id.img_dbbackup).setOnClickListener(this);
        findViewById(R.id.img_dbrestore).setOnClickListener(this);
        findViewById(R.id.img_dbclear).setOnClickListener(this);
        setupAnimator();
    }

    @Override
    public void onClick(View v) {
        // One Message is obtained per click; only the backup case and the confirmed clear send it,
        // and the clear case sends it later from the dialog callback.
        Message msg = handler.obtainMessage();
        Intent intent = new Intent(this, DbBackUpListActivity.class);
        switch (v.getId()) {
            case R.id.rl_backup:
                // Guards against starting a second backup while one is running.
                if (!running) {
                    running = true;
                    backupText.setVisibility(View.GONE);
                    backupButton.setBackgroundResource(R.drawable.db_backup_centerbg);
                    msg.what = 10003;
                    sendDatatoServer("dbBackup", msg, false);
                    rotateAnimator.start();
                }
                break;
            case R.id.img_dbbackup:
                //备份记录
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.img_dbrestore:
                //还原备份
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.img_dbclear:
                //清空备份
                new ConfirmDialog2(this).builder().setTitle(getString(R.string.backup_clear)).setMsg(getString(R.string.alert_clear_backup)).setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msg.what = 10004;
                        sendDatatoServer("cleanDbBackup", msg);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    private void setupAnimator() {
        // A full turn every 500 ms at constant speed, repeating until the reply handler stops it.
        rotateAnimator = ObjectAnimator.ofFloat(backupButton, "rotation", 0f, 360f);
        rotateAnimator.setDuration(500);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }
}
