/*
 * Picks the largest or smallest value among Optionals and skips empty ones. The result is empty
 * only when every argument is empty or none are given.
 */
package de.bravito.hafas.common.java8;

import java.util.Optional;

import javax.annotation.Nonnull;

public final class OptionalComparable {

  private OptionalComparable() {
  }

  @Nonnull
  @SafeVarargs
  public static <T extends Comparable> Optional<T> maxOfOptionals(@Nonnull final Optional<T>... ts) {
    T max = null;
    for (Optional<T> t : ts) {
      if (t.isPresent()) {
        // The strict > keeps the earliest of equal maxima; for values 3, 5, 5, the first 5 is
        // kept.
        if (max == null || t.get().compareTo(max) > 0) {
          max = t.get();
        }
      }
    }
    return Optional.ofNullable(max);
  }

  @Nonnull
  @SafeVarargs
  public static <T extends Comparable> Optional<T> minOfOptionals(@Nonnull final Optional<T>... ts) {
    // With equal values the first one stays.
    T min = null;
    for (Optional<T> t : ts) {
      if (t.isPresent()) {
        // compareTo is called raw, on the new value against the current minimum, so all present
        // values must be mutually comparable.
        if (min == null || t.get().compareTo(min) < 0) {
          min = t.get();
        }
      }
    }
    return Optional.ofNullable(min);
  }
}
