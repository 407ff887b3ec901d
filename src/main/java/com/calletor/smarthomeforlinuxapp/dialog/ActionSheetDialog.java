/*
 * Collects rows in sheetItems in call order and builds their views only in show(). Rows from
 * addSheetItem carry index -1 and a listener. Rows from setItems carry their list position and no
 * listener, so they can only broadcast. Every row click, like the cancel view, ends by dismissing
 * the dialog.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表。addSheetItem 的选项点击后回调 onClick(which)，which 从 1 开始，按添加顺序。
 * setItems 的选项点击后发出广播，action 由构造参数决定，extra "index" 为从 0 开始的序号：
 * type 1 为 SELECTED_SUPPORT_RECEIVE_ACTION，type 2 为 SELECTED_SUPPORT_WIND_RECEIVE_ACTION。
 */
public class ActionSheetDialog {

	public static final String ACTION_SELECT_SUPPORT = "SELECTED_SUPPORT_RECEIVE_ACTION";
	public static final String ACTION_SELECT_WIND = "SELECTED_SUPPORT_WIND_RECEIVE_ACTION";

	private Context context;
	private Dialog dialog;
	private TextView titleView;
	private LinearLayout contentLayout;
	/**
	 * Null when made with the one-argument constructor or with a type other than 1 or 2; then
	 * setItems rows only close the dialog.
	 */
	private String broadcastAction;
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
		TextView cancelView = (TextView) view.findViewById(R.id.txt_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the sheet without any listener call or broadcast.
				dialog.dismiss();
			}
		});
		titleView.setVisibility(View.GONE);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Bottom-left gravity with zero offsets and full width makes the sheet span the bottom
		// edge of the screen.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	/**
	 * @param type 1 发送模式选择广播，2 发送风速选择广播
	 */
	public ActionSheetDialog(Context context, int type) {
		this(context);
		if (type == 1) {
			broadcastAction = ACTION_SELECT_SUPPORT;
		} else if (type == 2) {
			broadcastAction = ACTION_SELECT_WIND;
		}
	}

	/**
	 * @param action setItems 的选项被点击时发出的广播
	 */
	public ActionSheetDialog(Context context, String action) {
		this(context);
		this.broadcastAction = action;
	}

	/**
	 * Returns this only. The constructor has already built the view and dialog, so calling it
	 * changes nothing.
	 */
	public ActionSheetDialog builder() {
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, ButtonColor color, OnOptionClickListener listener) {
		// Index -1 keeps this row out of the broadcast branch in the click handler.
		sheetItems.add(new SheetItem(text, color, listener, -1));
		return this;
	}

	/**
	 * 选项点击后发出构造时给定的广播，extra "index" 为选项的序号（从 0 开始）
	 */
	public ActionSheetDialog setItems(List<String> items) {
		for (int i = 0; i < items.size(); i++) {
			// The index is the position in this list, not the row position. For example, after two
			// addSheetItem calls, item "a" is row 3 but broadcasts index 0.
			sheetItems.add(new SheetItem(items.get(i), ButtonColor.Black, null, i));
		}
		return this;
	}

	private void setSheetItems() {
		// Clearing first keeps a second show() from duplicating the rows.
		contentLayout.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 45dp to pixels with rounding: at density 2.0, 45 * 2 + 0.5 = 90.5, which
		// truncates to 90.
		int height = (int) (45 * density + 0.5f);
		for (int i = 0; i < sheetItems.size(); i++) {
			// 1-based across all rows: the first row added reports 1 and the third reports 3,
			// whichever method added them.
			final int which = i + 1;
			final SheetItem item = sheetItems.get(i);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.parseColor(item.color.getColor()));
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.listener != null) {
						item.listener.onClick(which);
					}
					// A non-negative index marks a setItems row. Both the listener and the
					// broadcast run before the dismiss.
					if (item.index >= 0 && broadcastAction != null) {
						Intent intent = new Intent(broadcastAction);
						intent.putExtra("index", item.index);
						context.sendBroadcast(intent);
					}
					dialog.dismiss();
				}
			});
			contentLayout.addView(textView);
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnOptionClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		ButtonColor color;
		OnOptionClickListener listener;
		int index;

		SheetItem(String name, ButtonColor color, OnOptionClickListener listener, int index) {
			this.name = name;
			// A null color falls back to blue, so the parseColor call in setSheetItems always gets
			// a value.
			this.color = color == null ? ButtonColor.Blue : color;
			this.listener = listener;
			this.index = index;
		}
	}

	public enum ButtonColor {
		Blue("#037BFF"), Black("#000000"), Gray("#8F8F8F");

		private String color;

		ButtonColor(String color) {
			this.color = color;
		}

		public String getColor() {
			return color;
		}
	}
}
