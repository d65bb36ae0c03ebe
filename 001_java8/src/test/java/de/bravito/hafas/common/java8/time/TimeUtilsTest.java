/*
 * Tests the time helpers: conversions between java.time and the legacy Date and Timestamp types,
 * the next occurrence of a daily time, and parsing into an error-or-success value. It also covers
 * two duration formats and the packing of a time of day into an hours-and-minutes integer. Each
 * assertion traces one concrete value through a helper.
 */
package de.bravito.hafas.common.java8.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Modifier;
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
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TimeUtilsTest {

    /**
     * A fixed UTC instant that most assertions use as their reference point.
     */
    private static final OffsetDateTime NOON = OffsetDateTime.of(2024, 1, 31, 12, 0, 0, 0, ZoneOffset.UTC);

    @Test
    void conversionsKeepTheInstant() {
        final TimeZone defaultZone = TimeZone.getDefault();
        // The JVM default zone is switched to Berlin so that the Timestamp round trip is tested
        // away from UTC; the finally block restores it so that other tests do not see the change.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            final Timestamp timestamp = TimeUtils.offsetDateTimeToTimestamp(NOON);
            assertEquals(NOON.toInstant(), timestamp.toInstant());
            assertEquals(NOON, TimeUtils.timestampToOffsetDateTime(timestamp));
        } finally {
            TimeZone.setDefault(defaultZone);
        }
        assertEquals(NOON, TimeUtils.dateToOffsetDateTime(TimeUtils.offsetDateTimeToDate(NOON), ZoneOffset.UTC));
        // 1,999,999 ns is just under 2 ms, yet the epoch millis grow by only 1, so the extra part
        // is cut off, not rounded.
        assertEquals(NOON.toInstant().toEpochMilli() + 1, TimeUtils.offsetDateTimeEpochMillis(NOON.plusNanos(1_999_999)));
        // Only the local fields are compared, so the offset the coarse factory chooses is not
        // checked here.
        assertEquals(NOON.toLocalDateTime(), TimeUtils.offsetDateTimeCoarse(2024, 1, 31, 12, 0).toLocalDateTime());
        assertEquals(new Date(0).toInstant(), TimeUtils.dateToZonedDateTime(new Date(0), ZoneOffset.UTC).toInstant());
        // 90,000 s is 25 hours counted from midnight, so the result is 01:00 on the following day.
        assertEquals(LocalDateTime.of(2024, 2, 1, 1, 0),
                TimeUtils.localeDateTimeFromDateAndDuration(LocalDate.of(2024, 1, 31), Duration.ofSeconds(90_000)));
    }

    @Test
    void dailyTimeIsTheNextOccurrence() {
        // 14:00 is still ahead of the noon reference, so it falls on the same day; 10:00 and
        // midnight have already passed, so they move to the next day.
        assertEquals(NOON.withHour(14), TimeUtils.dailyTimeOffsetDateTime(LocalTime.of(14, 0), NOON));
        assertEquals(NOON.plusDays(1).withHour(10), TimeUtils.dailyTimeOffsetDateTime(LocalTime.of(10, 0), NOON));
        assertEquals(NOON.plusDays(1).withHour(0), TimeUtils.dailyTimeOffsetDateTime(LocalTime.MIDNIGHT, NOON));
        // A daily time equal to the reference is not taken as its own occurrence, so it comes back
        // one day later.
        assertEquals(NOON.plusDays(1).toLocalDateTime(), TimeUtils.dailyTimeLocalDateTime(LocalTime.NOON, NOON.toLocalDateTime()));
        // on the days the clocks change the wall-clock time stays
        final ZoneId berlin = ZoneId.of("Europe/Berlin");
        // From 00:30 on the days Berlin's clocks go forward and back, 9:00 still falls on that
        // same day at 9:00 local time, although those days are 23 and 25 hours long.
        assertEquals(ZonedDateTime.of(2026, 3, 29, 9, 0, 0, 0, berlin),
                TimeUtils.dailyTimeZonedDateTime(LocalTime.of(9, 0), ZonedDateTime.of(2026, 3, 29, 0, 30, 0, 0, berlin)));
        assertEquals(ZonedDateTime.of(2026, 10, 25, 9, 0, 0, 0, berlin),
                TimeUtils.dailyTimeZonedDateTime(LocalTime.of(9, 0), ZonedDateTime.of(2026, 10, 25, 0, 30, 0, 0, berlin)));
    }

    @Test
    void parsingGoodAndBadInput() {
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        // The result is an ErrorOptional, not a thrown exception: good input gives a success
        // value, and input that does not match the pattern gives the DateTimeParseException as the
        // error value.
        assertEquals(NOON.toLocalDateTime(), TimeUtils.parseLocalDateTime("2024-01-31 12:00", formatter).getSuccess());
        assertInstanceOf(DateTimeParseException.class, TimeUtils.parseLocalDateTime("31.01.2024", formatter).getError());
        assertEquals(NOON.toZonedDateTime(), TimeUtils.parseZonedDateTime("2024-01-31T12:00Z", DateTimeFormatter.ISO_ZONED_DATE_TIME).getSuccess());
    }

    @Test
    void durationStrings() {
        final Duration d = Duration.ofHours(49).plusMinutes(2).plusSeconds(3).plusMillis(4);
        // Hours are not split into days, so 49 stays in the hour field, and milliseconds print as
        // three fraction digits.
        assertEquals("49:02:03.004", TimeUtils.toString(d));
        assertEquals("-49:02:03.004", TimeUtils.toString(d.negated()));
        // 3723 s is 1 h 2 min 3 s. With no sub-second part, no fraction is printed and the hour is
        // not zero-padded.
        assertEquals("1:02:03", TimeUtils.toString(Duration.ofSeconds(3723)));
        // A single nanosecond prints with all nine fraction digits.
        assertEquals("0:00:00.000000001", TimeUtils.nanosToString(1));
        // The human form does split 49 hours into 2 days and 1 hour. 1500 ms has no day part, yet
        // it still shows zero hours and minutes.
        assertEquals("2d 1h 2m 3s 4ms", TimeUtils.toStringHuman(d));
        assertEquals("0h 0m 1s 500ms", TimeUtils.millisToStringHuman(1500));
        // SECONDS precision drops the 4 ms fraction.
        assertEquals("49:02:03", TimeUtils.toString(d, TimeUtils.OutputPrecision.SECONDS));
        // callers outside the package choose a precision too
        assertTrue(Modifier.isPublic(TimeUtils.OutputPrecision.class.getModifiers()));
    }

    @Test
    void hhmmIntegers() {
        // The integer packs hours × 100 plus minutes, so 1437 is 14:37 in both directions.
        assertEquals(LocalTime.of(14, 37), TimeUtils.localTimeFromInt(1437));
        assertEquals(1437, TimeUtils.intFromLocalTime(LocalTime.of(14, 37)));
        // Hour 24, minute 75 and negative values are all rejected with a DateTimeException.
        assertThrows(DateTimeException.class, () -> TimeUtils.localTimeFromInt(2400));
        assertThrows(DateTimeException.class, () -> TimeUtils.localTimeFromInt(1275));
        assertThrows(DateTimeException.class, () -> TimeUtils.localTimeFromInt(-1));
    }
}
