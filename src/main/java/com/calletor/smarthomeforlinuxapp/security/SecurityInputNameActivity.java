/*
 * Lets the user enter a name of 2 to 8 characters and returns it to the caller. onCreate builds
 * the title bar, reads the "name" and "id" extras, then finds the EditText; this order is needed
 * because findView prefills the field from name. A text watcher reverts any edit that lengthens
 * the text when the whole text is no longer made only of CJK ideographs, ASCII letters and digits.
 * The title bar's save action checks the length, puts the trimmed text in the result and finishes;
 * a wrong length only shows a toast.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurityInputNameActivity extends BaseActivity {

    private String name;
    private int sceneId;
    private EditText nameEditText;

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            // sceneId is -1 when the caller passes no "id" extra; both fields keep their defaults
            // when there is no intent.
            sceneId = intent.getIntExtra("id", -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_name_activity);
        initTitleBar();
        readIntent();
        findView();
    }

    @Override
    public void findView() {
        super.findView();
        nameEditText = (EditText) findViewById(R.id.scene_name_edtTxt);
        nameEditText.addTextChangedListener(new TextWatcher() {
            // beforeTextChanged fills beforeText just before each change, so onTextChanged can
            // compare the old and new text.
            String beforeText = "";
            String currentText = "";

            @Override
            public void onTextChanged(CharSequence in, int start, int before, int count) {
                currentText = in.toString();
                //正则表达式，判断输入内容是否是汉字、字母或数字
                Pattern chinesePattern = Pattern.compile("([\u4e00-\u9fa5\uf900-\ufa2d]|[a-zA-Z0-9])+");
                Matcher chineseMather = chinesePattern.matcher(in.toString());
                // Only growing edits are checked, so deleting text or a same-length replacement is
                // never reverted. For example, "ab" becoming "ab!" grows from 2 to 3 characters
                // and fails the pattern, so the text is reset to "ab". That reset fires the
                // watcher again with 3 going to 2, which skips the check and avoids a loop.
                if (beforeText.length() < currentText.length()) {
                    if (!chineseMather.matches()) {
                        nameEditText.setText(beforeText);
                        // The cursor is moved to the end of the restored text so typing continues
                        // after it.
                        Selection.setSelection(nameEditText.getText(),
                                nameEditText.getText().length());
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
        // The listener is already attached here, so a prefilled name is also filtered. It grows
        // from "", and a name containing a space is replaced with "".
        if (name != null) {
            nameEditText.setText(name);
        }
    }

    public void saveName() {
        Intent intent = new Intent();
        String content = nameEditText.getText().toString();
        // No result is set for empty text. The stored name is trimmed, but the length check in the
        // confirm listener uses the untrimmed text.
        if (content != null && !content.equals("")) {
            intent.putExtra("name", content.trim());
            // Result code 0 is the same value as Activity.RESULT_CANCELED.
            setResult(0, intent);
        }
    }

    public View.OnClickListener createConfirmListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                if (name == null) {
                    name = "";
                }
                // The length is counted in chars: "ab" is saved, while "a" or a nine-character
                // name shows the length toast and keeps the screen open.
                if (name.length() >= 2 && name.length() <= 8) {
                    saveName();
                    finish();
                } else {
                    ToastUtil.show(SecurityInputNameActivity.this, getString(R.string.SECURITY_NAME_LENGTH));
                }
            }
        };
    }

    public void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.anfang_set));
        // The title bar's save button is the only path that calls saveName and finishes.
        titleBar.setSaveClickListener(createConfirmListener());
    }
}
