/*
 * Holds seven fixed Compose colors, each built once at class load, and exposes three of them
 * through static getters as packed long color values.
 */
package app.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ColorPalette {
    /**
     * Each ColorKt.Color call turns a 32-bit ARGB value into Compose's packed long form, so
     * callers receive a long rather than a Color object.
     */
    private static final long palette1 = ColorKt.Color(4290948725L);
    private static final long palette2 = ColorKt.Color(4289369702L);
    private static final long palette3 = ColorKt.Color(4294638330L);
    private static final long palette4 = ColorKt.Color(4283215696L);
    private static final long palette5 = ColorKt.Color(4294961979L);
    private static final long palette6 = ColorKt.Color(4280391411L);
    private static final long palette7 = ColorKt.Color(4294940672L);

    public static final long getPalette3() {
        return palette3;
    }

    public static final long getPalette1() {
        return palette1;
    }

    public static final long getPalette2() {
        return palette2;
    }
}
