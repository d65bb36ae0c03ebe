/*
 * Converts HCI dates and times between their XML forms ("2024-01-31", "12:30", "01d12:30:15") and
 * compact digit strings, in both directions. Null passes through unchanged.
 */
package de.bravito.hafas.hci.types.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class HCIXmlJsonConverterTest {

	@Test
	void datesConvertBothWays() {
		final HCIXmlJsonConverter converter = HCIXmlJsonConverter.defaultHciDateConverter();
		assertEquals("20240131", converter.toJson("2024-01-31"));
		assertEquals("2024-01-31", converter.toXml("20240131"));
		assertNull(converter.toJson(null));
		assertNull(converter.toXml(null));
	}

	@Test
	void timesConvertBothWaysWithAndWithoutDayOffset() {
		final HCIXmlJsonConverter converter = HCIXmlJsonConverter.defaultHciTimeConverter();
		assertEquals("123000", converter.toJson("12:30"));
		// The "01d" day offset becomes two leading digits ahead of hhmmss; without an offset there
		// are only six digits.
		assertEquals("01123015", converter.toJson("01d12:30:15"));
		// Missing seconds are filled with "00" on the way to JSON, and they are written out on the
		// way back.
		assertEquals("12:30:00", converter.toXml("123000"));
		assertEquals("01d12:30:15", converter.toXml("01123015"));
		assertNull(converter.toJson(null));
		assertNull(converter.toXml(null));
	}
}
