package app.time;

/**
 * Process-wide static string, null until set, with no synchronization.
 */
public abstract class AppState {


	private static String value;

	public static String getValue() {
		return value;
	}

	public static void setValue(String value) {
		AppState.value = value;
	}


}
