/*
 * Builds its content views in code. showNormalDialog lays out a title, optional content and
 * cancel/confirm buttons, while showDialog and showLoading show a progress spinner with or without
 * the title. Each show method replaces the content view, so one instance can switch between forms.
 * The texts are fixed at construction, and style affects only showDialog.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landalia.data.Contact;

/**
 * 摄像头模块的对话框：确认框（标题、内容、确定、取消）或带标题的等待框
 */
public class CallDialog extends Dialog {
    /** 等待框 */
    public static final int STYLE_LOADING = 2;
    /** 绑定预置位的等待框 */
    public static final int STYLE_PRESET = 6;

    public interface ConfirmListener {
        void onClick();
    }

    private final String title;
    private final String content;
    private final String confirmText;
    private final String cancelText;
    /**
     * Set by either setConfirmListener or setOnConfirmListener, and both write this field, so the
     * last call wins.
     */
    private ConfirmListener confirmListener;
    /**
     * Defaults to STYLE_LOADING, so showDialog stays cancelable until setStyle(STYLE_PRESET) is
     * called.
     */
    private int style = STYLE_LOADING;
    private int presetGroup;
    private int presetItem;
    private Contact presetContact;

    public CallDialog(Context context) {
        this(context, "", "", "", "");
    }

    public CallDialog(Context context, String title, String content, String confirmText, String cancelText) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** 要绑定预置位的防区（组、通道）和摄像头 */
    public void setPresetData(int group, int item, Contact contact) {
        this.presetGroup = group;
        this.presetItem = item;
        this.presetContact = contact;
    }

    /** 按当前样式显示等待框 */
    public void showDialog() {
        setContentView(loadingView(title));
        // Any style other than STYLE_PRESET, for example STYLE_LOADING, leaves the user able to
        // cancel the dialog. showLoading does not set this, so it keeps whatever an earlier
        // showDialog set.
        setCancelable(style != STYLE_PRESET);
        show();
    }

    /** 无文字的等待框 */
    public void showLoading() {
        setContentView(loadingView(null));
        show();
    }

    public void dismissDialog() {
        // The isShowing check lets this be called when the dialog was never shown or is already
        // gone.
        if (isShowing()) {
            dismiss();
        }
    }

    /** 确认框 */
    public void showNormalDialog() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 16);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        // The content line is added only when content is non-empty, so a title-only confirm box
        // has no blank gap.
        if (content != null && content.length() > 0) {
            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setPadding(0, 24, 0, 24);
            root.addView(contentView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so a listener that opens another
                // dialog is not covered by this one.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick();
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        // The button row spans the full width so that END gravity can push both buttons to the end
        // edge.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        show();
    }

    private View loadingView(String text) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.addView(new ProgressBar(context));
        // Null or empty text gives a spinner alone. showLoading relies on this by passing null,
        // and the no-argument constructor's empty title has the same effect in showDialog.
        if (text != null && text.length() > 0) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setPadding(24, 0, 0, 0);
            root.addView(textView);
        }
        return root;
    }
}
