/*
 * Gives every RecyclerView item the same pixel gap on all four sides. Adjacent items end up twice
 * that apart; for example, space 8 separates neighbours by 16.
 */
package com.darsh.multipleimageselect.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public DividerItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        outRect.left = space;
        outRect.top = space;
        outRect.right = space;
    }
}
