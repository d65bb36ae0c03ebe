/*
 * Holds an immutable time span between two OffsetDateTime values whose end is never before its
 * start, and both factories go through the private constructor's check. The containment, overlap
 * and ordering tests compare instants, while equals and hashCode compare the stored values with
 * their offsets. max picks the latest end across a collection.
 */
package de.bravito.hafas.common.java8.time;

import java.io.Serializable;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.temporal.TemporalAmount;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;

public final class OffsetInterval implements Serializable {

	private static final long serialVersionUID = 6666170404743422644L;

	@Nonnull private final OffsetDateTime start;

	@Nonnull private final OffsetDateTime end;

	@Nonnull
	public static OffsetInterval of(@Nonnull OffsetDateTime start, @Nonnull OffsetDateTime end) {
		return new OffsetInterval(start, end);
	}

	@Nonnull
	public static OffsetInterval ofTimeAndDuration(@Nonnull OffsetDateTime start, @Nonnull TemporalAmount duration) {
		// A negative amount, such as minus one hour from 10:00, gives an end of 09:00, which the
		// constructor rejects.
		Objects.requireNonNull(duration);
		return new OffsetInterval(start, start.plus(duration));
	}

	private OffsetInterval(@Nonnull OffsetDateTime start, @Nonnull OffsetDateTime end) {
		// Equal start and end pass, so a zero-length interval is allowed.
		if (end.isBefore(start)) {
			throw new IllegalArgumentException("interval start was after end time");
		}
		this.start = Objects.requireNonNull(start);
		this.end = Objects.requireNonNull(end);
	}

	@Nonnull
	public OffsetDateTime getStart() {
		return start;
	}

	@Nonnull
	public OffsetDateTime getEnd() {
		return end;
	}

	public boolean containsInclusive(@Nonnull OffsetDateTime d) {
		Objects.requireNonNull(d);
		// Both bounds compare instants only, so the same instant in another offset or zone matches.
		return (d.isAfter(start) || d.isEqual(start)) && (d.isBefore(end) || d.isEqual(end));
	}

	public boolean containsRightExclusive(@Nonnull OffsetDateTime d) {
		Objects.requireNonNull(d);
		// Half-open [start, end): when start equals end, nothing is contained.
		return (d.isAfter(start) || d.isEqual(start)) && d.isBefore(end);
	}

	public boolean containsExclusive(@Nonnull OffsetDateTime d) {
		Objects.requireNonNull(d);
		return d.isAfter(start) && d.isBefore(end);
	}

	@Nonnull
	public Duration toDuration() {
		// Never negative, since the constructor keeps end at or after start.
		return Duration.between(start, end);
	}

	public boolean overlaps(@Nonnull OffsetInterval other) {
		Objects.requireNonNull(other);
		// Half-open overlap test on the instants: intervals that only touch at an end point do not
		// overlap, whatever offsets they are written in.
		return start.isBefore(other.end) && other.start.isBefore(end);
	}

	@Override
	@Nonnull
	public String toString() {
		return "OffsetInterval{" +
				"start=" + start +
				", end=" + end +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		OffsetInterval that = (OffsetInterval) o;

		// OffsetDateTime.equals also compares the offset, so the same span written in +01:00 and
		// in UTC is unequal here, though overlaps and the contains methods treat it alike.
		if (!start.equals(that.start)) return false;
		return end.equals(that.end);
	}

	@Override
	public int hashCode() {
		int result = start.hashCode();
		result = 31 * result + end.hashCode();
		return result;
	}

	public boolean isBefore(@Nonnull OffsetDateTime d) {
		Objects.requireNonNull(d);
		// Strict: an interval that ends exactly at d is not before it.
		return end.isBefore(d);
	}

	@Nonnull
	public static Optional<OffsetDateTime> max(@Nonnull Collection<OffsetInterval> intervals) {
		// An empty collection gives an empty Optional; OffsetDateTime.compareTo orders by instant
		// first.
		return intervals.stream().map(OffsetInterval::getEnd).max(OffsetDateTime::compareTo);
	}

}
