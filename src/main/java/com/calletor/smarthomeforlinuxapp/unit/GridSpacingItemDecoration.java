package com.calletor.smarthomeforlinuxapp.unit;

import android.support.v7.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
}
