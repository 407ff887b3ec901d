// A replacement for Android-PickerView's BasePickerView, written for this project: a panel of wheels
// with a Cancel / title / Confirm bar (or the app's own layout), shown over the screen's content or
// inside a container that the app gives, closed by a tap outside or the back key.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context context;
    /** Fills the decor view; holds the panel at its bottom. */
    protected FrameLayout rootView;
    /** The panel: the bar and the wheels, or the app's layout. */
    protected ViewGroup contentContainer;
    /** Where the wheels go. */
    protected LinearLayout wheelsContainer;
    protected TextView titleView;
    protected View clickView;
    private boolean showing;
    private boolean keyBackCancelable = true;

    public BasePickerView(PickerOptions options) {
        this.mPickerOptions = options;
        this.context = options.context;
        initViews();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private void initViews() {
        PickerOptions o = mPickerOptions;
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        boolean embedded = o.decorView != null && !o.isDialog;
        rootView.setBackgroundColor(embedded ? Color.TRANSPARENT : o.outSideColor);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerOptions.cancelable) {
                    dismiss();
                }
            }
        });

        wheelsContainer = new LinearLayout(context);
        wheelsContainer.setOrientation(LinearLayout.HORIZONTAL);
        wheelsContainer.setGravity(Gravity.CENTER);
        wheelsContainer.setBackgroundColor(o.bgColorWheel);

        if (o.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(o.layoutRes, rootView, false);
            contentContainer = custom instanceof ViewGroup ? (ViewGroup) custom : new LinearLayout(context);
            if (!(custom instanceof ViewGroup)) {
                contentContainer.addView(custom);
            }
            ViewGroup slot = findSlot(contentContainer);
            slot.addView(wheelsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (o.customListener != null) {
                o.customListener.customLayout(contentContainer);
            }
        } else {
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(o.bgColorTitle);
            TextView cancel = barButton(o.textContentCancel, o.textColorCancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            titleView = new TextView(context);
            titleView.setText(o.textContentTitle);
            titleView.setTextColor(o.textColorTitle);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, o.textSizeTitle);
            titleView.setGravity(Gravity.CENTER);
            TextView submit = barButton(o.textContentConfirm, o.textColorConfirm);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                    dismiss();
                }
            });
            bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
            bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
            panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            panel.addView(wheelsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            contentContainer = panel;
        }
        contentContainer.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, embedded ? Gravity.CENTER : Gravity.BOTTOM);
        rootView.addView(contentContainer, params);

        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && isShowing() && keyBackCancelable) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /** The app's layout names the place of the wheels "timepicker" or "optionspicker"; else they go at its end. */
    private ViewGroup findSlot(ViewGroup layout) {
        for (String name : new String[]{"timepicker", "optionspicker"}) {
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            if (id != 0) {
                View slot = layout.findViewById(id);
                if (slot instanceof ViewGroup) {
                    return (ViewGroup) slot;
                }
            }
        }
        return layout;
    }

    private TextView barButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeSubmitCancel);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    /** A wheel over the given texts, styled by the options. */
    protected NumberPicker newWheel(List<String> texts, boolean cyclic, final Runnable onChange) {
        // The library draws its own wheel views; this stub uses the platform NumberPicker, so the
        // outer text color, divider color and line spacing options have no effect.
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setWheelItems(wheel, texts);
        wheel.setWrapSelectorWheel(cyclic);
        // NumberPicker exposes text color and size only from API 29, so on older devices the
        // wheels keep the platform styling here, whereas the library's wheels always apply both.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(mPickerOptions.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    mPickerOptions.textSizeContent, context.getResources().getDisplayMetrics()));
        }
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onChange != null) {
                    onChange.run();
                }
            }
        });
        wheelsContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Puts new texts on a wheel, keeping its row where it still exists. */
    protected static void setWheelItems(NumberPicker wheel, List<String> texts) {
        int current = wheel.getValue();
        String[] values = texts == null || texts.isEmpty() ? new String[]{""} : texts.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.min(current, values.length - 1));
        wheel.setEnabled(texts != null && !texts.isEmpty());
    }

    /** Hands the picked value to the app's listener; the subclasses say how. */
    public void returnData() {
    }

    private ViewGroup decor() {
        // With isDialog set, the library shows the panel in a Dialog; this stub always adds it to
        // a view group, falling back to the activity's content view.
        if (mPickerOptions.decorView == null && context instanceof Activity) {
            mPickerOptions.decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        }
        return mPickerOptions.decorView;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decor = decor();
        if (decor == null) {
            return;
        }
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Added at once with no enter animation, and dismiss removes it at once, while the library
        // slides the panel in and out.
        decor.addView(rootView);
        rootView.requestFocus();
        showing = true;
    }

    /** Shows the picker for a view, which the time listener gets back. */
    public void show(View v) {
        this.clickView = v;
        show();
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public boolean isShowing() {
        return showing && rootView.getParent() != null;
    }

    public void setKeyBackCancelable(boolean isCancelable) {
        this.keyBackCancelable = isCancelable;
    }
}
