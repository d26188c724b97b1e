/*
 * Sets each grid item's offsets from its column so that a RecyclerView grid shows equal gaps. With
 * includeEdge, for spanCount 3 and spacing 30, the left/right pairs are 30/10, 20/20 and 10/30, so
 * every inner gap and both outer edges come to 30. Without it the pairs are 0/20, 10/10 and 20/0,
 * which gives 30-pixel inner gaps and flush edges, and rows after the first get topSpacing above
 * them.
 */
package com.priterel.kuwo.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Must be positive, since it divides both the position and the offsets.
     */
    public int spanCount;
    public int spacing;
    public int topSpacing;
    public boolean includeEdge;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = topSpacing; // item top
            }
        }
    }
}
