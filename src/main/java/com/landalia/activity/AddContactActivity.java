/*
 * Lets the user add a camera by hand, with the ID field optionally prefilled from the contactId
 * extra that LocalDeviceListActivity sends. Save checks the inputs in a fixed order: ID and name
 * present, then ID not already known to CameraManager, then the password rules. It then stores a
 * new Contact, broadcasts it within this app and closes the screen.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landalia.data.Contact;
import com.landalia.global.CameraManager;
import com.landalia.global.GlobalConfig;
import com.landalia.utils.PasswordUtils;
import com.landalia.utils.ToastUtil;
import com.zben.ieye.R;

/**
 * 手动添加摄像头：填写摄像头ID、名称和密码
 */
public class AddContactActivity extends BaseActivity {

    private EditText idEdit;
    private EditText nameEdit;
    private EditText passwordEdit;

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        idEdit = new EditText(this);
        idEdit.setHint(R.string.camera_id);
        // The numeric keyboard steers entry toward digit-only IDs.
        idEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A prefilled ID can still be edited before saving.
        String contactId = getIntent().getStringExtra("contactId");
        if (contactId != null) {
            idEdit.setText(contactId);
        }
        nameEdit = new EditText(this);
        nameEdit.setHint(R.string.camera_name);
        passwordEdit = new EditText(this);
        passwordEdit.setHint(R.string.camera_password);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button addButton = new Button(this);
        addButton.setText(R.string.save);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact();
            }
        });
        root.addView(idEdit);
        root.addView(nameEdit);
        root.addView(passwordEdit);
        root.addView(addButton);
        setContentView(root);
    }

    private void addContact() {
        String id = idEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // An empty ID and an empty name both show the same username_error toast.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            ToastUtil.show(this, R.string.username_error);
            return;
        }
        // A duplicate ID is rejected before the password is examined, so the toast names the
        // duplicate rather than a bad password.
        if (CameraManager.findById(id) != null) {
            ToastUtil.show(this, R.string.contact_already_exist);
            return;
        }
        // The password must be at most 10 characters, be accepted by PasswordUtils.isValid and not
        // start with '0'. For example, "0123" fails the last test. The checks short-circuit left
        // to right, so charAt(0) is reached only after the first two pass.
        if (password.length() > 10 || !PasswordUtils.isValid(password) || password.charAt(0) == '0') {
            ToastUtil.show(this, R.string.device_password_invalid);
            return;
        }
        Contact contact = new Contact();
        contact.contactId = id;
        contact.contactName = name;
        contact.contactPassword = password;
        // Type 0 is not the 1008 host-camera type, so ContactAdapter shows this entry's real
        // online state and connects to it through P2P.
        contact.contactType = 0;
        // The entry belongs to the logged-in account as it stands in GlobalConfig at save time.
        contact.ownerId = GlobalConfig.userId;
        CameraManager.getInstance().addContact(contact);
        Intent intent = new Intent("com.zben.ieye.ADD_CONTACT_SUCCESS");
        // setPackage keeps the success broadcast inside this app's own receivers.
        intent.setPackage(getPackageName());
        // The Contact is sent as a serializable extra, the form AddContactChangPwd reads back with
        // getSerializableExtra.
        intent.putExtra("contact", contact);
        sendBroadcast(intent);
        finish();
    }
}
