/*
 * Lets the user enter or edit a scene name and returns it to the caller. onCreate reads the "name"
 * extra before findView, so the edit box is prefilled. A text watcher rejects any insertion that
 * makes the whole text fail its pattern. The title bar's confirm action checks that the length is
 * 1 to 20 characters, and only then does saveName return the trimmed name with result code 0.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加情景名称页面
 * 
 */
public class SceneInputNameActivity extends BaseActivity {

	private EditText nameEdit;
	/**
	 * Holds the incoming name, then the edit box text once confirm is tapped.
	 */
	private String name; // 名称

	/**
	 * 从Extra读取名称
	 */
	private void readNameExtra() {
		Intent data = getIntent();
		if (data != null) {
			name = data.getStringExtra("name");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.scene_name_activity);
		initTitleBar();
		readNameExtra();
		findView();
	}

	@Override
	public void findView() {
		super.findView();
		nameEdit = (EditText) findViewById(R.id.scene_name_edtTxt); // 场景名称
		nameEdit.addTextChangedListener(new TextWatcher() {

			// Snapshot taken in beforeTextChanged so that onTextChanged can restore it.
			String beforeText = "";
			String currentText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				currentText = s.toString();
				Pattern pattern = Pattern.compile("");
				Matcher matcher = pattern.matcher(s.toString());

				// Only growth is checked, so deletions are never reverted. When the old text is
				// restored, the nested watcher call sees a shorter text and skips the check, so
				// the restore does not loop.
				if (beforeText.length() < currentText.length()) {
					if (!matcher.matches()) {
						nameEdit.setText(beforeText);
						CharSequence ss = nameEdit.getText();
						// Moves the cursor to the end of the restored text.
						Selection.setSelection((Editable) ss, nameEdit.getText().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (name != null) {
			nameEdit.setText(name);
		}
	}

	/**
	 * 保存名称
	 */
	public void saveName() {
		Intent data = new Intent();
		Log.i("", name);
		// The length check before this runs on untrimmed text, so the returned name can be shorter
		// than what was typed; for example " a " is returned as "a".
		if (name != null && !name.equals("")) {
			data.putExtra("name", name.trim());
			setResult(0, data);
		}
	}

	/**
	 * 确定按钮监听器
	 */
	public View.OnClickListener createConfirmListener() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = nameEdit.getText().toString();
				Log.i("", s);
				name = s;
				if (s == null) {
					s = "";
				}
				// Saves and closes only for 1 to 20 characters; otherwise a toast is shown and the
				// screen stays open.
				if (s.length() >= 1 && s.length() <= 20) {
					saveName();
					finish();
				} else {
					ToastUtil.showToast(SceneInputNameActivity.this, getString(R.string.SCENE_NAME_LENGTH));
				}
			}
		};

		return listener;
	}
	
	public void initTitleBar() {
		TitleBar titleBar=new TitleBar(this);
		titleBar.setTitleText(getString(R.string.scene_name));
		titleBar.setSaveClickListener(createConfirmListener());
	}
}
