/*
 * Holds layout and display settings as plain mutable fields, with setters and getters that do no
 * checking. Three object-typed settings fall back to defaults when unset: getTransition,
 * getOrientation and getToggle replace a null field with Transition.NONE, Orientation.HORIZONTAL
 * and ToggleMode.Off. Each stores that default, so later calls return the same object. The other
 * fields keep Java defaults (0 or false) unless they are initialized below.
 */
package layout;

import transition.Transition;

public class LayoutConfig {
    private int cellHeight;
    private int cellWidth;
    /**
     * Defaults to 3 rather than 0.
     */
    private int dotCount = 3;
    /**
     * -1 means no item is selected until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private int spanCount;
    private int gap;
    private int padding;
    private int marginStart;
    private int marginEnd;
    private int limit;
    private int minHeight;
    private int maxWidth;
    private int minWidth;
    private boolean visible;
    private boolean enabled;
    private boolean animated;
    private boolean clickable;
    private boolean focusable;
    /**
     * startTime and timeout are longs stored as given; this class does no unit conversion.
     */
    private long startTime;
    private long timeout;
    private int offset;
    private int radius;
    private int count;
    private Orientation orientation;
    private Transition transition;
    /**
     * An unset scale stays 0.0f, not 1.
     */
    private float scale;
    private ToggleMode toggle;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDotCount(int dotCount) {
        // Any int is accepted, including zero or negative counts.
        this.dotCount = dotCount;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setToggle(ToggleMode toggle) {
        this.toggle = toggle;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public Transition getTransition() {
        // The getter mutates state: the first read while the field is null writes NONE into it.
        if (this.transition == null) {
            this.transition = Transition.NONE;
        }
        return this.transition;
    }

    public int getDotCount() {
        return this.dotCount;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getCount() {
        return this.count;
    }

    public Orientation getOrientation() {
        // Same lazy default as getTransition: null becomes HORIZONTAL and is kept.
        if (this.orientation == null) {
            this.orientation = Orientation.HORIZONTAL;
        }
        return this.orientation;
    }

    public int getGap() {
        return this.gap;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getPadding() {
        return this.padding;
    }

    public int getMarginEnd() {
        return this.marginEnd;
    }

    public int getMarginStart() {
        return this.marginStart;
    }

    public int getSpanCount() {
        return this.spanCount;
    }

    public ToggleMode getToggle() {
        // A null toggle reads as Off, so this getter never returns null.
        if (this.toggle == null) {
            this.toggle = ToggleMode.Off;
        }
        return this.toggle;
    }

    public float getScale() {
        return this.scale;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getRadius() {
        return this.radius;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * The booleans use the get prefix rather than is, and all of them start false until set.
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getAnimated() {
        return this.animated;
    }

    public boolean getClickable() {
        return this.clickable;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setTransition(Transition transition) {
        // Passing null is allowed here; getTransition turns it back into NONE on the next read.
        this.transition = transition;
    }
}
