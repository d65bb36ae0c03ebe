/*
 * Tests the interval types over offset and zoned date-times, and the rounding helpers for
 * durations and date-times. Most interval cases write a bound in another offset or zone, to show
 * that comparisons and overlaps go by instant and not by local fields. The rounding cases trace
 * ceil and floor to multiples of a field's value, including a carry into the next hour or the next
 * day, for both offset and zoned values.
 */
package de.bravito.hafas.common.java8.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class IntervalsAndRoundingTest {

    /**
     * Every value falls on the same fixed date, so only hour, minute and offset vary; at(11, 0, 1)
     * is 10:00 UTC, the same instant as at(10, 0, 0).
     */
    private static OffsetDateTime at(int hour, int minute, int offsetHours) {
        return OffsetDateTime.of(2024, 1, 31, hour, minute, 0, 0, ZoneOffset.ofHours(offsetHours));
    }

    private static ZonedDateTime zoned(int hour, int minute, String zone) {
        return ZonedDateTime.of(2024, 1, 31, hour, minute, 0, 0, ZoneId.of(zone));
    }

    @Test
    void offsetIntervalBoundsCompareInstants() {
        final OffsetInterval interval = OffsetInterval.of(at(10, 0, 0), at(12, 0, 0));

        // Both factories reject an end before the start: one when the bounds are swapped, the
        // other when the duration is negative.
        assertThrows(IllegalArgumentException.class, () -> OffsetInterval.of(at(12, 0, 0), at(10, 0, 0)));
        assertThrows(IllegalArgumentException.class, () -> OffsetInterval.ofTimeAndDuration(at(12, 0, 0), Duration.ofHours(-1)));
        assertEquals(Duration.ofHours(2), interval.toDuration());
        // the start instant, written in another offset
        assertTrue(interval.containsInclusive(at(11, 0, 1)));
        // Right-exclusive containment keeps the start instant, while fully exclusive containment
        // drops it.
        assertTrue(interval.containsRightExclusive(at(11, 0, 1)));
        assertFalse(interval.containsExclusive(at(11, 0, 1)));
        // at(13, 0, 1) is 12:00 UTC, the end instant, so inclusive containment holds and
        // right-exclusive containment fails.
        assertTrue(interval.containsInclusive(at(13, 0, 1)));
        assertFalse(interval.containsRightExclusive(at(12, 0, 0)));
        assertFalse(interval.containsInclusive(at(12, 1, 0)));
        // touching intervals do not overlap, whatever offset the shared instant is written in
        assertFalse(OffsetInterval.of(at(10, 0, 0), at(13, 0, 1)).overlaps(OffsetInterval.of(at(12, 0, 0), at(14, 0, 0))));
        // Here the first interval ends at 12:30 UTC, half an hour after the second starts at
        // 12:00, so the two overlap.
        assertTrue(OffsetInterval.of(at(10, 0, 0), at(12, 30, 0)).overlaps(OffsetInterval.of(at(12, 0, 0), at(14, 0, 0))));
        assertTrue(interval.isBefore(at(12, 1, 0)));
        // max yields the latest end among the intervals, wrapped in an Optional: the second runs
        // from 13:00 for one hour, so the answer is 14:00, not 12:00.
        assertEquals(Optional.of(at(14, 0, 0)),
                OffsetInterval.max(List.of(interval, OffsetInterval.ofTimeAndDuration(at(13, 0, 0), Duration.ofHours(1)))));
    }

    @Test
    void zonedIntervalBoundsCompareInstants() {
        // Berlin is at UTC+1 in January, so 11:00 Berlin is the 10:00 UTC start and 13:00 Berlin
        // is the 12:00 UTC end.
        final ZonedInterval interval = ZonedInterval.of(zoned(10, 0, "UTC"), zoned(12, 0, "UTC"));

        assertThrows(IllegalArgumentException.class, () -> ZonedInterval.of(zoned(12, 0, "UTC"), zoned(10, 0, "UTC")));
        assertThrows(IllegalArgumentException.class, () -> ZonedInterval.ofTimeAndDuration(zoned(12, 0, "UTC"), Duration.ofHours(-1)));
        assertTrue(interval.containsInclusive(zoned(11, 0, "Europe/Berlin")));
        assertTrue(interval.containsRightExclusive(zoned(11, 0, "Europe/Berlin")));
        assertFalse(interval.containsRightExclusive(zoned(13, 0, "Europe/Berlin")));
        // 13:00 Berlin is 12:00 UTC, the instant where the second interval starts, so touching
        // ends give no overlap; at 13:01 Berlin they share one minute.
        assertFalse(ZonedInterval.of(zoned(10, 0, "UTC"), zoned(13, 0, "Europe/Berlin"))
                .overlaps(ZonedInterval.of(zoned(12, 0, "UTC"), zoned(14, 0, "UTC"))));
        assertTrue(ZonedInterval.of(zoned(10, 0, "UTC"), zoned(13, 1, "Europe/Berlin"))
                .overlaps(ZonedInterval.of(zoned(12, 0, "UTC"), zoned(14, 0, "UTC"))));
    }

    @Test
    void durationCeilRoundsUpAtMillisecondPrecision() {
        // 2500 ms rounds up to 3 s. For -2500 ms, rounding up moves toward zero and gives -2 s.
        assertEquals(Duration.ofSeconds(3), DurationRound.ceil(Duration.ofMillis(2500), ChronoUnit.SECONDS));
        assertEquals(Duration.ofSeconds(-2), DurationRound.ceil(Duration.ofMillis(-2500), ChronoUnit.SECONDS));
        // The extra nanosecond is below millisecond precision, so it is dropped before rounding
        // and 2 s stays 2 s.
        assertEquals(Duration.ofSeconds(2), DurationRound.ceil(Duration.ofSeconds(2).plusNanos(1), ChronoUnit.SECONDS));
        // 61 s is just over one minute and rounds up to the next whole minute, 2.
        assertEquals(Duration.ofMinutes(2), DurationRound.ceil(Duration.ofSeconds(61), ChronoUnit.MINUTES));
    }

    @Test
    void dateTimeCeilAndFloorToMultiples() {
        // Minute 37 rounds up to 40, the next multiple of 10. With a step of 7, minute 55 rounds
        // up to 56, which is 7 × 8.
        assertEquals(at(15, 40, 0), DateTimeRound.ceil(at(15, 37, 0), 10, ChronoField.MINUTE_OF_HOUR));
        assertEquals(at(15, 56, 0), DateTimeRound.ceil(at(15, 55, 0), 7, ChronoField.MINUTE_OF_HOUR));
        // Hour 19 rounds up to 20, the next multiple of 5.
        assertEquals(at(20, 0, 0), DateTimeRound.ceil(at(19, 0, 0), 5, ChronoField.HOUR_OF_DAY));
        // Minute 55 rounds up to 60, which carries into the hour and gives 16:00.
        assertEquals(at(16, 0, 0), DateTimeRound.ceil(at(15, 55, 0), 10, ChronoField.MINUTE_OF_HOUR));
        // a value already on a multiple is only truncated
        assertEquals(at(15, 40, 0), DateTimeRound.ceil(at(15, 40, 0).withSecond(30), 10, ChronoField.MINUTE_OF_HOUR));
        // floor goes down instead, so minute 37 becomes 30.
        assertEquals(at(15, 30, 0), DateTimeRound.floor(at(15, 37, 0), 10, ChronoField.MINUTE_OF_HOUR));

        // The zoned results keep their zone and give the same wall-clock values as the offset
        // cases.
        assertEquals(zoned(20, 0, "Europe/Berlin"), DateTimeRound.ceil(zoned(19, 0, "Europe/Berlin"), 5, ChronoField.HOUR_OF_DAY));
        assertEquals(zoned(15, 56, "Europe/Berlin"), DateTimeRound.ceil(zoned(15, 55, "Europe/Berlin"), 7, ChronoField.MINUTE_OF_HOUR));
        // From 23:30 the next multiple of 5 hours is 25, which carries into midnight of the next
        // day.
        assertEquals(zoned(0, 0, "Europe/Berlin").plusDays(1),
                DateTimeRound.ceil(zoned(23, 30, "Europe/Berlin"), 5, ChronoField.HOUR_OF_DAY));
        assertEquals(zoned(15, 30, "Europe/Berlin"), DateTimeRound.floor(zoned(15, 37, "Europe/Berlin"), 10, ChronoField.MINUTE_OF_HOUR));
    }
}
