package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 操作菜单对话框：每个 addOperate 加一个按钮，按钮的监听自己决定是否关闭对话框。
 */
public class MenuDialog extends Dialog {

	private LinearLayout operateLayout;

	public MenuDialog(Context context) {
		super(context, R.style.dialog2);
		setContentView(R.layout.dialog_menu);
		operateLayout = (LinearLayout) findViewById(R.id.layout_operate);
		getWindow().setGravity(Gravity.CENTER);
	}

	public MenuDialog addOperate(String text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		operateLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
}
