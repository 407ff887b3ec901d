package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An IPv4 address typed into the four text fields of a row (the EditTexts inside the layout, in
 * order), read and written as dotted text.
 */
public class IpInputField {

    private final List<EditText> fields = new ArrayList<>();

    public IpInputField(Context context, LinearLayout layout) {
        collect(layout, fields);
    }

    static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The address typed, such as "192.168.1.10"; empty fields read as empty parts. */
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(fields.get(i).getText().toString().trim());
        }
        return sb.toString();
    }

    public void setAddress(String address) {
        String[] parts = address == null ? new String[0] : address.trim().split("\\.");
        for (int i = 0; i < fields.size(); i++) {
            fields.get(i).setText(i < parts.length ? parts[i] : "");
        }
    }

    public void initAddress(String address) {
        setAddress(address);
    }

    public void enableInput() {
        setInputEnabled(true);
    }

    public void disableInput() {
        setInputEnabled(false);
    }

    private void setInputEnabled(boolean enabled) {
        for (EditText field : fields) {
            field.setEnabled(enabled);
        }
    }
}
