/*
 * Custom view that turns touch events into an ordered list of grid cells. onTouchEvent hit-tests
 * each point, including the batched historical points of a move, through detectAndAddHit, which
 * fills the shared pattern list and drawn matrix; onDraw reads that state with the display mode
 * and stealth flag to paint the path and dots. Colours, drawables and aspect are read from styled
 * attributes once in the constructor, while cell geometry is set in onSizeChanged, so hit-testing
 * and drawing rely on layout having run. Listeners are always handed copies of the pattern, not
 * the live list.
 */
package com.callalin.lock.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources.AttrRes;
import app.resources.StyleableRes;

/**
 * A 3x3 grid of dots the user joins with one finger to draw an unlock pattern. Cells are reported
 * to the OnPatternListener as they are added and when the finger lifts.
 */
public class LockPatternView extends View {

    /** One dot of the grid, by row and column (0..2). */
    public static class Cell {
        /**
         * Nine shared instances built once, so of() never allocates and cells may be compared with
         * ==, since equals is not overridden.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Out-of-range coordinates throw instead of returning null.
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** How the drawn pattern is shown: in progress or right, animated, or wrong. */
    public enum DisplayMode {
        Correct,
        Animate,
        Wrong
    }

    /**
     * Call order from touch input: onPatternStart on down, onPatternCellAdded for each cell,
     * onPatternDetected on lift when the pattern is non-empty, onPatternCleared on cancel or
     * clearPattern.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Values of the aspect attribute; any other string leaves the measured size unconstrained.
     */
    private static final String ASPECT_SQUARE = "square";
    private static final String ASPECT_LOCK_WIDTH = "lock_width";
    private static final String ASPECT_LOCK_HEIGHT = "lock_height";

    /**
     * Ordered cells of the current pattern; capacity 9 because each cell can be added once by
     * touch.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    /**
     * drawn[row][col] mirrors membership in pattern for quick duplicate checks; addCell,
     * setPattern and resetPattern change both together.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * Separate from View.isEnabled; touch input needs both to be true.
     */
    private boolean inputEnabled = true;
    private boolean inStealthMode = false;
    private boolean inProgress = false;
    /**
     * Last finger position; while inProgress the path's trailing segment runs to it.
     */
    private float inProgressX = -1f;
    private float inProgressY = -1f;

    private int regularColor = Color.WHITE;
    private int errorColor = Color.RED;
    private int successColor = Color.GREEN;
    private int pathColor = Color.WHITE;
    private String aspect = ASPECT_SQUARE;
    private Drawable circleDrawable;
    private Drawable circleDrawableDefault;
    private Drawable dotDrawableDefault;
    private Drawable dotDrawableTouched;

