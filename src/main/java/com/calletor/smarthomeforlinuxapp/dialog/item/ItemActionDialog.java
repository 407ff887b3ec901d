/*
 * Two-choice menu for one list item: rename or delete. Each button closes the dialog and then
 * calls its listener if one is set, so with no listener a button just closes the dialog.
 */
package com.calletor.smarthomeforlinuxapp.dialog.item;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Actions on one list item: rename or delete. Picking one closes the dialog and runs its listener.
 */
public class ItemActionDialog extends Dialog {

	/**
	 * Both listeners are optional and can be set before or after show, because they are read only
	 * when a button is clicked.
	 */
	private OnDeleteListener deleteListener;
	private OnRenameListener renameListener;

	public ItemActionDialog(Context context) {
		super(context, R.style.dialog2);
	}

	public void setOnDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public void setOnRenameListener(OnRenameListener renameListener) {
		this.renameListener = renameListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because the window feature must be
		// requested before any content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_item_action);
		findViewById(R.id.btn_item_rename).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (renameListener != null) {
					renameListener.onRename();
				}
			}
		});
		findViewById(R.id.btn_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (deleteListener != null) {
					deleteListener.onDelete();
				}
			}
		});
	}

	public interface OnDeleteListener {
		void onDelete();
	}

	public interface OnRenameListener {
		void onRename();
	}
}
