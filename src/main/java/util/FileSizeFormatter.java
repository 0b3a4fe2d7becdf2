/*
 * Turns byte counts, epoch milliseconds and counts of seconds into display strings. All of them
 * are formatted with Locale.US, so digits and separators do not change with the device language.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Readable sizes, dates and durations.
 */
public class FileSizeFormatter {

    /**
     * 1023 gives "1023 B", 1536 gives "1.50 KB", 3 * 1024 * 1024 gives "3.00 MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // unit starts at -1, so the first division by 1024 lands on KB. The loop stops at TB, so
        // beyond that the shown value simply grows past 1024.
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    public static String formatTime(long millis) {
        // The formatter is built without a time zone, so it uses the device's default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * In seconds: 90 gives "01:30", 3725 gives "1:02:05".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        // Hours appear only when non-zero and are not padded, while minutes and seconds always
        // take two digits.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }
}
