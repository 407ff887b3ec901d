/*
 * Holds one entry of the title popup menu: a drawable, a title and an optional click listener, all
 * kept in public fields. The constructors either take the drawable and title as given or look them
 * up in the context's resources by id. The constructor that takes a title and a listener sets no
 * drawable, so mDrawable stays null there, and the constructors without a listener argument leave
 * mItemClickListener null until the setter is called.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;

/**
 * Action item, displayed as menu with icon and text.
 */
public class ActionItem {
	
	public Drawable mDrawable;
	public CharSequence mTitle;
	public TitlePopupWindow.OnActionItemClickListener mItemClickListener;

	
	public TitlePopupWindow.OnActionItemClickListener getmItemClickListener() {
		return mItemClickListener;
	}

	public void setmItemClickListener(TitlePopupWindow.OnActionItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener ;
	}

	/**
	 * Constructor
	 */
	public ActionItem(Drawable drawable,CharSequence title) {
		this.mDrawable = drawable;
		this.mTitle = title;
	}

	/**
	 * Constructor
	 */
	public ActionItem(Context context, int titleId, int drawableId) {
		// Both ids must name existing resources, since getText and getDrawable throw
		// Resources.NotFoundException for an unknown id.
		this.mTitle = context.getResources().getText(titleId);
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
	
	/**
	 * Constructor
	 */
	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
	
	/**
	 * Constructor
	 */
	public ActionItem(Context context, int titleId, int drawableId,TitlePopupWindow.OnActionItemClickListener listener) {
		this.mTitle = context.getResources().getText(titleId);
		this.mDrawable = context.getResources().getDrawable(drawableId);
		this.mItemClickListener = listener;
	}	
	
	/**
	 * Constructor
	 */
	public ActionItem(Context context, CharSequence title, TitlePopupWindow.OnActionItemClickListener listener) {
		// No drawable is set here, so mDrawable stays null for items built this way.
		this.mTitle = title;
		this.mItemClickListener = listener;
	}
}
