package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Helper class or Android app shortcut operations.
 * 
 * 
 */
public final class ShortcutHelper {

	/**
	 * Create a shortcut on desktop for app launching.
	 * 
	 * @param context
	 *            the Activity calling the method.
	 * @param i
	 *            the Intent instance referring to the Activity to launch when
	 *            shortcut launched.
	 * @param shortcutName
	 *            the name of the shortcut.
	 * @param duplicate
	 *            whether allowing shortcuts of the same name.
	 * @param bm
	 *            the icon of the shortcut.
	 */
	public static void createShortcut(Context context, Intent i,
			String shortcutName, boolean duplicate, Bitmap bm) {

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra("duplicate", duplicate);
		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);

		context.sendBroadcast(shortcut);

	}

}
