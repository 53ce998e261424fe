/*
 * Computes times for named zones from the system clock; an unknown zone ID gets GMT, as
 * TimeZone.getTimeZone does.
 */
package app.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class TimeZoneUtils {

	public static long getZoneTimestamp(String zoneId, int offSetHour) {
		Date now = new Date(System.currentTimeMillis());
		TimeZone tz = TimeZone.getTimeZone(zoneId);
		boolean inDaylightTime = tz.inDaylightTime(now);
		// Integer division truncates, so a +5:30 raw offset gives 5; this value is only logged.
		int zoneOffsetHour = tz.getRawOffset() / 3600000;
		// During daylight time the caller's offset gains an hour as well, so 2 becomes 3 and the
		// result is now plus 10,800,000 ms.
		if (inDaylightTime) {
			zoneOffsetHour += 1;
			offSetHour += 1;
			Logger.log("getZoneTime zoneId: " + zoneId + " now inDaylightTime zoneOffsetHour+1: " + zoneOffsetHour);
		}
		
		String dateTimeStr = formatZoneTime(zoneId);
		
		// The product is int arithmetic, so an offSetHour beyond ±596 overflows.
		long timestamp = System.currentTimeMillis() + offSetHour * 3600 * 1000;
		
		Logger.log("getZoneTime zoneId: " + zoneId + " zoneOffsetHour: " + zoneOffsetHour + " inDaylightTime: " + inDaylightTime + " dateTimeStr: " + dateTimeStr + " offSetHour: " + offSetHour + " timestamp: " + timestamp);

		return timestamp;
	}

	public static String formatZoneTime(String zoneId) {
		TimeZone timeZone = TimeZone.getTimeZone(zoneId);
		Date now = new Date(System.currentTimeMillis());	
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	   
		dateFormat.setTimeZone(timeZone);
		return dateFormat.format(now);
	}

	public static int getZoneOffsetAdjust(String zoneId) {
		TimeZone tz = TimeZone.getTimeZone(zoneId);
		int zoneOffsetHour = tz.getRawOffset() / 3600000;
		// Either branch subtracts 8, so +9 gives 1 and -5 gives -13; daylight time is not
		// considered here.
		if (zoneOffsetHour < 0) {
			zoneOffsetHour = zoneOffsetHour - 8;
		} else {
			zoneOffsetHour = zoneOffsetHour - 8;
		}
		return zoneOffsetHour;
	}
}
