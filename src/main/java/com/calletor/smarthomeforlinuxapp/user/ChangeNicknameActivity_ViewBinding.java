/*
 * Binds ChangeNicknameActivity's views. It looks up the nickname field and the save button in the
 * source view, and routes save clicks through a debouncing listener to onViewClicked. Unbind
 * clears the field and detaches the listener.
 */
package com.calletor.smarthomeforlinuxapp.user;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class ChangeNicknameActivity_ViewBinding implements Unbinder {
    private ChangeNicknameActivity target;

    private View viewBtnSave;

    public ChangeNicknameActivity_ViewBinding(final ChangeNicknameActivity target, View source) {
        this.target = target;

        View view;
        target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
        // The save button is not stored on the activity; its view is kept here only so unbind can
        // remove the listener.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
        viewBtnSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChangeNicknameActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etNickname = null;

        viewBtnSave.setOnClickListener(null);
        viewBtnSave = null;
    }
}
