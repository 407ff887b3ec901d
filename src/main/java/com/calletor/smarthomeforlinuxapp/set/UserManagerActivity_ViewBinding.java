/*
 * Assigns UserManagerActivity's online-count label and search box from the given root view,
 * failing if either id is missing, and clears both on unbind. unbind works only once; a second
 * call throws IllegalStateException because target is already null.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class UserManagerActivity_ViewBinding implements Unbinder {
    private UserManagerActivity target;

    public UserManagerActivity_ViewBinding(UserManagerActivity target, View source) {
        this.target = target;

        target.tvOnLinePerson = Utils.findRequiredViewAsType(source, R.id.tv_onLinePerson, "field 'tvOnLinePerson'", TextView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        UserManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOnLinePerson = null;
        target.etSearch = null;
    }
}
