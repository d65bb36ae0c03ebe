/*
 * Holds an immutable time span between two ZonedDateTime values whose end is never before its
 * start, and both factories share the private constructor's check. Containment, overlap and
 * isBefore compare instants, while equals and hashCode also compare zone and offset.
 */
package de.bravito.hafas.common.java8.time;

import java.io.Serializable;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAmount;
import java.util.Objects;

import javax.annotation.Nonnull;

public final class ZonedInterval implements Serializable {
	private static final long serialVersionUID = -7544500470713843611L;
	@Nonnull private final ZonedDateTime start;

	@Nonnull private final ZonedDateTime end;

	@Nonnull
	public static ZonedInterval of(@Nonnull ZonedDateTime start,
			@Nonnull ZonedDateTime end) {
		return new ZonedInterval(start, end);
	}

	@Nonnull
	public static ZonedInterval ofTimeAndDuration(@Nonnull ZonedDateTime start,
			@Nonnull TemporalAmount duration) {
		Objects.requireNonNull(duration);
		// The amount is added under the start's zone rules, so one day across a daylight-saving
		// change need not be 24 hours; a negative amount makes the constructor throw.
		return new ZonedInterval(start, start.plus(duration));
	}

	private ZonedInterval(@Nonnull ZonedDateTime start, @Nonnull ZonedDateTime end) {
		// Equal start and end are accepted as an empty interval.
		if (end.isBefore(start)) {
			throw new IllegalArgumentException("interval start was after end time");
		}
		this.start = Objects.requireNonNull(start);
		this.end = Objects.requireNonNull(end);
	}

	@Nonnull
	public ZonedDateTime getStart() {
		return start;
	}

	@Nonnull
	public ZonedDateTime getEnd() {
		return end;
	}

	public boolean containsInclusive(@Nonnull ZonedDateTime d) {
		Objects.requireNonNull(d);
		// Both bounds compare instants only, so the same instant in another offset or zone matches.
		return (d.isAfter(start) || d.isEqual(start)) && (d.isBefore(end) || d.isEqual(end));
	}

	public boolean containsRightExclusive(@Nonnull ZonedDateTime d) {
		Objects.requireNonNull(d);
		// Half-open [start, end), so adjacent intervals can share a bound without both containing
		// it.
		return (d.isAfter(start) || d.isEqual(start)) && d.isBefore(end);
	}

	public boolean containsExclusive(@Nonnull ZonedDateTime d) {
		Objects.requireNonNull(d);
		return d.isAfter(start) && d.isBefore(end);
	}

	@Nonnull
	public Duration toDuration() {
		// Measured between instants, so across a daylight-saving change it can differ from the
		// wall-clock difference.
		return Duration.between(start, end);
	}

	public boolean overlaps(@Nonnull ZonedInterval other) {
		Objects.requireNonNull(other);
		// Half-open overlap test on the instants: intervals that only touch at an end point do not
		// overlap, whatever offsets they are written in.
		return start.isBefore(other.end) && other.start.isBefore(end);
	}

	@Override
	@Nonnull
	public String toString() {
		return "ZonedInterval{" +
				"start=" + start +
				", end=" + end +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ZonedInterval that = (ZonedInterval) o;

		// ZonedDateTime.equals compares local date-time, offset and zone, so equal instants in
		// different zones are unequal here.
		if (!start.equals(that.start)) return false;
		return end.equals(that.end);
	}

	@Override
	public int hashCode() {
		int result = start.hashCode();
		result = 31 * result + end.hashCode();
		return result;
	}

	public boolean isBefore(@Nonnull ZonedDateTime d) {
		Objects.requireNonNull(d);
		// True only when the end lies strictly before d.
		return end.isBefore(d);
	}

}
