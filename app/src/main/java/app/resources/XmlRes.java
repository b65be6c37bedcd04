/*
 * Five static int resource IDs with the high bits 0x7f14, ascending by name but skipping
 * 0x7f140002.
 */
package app.resources;

public abstract class XmlRes {
	public static int file_paths = 0x7f140001;
	public static int network_security_config = 0x7f140003;
	public static int passlock_preferences = 0x7f140004;
	public static int pref_general = 0x7f140005;
	public static int provider_paths = 0x7f140006;
}
