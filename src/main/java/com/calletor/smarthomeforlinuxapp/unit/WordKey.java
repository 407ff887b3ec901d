package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * An image key that shows its word (its content description) on a light strip over the foot of its
 * picture. A key without a picture (one that its screen leaves blank) or a hidden key shows no word.
 * Without a button's style and, as an ImageView, not focusable (a list's row keeps its clicks): a key for an
 * ImageView or an ImageButton.
 */
public class WordKey extends ImageButton {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint();

    public WordKey(Context context) {
        this(context, null);
    }

    public WordKey(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);
        textPaint.setColor(getResources().getColor(R.color.key_word_text));
        stripPaint.setColor(getResources().getColor(R.color.key_word_bg));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        int width = getWidth();
        if (getDrawable() == null || TextUtils.isEmpty(word) || width <= 4) {
            return;
        }
        // a word wider than the key is made smaller, so that it is not broken
        float full = 10 * getResources().getDisplayMetrics().scaledDensity;
        float size = full;
        textPaint.setTextSize(full);
        for (String part : word.toString().split(" ")) {
            size = Math.min(size, full * (width - 4) / (textPaint.measureText(part) + 4));
        }
        textPaint.setTextSize(size);
        StaticLayout lines = new StaticLayout(word, textPaint, width - 4, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        int height = Math.min(lines.getHeight(), getHeight());
        canvas.save();
        canvas.translate(getScrollX(), getScrollY() + getHeight() - height);
        canvas.drawRect(0, 0, width, height, stripPaint);
        canvas.clipRect(0, 0, width, height);
        canvas.translate(2, 0);
        lines.draw(canvas);
        canvas.restore();
    }
}
