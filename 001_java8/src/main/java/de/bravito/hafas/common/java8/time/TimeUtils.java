package de.bravito.hafas.common.java8.time;

import de.bravito.hafas.common.java8.ErrorOptional;

import java.sql.Timestamp;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjuster;
import java.util.Date;

import javax.annotation.Nonnull;

public final class TimeUtils {

	private TimeUtils() {

	}

	/**
	 * Seconds in a calendar day, with no DST adjustment.
	 */
	private static final int SECONDS_OF_DAY = 86_400;

	/**
	 *
	 * returns an Offset Date Time for time based on now, assuming that the time always is in the future.
	 *
	 * The time is only "daily time"; the result is its next occurrence after now.
	 *
	 * @param time
	 *          any LocalTime (only time without date)
	 * @param now
	 *          the reference date time
	 * @return the next what happens at time
	 */
	@Nonnull
	public static OffsetDateTime dailyTimeOffsetDateTime(@Nonnull LocalTime time, @Nonnull OffsetDateTime now) {
		// Midnight counts as not later than now, so 00:00 always resolves to the next day's
		// midnight. A time equal to now also moves to the next day.
		OffsetDateTime day = (!time.equals(LocalTime.of(0, 0)) && (time.compareTo(now.toLocalTime()) > 0)) ? now
				.with(midnightAdjuster()) : now.with(midnightAdjuster()).plusDays(1);
		// Adds the elapsed duration, so on a DST change day the wall-clock result can differ from
		// time.
		return day.plus(sinceMidnight(time));
	}

	/**
	 *
	 * returns a Zoned Date Time for time based on now, assuming that the time always is in the future.
	 *
	 * The time is only "daily time"; the result is its next occurrence after now.
	 *
	 * @param time
	 *          any LocalTime (only time without date)
	 * @param now
	 *          the reference zoned date time
	 * @return the next what happens at time
	 */
	@Nonnull
	public static ZonedDateTime dailyTimeZonedDateTime(@Nonnull LocalTime time, @Nonnull ZonedDateTime now) {
		ZonedDateTime day = (!time.equals(LocalTime.of(0, 0)) && (time.compareTo(now.toLocalTime()) > 0)) ? now
				.with(midnightAdjuster()) : now.with(midnightAdjuster()).plusDays(1);
		// The time of day is set on that date, so a DST change on that day doesn't shift it.
		return day.with(time);
	}

	@Nonnull
	public static LocalDateTime dailyTimeLocalDateTime(@Nonnull LocalTime time, @Nonnull LocalDateTime now) {
		LocalDateTime day = (!time.equals(LocalTime.of(0, 0)) && (time.compareTo(now.toLocalTime()) > 0)) ? now
				.with(midnightAdjuster()) : now.with(midnightAdjuster()).plusDays(1);
		return day.plus(sinceMidnight(time));
	}

	/**
	 *
	 * convert the local data time given to a OffsetDateTime with the offset beeing determined by the defaultZoneId.
	 *
	 * @param l
	 *          the local date time
	 * @return a offset date time with the offset retrieved by the j8 date time api
	 */
	@Nonnull
	public static OffsetDateTime localDateTimeWithCurrentOffset(@Nonnull LocalDateTime l) {
		// The offset is taken from the default zone's rules at that local time; in a DST overlap
		// the earlier offset is chosen.
		return OffsetDateTime.of(l, ZoneOffset.systemDefault().getRules().getOffset(l));
	}

	@Nonnull
	public static ZonedDateTime dateToZonedDateTime(@Nonnull Date date, @Nonnull ZoneId zone) {
		return ZonedDateTime.ofInstant(date.toInstant(), zone);
	}

	@Nonnull
	public static ZonedDateTime dateToZonedDateTime(@Nonnull Date date) {
		return dateToZonedDateTime(date, ZoneId.systemDefault());
	}

