/*
 * Splits its height into equal rows, one per item, and draws each item centred in its row, with
 * the selected one in another colour. A touch maps its y to a row and reports that item to both
 * listeners only when the row changes; lifting or cancelling clears the selection.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index at the side of a list: the letters top to bottom; touching or sliding over
 * a letter tells the listeners that letter.
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String letter);
    }

    public interface LetterChangeListener {
        void onLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 27 rows by default: A to Z, then "#".
     */
    private String[] indexItems = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int selected = -1;
    private OnSelectIndexItemListener selectListener;
    private LetterChangeListener letterListener;

    public WaveSideBar(Context context) {
        super(context);
        init();
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        // Sized in sp, so the letters follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexItems(String... items) {
        this.indexItems = items;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.selectListener = listener;
    }

    public void setLetterChangeListener(LetterChangeListener listener) {
        this.letterListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexItems.length == 0) {
            return;
        }
        float row = getHeight() / (float) indexItems.length;
        for (int i = 0; i < indexItems.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#1590E9") : Color.parseColor("#666666"));
            // ascent is negative, so this puts the baseline where the text centres on the row's
            // middle.
            float y = row * i + row / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(indexItems[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexItems.length == 0) {
            // Returning false refuses the gesture, so with no items no further events of it arrive
            // here.
            return false;
        }
        // Example: height 540 with 27 items gives rows 20 high, and y = 100 picks row 5, "F". The
        // clamp holds a finger dragged past either end on the first or last item.
        int index = (int) (event.getY() / getHeight() * indexItems.length);
        index = Math.max(0, Math.min(indexItems.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Further events in the same row report nothing; the select listener is called
                // before the letter listener.
                if (index != selected) {
                    selected = index;
                    if (selectListener != null) {
                        selectListener.onSelectIndexItem(indexItems[index]);
                    }
                    if (letterListener != null) {
                        letterListener.onLetterChanged(indexItems[index]);
                    }
                    invalidate();
                }
                return true;
            default:
                // Any other action, such as up or cancel, ends the selection and redraws every
                // item in the normal colour.
                selected = -1;
                invalidate();
                performClick();
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
