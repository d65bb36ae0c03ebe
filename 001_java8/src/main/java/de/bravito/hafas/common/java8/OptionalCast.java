/*
 * Checked downcasts that give the value as an Optional, a one-element Stream or an ErrorOptional
 * instead of throwing on a mismatch.
 */
package de.bravito.hafas.common.java8;

import java.util.Optional;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

public final class OptionalCast {

  @Nonnull
  public static <T> Optional<T> cast(@Nonnull final Object o, @Nonnull final Class<T> c) {
    // isInstance is false for null, so a null o gives empty rather than reaching Optional.of.
    if (c.isInstance(o)) {
      return Optional.of(c.cast(o));
    } else {
      return Optional.empty();
    }
  }

  @Nonnull
  public static <T> Stream<T> castToStream(@Nonnull final Object o, @Nonnull final Class<T> c) {
    if (c.isInstance(o)) {
      return Stream.of(c.cast(o));
    } else {
      return Stream.empty();
    }
  }

  @Nonnull
  public static <T> ErrorOptional<Exception, T> castToErrorOptional(@Nonnull final Object o, @Nonnull final Class<T> c) {
    // On a mismatch c.cast throws ClassCastException inside the call given to
    // ErrorOptional.tryCall; a null o passes c.cast as null.
    return ErrorOptional.tryCall(() -> c.cast(o));
  }

  private OptionalCast() {
  }
}
