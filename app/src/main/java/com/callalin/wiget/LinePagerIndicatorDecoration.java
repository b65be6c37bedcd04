/*
 * Draws a page indicator for a paged list. getItemOffsets keeps a strip free at the bottom of each
 * item. onDrawOver lays out one line per adapter item, centred in that strip, then draws the
 * highlighted line over them, placed at the first visible page plus the share of that page
 * scrolled past. Sizes come from the system display density, not the list's context.
 */
package com.callalin.wiget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one short line per page under a horizontal, paged RecyclerView and highlights the line of
 * the page in view.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read from the system resources, so every size below is fixed when the decoration is created.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * 16 dp strip, 2 dp strokes, 16 dp lines and 4 dp gaps between them.
     */
    private final int indicatorHeight = (int) (density * 16);
    private final float strokeWidth = density * 2;
    private final float itemLength = density * 16;
    private final float itemPadding = density * 4;
    private int activeColor = Color.WHITE;
    /**
     * White with 0x66 alpha, about 40 % opaque.
     */
    private int inactiveColor = 0x66FFFFFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        // Round caps reach half a stroke past each end, so the lines look slightly longer than
        // itemLength.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Colour of the line of the page in view. */
    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    /** Colour of the other lines. */
    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // With 5 pages at density 2, the row is 5·32 + 4·8 = 192 px; in a 1080 px list it starts
        // at x 444.
        float totalLength = itemLength * itemCount + itemPadding * Math.max(0, itemCount - 1);
        float startX = (parent.getWidth() - totalLength) / 2f;
        // Centre of the reserved strip: a 1000 px list with a 32 px strip draws at y 984.
        float y = parent.getHeight() - indicatorHeight / 2f;

        paint.setColor(inactiveColor);
        float x = startX;
        for (int i = 0; i < itemCount; i++) {
            c.drawLine(x, y, x + itemLength, y, paint);
            x += itemLength + itemPadding;
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Only a LinearLayoutManager can report the first visible position; with any other manager
        // just the dim lines are drawn.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int active = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (active == RecyclerView.NO_POSITION) {
            return;
        }
        View activeChild = layoutManager.findViewByPosition(active);
        // While swiping, the highlight moves along with the page.
        float progress = activeChild == null || activeChild.getWidth() == 0
                ? 0f : -activeChild.getLeft() / (float) activeChild.getWidth();
        // While swiping, the highlight sits between two lines: page 2 with its left at -270 of a
        // 1080 px width gives progress 0.25, so the highlight starts at 444 + 40·2.25 = 534.
        float highlightStart = startX + (itemLength + itemPadding) * (active + progress);
        paint.setColor(activeColor);
        c.drawLine(highlightStart, y, highlightStart + itemLength, y, paint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The offset is applied to every item, so page content stops above the strip where the
        // lines are drawn.
        outRect.bottom = indicatorHeight;
    }
}
