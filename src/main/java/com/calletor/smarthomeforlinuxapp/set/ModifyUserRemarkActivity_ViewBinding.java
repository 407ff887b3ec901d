/*
 * Connects the layout to ModifyUserRemarkActivity. The constructor looks up et_nickname and
 * btn_save, stores them in the activity's fields and routes save clicks through a debouncing
 * listener to onViewClicked. unbind reverses all of it.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class ModifyUserRemarkActivity_ViewBinding implements Unbinder {
  private ModifyUserRemarkActivity target;

  private View saveButtonView;

  public ModifyUserRemarkActivity_ViewBinding(final ModifyUserRemarkActivity target,
      View source) {
    this.target = target;

    View view;
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    // findRequiredView fails if the layout has no btn_save, naming the field and method in its
    // message.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyUserRemarkActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNickname = null;
    target.btnSave = null;

    // Removing the listener stops later clicks from reaching the released activity.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
