/*
 * Gives every grid cell the same inset on all four sides, half the spacing, so two neighbouring
 * cells together sit the full spacing apart.
 */
package com.mivorio.dev660614.app779554;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces a grid's cells by the given number of dp.
 */
final class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    SpacingDecoration(final Context context, final float spacingDp) {
        // Converts dp to pixels, then halves and rounds: 4 dp at mdpi is 4 px, or 2 px per side as
        // the index test checks. Cells at the grid's edges get only the half.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
