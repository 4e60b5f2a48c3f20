package unnamed;

import java.time.DateTimeException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.List;

/**
 * Schedule arithmetic for LockManager: the config's zone, "HH:mm" times and window membership.
 */
public final class ScheduleUtils {
    /** The named zone; the device's zone when the name is missing or unknown. */
    public static ZoneId zoneOf(String name) {
        if (name != null) {
            try {
                return ZoneId.of(name);
            } catch (DateTimeException ignored) {
            }
        }
        return ZoneId.systemDefault();
    }

    /** "HH:mm" (or "HH:mm:ss") as a time; null when it does not parse. */
    public static LocalTime parseTime(String s) {
        if (s == null) return null;
        try {
            return LocalTime.parse(s);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * True when t falls in [start, end) on one of days (null = every day). A window whose end is
     * not after its start runs past midnight: its late part belongs to the day it started, its
     * early part (before end) to the next day.
     */
    public static boolean isWithin(ZonedDateTime t, List days, LocalTime start, LocalTime end) {
        LocalTime time = t.toLocalTime();
        int today = t.getDayOfWeek().getValue();
        int yesterday = t.getDayOfWeek().minus(1).getValue();
        if (start.isBefore(end)) {
            return onDay(days, today) && !time.isBefore(start) && time.isBefore(end);
        }
        return onDay(days, today) && !time.isBefore(start) || onDay(days, yesterday) && time.isBefore(end);
    }

    private static boolean onDay(List days, int day) {
        return days == null || days.contains(day);
    }
}
