/*
 * Covers the string converters of HCIVersion and HCIExtension, stepping and max at the ends of the
 * version order, and the sort order of HCIVariant. Unknown strings raise exceptions instead of
 * giving null.
 */
package de.bravito.hafas.hci.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class HCIVersionTest {

	@Test
	void convertersMapWireStringsAndFallBackToTheConstantName() {
		assertEquals(HCIVersion.V1_45, HCIVersion.CONVERTER.forString("1.45"));
		// Besides the wire form "1.45", the constant name itself is accepted.
		assertEquals(HCIVersion.V1_45, HCIVersion.CONVERTER.forString("V1_45"));
		assertEquals(HCIExtension.DB_R15_04_A, HCIExtension.CONVERTER.forString("DB.R15.04.a"));
		// The wildcard "*" maps to ANY.
		assertEquals(HCIExtension.ANY, HCIExtension.CONVERTER.forString("*"));
		assertThrows(IllegalArgumentException.class, () -> HCIVersion.CONVERTER.forString("9.99"));
		assertThrows(IllegalArgumentException.class, () -> HCIExtension.CONVERTER.forString("NOPE.1"));
	}

	@Test
	void nextPreviousAndMaxStopAtTheEnds() {
		// previous() stops at the first version, and next() goes from V1_66 to UNDEF and stays
		// there.
		assertEquals(HCIVersion.V1_00, HCIVersion.V1_00.previous());
		assertEquals(HCIVersion.V1_44, HCIVersion.V1_45.previous());
		assertEquals(HCIVersion.UNDEF, HCIVersion.V1_66.next());
		assertEquals(HCIVersion.UNDEF, HCIVersion.UNDEF.next());
		assertEquals(HCIVersion.V1_20, HCIVersion.V1_10.max(HCIVersion.V1_20));
		assertEquals(HCIVersion.V1_20, HCIVersion.V1_20.max(HCIVersion.V1_10));
		// UNDEF counts as greater than every numbered version.
		assertEquals(HCIVersion.UNDEF, HCIVersion.V1_66.max(HCIVersion.UNDEF));
	}

	@Test
	void variantsOrderByVersionThenExtension() {
		final List<HCIVariant> variants = new ArrayList<>(List.of(HCIVariant.of(HCIVersion.V1_20, HCIExtension.BVG_1),
				HCIVariant.of(), HCIVariant.of(HCIVersion.V1_20), HCIVariant.of(HCIVersion.V1_10, HCIExtension.BVG_1)));
		Collections.sort(variants);
		// The list is sorted by version first and then by extension, with ANY before BVG_1;
		// HCIVariant.of() equals UNDEF with ANY and so sorts last.
		assertEquals(List.of(HCIVariant.of(HCIVersion.V1_10, HCIExtension.BVG_1), HCIVariant.of(HCIVersion.V1_20, HCIExtension.ANY),
				HCIVariant.of(HCIVersion.V1_20, HCIExtension.BVG_1), HCIVariant.of(HCIVersion.UNDEF, HCIExtension.ANY)), variants);
	}
}
