/*
 * Connects MaintainOrderEvaluateActivity's title, toolbar, input and progress bar fields to their
 * layout views and routes taps on the submit button to its onViewClicked. unbind empties those
 * fields, removes the listener and throws if it is called again.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class MaintainOrderEvaluateActivity_ViewBinding implements Unbinder {
  private MaintainOrderEvaluateActivity target;

  /**
   * The submit button has no field in the activity, so this reference is the only way unbind can
   * reach it to remove its listener.
   */
  private View btnSubmitView;

  public MaintainOrderEvaluateActivity_ViewBinding(final MaintainOrderEvaluateActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etSuggestion = Utils.findRequiredViewAsType(source, R.id.et_suggestion, "field 'etSuggestion'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // Only the click handler needs this view, so it is looked up without a type cast.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MaintainOrderEvaluateActivity target = this.target;
    // Clearing target before the fields means a repeated unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.etSuggestion = null;
    target.progressBar = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
