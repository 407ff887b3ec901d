/*
 * Picks, for each row of a SectionedAdapter's list, which of three drawables sits above it by
 * asking the adapter where the row falls, then reserves that height in getItemOffsets and paints
 * the drawable into it in onDraw. Both passes use the same lookup, so the gap and the painting
 * agree; an unset drawable means no gap and nothing drawn.
 */
package com.calletor.smarthomeforlinuxapp.unit.section.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The dividers of a SectionedAdapter's list: one above every section but the first, one under
 * each header, and one between child rows. Each divider is as tall as its drawable.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final SectionedAdapter<?, ?, ?> adapter;
    private Drawable sectionDivider;
    private Drawable headerDivider;
    private Drawable childDivider;

    public DividerDecoration(SectionedAdapter<?, ?, ?> adapter) {
        this.adapter = adapter;
    }

    public void setSectionDivider(Drawable divider) {
        this.sectionDivider = divider;
    }

    public void setHeaderDivider(Drawable divider) {
        this.headerDivider = divider;
    }

    public void setChildDivider(Drawable divider) {
        this.childDivider = divider;
    }

    /**
     * Another name for setChildDivider.
     */
    public void setItemDivider(Drawable divider) {
        setChildDivider(divider);
    }

    /** The divider drawn above the row at the given adapter position, or null. */
    private Drawable dividerAbove(int position) {
        // Position 0 is the first section's header, and a view with no adapter position gives
        // NO_POSITION (-1); neither gets a divider.
        if (position <= 0) {
            return null;
        }
        int[] place = adapter.locate(position);
        if (place[1] < 0) {
            return sectionDivider;
        }
        // Child place 0 is the first child, right under its header: with sections of 2 and 1
        // children, position 1 is {0,0} (header divider), 2 is {0,1} (child divider) and 3 is
        // {1,-1} (section divider).
        return place[1] == 0 ? headerDivider : childDivider;
    }

    private static int height(Drawable d) {
        // A drawable with no intrinsic height (-1) or a zero one still takes one pixel, so a
        // divider that is set never collapses.
        return d == null ? 0 : Math.max(d.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = height(dividerAbove(parent.getChildAdapterPosition(view)));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable d = dividerAbove(parent.getChildAdapterPosition(child));
            if (d != null) {
                int bottom = child.getTop();
                // Fills the gap getItemOffsets left above the child, between the parent's left and
                // right padding.
                d.setBounds(parent.getPaddingLeft(), bottom - height(d), parent.getWidth() - parent.getPaddingRight(), bottom);
                d.draw(c);
            }
        }
    }
}
