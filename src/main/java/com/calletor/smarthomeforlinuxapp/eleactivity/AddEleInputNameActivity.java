/*
 * Lets the user type a name and returns it to the caller as the "name" extra of the result.
 * onCreate wires the title bar's save action, reads any starting name, and then finds the edit
 * box. findView must run after readNameFromIntent because it fills the box from initialName.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddEleInputNameActivity extends BaseActivity {
	private EditText nameEdit;
	/**
	 * Name passed in by the caller; when it is null the box starts empty.
	 */
	private String initialName;

	private void readNameFromIntent() {
		Intent intent = getIntent();
		if (null != intent)
			initialName = intent.getStringExtra("name");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.addele_name_activity);
		showNameDialog();
		readNameFromIntent();
		findView();
	}

	@Override
	public void findView() {
		super.findView();
		nameEdit = (EditText) findViewById(R.id.ele_name_edtTxt);
		// The watcher is added before the initial setText, so a starting name that holds a
		// character outside the allowed set, such as a space, is reverted by the same filter.
		nameEdit.addTextChangedListener(new TextWatcher() {
			String current;
			String old = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				current = s.toString();
				String regex = "([\u4e00-\u9fa5\uF900-\uFA2D]|[a-zA-Z0-9])+"; // 输入框限制为汉字，数字，字母

				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(s.toString());
				// Only growth is filtered, so deleting is always allowed, even down to an empty
				// box that would not match.
				if (old.length() < current.length()) {
					if (!matcher.matches()) {
						// Typing "ab-" reverts the text to "ab" with the cursor at the end. This
						// setText re-enters the watcher, but there the text shrinks, so the nested
						// call changes nothing.
						nameEdit.setText(old);
						Selection.setSelection(nameEdit.getText(),
								nameEdit.getText().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				old = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (initialName != null) {
			nameEdit.setText(initialName);
		}
	}

	/******** 1.准备传输回来的电器名称 ********/
	public void saveName() {
		Intent intent = new Intent();
		String name = nameEdit.getText().toString();
		if (name == null || name.equals("")) {
			return;
		}
		intent.putExtra("name", name.trim());
		// The trimmed name is returned with result code 0. An empty box returns early and sets no
		// result.
		this.setResult(0, intent);
	}
	
	public View.OnClickListener createConfirmListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString();
				// Length is counted before trimming. 1 to 20 characters pass; any other length
				// shows the length hint and keeps the screen open.
				if ((name == null)
						|| (name.length() < 1 || name.length() > 20)) {
					ToastUtil.show(
							AddEleInputNameActivity.this,
							AddEleInputNameActivity.this.getString(R.string.ele_add_name_length));
					return;
				} else {
					/******** 2.保存回去的名称 ********/
					saveName();
					finish();
				}
			}
		};
	}

	public void showNameDialog() {
		TitleBar titlebar = new TitleBar(this);
		titlebar.setTitleText(getString(R.string.ele_add_lbl_name));
		titlebar.setSaveClickListener(createConfirmListener());
	}

}