    /**
     * Size of one of the 3x3 cells after padding; zero until onSizeChanged runs.
     */
    private float squareWidth;
    private float squareHeight;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, AttrRes.patternViewStyle);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes that are not set keep the field defaults; recycle in finally releases the
        // TypedArray even if a lookup throws.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.LockPatternView, defStyleAttr, 0);
        try {
            regularColor = a.getColor(StyleableRes.LockPatternView_regularColor, regularColor);
            errorColor = a.getColor(StyleableRes.LockPatternView_errorColor, errorColor);
            successColor = a.getColor(StyleableRes.LockPatternView_successColor, successColor);
            pathColor = a.getColor(StyleableRes.LockPatternView_pathColor, pathColor);
            String aspectValue = a.getString(StyleableRes.LockPatternView_aspect);
            if (aspectValue != null) {
                aspect = aspectValue;
            }
            circleDrawable = a.getDrawable(StyleableRes.LockPatternView_circleDrawable);
            circleDrawableDefault = a.getDrawable(StyleableRes.LockPatternView_circleDrawableDefault);
            dotDrawableDefault = a.getDrawable(StyleableRes.LockPatternView_dotDrawableDefault);
            dotDrawableTouched = a.getDrawable(StyleableRes.LockPatternView_dotDrawableTouched);
        } finally {
            a.recycle();
        }
        // Stroke widths are given in dp and scaled by density, e.g. a 6 dp path becomes 18 px at
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(6f * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /** Sets how the current pattern is shown; Wrong draws it in the error colour. */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /** Shows a given pattern, e.g. to replay one, in the given mode. */
    public void setPattern(DisplayMode displayMode, List<Cell> cells) {
        // Cells are added as given, without the duplicate or skipped-middle checks of touch input,
        // and no listener is called.
        resetPattern();
        pattern.addAll(cells);
        for (Cell cell : cells) {
            drawn[cell.getRow()][cell.getColumn()] = true;
        }
        setDisplayMode(displayMode);
    }

    public List<Cell> getPattern() {
        // A read-only snapshot, so later drawing does not change what the caller holds.
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    public boolean isInStealthMode() {
        return inStealthMode;
    }

    /** In stealth mode the dots still register but the path between them is not drawn. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    /** Removes the drawn pattern and tells the listener. */
    public void clearPattern() {
        // Unlike the silent resetPattern used internally, this also notifies the listener.
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                drawn[r][c] = false;
            }
        }
        // A reset also returns the mode to Correct and ends any drawing in progress.
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveMeasured(widthMeasureSpec, getSuggestedMinimumWidth());
        int height = resolveMeasured(heightMeasureSpec, getSuggestedMinimumHeight());
        if (ASPECT_SQUARE.equals(aspect)) {
            // square uses the smaller side for both; lock_width caps height at width, lock_height
            // caps width at height. Example: 1080x1500 with square becomes 1080x1080.
            width = height = Math.min(width, height);
        } else if (ASPECT_LOCK_WIDTH.equals(aspect)) {
            height = Math.min(width, height);
        } else if (ASPECT_LOCK_HEIGHT.equals(aspect)) {
            width = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    private int resolveMeasured(int measureSpec, int desired) {
        int size = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            // UNSPECIFIED takes the suggested minimum; EXACTLY takes the given size.
            case MeasureSpec.UNSPECIFIED:
                return desired;
            case MeasureSpec.AT_MOST:
                return Math.max(size, desired);
            default:
                return size;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a width of 900 with 30 px padding on each side gives cells 280 px wide.
        squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3f;
        squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // In that example column 1 is centred at 30 + 280 + 140 = 450.
        return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * squareHeight + squareHeight / 2f;
    }

    /** The cell under (x, y), when the point lies within the inner part of a cell, else null. */
    private Cell cellAt(float x, float y) {
        // Only the middle 70% of a cell counts, so a finger crossing a border between cells
        // selects neither; with 280 px cells the box is 196 px, 98 px on each side of the centre.
        float hitW = squareWidth * 0.7f;
        float hitH = squareHeight * 0.7f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (Math.abs(x - centerX(c)) <= hitW / 2f && Math.abs(y - centerY(r)) <= hitH / 2f) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            // A copy, so a listener that keeps it does not see later additions.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    /** Adds the cell under the finger, and a skipped-over middle cell first, as the lock grid does. */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = cellAt(x, y);
        // Points off every cell, and cells already in the pattern, are ignored, so touch adds each
        // cell at most once.
        if (cell == null || drawn[cell.getRow()][cell.getColumn()]) {
            return null;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dCol = cell.getColumn() - last.getColumn();
            // A jump of two along a row, column or diagonal passes over a middle cell; e.g. last
            // (0,0) and new (2,2) give dRow = dCol = 2, so (1,1) is added first unless already
            // drawn. A move with dRow 2 and dCol 1 has no middle.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dCol) == 2 || dCol == 0)) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dCol / 2);
                if (!drawn[middle.getRow()][middle.getColumn()]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
        return cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed when either switch is off.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch silently starts from an empty pattern before onPatternStart is sent.
                resetPattern();
                inProgress = true;
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                detectAndAddHit(x, y);
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points batched between frames are tested in order, so a fast swipe does not skip
                // cells.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(x, y);
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting keeps the cells on screen; an empty pattern is not reported.
                inProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel discards the pattern and reports it as cleared.
                resetPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                // Other actions, such as a second pointer, are not consumed.
                return false;
        }
    }

    private int currentColor() {
        // Wrong takes precedence; while drawing or in Animate the path colour is used, and a
        // finished pattern in Correct shows successColor.
        if (displayMode == DisplayMode.Wrong) {
            return errorColor;
        }
        if (inProgress || displayMode == DisplayMode.Animate) {
            return pathColor;
        }
        return successColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes follow the smaller cell side: with 280x280 cells the radius is 140, the dot 25.2
        // and the ring 84.
        float radius = Math.min(squareWidth, squareHeight) / 2f;
        float dotRadius = radius * 0.18f;
        float ringRadius = radius * 0.6f;
        int color = currentColor();
        // Stealth hides the path and touched styling, except for a Wrong result.
        boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;

        if (showPath && !pattern.isEmpty()) {
            // rewind clears the reused Path so each frame rebuilds it from pattern.
            path.rewind();
            Cell first = pattern.get(0);
            path.moveTo(centerX(first.getColumn()), centerY(first.getRow()));
            for (int i = 1; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            }
            if (inProgress) {
                path.lineTo(inProgressX, inProgressY);
            }
            pathPaint.setColor(color);
            // Set after setColor, which replaces the alpha with the colour's own; 160 of 255 draws
            // the path translucent.
            pathPaint.setAlpha(160);
            canvas.drawPath(path, pathPaint);
        }

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float cx = centerX(c);
                float cy = centerY(r);
                // With the path hidden, touched cells are drawn like untouched ones.
                boolean touched = drawn[r][c] && showPath;
                Drawable ring = touched ? circleDrawable : circleDrawableDefault;
                Drawable dot = touched ? dotDrawableTouched : dotDrawableDefault;
                // A drawable, when set, replaces the painted ring; without one, only touched cells
                // get a stroked ring.
                if (ring != null) {
                    drawDrawable(canvas, ring, cx, cy, ringRadius);
                } else if (touched) {
                    ringPaint.setColor(color);
                    canvas.drawCircle(cx, cy, ringRadius, ringPaint);
                }
                if (dot != null) {
                    // Drawables get a square with half-side dotRadius*2; painted dots grow 1.4
                    // times when touched.
                    drawDrawable(canvas, dot, cx, cy, dotRadius * 2f);
                } else {
                    dotPaint.setColor(touched ? color : regularColor);
                    canvas.drawCircle(cx, cy, touched ? dotRadius * 1.4f : dotRadius, dotPaint);
                }
            }
        }
    }

    private void drawDrawable(Canvas canvas, Drawable drawable, float cx, float cy, float half) {
        // Bounds are the centre plus or minus half, truncated to int, e.g. centre 450 with half 84
        // gives 366 to 534.
        drawable.setBounds((int) (cx - half), (int) (cy - half), (int) (cx + half), (int) (cy + half));
        drawable.draw(canvas);
    }
}
