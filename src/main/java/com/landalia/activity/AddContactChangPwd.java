/*
 * Shows the camera from the contact extra and lets the user replace its stored password. Save
 * applies the same rules as AddContactActivity: at most 10 characters, accepted by
 * PasswordUtils.isValid, and no leading '0'. The changed contact is then written back through
 * CameraManager.addContact and the screen closes.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.CameraManager;
import com.landalia.utils.PasswordUtils;
import com.landalia.utils.ToastUtil;
import com.zben.ieye.R;

/**
 * 摄像头添加成功后修改它在本机保存的密码
 */
public class AddContactChangPwd extends BaseActivity {

    private Contact contact;
    private EditText passwordEdit;

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The contact extra is required: the next lines read its fields straight away.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView nameText = new TextView(this);
        nameText.setText(contact.contactName + " (" + contact.contactId + ")");
        passwordEdit = new EditText(this);
        passwordEdit.setHint(R.string.camera_password);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePassword();
            }
        });
        root.addView(nameText);
        root.addView(passwordEdit);
        root.addView(saveButton);
        setContentView(root);
    }

    private void savePassword() {
        String password = passwordEdit.getText().toString();
        // A rejected password leaves the contact unchanged and keeps the screen open for another
        // try.
        if (password.length() > 10 || !PasswordUtils.isValid(password) || password.charAt(0) == '0') {
            ToastUtil.show(this, R.string.device_password_invalid);
            return;
        }
        // The new password lives only in this activity's contact object until the addContact call
        // below stores it.
        contact.contactPassword = password;
        // addContact is reused for the update, so the stored entry is the same contact carrying
        // its new password.
        CameraManager.getInstance().addContact(contact);
        finish();
    }
}
