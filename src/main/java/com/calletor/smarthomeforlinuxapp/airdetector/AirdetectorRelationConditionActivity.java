/*
 * Lets the user build an air detector threshold condition from a comparison operator chosen on a
 * wheel and a number typed into a field. onCreate calls readIntent, findView and initValue in that
 * order: initValue switches on the conditionType read from the intent to set the title, unit and
 * maxValue, and the text watcher uses maxValue to reject out-of-range input. Saving returns the
 * operator symbol and the parsed number to the caller with result code 1 and closes the screen.
 */
package com.calletor.smarthomeforlinuxapp.airdetector;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.wheelview.WheelView;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

public class AirdetectorRelationConditionActivity extends BaseActivity {

    /**
     * 1-based after readIntent: 1 temperature, 2 humidity, 3 PM; any other value leaves maxValue
     * at 0 and the title empty.
     */
    private int conditionType;
    private EditText valueEdit;
    /**
     * Wheel positions map one to one onto this array, so operatorIndex indexes it directly.
     */
    private String[] operators = {"<", ">", "=", "<=", ">="};
    private int operatorIndex = 0;
    /**
     * Stays 0 until initValue runs; while it is 0, only input that parses to 0 is kept.
     */
    private float maxValue = 0.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airdetector_relation_condition);
        readIntent();
        findView();
        initValue();
    }

    @Override
    public void findView() {
        super.findView();
        valueEdit = (EditText) findViewById(R.id.value_etxt);
        valueEdit.addTextChangedListener(new TextWatcher() {
            // Text before the current edit, captured in beforeTextChanged and restored when the
            // new text is out of range.
            private String value = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int index, int count, int after) {
                value = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that fails to parse, such as an empty field, leaves num at 0, which passes
                // the range check.
                float num = 0;
                try {
                    num = Float.parseFloat(s.toString());
                } catch (Exception e) {
                }
                // With humidity (max 99), typing a third 9 after "99" gives 999 > 99, so the field
                // reverts to "99"; this setText runs the watcher again on the restored text.
                if (num < 0 || num > maxValue) {
                    valueEdit.setText(value);
                    // setText resets the cursor, so it is moved to the end to keep further typing
                    // appending.
                    CharSequence text = valueEdit.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            }
        });
        initWheel();
    }

    @Override
    public void initValue() {
        super.initValue();
        String title = "";
        TextView unitTxt = (TextView) findViewById(R.id.unit_txt);
        TextView vaildValueTxt = (TextView) findViewById(R.id.vaild_value_txt);
        switch (conditionType) {
            case 1:
                maxValue = 50.0f;
                title = getString(R.string.airdetector_temperature);
                unitTxt.setText("℃");
                break;
            case 2:
                maxValue = 99.0f;
                title = getString(R.string.airdetector_humidity);
                unitTxt.setText("%RH");
                break;
            case 3:
                maxValue = 999.9f;
                title = getString(R.string.airdetector_pm);
                unitTxt.setText("ug/m3");
                break;
        }
        // maxValue is a float, so the range reads like "0~99.0" or "0~999.9".
        vaildValueTxt.setText("（" + getString(R.string.airdetector_vaild_value) + "0~" + maxValue + "）");
        showSaveDialog(title);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The caller's 0-based index is shifted by one to match the cases in initValue; a
            // missing extra gives 0, which becomes 1, temperature.
            conditionType = intent.getIntExtra("conditionType", 0) + 1;
        }
    }

    private void showSaveDialog(String title) {
        TitleBar topBar = new TitleBar(this);
        topBar.setTitleText(title);
        topBar.setSaveAction(getString(R.string.save), createSaveListener());
    }

    private void initWheel() {
        WheelView wheel = (WheelView) findViewById(R.id.wheel);
        wheel.setVisibleItems(5);
        wheel.setCyclic(false);
        wheel.setAdapter(new com.calletor.smarthomeforlinuxapp.unit.wheelview.ArrayWheelAdapter(operators));
        wheel.addChangingListener(new com.calletor.smarthomeforlinuxapp.unit.wheelview.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the wheel position, which is also the index into operators.
                operatorIndex = newValue;
            }
        });
    }

    private View.OnClickListener createSaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", operators[operatorIndex]);
                float value = 0;
                try {
                    // Text that does not parse is saved as 0.
                    value = Float.parseFloat(valueEdit.getText().toString());
                } catch (Exception e) {
                }
                intent.putExtra("value", value);
                // The caller reads the result as code 1 with "type" holding the operator symbol
                // and "value" holding the float.
                setResult(1, intent);
                finish();
            }
        };
    }
}
