package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A MAC address typed into the text fields of a row (the EditTexts inside the layout, in
 * order, two hex digits each), read and written as text with ':' between the pairs.
 */
public class MacInputView {

    private final List<EditText> fields = new ArrayList<>();

    public MacInputView(Context context, LinearLayout layout) {
        IpInputField.collect(layout, fields);
    }

    public String getMac() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(fields.get(i).getText().toString().trim());
        }
        return sb.toString();
    }

    /** Fills the fields from text such as "AA:BB:CC:DD:EE:FF", "AA-BB-..." or "AABBCCDDEEFF". */
    public void setMac(String mac) {
        String digits = mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "");
        for (int i = 0; i < fields.size(); i++) {
            int start = i * 2;
            fields.get(i).setText(start + 2 <= digits.length() ? digits.substring(start, start + 2) : "");
        }
    }
}
