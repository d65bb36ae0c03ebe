/*
 * Base class for the per-type registries that HCIRegistry creates by reflection, passing itself
 * in. Subclasses implement getOrInitTransformer, and the two final get methods send lookups with
 * or without an extension to it.
 */
package de.bravito.hafas.hci.model;

import javax.annotation.Nonnull;

public abstract class HCITransformerRegistry<T> {

	@Nonnull
	protected final HCIRegistry registry;

	protected HCITransformerRegistry(@Nonnull HCIRegistry registry) {
		this.registry = registry;
	}

	@Nonnull
	public final HCITransformer<T> get(@Nonnull final HCIVersion version) {
		return getOrInitTransformer(version, HCIExtension.ANY);
	}

	@Nonnull
	public final HCITransformer<T> get(@Nonnull final HCIVersion version, @Nonnull final HCIExtension extension) {
		// ANY is reserved for the version-only lookup, so callers wanting it must use
		// get(version).
		if (HCIExtension.ANY.equals(extension)) {
			throw new IllegalArgumentException("Cannot convert to extension ANY ('*') as that is not a real extension");
		}
		return getOrInitTransformer(version, extension);
	}

	@Nonnull
	protected abstract HCITransformer<T> getOrInitTransformer(@Nonnull final HCIVersion version,
			@Nonnull final HCIExtension extension);

}
