package de.bravito.hafas.hci.model;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Hook to adjust an object after the automated transformation into a target variant.
 */
public interface HCITransformerCustomization<T> {

	/**
	 * Optionally customize the transformation. The object will be transformed and
	 * then passed into this method after the automated transformation took place.
	 * Any desired modification can be made and the result next object is returned.
	 * 
	 * @param source
	 *            the original, source object
	 * @param target
	 *            the transformed, target object
	 * @param sourceVariant
	 *            the original source variant of the object
	 * @param targetVariant
	 *            the target variant that the object should be converted to
	 * @param checkRequired
	 *            true to activate a required field check
	 * @param copyDefaultValues
	 *            true to set default values if applicable
	 * @return the modified target object
	 */
	@Nullable
	T customizeTransformation(@Nullable final T source, @Nullable final T target, @Nonnull final HCIVariant sourceVariant,
			@Nonnull final HCIVariant targetVariant, @Nonnull final HCIRegistry registry, boolean checkRequired,
			boolean copyDefaultValues);

	/**
	 * Same lookup as in HCITransformer, for use inside a customization with the registry it
	 * receives.
	 */
	@Nonnull
	default <S> HCITransformer<S> getTransformerFor(@Nonnull final HCIRegistry registry, @Nonnull Class<S> type,
			@Nonnull HCIVersion version) {
		return registry.getRegistry(type).get(version);
	}

	@Nonnull
	default <S> HCITransformer<S> getTransformerFor(@Nonnull final HCIRegistry registry, @Nonnull Class<S> type,
			@Nonnull HCIVersion version, @Nonnull HCIExtension extension) {
		// ANY is routed to the version-only lookup because the registry rejects ANY as an explicit
		// extension.
		if (extension.equals(HCIExtension.ANY)) {
			return getTransformerFor(registry, type, version);
		}
		return registry.getRegistry(type).get(version, extension);
	}

}
