/*
 * Wraps a map lookup in an Optional, so an absent key and a key mapped to null both give empty.
 */
package de.bravito.hafas.common.java8;

import java.util.Map;
import java.util.Optional;

import javax.annotation.Nonnull;

public final class OptionalGet {

  private OptionalGet() {
  }

  @Nonnull
  public static <K, V> Optional<V> get(@Nonnull final Map<K, V> m, @Nonnull final K k) {
    return Optional.ofNullable(m.get(k));
  }

}
