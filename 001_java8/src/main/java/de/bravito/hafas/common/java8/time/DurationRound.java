package de.bravito.hafas.common.java8.time;

import java.time.Duration;
import java.time.temporal.TemporalUnit;

public final class DurationRound {
	private DurationRound() {}

	/**
	 * Rounds up to a whole multiple of unit at millisecond precision; sub-millisecond parts are
	 * dropped before rounding.
	 */
	public static Duration ceil(Duration d, TemporalUnit unit) {
		long toRoundMillis = d.toMillis();
		long unitMillis = unit.getDuration().toMillis();
		// floorMod keeps the remainder non-negative, so negative durations round up as well.
		long rest = Math.floorMod(toRoundMillis, unitMillis);
		if (rest == 0) {
			return Duration.ofMillis(toRoundMillis);
		}
		// Example: 2,500 ms to seconds has rest 500, so toNextMultiple is 500 and the result is 3,000 ms.
		long toNextMultiple = unitMillis - rest;
		return Duration.ofMillis(toNextMultiple + toRoundMillis);
	}

}
