package de.bravito.hafas.hci.model;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A transformer is used to transform a request/response from any source version
 * to any target version.
 *
 * @param <T>
 *            The class type this transformation can be performed on.
 */
public abstract class HCITransformer<T> {

	/**
	 * The shared registry used to look up transformers for nested types; the constructor rejects
	 * null.
	 */
	@Nonnull
	/*default*/ final HCIRegistry registries;

	/**
	 * Optional hook run after the automated transformation; null means the target is returned
	 * unchanged.
	 */
	HCITransformerCustomization<T> customization;

	/**
	 * Transforms the given object from any source version to any target version.
	 * 
	 * @param source
	 *            the source representation
	 * @param sourceVariant
	 *            The HCI version <em>and</em> the <em>source</em> variant of the
	 *            HCIRequest/HCIResponse
	 * @param targetVariant
	 *            The target HCI version <em>and</em> the target variant of the
	 *            HCIRequest/HCIResponse
	 * @param checkRequired
	 *            true to activate a required field check
	 * @param copyDefaultValues
	 *            true to set default values if applicable
	 * @return the transformed object
	 */
	@Nullable
	public abstract T transform(@Nullable final T source, @Nonnull final HCIVariant sourceVariant,
			@Nonnull final HCIVariant targetVariant, boolean checkRequired, boolean copyDefaultValues);

	/**
	 * Constructs a transformer to transform objects of T to an HCIVersion version.
	 * 
	 */
	protected HCITransformer(@Nonnull HCIRegistry registries) {
		this.registries = Objects.requireNonNull(registries, "registries is marked non-null but is null");
	}

	/**
	 * Throws NullPointerException when no registry can be loaded for the type, since getRegistry
	 * then returns null.
	 */
	@Nonnull
	protected final <S> HCITransformer<S> getTransformerFor(@Nonnull Class<S> type, @Nonnull HCIVersion version) {
		return getRegistries().getRegistry(type).get(version);
	}

	@Nonnull
	protected final <S> HCITransformer<S> getTransformerFor(@Nonnull Class<S> type, @Nonnull HCIVersion version,
			@Nonnull HCIExtension extension) {
		// ANY is redirected to the version-only lookup because the registry's two-argument get
		// rejects ANY.
		if (extension.equals(HCIExtension.ANY)) {
			return getTransformerFor(type, version);
		}
		return getRegistries().getRegistry(type).get(version, extension);
	}

	@Nonnull
	protected final HCIRegistry getRegistries() {
		return registries;
	}

	/**
	 * Transform the given collection of objects.
	 * 
	 * @param source
	 *            the source objects
	 * @param sourceVariant
	 *            The HCI version <em>and</em> the <em>source</em> variant of the
	 *            list HCIRequest/HCIResponse
	 * @param targetVariant
	 *            The target HCI version <em>and</em> the target variant of the
	 *            HCIRequest/HCIResponse
	 * @param checkRequired
	 *            true to activate a required field check
	 * @param copyDefaultValues
	 *            true to set default values if applicable
	 * @return a collection of the objects of the HCIVersion version
	 */
	@Nullable
	public final Collection<T> transform(@Nullable final Collection<T> source, @Nonnull final HCIVariant sourceVariant,
			@Nonnull final HCIVariant targetVariant, final boolean checkRequired, final boolean copyDefaultValues) {
		// A null collection stays null; null elements are still passed to transform one by one.
		if (source == null) {
			return null;
		}

		// The result is a new list in the source's iteration order, whatever collection type was
		// given.
		return source.stream().map(s -> transform(s, sourceVariant, targetVariant, checkRequired, copyDefaultValues))
				.collect(Collectors.toList());
	}

	@Nullable
	protected final T callCustomization(@Nullable final T source, @Nullable final T target,
			@Nonnull final HCIVariant sourceVariant, @Nonnull final HCIVariant targetVariant,
			final boolean checkRequired, final boolean copyDefaultValues) {
		// When a customization is set its result replaces the target, and a null result from it is
		// returned as null.
		return customization == null ? target
				: Optional.of(customization).map(c -> c.customizeTransformation(source, target, sourceVariant,
						targetVariant, registries, checkRequired, copyDefaultValues)).orElse(null);
	}

	public void setCustomization(HCITransformerCustomization<T> customization) {
		this.customization = customization;
	}

}
