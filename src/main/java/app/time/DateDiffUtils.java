package app.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class DateDiffUtils {
	
	// Returns 999 when either date cannot be parsed.
	public static int daysBetween(String smdate, String bdate) {
		int daysBetween = 0;

		try {
			DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			long time1 = sdf.parse(smdate).getTime();
			long time2 = sdf.parse(bdate).getTime();

			// Positive when smdate is later; read as UTC midnights, the dates are whole days apart.
			long between_days = (time1 - time2) / (1000 * 3600 * 24);

			daysBetween = (int) between_days;
		} catch (Exception e) {
			e.printStackTrace();
			daysBetween = 999;
		}

		return daysBetween;
	}
}
