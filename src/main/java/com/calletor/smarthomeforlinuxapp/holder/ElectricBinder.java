/*
 * Contract for holders that fill their row views from the Electric item at a given list position.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public abstract interface ElectricBinder {
	/**绑定，填充数据*/
	public abstract void bind(List<Electric> elecList, int position, boolean sectionEnabled,
			Context context);
}
