package de.bravito.hafas.common.java8.time;

import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalField;
import java.time.temporal.TemporalUnit;

/**
 * Rounds date-times up or down to a multiple of d in one field and zeroes everything finer than
 * that field.
 */
public final class DateTimeRound {

	/**
	 *
	 * returns the rounded time
	 *
	 * That equals the following iff field == MINUTES and d == 10: 15:37 -> 15:40 09:12 -> 09:20 06:49 -> 06:50
	 *
	 * @param t     the tiem to be rounded (no mutation happens)
	 * @param d     the range (de-facto the units which may be in t) to scale it (see example)
	 * @param field the field to consider (minutes in the example can take only values from 0 to 59)
	 * @return a fresh (new instance) but rounded object
	 */
	public static OffsetDateTime ceil(OffsetDateTime t, int d, TemporalField field) {
		// d must be non-zero, or the modulo below throws ArithmeticException.
		final int fieldValue = t.get(field);
		final TemporalUnit baseUnit = field.getBaseUnit();
		if (fieldValue % d == 0) {
			// A value already on a multiple of d keeps the field and only drops finer parts, so
			// 15:40:30 becomes 15:40, not 15:50.
			return t.truncatedTo(baseUnit); // Rounding up shall NOT lead to ceiling.
		}
		final long max = field.range().getMaximum();
		// Next multiple of d above the value: minute 37, d 10 gives (3 + 1) * 10 = 40. It wraps into
		// the next larger unit when that multiple passes the field maximum, e.g. minute 55 with d 10
		// gives 60 > 59, so one hour is added and the minute set to 0.
		final int newFieldValue = (((fieldValue / d) + 1) * d);
		if (newFieldValue > max) {
			return t.plus(d, baseUnit).with(field, 0L).truncatedTo(baseUnit);
		} else {
			return t.with(field, newFieldValue).truncatedTo(baseUnit);
		}
	}

	/**
	 *
	 * returns the rounded time
	 *
	 * That equals the following iff field == MINUTES and d == 10: 15:37 -> 15:40 09:12 -> 09:20 06:49 -> 06:50
	 *
	 * @param t     the tiem to be rounded (no mutation happens)
	 * @param d     the range (de-facto the units which may be in t) to scale it (see example)
	 * @param field the field to consider (minutes in the example can take only values from 0 to 59)
	 * @return a fresh (new instance) but rounded object
	 */
	public static ZonedDateTime ceil(ZonedDateTime t, int d, TemporalField field) {
		final int fieldValue = t.get(field);
		final TemporalUnit baseUnit = field.getBaseUnit();
		if (fieldValue % d == 0) {
			return t.truncatedTo(baseUnit); // Rounding up shall NOT lead to ceiling.
		}
		final long max = field.range().getMaximum();
		// Same wrap rule as the OffsetDateTime variant; plus follows zone rules, so across a DST
		// change the hour can differ.
		final int newFieldValue = (((fieldValue / d) + 1) * d);
		if (newFieldValue > max) {
			return t.plus(d, baseUnit).with(field, 0L).truncatedTo(baseUnit);
		} else {
			return t.with(field, newFieldValue).truncatedTo(baseUnit);
		}
	}

	/**
	 * Rounds down to a multiple of d, e.g. minute 37, d 10 gives 30; d must be non-zero.
	 */
	public static OffsetDateTime floor(OffsetDateTime t, int d, TemporalField field) {
		int fieldValue = t.get(field);
		long newFieldValue = floorField(fieldValue, d);
		return t.with(field, newFieldValue).truncatedTo(field.getBaseUnit());
	}

	public static ZonedDateTime floor(ZonedDateTime t, int d, TemporalField field) {
		int fieldValue = t.get(field);
		long newFieldValue = floorField(fieldValue, d);
		return t.with(field, newFieldValue).truncatedTo(field.getBaseUnit());
	}

	private static int floorField(final int fieldValue, final int d) {
		return (fieldValue / d) * d;
	}

	private DateTimeRound() {
	}

}
