// A replacement for SmartRefreshLayout's InternalClassics, written for this project: the plain
// header/footer view, a line of text on a coloured strip, that shows the layout's state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A horizontal LinearLayout holding just the title text; the library's InternalClassics also holds
 * an arrow and a progress image beside the title.
 */
@SuppressWarnings("unchecked")
public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout implements RefreshInternal {

    protected final TextView mTitleText;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public InternalClassics(Context context) {
        this(context, null);
    }

    public InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    public T setSpinnerStyle(SpinnerStyle style) {
        this.mSpinnerStyle = style;
        return (T) this;
    }

    /** The strip's colour. */
    public T setPrimaryColor(int primaryColor) {
        setBackgroundColor(primaryColor);
        return (T) this;
    }

    /** The text's colour. */
    public T setAccentColor(int accentColor) {
        mTitleText.setTextColor(accentColor);
        return (T) this;
    }

    public T setPrimaryColorId(int colorId) {
        return setPrimaryColor(ContextCompat.getColor(getContext(), colorId));
    }

    public T setAccentColorId(int colorId) {
        return setAccentColor(ContextCompat.getColor(getContext(), colorId));
    }

    public CharSequence getTitle() {
        return mTitleText.getText();
    }
}
