package de.bravito.hafas.common.java8;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/**
 * Immutable builder: each setter returns a new matcher, so a shared partial matcher can be reused
 * safely. Unset cases fall back to defaults.
 */
public final class OptionalBiMatcher<L, R, D> {
  @Nullable
  private final Function<L, D> leftOnlyFunction;
  @Nullable
  private final Function<R, D> rightOnlyFunction;
  @Nullable
  private final BiFunction<L, R, D> bothBiFunction;
  @Nullable
  private final Supplier<D> noneSupplier;
  @Nullable
  private final Supplier<D> defaultSupplier;

  /**
   * Any handler may be null; evaluate checks for null before calling.
   */
  private OptionalBiMatcher(
      @Nullable final Function<L, D> leftOnlyFunction,
      @Nullable final Function<R, D> rightOnlyFunction,
      @Nullable final BiFunction<L, R, D> bothBiFunction,
      @Nullable final Supplier<D> noneSupplier,
      @Nullable final Supplier<D> defaultSupplier) {
    super();
    this.leftOnlyFunction = leftOnlyFunction;
    this.rightOnlyFunction = rightOnlyFunction;
    this.bothBiFunction = bothBiFunction;
    this.noneSupplier = noneSupplier;
    this.defaultSupplier = defaultSupplier;
  }

  /**
   * Starts with no cases set; evaluating it throws IllegalStateException for every input.
   */
  public static <L, R, D> OptionalBiMatcher<L, R, D> start() {
    return new OptionalBiMatcher<>(null, null, null, null, null);
  }

  /**
   * Sets the left function.
   *
   * @param leftOnlyFunction the non-{@code null} function
   */
  public OptionalBiMatcher<L, R, D> leftOnly(final Function<L, D> leftOnlyFunction) {
    return new OptionalBiMatcher<>(
        Objects.requireNonNull(leftOnlyFunction),
        this.rightOnlyFunction,
        this.bothBiFunction,
        this.noneSupplier,
        this.defaultSupplier);
  }

  /**
   * Sets the right function.
   *
   * @param rightOnlyFunction the non-{@code null} function.
   */
  public OptionalBiMatcher<L, R, D> rightOnly(final Function<R, D> rightOnlyFunction) {
    return new OptionalBiMatcher<>(
        this.leftOnlyFunction,
        Objects.requireNonNull(rightOnlyFunction),
        this.bothBiFunction,
        this.noneSupplier,
        this.defaultSupplier);
  }

  /**
   * Sets the {@link BiFunction} to be applied if both values are present.
   *
   * @param bothBiFunction a {@link BiFunction} taking the left and right values as arguments
   */
  public OptionalBiMatcher<L, R, D> both(final BiFunction<L, R, D> bothBiFunction) {
    return new OptionalBiMatcher<>(
        this.leftOnlyFunction,
        this.rightOnlyFunction,
        Objects.requireNonNull(bothBiFunction),
        this.noneSupplier,
        this.defaultSupplier);
  }

  /**
   * Sets the {@link Supplier} to be used if no value is present.
   *
   * @param noneSupplier the supplier to produce a value in that case
   * @see #defaults(Supplier) which sets a supplier for all cases where this one was not set.
   */
  public OptionalBiMatcher<L, R, D> none(final Supplier<D> noneSupplier) {
    return new OptionalBiMatcher<>(
        this.leftOnlyFunction,
        this.rightOnlyFunction,
        this.bothBiFunction,
        Objects.requireNonNull(noneSupplier),
        this.defaultSupplier);
  }

  /**
   * Sets the {@link Supplier} to be used if any case was not handled explicitly using its respective method.
   *
   * @param defaultSupplier the supplier to produce a value in that case
   */
  public OptionalBiMatcher<L, R, D> defaults(final Supplier<D> defaultSupplier) {
    // Setting defaults does not override cases already set explicitly; it only covers the ones
    // that are still null.
    return new OptionalBiMatcher<>(
        this.leftOnlyFunction,
        this.rightOnlyFunction,
        this.bothBiFunction,
        this.noneSupplier,
        Objects.requireNonNull(defaultSupplier));
  }

  /**
   * Match the given optionals against the defined functions.
   *
   * @param left  the left optional
   * @param right the right optional
   * @return a result, depending on which values were set and defined
   */
  public D evaluate(final Optional<L> left, final Optional<R> right) {
    // The both-present case is checked first so it never falls into the left-only or right-only
    // branch.
    if (left.isPresent() && right.isPresent()) {
      if (this.bothBiFunction == null) {
        return this.computeDefault("No bifunction defined for case: both are present.");
      } else {
        return this.bothBiFunction.apply(left.get(), right.get());
      }
    } else if (left.isPresent() || right.isPresent()) {
      if (left.isPresent()) {
        if (this.leftOnlyFunction == null) {
          return this.computeDefault("No function defined for case: only left present.");
        } else {
          return this.leftOnlyFunction.apply(left.get());
        }
      } else {
        if (this.rightOnlyFunction == null) {
          return this.computeDefault("No function defined for case: only right present.");
        } else {
          return this.rightOnlyFunction.apply(right.get());
        }
      }
    } else {
      if (this.noneSupplier == null) {
        return this.computeDefault("No supplier defined for case: none are present.");
      } else {
        return this.noneSupplier.get();
      }
    }
  }

  /**
   * Reached only when the matching case has no handler; without a default the message names which
   * case was missing.
   */
  private D computeDefault(final String caseSpecificExceptionMessage) {
    if (this.defaultSupplier == null) {
      throw new IllegalStateException(caseSpecificExceptionMessage + " No default value was set.");
    } else {
      return this.defaultSupplier.get();
    }
  }

}
