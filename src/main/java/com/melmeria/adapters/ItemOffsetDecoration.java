/*
 * Pads each item of a RecyclerView equally on all four sides.
 */
package com.melmeria.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same spacing around every item of a grid.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int itemOffset;

    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        // The dimension resource is read once and converted to whole pixels.
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets the offset on every side, so neighbours are two offsets apart. With 8px
        // this is 16px between items and 8px at the outer edges.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
