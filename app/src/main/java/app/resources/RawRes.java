/*
 * Two static int resource IDs sharing the high bits 0x7f10; their low bits are not consecutive.
 */
package app.resources;

public abstract class RawRes {
	public static int beep = 0x7f100000;
	public static int ic_wx_code = 0x7f100003;
}