	@Nonnull
	public static OffsetDateTime dateToOffsetDateTime(@Nonnull Date date, @Nonnull ZoneId zone) {
		return OffsetDateTime.ofInstant(date.toInstant(), zone);
	}

	@Nonnull
	public static OffsetDateTime dateToOffsetDateTime(@Nonnull Date date) {
		return dateToOffsetDateTime(date, ZoneId.systemDefault());
	}

	@Nonnull
	public static OffsetDateTime timestampToOffsetDateTime(@Nonnull Timestamp date) {
		// The Timestamp's instant is kept; only the display offset becomes UTC.
		return date.toInstant().atOffset(ZoneOffset.UTC);
	}

	@Nonnull
	public static Timestamp offsetDateTimeToTimestamp(@Nonnull OffsetDateTime date) {
		// The instant is kept, whatever the JVM default zone.
		return Timestamp.from(date.toInstant());
	}

	/**
	 *
	 * convert a date time [year - minute] into a ZonedDateTime in UTC.
	 *
	 * Useful for coarse tests without timezone & and second specifications.
	 *
	 * @param year
	 *          resolution 1 year
	 * @param month
	 *          resolution 1 month
	 * @param day
	 *          resolution 1 day
	 * @param hour
	 *          resolution 1 hour
	 * @param minute
	 *          resolution 1 minute
	 * @return a ZonedDateTime representing the values given
	 */
	@Nonnull
	public static ZonedDateTime zonedDateTimeCoarse(int year, int month, int day, int hour, int minute) {
		return zonedDateTimeCoarse(year, month, day, hour, minute, 0);
	}

	/**
	 *
	 * convert a date time [year - seconds] into a ZonedDateTime in UTC.
	 *
	 * Useful for coarse tests without timezone specifications.
	 *
	 * @param year
	 *          resolution 1 year
	 * @param month
	 *          resolution 1 month
	 * @param day
	 *          resolution 1 day
	 * @param hour
	 *          resolution 1 hour
	 * @param minute
	 *          resolution 1 minute
	 * @param second
	 *          resolution 1 second
	 * @return a ZonedDateTime representing the values given
	 */
	@Nonnull
	public static ZonedDateTime zonedDateTimeCoarse(int year, int month, int day, int hour, int minute, int second) {
		return ZonedDateTime.of(year, month, day, hour, minute, second, 0,
				ZoneOffset.UTC.normalized());
	}

	/**
	 *
	 * convert a date time [year - minute] into a OffsetDateTime in UTC.
	 *
	 * Useful for coarse tests without timezone & and second specifications.
	 *
	 * @param year
	 *          resolution 1 year
	 * @param month
	 *          resolution 1 month
	 * @param day
	 *          resolution 1 day
	 * @param hour
	 *          resolution 1 hour
	 * @param minute
	 *          resolution 1 minute
	 * @return an OffsetDateTime representing the values given
	 */
	@Nonnull
	public static OffsetDateTime offsetDateTimeCoarse(int year, int month, int day, int hour, int minute) {
		return offsetDateTimeCoarse(year, month, day, hour, minute, 0);
	}

	/**
	 *
	 * convert a date time [year - seconds] into a OffsetDateTime in UTC.
	 *
	 * Useful for coarse tests without timezone specifications.
	 *
	 * @param year
	 *          resolution 1 year
	 * @param month
	 *          resolution 1 month
	 * @param day
	 *          resolution 1 day
	 * @param hour
	 *          resolution 1 hour
	 * @param minute
	 *          resolution 1 minute
	 * @param second
	 *          resolution 1 second
	 * @return an OffsetDateTime representing the values given
	 */
	@Nonnull
	public static OffsetDateTime offsetDateTimeCoarse(int year, int month, int day, int hour, int minute, int second) {
		return OffsetDateTime.of(year, month, day, hour, minute, second, 0, ZoneOffset.UTC);
	}

