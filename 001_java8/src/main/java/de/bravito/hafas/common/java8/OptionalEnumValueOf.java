/*
 * convertTypeNullable does the only lookup. The Optional, Stream and lifted-function variants each
 * wrap its result, which is either a constant or null.
 */
package de.bravito.hafas.common.java8;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Lookups of enum constants by name that do not throw for unknown names.
 */
public final class OptionalEnumValueOf {

  @Nonnull
  public static <T extends Enum<T>> Optional<T> convertType(@Nonnull final Class<T> t, @Nonnull final String arg) {
    return Optional.ofNullable(convertTypeNullable(t, arg));
  }

  @Nullable
  public static <T extends Enum<T>> T convertTypeNullable(@Nonnull final Class<T> t, @Nonnull final String arg) {
    final T result;
    try {
      // The name must match a constant exactly, including case. An unknown name throws
      // IllegalArgumentException, which is turned into null here; any other exception propagates.
      result = Enum.valueOf(t, arg);
    } catch (IllegalArgumentException ignored) {
      return null;
    }
    return result;
  }

  @Nullable
  public static <T extends Enum<T>> Stream<T> convertTypeStream(@Nonnull final Class<T> t, @Nonnull final String arg) {
    return StreamUtils.ofNullable(convertTypeNullable(t, arg));
  }

  @Nonnull
  public static <T extends Enum<T>> Function<String, Stream<T>> convertTypeStreamLift(@Nonnull final Class<T> t) {
    // Returns a function suited to Stream.flatMap, turning a stream of names into the matching
    // constants.
    return (arg) -> convertTypeStream(t, arg);
  }

  private OptionalEnumValueOf() {
  }
}
