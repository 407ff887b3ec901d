/*
 * Collects a name and password for the camera picked on the previous screen, checks them against
 * existing devices and contacts, then opens ApAddCameraConfigActivity. The camera bean arrives as
 * the parcelable extra "cameraBean" and must be present, since initViews reads its ID at once.
 * Validation runs only when the add button is tapped. It stops at the first failing check with a
 * toast, and only a fully valid form starts the next screen.
 */
package com.landalia.activity.ap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landalia.data.AlarmRecordDao;
import com.landalia.data.Contact;
import com.landalia.activity.BaseActivity;
import com.landalia.entity.CameraBean;
import com.landalia.global.CameraManager;
import com.landalia.global.GlobalConfig;
import com.landalia.utils.PasswordUtils;
import com.landalia.utils.ToastUtil;
import com.zben.ieye.R;

import java.util.List;

/**
 * 热点模式-填写摄像头详细资料页面
 */
public class ApAddCameraActivity extends BaseActivity {

    // 返回按钮
    private FrameLayout layoutBack;

    // 摄像头名称输入框
    private EditText cameraNameEdit;

    // 摄像头ID
    private TextView cameraIdText;

    // 摄像头密码输入框
    private EditText passwordEdit;

    // 下一步按钮
    private Button addButton;

    // 摄像头BEAN对象
    private CameraBean cameraBean;

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_add_camera);
        // Must run before initViews, which fills the ID label from cameraBean; if the extra is
        // missing, cameraBean stays null and that call fails.
        loadCameraBean();
        initViews();
        bindListeners();
    }

    public void loadCameraBean() {
        Intent intent = getIntent();
        cameraBean = intent.getParcelableExtra("cameraBean");
    }

    /**
     * 初始化VIEW
     */
    private void initViews() {
        layoutBack = (FrameLayout) findViewById(R.id.layout_back);
        cameraNameEdit = (EditText) findViewById(R.id.edit_camera_name);
        cameraIdText = (TextView) findViewById(R.id.tv_camera_id);
        passwordEdit = (EditText) findViewById(R.id.edit_camera_password);
        addButton = (Button) findViewById(R.id.btn_add);
        // submitCamera reads the ID back from this label rather than from cameraBean, so both
        // duplicate checks compare against this text.
        cameraIdText.setText(cameraBean.getCameraId());
    }

    /**
     * 点击事件监听
     */
    private void bindListeners() {
        //后退按钮
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApAddCameraActivity.this.finish();
            }
        });
        //摄像头添加按钮
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCamera();
            }
        });
    }

    /**
     * 提交摄像头对象
     */
    private void submitCamera() {
        String name = cameraNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, "摄像头名称不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "摄像头密码不能为空");
            return;
        }

        // 确保实例已初始化
        CameraManager.getInstance();
        // First duplicate check: an ID already known to CameraManager is rejected before any
        // contact lookup.
        if (CameraManager.findById(cameraIdText.getText().toString()) != null) {
            ToastUtil.show(this, R.string.contact_already_exist);
            return;
        }

        //本地联系人中同名称检查
        List<Contact> localContacts = AlarmRecordDao.findContacts(this, GlobalConfig.accountId);
        for (Contact contact : localContacts) {
            if (contact.contactName.equals(name)) {
                ToastUtil.show(this, R.string.device_name_exist);
                return;
            }
        }

        // Password rule: at most 10 characters, accepted by PasswordUtils.isValid, and not
        // starting with '0'. For example, an 11-character password fails on length, and "0123"
        // fails on its first character even if isValid accepts it. The empty case was caught
        // above, so charAt(0) always has a character to read.
        if (password.length() > 10 || !PasswordUtils.isValid(password) || password.charAt(0) == '0') {
            ToastUtil.show(this, R.string.device_password_invalid);
            return;
        }
        // The local contacts are fetched again and checked by ID, so a camera already stored as a
        // contact under any name is rejected.
        List<Contact> localContactCheck = AlarmRecordDao.findContacts(this, GlobalConfig.accountId);
        for (Contact contact : localContactCheck) {
            if (contact.contactId.equals(cameraIdText.getText().toString())) {
                ToastUtil.show(this, R.string.contact_already_exist);
                return;
            }
        }

        Intent intent = new Intent(this, ApAddCameraConfigActivity.class);
        // Carries forward every extra this screen received, including cameraBean, and adds the
        // entered name and password under the keys ApAddCameraConfigActivity reads.
        intent.putExtras(getIntent());
        intent.putExtra("cameraName", name);
        intent.putExtra("cameraPassword", password);
        startActivity(intent);
    }
}
