/*
 * Draws a filled arrow pointing down, scaled to the drawable's bounds and painted with the
 * inherited paint. The path is rebuilt only when the bounds size changes and is reused otherwise.
 */
package ui.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.scwang.smart.drawable.PaintDrawable;

public class ArrowDrawable extends PaintDrawable {
    private int cachedWidth = 0;
    private int cachedHeight = 0;
    private Path path = new Path();

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();

        if (cachedWidth != boundsWidth || cachedHeight != boundsHeight) {
            int svgWidth = 225;
            int arrowBodyWidth = 30;

            // The shaft is 30/225 of the width with integer division, e.g. 225 px wide gives 30 px
            // and 90 px gives 12 px.
            int scaledBodyWidth = (boundsWidth * arrowBodyWidth) / svgWidth;

            path.reset();
            float bodyWidth = scaledBodyWidth;
            // 0.70710677 is cos 45°, so headSize is the shaft width times cos 45° and headHeight
            // is about 1.414 times the shaft width.
            float headSize = bodyWidth * 0.70710677f;
            float headHeight = bodyWidth / 0.70710677f;

            // Center arrow horizontally in canvas
            float centerX = boundsWidth / 2.0f;
            float centerY = boundsHeight / 2.0f;
            float halfBody = bodyWidth / 2.0f;
            // Height where the shaft meets the head, headHeight plus half the shaft above the
            // bottom edge.
            float bodyBase = boundsHeight - headHeight - halfBody;

            // Build arrow shape (pointing down)
            path.moveTo(centerX, boundsHeight); // bottom tip
            path.lineTo(0.0f, centerY); // left point
            path.lineTo(headSize, centerY - headSize); // left head
            path.lineTo(centerX - halfBody, bodyBase); // left body base
            path.lineTo(centerX - halfBody, 0f); // left body top
            path.lineTo(centerX + halfBody, 0f); // right body top
            path.lineTo(centerX + halfBody, bodyBase); // right body base
            path.lineTo(boundsWidth - headSize, centerY - headSize); // right head
            path.lineTo(boundsWidth, centerY); // right point
            path.close();

            cachedWidth = boundsWidth;
            cachedHeight = boundsHeight;
        }

        canvas.drawPath(path, mPaint);
    }
}
