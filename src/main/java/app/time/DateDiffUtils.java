package app.time;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class DateDiffUtils {
	
	// Returns 999 when either date cannot be parsed.
	public static int daysBetween(String laterDate, String earlierDate) {
		int daysBetween = 0;

		try {
			DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			long laterMillis = sdf.parse(laterDate).getTime();
			long earlierMillis = sdf.parse(earlierDate).getTime();

			// Negative when the dates come swapped; read as UTC midnights, they are whole days apart.
			daysBetween = (int) ((laterMillis - earlierMillis) / DateUtils.DAY_IN_MILLIS);
		} catch (Exception e) {
			e.printStackTrace();
			daysBetween = 999;
		}

		return daysBetween;
	}
}
