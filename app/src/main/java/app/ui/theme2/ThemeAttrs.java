/*
 * Holds one attribute-id array and three index constants, 0, 1 and 2, that name positions within
 * it.
 */
package app.ui.theme2;

public abstract class ThemeAttrs {
    public static int BezierRadarHeader_srlAccentColor = 0;
    public static int BezierRadarHeader_srlEnableHorizontalDrag = 1;
    public static int BezierRadarHeader_srlPrimaryColor = 2;
    public static int[] BezierRadarHeader = {2130970054, 2130970072, 2130970096};
}
