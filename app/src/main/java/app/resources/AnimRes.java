/*
 * Holds named integer identifiers as public static fields of an abstract class, so callers read
 * them through the class name and never need an instance.
 */
package app.resources;

public abstract class AnimRes {
    public static int activity_anim_fade_in = 2130771980;
    public static int activity_anim_fade_out = 2130771981;
    public static int cycle_5 = 2130771994;
    public static int do_nothing = 2130772000;
    public static int pulse = 2130772025;
    public static int rotate_close_anim = 2130772026;
    public static int rotate_open_anim = 2130772027;
    public static int shake = 2130772028;
    public static int slide_in_from_bottom = 2130772029;
    public static int slide_out_to_bottom = 2130772030;
    public static int slide_up = 2130772031;
}
