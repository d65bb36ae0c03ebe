package de.bravito.hafas.hci.model;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * Value object to check if a {@link HCIVersion} is inside or outside of a specified boundary.
 *
 * <p>A range with no lower nor upper limit matches all versions.
 *
 */
public final class HCIVersionRange {

  /** This range is unbound and therefore always returns {@code true} for any input HCIVersion. */
  private static final HCIVersionRange UNBOUND =
      new HCIVersionRange(Optional.empty(), Optional.empty());

  /**
   * Both limits are inclusive; an empty Optional means that side has no limit and always matches.
   */
  @Nonnull private final Optional<HCIVersion> lowerLimitInclusive;

  @Nonnull private final Optional<HCIVersion> upperLimitInclusive;

  private HCIVersionRange(
      @Nonnull final Optional<HCIVersion> lowerLimitInclusive,
      @Nonnull final Optional<HCIVersion> upperLimitInclusive) {
    // Null Optionals are rejected here so the match methods can rely on map/orElse without null
    // checks.
    this.lowerLimitInclusive = Objects.requireNonNull(lowerLimitInclusive);
    this.upperLimitInclusive = Objects.requireNonNull(upperLimitInclusive);
  }

  @Nonnull
  public static HCIVersionRange unbound() {
    // A single shared instance is returned; the class is immutable, so sharing is harmless.
    return UNBOUND;
  }

  @Nonnull
  public static HCIVersionRange ofLowerLimit(@Nonnull final HCIVersion lowerLimitInclusive) {
    return new HCIVersionRange(Optional.of(lowerLimitInclusive), Optional.empty());
  }

  @Nonnull
  public static HCIVersionRange ofUpperLimit(@Nonnull final HCIVersion upperLimitInclusive) {
    return new HCIVersionRange(Optional.empty(), Optional.of(upperLimitInclusive));
  }

  @Nonnull
  public static HCIVersionRange ofBothLimits(
      @Nonnull final HCIVersion lowerLimitInclusive, @Nonnull final HCIVersion upperLimitInclusive) {
    // The order of the limits is not checked; a lower limit above the upper limit yields a range
    // that matches no version.
    return new HCIVersionRange(Optional.of(lowerLimitInclusive), Optional.of(upperLimitInclusive));
  }

  /**
   * @param version the version to be checked
   * @return {@code true} if the given HCIVersion is inside the corridor defined by this
   *     HCIVersionRange, and {@code false} otherwise.
   */
  public boolean isVersionInRange(@Nonnull final HCIVersion version) {
    // Both sides must pass; with no limits set this is always true.
    return lowerLimitMatches(version) && upperLimitMatches(version);
  }

  private boolean lowerLimitMatches(@Nonnull final HCIVersion version) {
    // A version equal to the lower limit matches, since compareTo returning 0 passes the >= test.
    return lowerLimitInclusive
        .map(lowerLimit -> version.compareTo(lowerLimit) >= 0)
        .orElse(true);
  }

  private boolean upperLimitMatches(@Nonnull final HCIVersion version) {
    // A version equal to the upper limit matches, since compareTo returning 0 passes the <= test.
    return upperLimitInclusive
        .map(upperLimit -> version.compareTo(upperLimit) <= 0)
        .orElse(true);
  }
}
