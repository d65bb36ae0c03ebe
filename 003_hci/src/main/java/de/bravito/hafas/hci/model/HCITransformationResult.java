/*
 * Immutable pair of a transformed object, which may be null, and the variant it was transformed
 * from. The constructor is private, so of is the only way to create one.
 */
package de.bravito.hafas.hci.model;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class HCITransformationResult<T> {

	@Nullable
	private final T transformedResult;

	@Nonnull
	private final HCIVariant sourceVariant;

	@Nonnull
	public static <T> HCITransformationResult<T> of(@Nullable final T result, @Nonnull final HCIVariant sourceVariant) {
		return new HCITransformationResult<>(result, sourceVariant);
	}

	private HCITransformationResult(@Nullable final T transformedResult, @Nonnull final HCIVariant sourceVariant) {
		this.transformedResult = transformedResult;
		this.sourceVariant = sourceVariant;
	}

	@Nullable
	public T get() {
		return transformedResult;
	}

	@Nonnull
	public HCIVariant getSourceVariant() {
		return sourceVariant;
	}

}
