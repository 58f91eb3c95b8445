/*
 * Keeps a grid's column count matched to its width by recomputing the span count just before each
 * layout pass.
 */
package com.drarenor.youcheckedin.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid whose span count is as many columns of columnWidth pixels as fit the available width,
 * and at least one. It is recomputed on layout whenever the width has changed.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int mColumnWidth;
    private int mLastWidth;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.mColumnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        // mLastWidth starts at 0, so the first nonzero width always recomputes; a width of 0, or a
        // columnWidth of 0 or less, keeps the current span count.
        if (mColumnWidth > 0 && width > 0 && width != mLastWidth) {
            // For example, a list 1080 px wide with 20 px padding on each side and 300 px columns
            // gives 1040 / 300 = 3 columns; a list 200 px wide gives 0, which is raised to 1
            // below.
            int spanCount = (width - getPaddingLeft() - getPaddingRight()) / mColumnWidth;
            setSpanCount(Math.max(1, spanCount));
            mLastWidth = width;
        }
        super.onLayoutChildren(recycler, state);
    }
}
