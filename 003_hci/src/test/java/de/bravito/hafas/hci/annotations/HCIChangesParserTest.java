/*
 * Tests parsing a namespaced changes element into HCIChanges, and the queries made on the result:
 * sorted order, membership by version and extension, and the choice of one change for a variant.
 * element wraps child markup in a root element in the annotation namespace and parses it
 * namespace-aware. parse then reads that root, and any malformed input must be rejected with a
 * SAXException.
 */
package de.bravito.hafas.hci.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravito.hafas.hci.model.HCIExtension;
import de.bravito.hafas.hci.model.HCIVersion;

import java.io.StringReader;
import java.util.List;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class HCIChangesParserTest {

	static HCIChanges parse(String elements) throws Exception {
		return HCIChangesParser.parse(element("changes", elements));
	}

	static Element element(String root, String elements) throws Exception {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With namespace awareness the DOM keeps the namespace URI and local names that the parser
		// matches on.
		factory.setNamespaceAware(true);
		final String xml = "<a:" + root + " xmlns:a=\"http://bravito.de/annotations/schema\">" + elements + "</a:" + root + ">";
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/**
	 * A spans 1.10 to 1.30 for any extension. B opens at 1.20, has no upper bound, applies only to
	 * extension DB.R15.04.a and carries a default.
	 */
	private static final String A = "<a:element fromVersion=\"1.10\" toVersion=\"1.30\" use=\"a\"/>";
	private static final String B = "<a:element fromVersion=\"1.20\" inExtension=\"DB.R15.04.a\" use=\"b\" default=\"d\"/>";

	@Test
	void parseGivesTheChangesSorted() throws Exception {
		// Given as B then A, the changes come back as A then B.
		final HCIChanges changes = parse(B + A);
		// an indented element with a comment between its children reads the same
		assertEquals(changes.getChanges(), parse("\n  " + B + "\n  <!-- older -->\n  " + A + "\n").getChanges());

		// A missing toVersion becomes UNDEF, a missing inExtension becomes ANY and a missing
		// default stays null.
		assertEquals(List.of(new HCIChange(HCIVersion.V1_10, HCIVersion.V1_30, HCIExtension.ANY, "a", null),
				new HCIChange(HCIVersion.V1_20, HCIVersion.UNDEF, HCIExtension.DB_R15_04_A, "b", "d")), changes.getChanges());
	}

	@Test
	void isInWithAndWithoutExtension() throws Exception {
		final HCIChanges changes = parse(A + B);

		// the plain form counts only changes for every extension
		assertTrue(changes.isIn(HCIVersion.V1_25));
		assertFalse(changes.isIn(HCIVersion.V1_35));
		// With the extension, B's open range covers 1.35. At 1.15 only A applies, and A counts for
		// any extension.
		assertTrue(changes.isIn(HCIVersion.V1_35, HCIExtension.DB_R15_04_A));
		assertTrue(changes.isIn(HCIVersion.V1_15, HCIExtension.DB_R15_04_A));
		// The exact flag drops A's any-extension change, and B only starts at 1.20, so 1.15 fails
		// while 1.25 passes.
		assertFalse(changes.isIn(HCIVersion.V1_15, HCIExtension.DB_R15_04_A, true));
		assertTrue(changes.isIn(HCIVersion.V1_25, HCIExtension.DB_R15_04_A, true));
		// no changes at all restrict nothing, unless an exact match is asked for
		assertTrue(new HCIChanges(List.of()).isIn(HCIVersion.V1_00, HCIExtension.BVG_1));
		assertFalse(new HCIChanges(List.of()).isIn(HCIVersion.V1_00, HCIExtension.BVG_1, true));
	}

	@Test
	void forVariantPrefersTheExtensionSpecificChange() throws Exception {
		final HCIChanges changes = parse(A + B);

		// At 1.25 both A and B apply, and the extension-specific B is chosen; with a null
		// extension only A applies.
		assertEquals("b", changes.forVariant(HCIVersion.V1_25, HCIExtension.DB_R15_04_A).map(HCIChange::getUse).orElse(null));
		assertEquals("a", changes.forVariant(HCIVersion.V1_25, null).map(HCIChange::getUse).orElse(null));
		// At 1.35 A has ended and B needs its extension, so nothing is found.
		assertEquals(Optional.empty(), changes.forVariant(HCIVersion.V1_35, null));
		// The extra element also covers 1.25 for any extension, so two candidates tie and
		// forVariant throws.
		assertThrows(RuntimeException.class,
				() -> parse(A + "<a:element fromVersion=\"1.20\"/>").forVariant(HCIVersion.V1_25, null));
	}

	@Test
	void rejectsWhatIsNotAChangesElement() {
		// The parser rejects a root other than changes, a child other than element, stray text, an
		// unknown version in either attribute and an unknown extension.
		assertThrows(SAXException.class, () -> HCIChangesParser.parse(element("other", A)));
		assertThrows(SAXException.class, () -> parse("<a:other fromVersion=\"1.10\"/>"));
		assertThrows(SAXException.class, () -> parse(A + "text"));
		assertThrows(SAXException.class, () -> parse("<a:element fromVersion=\"9.99\"/>"));
		assertThrows(SAXException.class, () -> parse("<a:element fromVersion=\"1.10\" toVersion=\"x\"/>"));
		assertThrows(SAXException.class, () -> parse("<a:element fromVersion=\"1.10\" inExtension=\"x\"/>"));
	}
}
