/*
 * Binds DateSelectActivity's picker container, its two time fields and their underlines from the
 * layout. Clicks on either field go to onViewClicked along with the clicked view, so the activity
 * can tell the two fields apart. unbind clears every field and both listeners, and throws if it is
 * called a second time.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.access;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class DateSelectActivity_ViewBinding implements Unbinder {
  private DateSelectActivity target;

  /**
   * Held apart from the target's fields so both listeners can still be removed after those fields
   * are nulled.
   */
  private View etStartView, etEndView;

  public DateSelectActivity_ViewBinding(final DateSelectActivity target, View source) {
    this.target = target;

    View view;
    target.flPicktime = Utils.findRequiredViewAsType(source, R.id.fl_picktime, "field 'flPicktime'", FrameLayout.class);
    // findRequiredView throws with the quoted description when the id is missing from the layout,
    // naming the field and the method that needed it.
    view = Utils.findRequiredView(source, R.id.edt_start, "field 'etStart' and method 'onViewClicked'");
    target.etStart = Utils.castView(view, R.id.edt_start, "field 'etStart'", TextView.class);
    etStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes p0, the clicked view, whose id selects the branch in onViewClicked.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.endTime, "field 'etEnd' and method 'onViewClicked'");
    target.etEnd = Utils.castView(view, R.id.endTime, "field 'etEnd'", TextView.class);
    etEndView = view;
    // Same debounced routing as the start field, so both fields share one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", TextView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", TextView.class);
  }

  @Override
  public void unbind() {
    DateSelectActivity target = this.target;
    // A second call throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flPicktime = null;
    target.etStart = null;
    target.etEnd = null;
    target.line1 = null;
    target.line2 = null;

    // Listeners are removed after the fields are nulled, using the references kept in this
    // binding.
    etStartView.setOnClickListener(null);
    etStartView = null;
    etEndView.setOnClickListener(null);
    etEndView = null;
  }
}
