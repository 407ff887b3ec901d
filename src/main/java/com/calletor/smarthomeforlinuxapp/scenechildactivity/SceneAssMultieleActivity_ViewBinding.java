/*
 * Connects SceneAssMultieleActivity's annotated view fields to views under a root and later clears
 * them. The constructor looks up each id in source, checks its type and assigns it to the matching
 * field. unbind nulls every field and the stored target, so a second unbind throws.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.NoScrollerListView;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;

public class SceneAssMultieleActivity_ViewBinding implements Unbinder {
  private SceneAssMultieleActivity target;

  public SceneAssMultieleActivity_ViewBinding(SceneAssMultieleActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the id is missing or the
    // view has another type.
    target.controlTypeRG = Utils.findRequiredViewAsType(source, R.id.controlTypeRG, "field 'controlTypeRG'", RadioGroup.class);
    target.sbAllControl = Utils.findRequiredViewAsType(source, R.id.sb_all_control, "field 'sbAllControl'", SwitchButton.class);
    target.lvSingle = Utils.findRequiredViewAsType(source, R.id.lv_single, "field 'lvSingle'", NoScrollerListView.class);
    target.allControlLayout = Utils.findRequiredViewAsType(source, R.id.all_control_layout, "field 'allControlLayout'", RelativeLayout.class);
    target.sceneAssSaveBtn = Utils.findRequiredViewAsType(source, R.id.scene_ass_save_btn, "field 'sceneAssSaveBtn'", RelativeLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SceneAssMultieleActivity target = this.target;
    // A null target means unbind already ran, so it throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.controlTypeRG = null;
    target.sbAllControl = null;
    target.lvSingle = null;
    target.allControlLayout = null;
    target.sceneAssSaveBtn = null;
    target.nameTv = null;
  }
}
