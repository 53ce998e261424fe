package app.time;

/**
 * The country code the ad SDK reports, process-wide, null until set, with no synchronization.
 */
public abstract class AppState {


	private static String countryCode;

	public static String getCountryCode() {
		return countryCode;
	}

	public static void setCountryCode(String countryCode) {
		AppState.countryCode = countryCode;
	}


}
