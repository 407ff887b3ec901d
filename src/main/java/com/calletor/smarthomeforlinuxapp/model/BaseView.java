/*
 * Two setup hooks, findView and initValue, which BaseFragmentActivity implements with empty
 * bodies.
 */
package com.calletor.smarthomeforlinuxapp.model;

public interface BaseView {
	public void findView();
	public void initValue();
}
