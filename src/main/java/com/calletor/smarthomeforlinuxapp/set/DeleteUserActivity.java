/*
 * Deletes a user account on the server after a password is typed and the title bar's save action
 * is tapped. The user name and UserModel come from the launching intent. A successful reply closes
 * the screen with RESULT_OK so the caller can react.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import org.json.JSONObject;

/***
 * 删除用户
 * 
 */
public class DeleteUserActivity extends BaseActivity {
  private EditText pwdEdit;
  private String pwd;

  private String userName;
  private UserModel user;

  private View.OnClickListener confirmListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      pwd = pwdEdit.getText().toString().trim();
      // A blank or whitespace-only password sends nothing and gives no feedback.
      if (pwd != null && !pwd.equals("")) {
        deleteUser(pwd);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_delete_user);
    userName = getIntent().getStringExtra("userName");
    user = (UserModel) getIntent().getSerializableExtra("user");
    pwdEdit = (EditText) findViewById(R.id.et_pwd);

    showConfirmDialog();
  }
  
  /**
   * Despite its name, this only sets the title and wires the save action to confirmListener.
   */
  public void showConfirmDialog() {
    TitleBar bar = new TitleBar(this);
    bar.setTitleText(getString(R.string.user_delete));
    bar.setSaveClickListener(confirmListener);
  }

  private void deleteUser(String pwd) {
    Message msg = handler.obtainMessage();
    msg.what = 10006;
    // Name and password are URI-encoded so characters such as & or = cannot break the query; the
    // uid is inserted as a plain number.
    sendDatatoServer(String.format("delUserV2?name=%s&pwd=%s&uid=%d", Uri.encode(userName), Uri.encode(pwd), user.getUid()), msg);
  }

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 10006:
          dialog.dismissDialog();
          try {
            JSONObject object = new JSONObject(msg.obj.toString());
            int status = object.getInt("status");
            // On failure the server message is toasted and the screen stays open for another
            // attempt.
            if (status != 1) {
              String sg = object.getString("msg");

              ToastUtil.show(DeleteUserActivity.this, sg);
              return;
            } else{
              setResult(RESULT_OK);
              finish();
            }
          } catch (Exception e) {
            // Malformed replies or a missing msg field are only logged, and the screen stays as it
            // is.
            e.printStackTrace();
          }
          break;
      }
    }
  };

}
