package de.bravito.hafas.hci.model;

import java.util.Objects;
import java.util.function.BinaryOperator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * {@code (source, target) -> target'} transformation for HCI versions.
 *
 */
public final class HCIVersionRangedTransformation<T> {

  @Nonnull private final HCIVersionRange sourceRange;

  @Nonnull private final HCIVersionRange targetRange;

  /**
   * Called as apply(source, target); the operand order matters for operators that are not
   * symmetric.
   */
  @Nonnull private final BinaryOperator<T> transformation;

  public HCIVersionRangedTransformation(
      @Nonnull final HCIVersionRange sourceRange,
      @Nonnull final HCIVersionRange targetRange,
      @Nonnull final BinaryOperator<T> transformation) {
    this.sourceRange = Objects.requireNonNull(sourceRange);
    this.targetRange = Objects.requireNonNull(targetRange);
    this.transformation = Objects.requireNonNull(transformation);
  }

  /**
   * Transforms the source value onto the target value if both the source and the target
   * HCIVersion are in the defined {@link HCIVersionRange ranges}.<br>
   * Returns the target in one of the following conditions:
   *
   * <ol>
   *   <li>{@code targetVariant} (or {@code sourceVariant}) is not valid for the {@code
   *       HCIVersionRange} passed to the constructor of this class.
   *   <li>One of source and target is {@code null}.
   * </ol>
   *
   * @param source the source value
   * @param target the target value
   * @param sourceVariant the HCIVersion of the source value
   * @param targetVariant the HCIVersion of the target value
   * @return the target value in one of the conditions listed above, otherwise source and target
   *     values merged with {@link #transformation}
   */
  @Nullable
  public T transform(
      @Nullable final T source,
      @Nullable final T target,
      @Nonnull final HCIVersion sourceVariant,
      @Nonnull final HCIVersion targetVariant) {
    // Both ranges are always evaluated, even when a value is null, so a null variant fails here in
    // isVersionInRange rather than being skipped.
    final boolean sourceVersionMatches = this.sourceRange.isVersionInRange(sourceVariant);
    final boolean targetVersionMatches = this.targetRange.isVersionInRange(targetVariant);
    // All four conditions must hold; any failure falls through and hands back target unchanged,
    // which may itself be null.
    if (sourceVersionMatches && targetVersionMatches && source != null && target != null) {
      // The result of the operator is returned as is and may differ from both inputs.
      return transformation.apply(source, target);
    }
    // Target is returned untouched, so callers see no change when source is null or either version
    // lies outside its range.
    return target;
  }
}