	@Nonnull
	public static ErrorOptional<Exception, ZonedDateTime> parseZonedDateTime(@Nonnull CharSequence s,
			@Nonnull DateTimeFormatter formatter) {
		return ErrorOptional.tryCall(() -> ZonedDateTime.parse(s, formatter));
	}

	@Nonnull
	public static ErrorOptional<Exception, LocalDateTime> parseLocalDateTime(@Nonnull CharSequence s,
			@Nonnull DateTimeFormatter formatter) {
		return ErrorOptional.tryCall(() -> LocalDateTime.parse(s, formatter));
	}

	@Nonnull
	public static Date zonedDateTimeToDate(@Nonnull ZonedDateTime date) {
		return Date.from(date.toInstant());
	}

	@Nonnull
	public static Date offsetDateTimeToDate(@Nonnull OffsetDateTime date) {
		return Date.from(date.toInstant());
	}

	public static long zonedDateTimeEpochMillis(@Nonnull ZonedDateTime date) {
		// Truncates sub-millisecond nanos; toEpochSecond times 1000 can overflow for extreme
		// years.
		return (date.toEpochSecond() * 1000L) + (date.getNano() / 1000 / 1000);
	}

	public static long offsetDateTimeEpochMillis(@Nonnull OffsetDateTime date) {
		return (date.toEpochSecond() * 1000L) + (date.getNano() / 1000 / 1000);
	}

	@Nonnull
	public static Duration sinceMidnight(@Nonnull LocalTime d) {
		return Duration.of(d.toSecondOfDay(), ChronoUnit.SECONDS);
	}

	@Nonnull
	public static TemporalAdjuster midnightAdjuster() {
		// Zeroes time fields one at a time; on a zoned value a DST gap at midnight can move the
		// hour.
		return temporal -> temporal.with(ChronoField.HOUR_OF_DAY, 0).with(ChronoField.MINUTE_OF_HOUR, 0)
				.with(ChronoField.SECOND_OF_MINUTE, 0).with(ChronoField.NANO_OF_SECOND, 0);
	}

	@Nonnull
	public static LocalTime localTimeFromInt(int d) {
		// Format is HHMM; values with minutes of 60 to 99 such as 1275 pass this check and then
		// fail in LocalTime.of.
		if (d < 0 || d > 2399) {
			throw new DateTimeException("Invalid raw time of day: " + d);
		}
		// Example: 1437 gives hour 14 and minute 37.
		return LocalTime.of(d / 100, d % 100);
	}

	public static int intFromLocalTime(@Nonnull LocalTime d) {
		return (d.getHour() * 100) + d.getMinute();
	}

	@Nonnull
	public static String nanosToString(long nanos) {
		return toString(Duration.ofNanos(nanos));
	}

	@Nonnull
	public static String millisToString(long millis) {
		return toString(Duration.ofMillis(millis));
	}

	/**
	 *
	 * determine the required precision to output. Only if precision is greater nanoseconds, it will be printed
	 *
	 * @param duration
	 *          the duration to print
	 * @return the string representation of duration
	 */
	@Nonnull
	public static String toString(@Nonnull Duration duration) {
		// A nano part that is a whole number of milliseconds prints as millis, e.g. 500,000,000 ns
		// prints .500.
		OutputPrecision outputPrecision =
				duration.getNano() == 0 ? OutputPrecision.SECONDS : duration.getNano() % (1000L * 1000L) == 0
						? OutputPrecision.MILLS : OutputPrecision.NANOS;
		return toString(duration, outputPrecision);
	}

