/*
 * Drives HCIRegistry with a test model type X. The registry finds XRegistry for X, XRegistry hands
 * out one XTransformer for every version and extension, and that transformer writes the target
 * variant into the value so the assertions can read what was asked for. The tests also cover the
 * list form, the customization hook, and refusal of extension ANY and of types without a registry.
 */
package de.bravito.hafas.hci.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class HCIRegistryTest {

	/** A caller's model type. */
	public static final class X {
		final String value;

		X(String value) {
			this.value = value;
		}
	}

	/** Found by HCIRegistry under the name of X followed by "Registry". */
	public static final class XRegistry extends HCITransformerRegistry<X> {
		/**
		 * A field initializer runs after super(registry) has returned, so the inherited registry
		 * can be handed on here.
		 */
		private final XTransformer transformer = new XTransformer(registry);

		public XRegistry(HCIRegistry registry) {
			super(registry);
		}

		@Override
		protected HCITransformer<X> getOrInitTransformer(HCIVersion version, HCIExtension extension) {
			return transformer;
		}
	}

	static final class XTransformer extends HCITransformer<X> {
		XTransformer(HCIRegistry registry) {
			super(registry);
		}

		@Override
		public X transform(X source, HCIVariant sourceVariant, HCIVariant targetVariant, boolean checkRequired,
				boolean copyDefaultValues) {
			// A null source gives a null target; otherwise "a" transformed to V1_40 with no
			// extension becomes "a@V1_40/ANY".
			final X target = source == null ? null
					: new X(source.value + "@" + targetVariant.getVersion() + "/" + targetVariant.getExtension());
			// Whatever a customization returns replaces this target, as the last test shows.
			return callCustomization(source, target, sourceVariant, targetVariant, checkRequired, copyDefaultValues);
		}
	}

	/**
	 * JUnit creates a new test instance for each test method, so every test gets a fresh registry
	 * and no customization carries over.
	 */
	private final HCIRegistry registry = new HCIRegistry() {
	};

	@Test
	void transformFindsTheRegistryByNameAndTransforms() {
		final HCIVariant source = HCIVariant.of(HCIVersion.V1_30);

		// The overload without an extension puts ANY into the target variant.
		assertEquals("a@V1_40/ANY", registry.transform(X.class, new X("a"), HCIVersion.V1_40, source, false, false).value);
		assertEquals("a@V1_40/BVG_1",
				registry.transform(X.class, new X("a"), HCIVersion.V1_40, HCIExtension.BVG_1, source, false, false).value);
		// getRegistry returns the same instance on repeated calls instead of creating a new one.
		assertSame(registry.getRegistry(X.class), registry.getRegistry(X.class));
	}

	@Test
	void collectionFormKeepsOrderAndCustomizationReplacesTheResult() {
		final HCITransformer<X> transformer = registry.getRegistry(X.class).get(HCIVersion.V1_40);
		final HCIVariant source = HCIVariant.of(HCIVersion.V1_30);
		final HCIVariant target = HCIVariant.of(HCIVersion.V1_40);

		assertEquals(List.of("b@V1_40/ANY", "a@V1_40/ANY"),
				transformer.transform(List.of(new X("b"), new X("a")), source, target, false, false).stream()
						.map(x -> x.value).toList());
		// The cast selects the list overload; a null list gives null, not an empty list.
		assertNull(transformer.transform((List<X>) null, source, target, false, false));

		// The lambda receives the source as s and the computed target as t; "a@V1_40/ANY" plus
		// "+a" becomes the result.
		transformer.setCustomization((s, t, sv, tv, r, check, copy) -> new X(t.value + "+" + s.value));
		assertEquals("a@V1_40/ANY+a", transformer.transform(new X("a"), source, target, false, false).value);
	}

	@Test
	void refusesExtensionAnyAndTypesWithoutRegistry() {
		// ANY passed explicitly is refused, although the overload without an extension yields ANY
		// itself.
		assertThrows(IllegalArgumentException.class,
				() -> registry.getRegistry(X.class).get(HCIVersion.V1_40, HCIExtension.ANY));
		assertThrows(IllegalArgumentException.class,
				() -> registry.transform(X.class, new X("a"), HCIVersion.V1_40, HCIExtension.ANY, HCIVariant.of(), false, false));
		// No StringRegistry exists, so the lookup gives null, and transform raises
		// IllegalArgumentException instead.
		assertNull(registry.getRegistry(String.class));
		assertThrows(IllegalArgumentException.class,
				() -> registry.transform(String.class, "a", HCIVersion.V1_40, HCIVariant.of(), false, false));
	}
}
