/*
 * RecyclerView decoration that adds fixed pixel offsets around each item: equal left and right
 * insets, a bottom gap, and a top gap only above adapter position 0, so consecutive items are
 * separated by exactly one gap.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int sideSpacing = 0;
    private int verticalSpacing = 0;

    /**
     * Both values are pixel offsets; side applies to left and right, vertical to the bottom of
     * every item and the top of the first.
     */
    public SpacingItemDecoration(int side, int vertical) {
        sideSpacing = side;
        verticalSpacing = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = sideSpacing;
        outRect.right = sideSpacing;
        outRect.bottom = verticalSpacing;

        // Add top margin only for the first item
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = verticalSpacing;
        }
    }
}
