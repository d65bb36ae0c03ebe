/*
 * Reads a changes element from a DOM tree into an HCIChanges whose list is sorted by the HCIChange
 * ordering. Each child element must be an element entry in the same namespace, and its attributes
 * become one change. Missing optional attributes fall back to UNDEF, ANY, an empty use and no
 * default. Unexpected content and unparsable versions or extensions are reported as SAXException.
 */
package de.bravito.hafas.hci.annotations;

import de.bravito.hafas.hci.model.HCIExtension;
import de.bravito.hafas.hci.model.HCIVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class HCIChangesParser {

	@Nonnull
	public static final String CHANGES = "changes";
	@Nonnull
	private static final String ELEMENT = "element";
	@Nonnull
	private static final String FROM_VERSION = "fromVersion";
	@Nonnull
	private static final String TO_VERSION = "toVersion";
	@Nonnull
	private static final String IN_EXTENSION = "inExtension";
	@Nonnull
	private static final String USE = "use";
	@Nonnull
	private static final String DEFAULT = "default";

	@Nonnull
	private static final String NAMESPACE_URI = "http://bravito.de/annotations/schema";

	@Nonnull
	public static final QName CHANGES_QNAME = new QName(NAMESPACE_URI, CHANGES);

	@Nonnull
	public static final QName ELEMENT_QNAME = new QName(NAMESPACE_URI, ELEMENT);

	@Nonnull
	public static HCIChanges parse(@Nonnull Element element) throws SAXException {
		if (!isChangesElement(element)) {
			throw new SAXException("Unexpected content! Expected to find a '" + CHANGES + "' element.");
		}

		List<HCIChange> changes = new ArrayList<>();
		for (Node child : iterableOf(element.getChildNodes())) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				changes.add(parseChange((Element) child));
			} else if (child.getNodeType() != Node.COMMENT_NODE
					&& !(child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty())) {
				// Comments and the whitespace of an indented element are skipped; any other content is refused.
				throw new SAXException("The '" + CHANGES + "' element should only have element child nodes.");
			}
		}
		// Sorting makes the stored order independent of the document order. Changes with the same
		// start are ordered by end, extension, use and default.
		Collections.sort(changes);
		return new HCIChanges(changes);
	}

	@Nonnull
	private static HCIChange parseChange(@Nonnull Element element) throws SAXException {
		if (!isElementElement(element)) {
			throw new SAXException("Unexpected content! Expected to find a '" + ELEMENT + "' element.");
		}
		return new HCIChange(getFromVersion(element), getToVersion(element), getInExtension(element), getUse(element),
				getDefault(element));
	}

	@Nonnull
	private static HCIVersion getFromVersion(@Nonnull Element element) throws SAXException {
		try {
			// fromVersion has no fallback, so every entry must carry one. Any exception from the
			// converter is turned into a SAXException that names the raw attribute text.
			return HCIVersion.CONVERTER.forString(element.getAttribute(FROM_VERSION));
		} catch (Exception e) {
			throw new SAXException("Could not parse version '" + element.getAttribute(FROM_VERSION) + "'");
		}
	}

	@Nonnull
	private static HCIVersion getToVersion(@Nonnull Element element) throws SAXException {
		// Without a toVersion the range stays open, which isIn reads as having no upper bound.
		if (element.hasAttribute(TO_VERSION)) {
			try {
				return HCIVersion.CONVERTER.forString(element.getAttribute(TO_VERSION));
			} catch (Exception e) {
				throw new SAXException("Could not parse version '" + element.getAttribute(TO_VERSION) + "'");
			}
		}
		return HCIVersion.UNDEF;
	}

	@Nonnull
	private static HCIExtension getInExtension(@Nonnull Element element) throws SAXException {
		if (element.hasAttribute(IN_EXTENSION)) {
			try {
				return HCIExtension.CONVERTER.forString(element.getAttribute(IN_EXTENSION));
			} catch (Exception e) {
				throw new SAXException("Could not parse extension '" + element.getAttribute(IN_EXTENSION) + "'");
			}
		}
		return HCIExtension.ANY;
	}

	@Nonnull
	private static String getUse(@Nonnull Element element) {
		// An empty use is skipped when a change is printed.
		if (element.hasAttribute(USE)) {
			return element.getAttribute(USE);
		}
		return "";
	}

	@Nullable
	protected static String getDefault(@Nonnull Element element) {
		// Returns null rather than an empty string, so a default given as empty text still counts
		// as present.
		if (element.hasAttribute(DEFAULT)) {
			return element.getAttribute(DEFAULT);
		}
		return null;
	}

	public static boolean isChangesElement(@Nonnull Element element) {
		return isElement(element, CHANGES);
	}

	private static boolean isElementElement(@Nonnull Element element) {
		return isElement(element, ELEMENT);
	}

	private static boolean isElement(@Nonnull Element element, @Nonnull String elementName) {
		// Needs a namespace-aware DOM. Without it, the namespace and local name are null and no
		// element matches.
		return NAMESPACE_URI.equals(element.getNamespaceURI()) && elementName.equals(element.getLocalName());
	}

	@Nonnull
	private static Iterable<Node> iterableOf(@Nonnull final NodeList nodeList) {
		// Copies the live NodeList into a list so that parse can walk it with a for-each loop.
		List<Node> result = new ArrayList<>(nodeList.getLength());
		for (int i = 0; i < nodeList.getLength(); i++) {
			result.add(nodeList.item(i));
		}
		return result;
	}

	private HCIChangesParser() {
		// Only utility class
	}

}
