/*
 * Draws a round white button with one of two icons, chosen by the btnType attribute or by 0x01 for
 * the code-built view. onMeasure works out the centre, radius, stroke width, icon size and arc
 * bounds from the measured width, and onDraw uses them to paint the circle and then, for type
 * 0x01, a black stroked outline with a filled triangle, or for type 0x02, a green check stroke.
 * Sizes therefore follow the view's width only, and setup must have made the Paint, Path and RectF
 * before the first measure.
 */
package com.callalin.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.resources.StyleableRes;

public class TypeButton extends View {
    /**
     * 0x01 and 0x02 each pick an icon in onDraw; any other value draws nothing at all, not even
     * the circle.
     */
    private int type;
    private RectF bounds;
    /**
     * Geometry fields stay 0 until onMeasure runs, so a draw before measuring paints nothing
     * visible.
     */
    private float centerX;
    private float centerY;
    private float radius;
    private float strokeWidth;
    private float iconSize;
    private Paint paint;
    private Path path;
    private int width;

    public TypeButton(Context content, @Nullable AttributeSet attrs) {
        super(content, attrs);
        TypedArray isLink = content.obtainStyledAttributes(attrs, StyleableRes.TypeButton);
        // Without the attributes, type defaults to 0x01 and size to 100 pixels.
        setup(isLink.getInt(StyleableRes.TypeButton_btnType, 0x01),
                (int) isLink.getDimension(StyleableRes.TypeButton_btnSize, 100));
        isLink.recycle();
    }

    /**
     * Both constructors call this, since onMeasure writes into bounds and onDraw needs paint and
     * path.
     */
    private void setup(int type, int btnSize) {
        this.type = type;
        this.paint = new Paint();
        this.path = new Path();
        this.bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (type == 0x01) {
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            //绘制白色圆形
            canvas.drawCircle(centerX, centerY, radius, paint);
            //绘制投,设置黑色画笔,宽度为圆形宽度的1/50
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            //绘制头部
            path.moveTo(centerX - iconSize / 7, centerY + iconSize);
            path.lineTo(centerX + iconSize, centerY + iconSize);
            // bounds spans centerX to centerX + 2·iconSize, so a -180° sweep from 90° runs from
            // the bottom point round the right side to the top; width 120 gives bounds (60, 50,
            // 80, 70).
            path.arcTo(bounds, 90.0f, -180.0f);
            path.lineTo(centerX - iconSize, centerY - iconSize);
            canvas.drawPath(path, paint);
            //绘制耳朵
            paint.setStyle(Paint.Style.FILL);
            path.reset();
            // With width 120 (iconSize 10, centre 60) the triangle corners are (50, 45), about
            // (50, 55.7) and (44, 50).
            path.moveTo(centerX - iconSize, (float) (centerY - iconSize * 1.5));
            path.lineTo(centerX - iconSize, (float) (centerY - iconSize / 2.3));
            path.lineTo((float) (centerX - iconSize * 1.6), centerY - iconSize);
            path.close();
            canvas.drawPath(path, paint);
        }

        if (type == 0x02) {
            //画白色圆
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);
            //画勾选
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF00CC00);
            paint.setStrokeWidth(strokeWidth);
            path.reset();
            // Points scale with width; at width 120 the stroke starts at (40, 60), dips to about
            // (54.3, 75.6) and rises to (90, 45.9).
            path.moveTo(centerX - width / 6f, centerY);
            path.lineTo(centerX - width / 21.2f, centerY + width / 7.7f);
            path.lineTo(centerX + width / 4f, centerY - width / 8.5f);
            path.lineTo(centerX - width / 21.2f, centerY + width / 9.4f);
            // close draws a line back to the starting point, ending the outline where it began.
            path.close();
            canvas.drawPath(path, paint);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is ignored: centerY uses width too, so the circle sits mid-height only when the
        // view is square.
        width = getMeasuredWidth();
        //使中心坐标位于圆点
        radius = width / 2f;
        centerX = width / 2f;
        centerY = width / 2f;
        // Example: width 100 gives radius 50, stroke 2 and iconSize about 8.33.
        strokeWidth = width / 50f;
        iconSize = width / 12f;
        bounds.set(centerX, centerY - iconSize, centerX + iconSize * 2, centerY + iconSize);
    }

    public TypeButton(Context context) {
        super(context);
        setup(0x01, 100);
    }
}