	/**
	 *
	 * return duration as string in the form "-123:44:39.443" or "999:01:02.004" following the pattern <n>:<mm>:<ss>.<n>
	 * with <n> being 1 or more digits and <m> & <s> always 2 digits.
	 */
	@Nonnull
	public static String toString(@Nonnull Duration duration, @Nonnull OutputPrecision outputPrecision) {
		// Fields come from the absolute value so the sign appears only once, at the front.
		Duration absDuration = duration.abs();
		String sign = duration.isNegative() ? "-" : "";
		switch (outputPrecision) {
			case SECONDS:
				// Hours are not folded into days and can exceed two digits, e.g. 100 hours prints
				// 100:00:00.
				return String.format("%s%d:%02d:%02d", sign, absDuration.toHours(), absDuration.toMinutes() % 60, absDuration
						.getSeconds() % 60);
			case MILLS:
				return String.format("%s%d:%02d:%02d.%03d", sign, absDuration.toHours(), absDuration.toMinutes() % 60,
						absDuration.getSeconds() % 60, absDuration.toMillis() % 1000);
			default:
				return String.format("%s%d:%02d:%02d.%09d", sign, absDuration.toHours(), absDuration.toMinutes() % 60,
						absDuration.getSeconds() % 60, absDuration.getNano());
		}
	}

	@Nonnull
	public static String nanosToStringHuman(long nanos) {
		return toStringHuman(Duration.ofNanos(nanos));
	}

	@Nonnull
	public static String millisToStringHuman(long millis) {
		return toStringHuman(Duration.ofMillis(millis));
	}

	/**
	 *
	 * determine the required precision to output. Only if precision is greater nanoseconds, it will be printed
	 *
	 * @param duration
	 *          the duration to print
	 * @return the string representation of duration
	 */
	@Nonnull
	public static String toStringHuman(@Nonnull Duration duration) {
		OutputPrecision outputPrecision =
				duration.getNano() == 0 ? OutputPrecision.SECONDS : duration.getNano() % (1000L * 1000L) == 0
						? OutputPrecision.MILLS : OutputPrecision.NANOS;
		return toStringHuman(duration, outputPrecision);
	}

	/**
	 *
	 * return duration as string in the form "-5d 3h 44m 39s 443ms" or "23h 1m 2s 4ms"; the day part is left out
	 * when it is zero.
	 */
	@Nonnull
	public static String toStringHuman(@Nonnull Duration duration, @Nonnull OutputPrecision outputPrecision) {
		Duration absDuration = duration.abs();
		String sign = duration.isNegative() ? "-" : "";
		long hours = absDuration.toHours();
		// Days are whole 24-hour blocks of the duration, not calendar days.
		long days = hours / 24L;
		switch (outputPrecision) {
			case SECONDS:
				return String.format("%s%s%dh %dm %ds", sign, (days > 0) ? days + "d " : "", hours % 24, absDuration
						.toMinutes() % 60, absDuration.getSeconds() % 60);
			case MILLS:
				return String.format("%s%s%dh %dm %ds %dms", sign, (days > 0) ? days + "d " : "", hours % 24, absDuration
						.toMinutes() % 60, absDuration.getSeconds() % 60, absDuration.toMillis() % 1000);
			default:
				return String.format("%s%s%dh %dm %ds %dns", sign, (days > 0) ? days + "d " : "", hours % 24, absDuration
						.toMinutes() % 60, absDuration.getSeconds() % 60, absDuration.getNano());
		}
	}

	/**
	 * MILLS is used for millisecond output.
	 */
	public enum OutputPrecision {
		SECONDS, MILLS, NANOS,;
	}

	public static LocalDateTime localeDateTimeFromDateAndDuration(@Nonnull LocalDate localDate,
			@Nonnull Duration timeAsDurationFromStart) {
		// Negative durations give a negative nanoOfDay, which makes LocalTime.ofNanoOfDay throw.
		long days = timeAsDurationFromStart.getSeconds() / SECONDS_OF_DAY;
		// Example: 90,000 s gives 1 day and 3,600 s, i.e. 01:00 on the following date.
		long nanos =
				(timeAsDurationFromStart.getSeconds() % SECONDS_OF_DAY * 1_000_000_000L) + timeAsDurationFromStart.getNano();
		return LocalDateTime.of(localDate.plusDays(days), LocalTime.ofNanoOfDay(nanos));
	}
}
