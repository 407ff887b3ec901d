/*
 * Builds one padded, centred TextView per string and places them left to right with an 8 dp gap,
 * starting a new row when the next label would pass the inner width. onMeasure and onLayout walk
 * the children with the same wrapping rule, one to sum the height and the other to place each
 * child, so a change to one must be mirrored in the other. Each label's click handler keeps the
 * text and index it had when setLabels ran.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

import java.util.ArrayList;

/**
 * Text labels laid out in rows that wrap; a tap on a label tells the listener its text and
 * place.
 */
public class LabelsView extends ViewGroup {

    public interface OnLabelClickListener {
        void onLabelClick(View label, String labelText, int position);
    }

    private OnLabelClickListener listener;

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public void setLabels(ArrayList<String> labels) {
        // Old labels are removed first, so each call replaces the whole set; null leaves the view
        // empty.
        removeAllViews();
        if (labels == null) {
            return;
        }
        int pad = (int) (getResources().getDisplayMetrics().density * 8);
        for (int i = 0; i < labels.size(); i++) {
            final String text = labels.get(i);
            final int position = i;
            TextView label = new TextView(getContext());
            label.setText(text);
            label.setGravity(Gravity.CENTER);
            // Horizontal padding is 16 dp and vertical padding 8 dp.
            label.setPadding(pad * 2, pad, pad * 2, pad);
            label.setTextColor(Color.parseColor("#333333"));
            label.setBackgroundResource(R.drawable.button_gray_bg);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLabelClick(v, text, position);
                    }
                }
            });
            addView(label);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int gap = (int) (getResources().getDisplayMetrics().density * 8);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test lets a label wider than the row sit alone on its own row. Example
            // with maxWidth 300, gap 16 and labels 120 wide: the first leaves x at 136, the second
            // fits at 256 and leaves 272, and the third would end at 392, so it moves down by the
            // row height plus 16.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            // x always carries a trailing gap, so the wrap test counts the gap before the next
            // label but none after the last.
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // With no children, this is just the top and bottom padding.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // The width is always the full offered size, whatever the labels need.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same walk as onMeasure over the measured sizes, so rows break at the same labels when
        // the given width matches the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int gap = (int) (getResources().getDisplayMetrics().density * 8);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
