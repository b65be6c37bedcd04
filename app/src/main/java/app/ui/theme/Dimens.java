package app.ui.theme;

import androidx.compose.ui.unit.Dp;

/**
 * Fixed Compose sizes. Each float holds a Dp value, not pixels, so convert it with the current
 * density before using it as pixels.
 */
public final class Dimens {
    /**
     * Getters are instance methods, so callers go through this single instance. The private
     * constructor keeps it the only one.
     */
    public static final Dimens INSTANCE = new Dimens();
    /**
     * The spacing and inset series use the same steps (2, 4, 8, 16, 24, 32, 48) but are separate
     * fields, so one series can change without moving the other.
     */
    private static final float spacing2 = Dp.constructor_impl((float)2);
    private static final float spacing4 = Dp.constructor_impl((float)4);
    private static final float spacing8 = Dp.constructor_impl((float)8);
    private static final float spacing16 = Dp.constructor_impl((float)16);
    private static final float spacing24 = Dp.constructor_impl((float)24);
    private static final float spacing32 = Dp.constructor_impl((float)32);
    private static final float spacing48 = Dp.constructor_impl((float)48);
    private static final float inset2 = Dp.constructor_impl((float)2);
    private static final float inset4 = Dp.constructor_impl((float)4);
    private static final float inset8 = Dp.constructor_impl((float)8);
    private static final float inset16 = Dp.constructor_impl((float)16);
    private static final float inset24 = Dp.constructor_impl((float)24);
    private static final float inset32 = Dp.constructor_impl((float)32);
    private static final float inset48 = Dp.constructor_impl((float)48);
    private static final float iconSize12 = Dp.constructor_impl((float)12);
    private static final float radius8 = Dp.constructor_impl((float)8);
    private static final float radius16 = Dp.constructor_impl((float)16);
    private static final float gap4 = Dp.constructor_impl((float)4);
    private static final float gap16 = Dp.constructor_impl((float)16);
    private static final float height36 = Dp.constructor_impl((float)36);
    private static final float height32 = Dp.constructor_impl((float)32);
    private static final float width16 = Dp.constructor_impl((float)16);
    private static final float width20 = Dp.constructor_impl((float)20);
    private static final float width24 = Dp.constructor_impl((float)24);
    private static final float width72 = Dp.constructor_impl((float)72);
    private static final float width50 = Dp.constructor_impl((float)50);
    private static final float margin8 = Dp.constructor_impl((float)8);
    /**
     * Same 8 dp as margin8 but a separate field; editing one leaves the other at 8.
     */
    private static final float margin8Wide = Dp.constructor_impl((float)8);
    private static final float width180 = Dp.constructor_impl((float)180);
    private static final float width140 = Dp.constructor_impl((float)140);
    /**
     * A plain ratio, not a Dp: 0.9090909 is 10/11 to float precision.
     */
    private static final float aspectRatio = 0.9090909F;
    /**
     * A plain factor, not a Dp. 1.0 leaves any size it multiplies unchanged.
     */
    private static final float scale = 1.0F;

    private Dimens() {}

    public final float getSpacing4() {
        return spacing4;
    }

    public final float getSpacing48() {
        return spacing48;
    }

    public final float getSpacing2() {
        return spacing2;
    }

    public final float getAspectRatio() {
        return aspectRatio;
    }

    public final float getMargin8() {
        return margin8;
    }

    public final float getRadius16() {
        return radius16;
    }

    public final float getGap4() {
        return gap4;
    }

    public final float getGap16() {
        return gap16;
    }

    public final float getScale() {
        return scale;
    }

    public final float getWidth140() {
        return width140;
    }

    public final float getWidth180() {
        return width180;
    }

    public final float getIconSize12() {
        return iconSize12;
    }

    public final float getHeight36() {
        return height36;
    }

    public final float getWidth24() {
        return width24;
    }

    public final float getWidth20() {
        return width20;
    }

    public final float getWidth16() {
        return width16;
    }

    public final float getWidth72() {
        return width72;
    }

    public final float getRadius8() {
        return radius8;
    }

    public final float getInset24() {
        return inset24;
    }

    public final float getInset16() {
        return inset16;
    }

    public final float getInset8() {
        return inset8;
    }

    public final float getInset32() {
        return inset32;
    }

    public final float getInset4() {
        return inset4;
    }

    public final float getInset2() {
        return inset2;
    }

    public final float getHeight32() {
        return height32;
    }

    public final float getSpacing24() {
        return spacing24;
    }

    public final float getSpacing16() {
        return spacing16;
    }

    public final float getSpacing8() {
        return spacing8;
    }

    public final float getSpacing32() {
        return spacing32;
    }
}
