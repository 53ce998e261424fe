package app.time;

import ui.ToastUtil;

/**
 * Prints to standard output; TimeZoneUtils uses this class. Info-level lines print only while the
 * switch is on; errors always print.
 */
public abstract class Logger {

	private static final String TAG = "WwLog";
	private static volatile boolean enabled;

	public static void log(String message) {
		System.out.println(message);
	}

	public static void log(String tag, String message) {
		log(tag + ": " + message);
	}

	public static void init() {
		enabled = false;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	public static void info(String message) {
		d(TAG, message);
	}

	public static void i(String message) {
		d(TAG, message);
	}

	public static void d(String tag, String message) {
		if (enabled) {
			log(tag, message);
		}
	}

	public static void error(String message) {
		System.out.println(TAG + " E: " + message);
	}

	public static void toast(String message) {
		ToastUtil.show(message);
	}

}
