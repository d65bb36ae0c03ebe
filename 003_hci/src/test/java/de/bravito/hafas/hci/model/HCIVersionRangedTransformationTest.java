/*
 * Checks that HCIVersionRangedTransformation applies its function only when the source version
 * lies in the source range and the target version lies in the target range, and only when both
 * values are non-null. In every other case it returns the target unchanged. Ranges with both
 * limits, only a lower limit, only an upper limit, and no limit are used.
 */
package de.bravito.hafas.hci.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class HCIVersionRangedTransformationTest {

	private static HCIVersionRangedTransformation<String> concat(HCIVersionRange source, HCIVersionRange target) {
		// Joining with ">" makes an applied result ("s>t") easy to tell from an untouched target
		// ("t").
		return new HCIVersionRangedTransformation<>(source, target, (s, t) -> s + ">" + t);
	}

	@Test
	void appliesOnlyWhenBothVersionsAreInRangeAndBothValuesPresent() {
		final HCIVersionRangedTransformation<String> t = concat(
				HCIVersionRange.ofBothLimits(HCIVersion.V1_10, HCIVersion.V1_20), HCIVersionRange.ofLowerLimit(HCIVersion.V1_30));

		// both limits are inclusive
		assertEquals("s>t", t.transform("s", "t", HCIVersion.V1_10, HCIVersion.V1_30));
		// UNDEF counts as inside the range with lower limit V1_30.
		assertEquals("s>t", t.transform("s", "t", HCIVersion.V1_20, HCIVersion.UNDEF));
		// a version outside its range, or a missing value, leaves the target as it is
		assertEquals("t", t.transform("s", "t", HCIVersion.V1_21, HCIVersion.V1_30));
		assertEquals("t", t.transform("s", "t", HCIVersion.V1_09, HCIVersion.V1_30));
		// The source V1_15 is in range, but the target V1_29 is below V1_30, so one failing side
		// is enough to skip the function.
		assertEquals("t", t.transform("s", "t", HCIVersion.V1_15, HCIVersion.V1_29));
		assertEquals("t", t.transform(null, "t", HCIVersion.V1_15, HCIVersion.V1_30));
		// A null target comes back as null.
		assertNull(t.transform("s", null, HCIVersion.V1_15, HCIVersion.V1_30));
	}

	@Test
	void unboundAndUpperLimitRanges() {
		final HCIVersionRangedTransformation<String> t =
				concat(HCIVersionRange.unbound(), HCIVersionRange.ofUpperLimit(HCIVersion.V1_30));

		assertEquals("s>t", t.transform("s", "t", HCIVersion.V1_00, HCIVersion.V1_30));
		// The target V1_31 is above the upper limit V1_30, so "t" is returned whatever the source
		// version is.
		assertEquals("t", t.transform("s", "t", HCIVersion.UNDEF, HCIVersion.V1_31));
	}
}
