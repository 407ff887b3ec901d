/*
 * builder() must run first, because it inflates the layout, hides every part and creates the
 * Dialog that all setters and show() use. The setters fill the views and raise a show flag for
 * each part. show() runs setLayout, which turns those flags into visibility just before the dialog
 * appears.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 提示对话框：标题、内容和一到两个按钮，链式设置后 show()。
 * 按钮被点后对话框关闭，再调用传入的监听（可为 null）。
 */
public class ConfirmDialog2 {

	private Context context;
	private Dialog dialog;
	private TextView titleView;
	private TextView msgView;
	private Button negativeButton;
	private Button positiveButton;
	private View buttonDivider;
	/**
	 * Set by the setters and read only in setLayout; nothing ever resets them.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPositive = false;
	private boolean showNegative = false;

	public ConfirmDialog2(Context context) {
		this.context = context;
	}

	public ConfirmDialog2 builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm2, null);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		msgView = (TextView) view.findViewById(R.id.txt_msg);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		buttonDivider = view.findViewById(R.id.img_line);
		titleView.setVisibility(View.GONE);
		msgView.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		buttonDivider.setVisibility(View.GONE);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public ConfirmDialog2 setTitle(String title) {
		showTitle = true;
		// A null or empty title falls back to the prompt string.
		titleView.setText(TextUtils.isEmpty(title) ? context.getString(R.string.prompt) : title);
		return this;
	}

	public ConfirmDialog2 setMsg(String msg) {
		showMsg = true;
		msgView.setText(msg);
		return this;
	}

	public ConfirmDialog2 setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ConfirmDialog2 setPositiveButton(String text, final View.OnClickListener listener) {
		showPositive = true;
		// A null or empty text falls back to the sure string.
		positiveButton.setText(TextUtils.isEmpty(text) ? context.getString(R.string.sure) : text);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, so the listener sees it already
				// dismissed.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public ConfirmDialog2 setNegativeButton(String text, final View.OnClickListener listener) {
		showNegative = true;
		negativeButton.setText(TextUtils.isEmpty(text) ? context.getString(R.string.cancel) : text);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	private void setLayout() {
		// With neither a title nor a message, the prompt string is shown as the title so the
		// dialog is not empty.
		if (!showTitle && !showMsg) {
			titleView.setText(context.getString(R.string.prompt));
			titleView.setVisibility(View.VISIBLE);
		}
		if (showTitle) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (showMsg) {
			msgView.setVisibility(View.VISIBLE);
		}
		if (!showPositive && !showNegative) {
			// 没有设置按钮时给一个关闭对话框的确定按钮
			setPositiveButton(null, null);
		}
		// setPositiveButton above sets showPositive, so the fallback button is made visible here
		// too.
		if (showPositive) {
			positiveButton.setVisibility(View.VISIBLE);
		}
		if (showNegative) {
			negativeButton.setVisibility(View.VISIBLE);
		}
		// The divider appears only when both buttons do.
		if (showPositive && showNegative) {
			buttonDivider.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		setLayout();
		dialog.show();
	}

	public boolean isShowing() {
		// Before builder() the dialog is null, so this reports false.
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
