/*
 * Holds fixed theme and menu resources: album cover icons picked by position or by fixed id key,
 * three parallel arrays describing menu rows, and the primary color resolved once from a theme.
 * menuIcons, menuTitles and menuSubtitles share indexes, so row i uses entry i of each.
 */
package app.helper;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.HashMap;
import java.util.Map;

import app.resources.DrawableRes;
import app.resources.StringRes;

public abstract class ThemeColors {


    private static final int[] coverIcons = {
            DrawableRes.ic_dir_cover_2,
            DrawableRes.ic_dir_cover_4,
            DrawableRes.ic_dir_cover_5,
            DrawableRes.ic_dir_cover_1,
            DrawableRes.ic_dir_cover_3
    };

    public static int getCoverIcon(int position) {
        try {
            // Covers repeat every five positions: position 7 gives 7 % 5 = 2, which is
            // ic_dir_cover_5. A negative position yields a negative remainder and an out-of-bounds
            // index, which the catch turns into ic_dir_cover_1.
            final int coverIcon = coverIcons[position % coverIcons.length];
            return coverIcon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DrawableRes.ic_dir_cover_1;
    }

    public static final int[] colorAttrs = {
            android.R.attr.colorPrimary,
            android.R.attr.colorPrimary,
            android.R.attr.colorPrimary,
            android.R.attr.colorPrimary};

    public static final int[] menuIcons = {DrawableRes.ic_video_library_white_24dp, DrawableRes.ic_create_new_folder, DrawableRes.ic_lock_white};

    public static final int[] menuTitles = {StringRes.add_images_and_videos, StringRes.create_album, StringRes.add_lock};

    public static final int[] menuSubtitles = {StringRes.add_images_and_videos_sub, StringRes.add_folder_sub, StringRes.add_lock_sub};
    private static int cachedColor = 0;

    public static final Map coverIconMap = new HashMap();

    static {
        coverIconMap.put("d3e7ccfd87d24628bb752d3994aa1748", DrawableRes.ic_dir_cover_1);
        coverIconMap.put("d3e7ccfd87d24628bb752d3994aa1747", DrawableRes.ic_dir_cover_2);
        coverIconMap.put("d3e7ccfd87d24628bb752d3994aa1746", DrawableRes.ic_dir_cover_3);
        coverIconMap.put("d3e7ccfd87d24628bb752d3994aa1745", DrawableRes.ic_dir_cover_4);
        coverIconMap.put("d3e7ccfd87d24628bb752d3994aa1750", DrawableRes.ic_dir_cover_5);
    }

    public static int getPrimaryColor(Context context) {
        // The color from the first context is cached for all later calls, whatever context they
        // pass. A resolved value of 0 cannot be told apart from unset, so it is looked up again on
        // the next call.
        if (cachedColor == 0) {
            TypedArray typedArray = context.obtainStyledAttributes(colorAttrs);
            cachedColor = typedArray.getColor(0, 0);
            typedArray.recycle();
        }
        return cachedColor;

    }


}
