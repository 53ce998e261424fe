package app.time;

/**
 * Prints to standard output; TimeZoneUtils uses this class.
 */
public abstract class Logger {

	public static void log(String message) {
		System.out.println(message);
	}

}
