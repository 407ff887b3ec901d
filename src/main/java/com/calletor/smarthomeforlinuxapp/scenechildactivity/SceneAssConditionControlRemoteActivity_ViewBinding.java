/*
 * Connects each view field of SceneAssConditionControlRemoteActivity to its view in the layout,
 * and later clears those fields. The constructor looks up nine ids under the given root view and
 * assigns each to its field with the field's type. unbind() sets the same nine fields to null, and
 * the activity's handler relies on that when a reply arrives after destroy.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SceneAssConditionControlRemoteActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, then becomes null so that a second unbind can be detected.
   */
  private SceneAssConditionControlRemoteActivity target;

  /**
   * Each lookup is required: a view that is missing from the layout, or has a different type,
   * makes binding fail at once instead of leaving a null field.
   */
  public SceneAssConditionControlRemoteActivity_ViewBinding(
      SceneAssConditionControlRemoteActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    target.layoutOverallControl = Utils.findRequiredViewAsType(source, R.id.layout_overall_control, "field 'layoutOverallControl'", LinearLayout.class);
    target.imageOverallControl = Utils.findRequiredViewAsType(source, R.id.image_overall_control, "field 'imageOverallControl'", ImageView.class);
    target.tvOverallControl = Utils.findRequiredViewAsType(source, R.id.tv_overall_control, "field 'tvOverallControl'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_air_condition_controller_list, "field 'recyclerView'", RecyclerView.class);
    target.btnSetMode = Utils.findRequiredViewAsType(source, R.id.btn_set_mode, "field 'btnSetMode'", Button.class);
  }

  @Override
  public void unbind() {
    SceneAssConditionControlRemoteActivity target = this.target;
    // A second unbind is an error, not a quiet no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are reset, so this binding no longer keeps the
    // activity reachable.
    this.target = null;

    // Resets the same nine fields set in the constructor; after this, code that still runs must
    // check them for null.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarSubtitle = null;
    target.layoutOverallControl = null;
    target.imageOverallControl = null;
    target.tvOverallControl = null;
    target.refresh = null;
    target.recyclerView = null;
    target.btnSetMode = null;
  }
}
