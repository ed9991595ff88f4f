package utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

/** Local calendar days and durations as the game shows and stores them. */
public abstract class DateUtils {
    public static final long DAY_MILLIS = 24L * 3600 * 1000;

    /** Days since 1970-01-01 in the device's time zone, so the index changes at local midnight. */
    public static long toDayIndex(long millis) {
        // Adding the zone offset first makes the index roll at local midnight; in UTC+2, 23:00 UTC
        // is already the next day.
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY_MILLIS;
    }

    /** Days from day index earlier to later, both as toDayIndex writes them: "101", "100" gives 1. */
    public static long dayDiff(String later, String earlier) throws ParseException {
        // Locale.ROOT keeps parsing independent of the device's digits and separators.
        NumberFormat format = NumberFormat.getIntegerInstance(Locale.ROOT);
        return format.parse(later).longValue() - format.parse(earlier).longValue();
    }

    /** "mm:ss", or "h:mm:ss" from one hour on; 75 gives "01:15" and 3725 gives "1:02:05". */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }
}
