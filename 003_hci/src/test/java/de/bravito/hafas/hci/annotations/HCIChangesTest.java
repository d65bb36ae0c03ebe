/*
 * Tests how HCIChanges picks the variant in effect for a version, with or without an extension,
 * and how HCIChange splits, hashes and orders. The two helpers build changes and wrap them the way
 * getActualVariantFor expects them: a list holding a single HCIChanges. Each expected variant is
 * worked out from the ranges given in its own test.
 */
package de.bravito.hafas.hci.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravito.hafas.hci.model.HCIExtension;
import de.bravito.hafas.hci.model.HCIVariant;
import de.bravito.hafas.hci.model.HCIVersion;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class HCIChangesTest {

	/**
	 * Fixes the last two constructor arguments to "" and null, so only the range and the extension
	 * decide the outcome of an assertion.
	 */
	private static HCIChange change(HCIVersion from, HCIVersion to, HCIExtension extension) {
		return new HCIChange(from, to, extension, "", null);
	}

	/**
	 * Puts every change into one HCIChanges and wraps that in a one-element list.
	 */
	private static List<HCIChanges> changes(HCIChange... changes) {
		return List.of(new HCIChanges(List.of(changes)));
	}

	@Test
	void actualVariantForAVersion() {
		// UNDEF as the upper limit leaves the second range open, so it covers every version from
		// V1_40 on.
		final List<HCIChanges> changes = changes(change(HCIVersion.V1_00, HCIVersion.V1_30, HCIExtension.ANY),
				change(HCIVersion.V1_40, HCIVersion.UNDEF, HCIExtension.ANY));

		// V1_45 lies in the open range, so the variant is that range's start, V1_40, and not V1_45
		// itself.
		assertEquals(HCIVariant.of(HCIVersion.V1_40), HCIChanges.getActualVariantFor(changes, HCIVersion.V1_45, HCIVersion.V1_00));
		// in the gap between the two ranges the variant starts right after the first one ends
		assertEquals(HCIVariant.of(HCIVersion.V1_31), HCIChanges.getActualVariantFor(changes, HCIVersion.V1_35, HCIVersion.V1_00));
		// nothing covers the version nor the fallback
		assertEquals(HCIVariant.of(HCIVersion.V1_35),
				HCIChanges.getActualVariantFor(changes(change(HCIVersion.V1_40, HCIVersion.UNDEF, HCIExtension.ANY)),
						HCIVersion.V1_10, HCIVersion.V1_35));
	}

	@Test
	void actualVariantForAVersionAndExtension() {
		// The general change runs open from V1_20, and the BVG_1 change covers V1_30 to V1_40.
		final List<HCIChanges> changes = changes(change(HCIVersion.V1_20, HCIVersion.UNDEF, HCIExtension.ANY),
				change(HCIVersion.V1_30, HCIVersion.V1_40, HCIExtension.BVG_1));

		// V1_35 falls in the BVG_1 range, so the variant carries both that range's start, V1_30,
		// and the extension.
		assertEquals(HCIVariant.of(HCIVersion.V1_30, HCIExtension.BVG_1),
				HCIChanges.getActualVariantFor(changes, HCIVersion.V1_35, HCIExtension.BVG_1, HCIVersion.V1_00));
		// no change for this extension covers the version: the plain version's variant
		assertEquals(HCIVariant.of(HCIVersion.V1_20),
				HCIChanges.getActualVariantFor(changes, HCIVersion.V1_45, HCIExtension.BVG_1, HCIVersion.V1_00));
		// BVG_2 has no change of its own, so the general range starting at V1_20 decides.
		assertEquals(HCIVariant.of(HCIVersion.V1_20),
				HCIChanges.getActualVariantFor(changes, HCIVersion.V1_35, HCIExtension.BVG_2, HCIVersion.V1_00));
	}

	@Test
	void splitOnlyInsideTheRange() {
		final HCIChange change = change(HCIVersion.V1_10, HCIVersion.V1_20, HCIExtension.ANY);

		// Splitting at V1_15 ends the first part at the version before it, V1_14, and starts the
		// second part at V1_15.
		assertEquals(List.of(change(HCIVersion.V1_10, HCIVersion.V1_14, HCIExtension.ANY),
				change(HCIVersion.V1_15, HCIVersion.V1_20, HCIExtension.ANY)),
				HCIChange.split(change, HCIVersion.V1_15).collect(Collectors.toList()));
		// A split point equal to the range start, or one past the end such as V1_21, leaves the
		// single unchanged change.
		assertEquals(List.of(change), HCIChange.split(change, HCIVersion.V1_10).collect(Collectors.toList()));
		assertEquals(List.of(change), HCIChange.split(change, HCIVersion.V1_21).collect(Collectors.toList()));
	}

	@Test
	void equalChangesHashAlikeAndCompareToAgreesWithEquals() {
		// The three changes differ only in the last argument: "d" twice, and null once.
		final HCIChange withDefault = new HCIChange(HCIVersion.V1_10, HCIVersion.V1_20, HCIExtension.ANY, "u", "d");
		final HCIChange same = new HCIChange(HCIVersion.V1_10, HCIVersion.V1_20, HCIExtension.ANY, "u", "d");
		final HCIChange noDefault = new HCIChange(HCIVersion.V1_10, HCIVersion.V1_20, HCIExtension.ANY, "u", null);

		assertEquals(1, new HashSet<>(List.of(withDefault, same)).size());
		assertTrue(Set.of(withDefault).contains(same));
		assertEquals(0, withDefault.compareTo(same));
		// A null last argument sorts before "d", and the order holds in both directions.
		assertTrue(noDefault.compareTo(withDefault) < 0 && withDefault.compareTo(noDefault) > 0);
		// The TreeSet orders its elements by compareTo, so noDefault comes first whatever the
		// insertion order.
		assertEquals(List.of(noDefault, withDefault), List.copyOf(new TreeSet<>(List.of(withDefault, noDefault))));
	}
}
